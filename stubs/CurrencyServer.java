/*
 * Stand-in for the public calculator service that Preference.GetSourceCode asks for currency
 * rates. It is not that service: it listens on a loopback port and converts amounts between the
 * currencies of its own table of rates per euro.
 *
 * Run with the JDK alone:  java stubs/CurrencyServer.java <port>
 * then point the app at it: the "Settings" preference CurrencyServer = http://127.0.0.1:<port>/calc
 *
 * A request GET <path>?hl=en&q=<amount> <FROM> to <TO> is answered with one line in the form
 * Preference.Money reads:  {lhs: "1 EUR",rhs: "1.1 USD",error: ""}
 * A query it can't read gets a line with an error and no rhs.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class CurrencyServer {
	// Rates per euro
	static final Map<String, Double> RATES = Map.of("EUR", 1.0, "USD", 1.1, "CAD", 1.5, "AUD", 1.6, "GBP", 0.86, "MXN", 19.0);

	static String answer(String query) {
		try {
			String q = null;
			for (String part : query.split("&"))
				if (part.startsWith("q=")) q = URLDecoder.decode(part.substring(2), StandardCharsets.UTF_8);
			String[] w = q.trim().split("\\s+");
			double amount = Double.parseDouble(w[0]);
			if (w.length != 4 || !w[2].equals("to") || !RATES.containsKey(w[1]) || !RATES.containsKey(w[3]))
				throw new IllegalArgumentException();
			double result = amount / RATES.get(w[1]) * RATES.get(w[3]);
			return "{lhs: \"" + w[0] + " " + w[1] + "\",rhs: \"" + result + " " + w[3] + "\",error: \"\"}";
		} catch (Exception e) {
			return "{lhs: \"\",error: \"4\"}";
		}
	}

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			byte[] body = answer(query == null ? "" : query).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("Listening on " + server.getAddress().getPort());
	}
}
