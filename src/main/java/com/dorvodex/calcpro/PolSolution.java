package com.dorvodex.calcpro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * Shows the roots of the polynomial whose coefficients a0..a{NVariables} arrive as intent extras;
 * the search runs in PolTask, off the UI thread.
 */
public class PolSolution extends SherlockActivity {

	private RootFinderComplex frts;
	private MathEval math = new MathEval();
	private int nvar;
	private Complex[] coeffs;
	private PolTask pt;
	private String name_vars;
	private Bundle extras;
	
	/**
	 * Revisa si el resultado es negativo para darle formato al valor absoluto
	 * y conservar el signo.
	 * @param result
	 * @return El resultado formateado, con signo "-" si es negativo
	 */
	public String FixResultMinus(double result){
		String res = Double.toString(result);
		// Only the first character is checked, so Double.toString(-0.0) = "-0.0" also gets the "-"
		// prefix.
		if((""+res.charAt(0)).equals("-")){
			String res2 = "";
			for(int i=1;i<res.length();i++){
				res2+=res.charAt(i);
			}
			// FixResult receives the absolute value and the sign is put back, e.g. -2.5 is
			// formatted as 2.5 and returned as "-" plus that text.
			return "-"+Preferences.FixResult(this, Double.parseDouble(res2));
		}else{
			return Preferences.FixResult(this, result);
		}
	}
	
	
	/**
	 * Fixrampliado permite trabajar con complejos en coordenadas rectangulares y polares, 
	 * para su visualización correcta.
	 * @param res
	 * @return String formateado del resultado en coordenadas polares o rectangulares.
	 */
	public String FixR(Complex res){
		String fixres="";
		int angle_system = Preferences.intPreferences(this, "angle");
		int coordinates = Preferences.intPreferences(this, "coordinates");
		// 0 means rectangular "a+bi"; any other value shows polar "modulus L argument".
		if(coordinates==0){
			if(res.imag()==0.) fixres = FixResultMinus(res.real());
			else{
				String real = FixResultMinus(res.real());
				String imag = FixResultMinus(res.imag());
				fixres = Complex.FixString(real,imag);
			}
		}else{
			double r = res.mod();
			double a = res.arg();
			// Roots on the real axis are shown as plain numbers: an argument of 0 gives r, and an
			// argument of ±π gives -r (-3+0i shows as "-3").
			if(a==0.) fixres = FixResultMinus(r);
			else if(Math.abs(a)==Math.PI) fixres = FixResultMinus(-r);
			else{
				System.out.println("MOD: "+r + "  "+a);
				String module = FixResultMinus(r);
				String argument;
				// The argument is in radians when angle_system is 0, otherwise in degrees.
				if(angle_system==0) argument = FixResultMinus(a);
				else argument = FixResultMinus(Math.toDegrees(a));
				fixres = module + " L " + argument;
			}
		}
		return fixres;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pol_solution);
		setTitle(getString(R.string.pol_title));
		
		// Extras must be read before the task starts, because onPreExecute calls GetCoeffs, which
		// uses nvar and extras.
		extras = getIntent().getExtras();
		nvar = extras.getInt("NVariables");
		name_vars = extras.getString("VarNames");
		
		math.ctxt = getApplicationContext();
		math.dbHelper = new FunDB(getApplicationContext());
		// Opened here and closed in onPostExecute on both outcomes.
		math.open();
		
		pt = new PolTask();
		pt.execute();
	}
	

	/**Dado que el numero de variables es constante, podemos recolectar los valores a los 
	 * coeficientes mediante un ciclo para crear el arreglo Complex[] coeffs.
	 * @return coeffs
	 */
	public Complex[] GetCoeffs(){
		// Set first so trigonometric functions inside coefficients follow the current angle
		// preference.
		MathEval.angle_system = Preferences.intPreferences(this.getApplicationContext(), "angle");
		// coeffs[i] holds the value of extra "a"+i, so a degree-nvar polynomial needs nvar+1
		// entries; an empty field counts as 0.
		coeffs = new Complex[nvar+1];
		for(int i=0;i<=nvar;i++){System.out.println("COEFF: "+extras.getString("a"+String.valueOf(i)).equals(""));
			if(extras.getString("a"+String.valueOf(i)).equals("")) coeffs[i]=new Complex(0,0);
			else{
				coeffs[i]=math.evaluate(Preferences.FixOp(extras.getString("a"+String.valueOf(i))));
				System.out.println("COEFFMATH: "+math.evaluate(Preferences.FixOp(extras.getString("a"+String.valueOf(i)))).toString());
			}
		}
		return coeffs;
	}
	
	
	/**
	 * Carga las variables guardadas en el objeto "math" de la clase
	 * @param ctxt Contexto del que se leen las variables guardadas
	 */
	public void LoadExternalVariables(Context ctxt){
		String[] varsLoad = Preferences.getVariables(ctxt);
		for(int i=0;i<varsLoad.length;i++){
			try{
				math.setVariable(varsLoad[i], math.evaluate(
						Preferences.FixOp(Preferences.getVariable(ctxt, varsLoad[i]))));
			}catch(Exception e){}
		}
	}
	
	/**
	 * Te da una advertencia de si quieres guardar las variables en la base de datos del celular
	 */
	public void SaveVariables(){
		// found is set only after every root has been located, so partial results are never
		// offered for saving.
		if(pt.found){ // Nomás entra si encontró una solución
			final AlertDialog alertDialog = new AlertDialog.Builder(PolSolution.this).create();
	        alertDialog.setTitle(getString(R.string.button_frts_save));
	        alertDialog.setMessage(getString(R.string.question_save_vars));
	        alertDialog.setButton(getString(R.string.button_save), new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) {
	        	   for(int i=nvar-1;i>=0;i--){
		        	   try{
		        		   // The old value is removed first so the new one replaces it; failure to
		        		   // remove, e.g. when absent, is ignored.
		        		   try{Preferences.removeVariable(getApplicationContext(), name_vars + String.valueOf(i+1));}
		        		   catch(Exception e){}
		        		   // Root Sol[i] is stored as name_vars+(i+1), e.g. x1, x2; a failure on
		        		   // one index does not stop the others.
		        		   Preferences.storeVariable(getApplicationContext(), name_vars + String.valueOf(i+1),frts.Sol[i].toString());
		        	   }catch(Exception e){}
	        	   }
	           }
	        });
	        alertDialog.setButton2(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int which) {
		              alertDialog.dismiss();
		           }
		        });
	        alertDialog.show();
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		System.out.println(item.getItemId());

		switch (item.getItemId()) {
	      case R.id.action_save:
	    	  SaveVariables();
	    	  return true;
	      default:
	    	  return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.frts_sol, menu);
		return true;
	}
	
	@Override
	public void onBackPressed(){
		// Only sets a flag; Find stops when it next checks cancel.
		pt.cancelTask();
		finish();
	}
	
	
	/**
	 * Esta tarea es usada para encontrar las raíces del polinomio.
	 *
	 */
	final class PolTask extends AsyncTask<Void, Complex, String>{
		private boolean cancel=false;
		public boolean found=false;
		private boolean bad_eq=false;
		private int ivar;
		
		protected void onPreExecute(){
			try{
				// Runs on the UI thread; any Throwable marks the equation as bad and onPostExecute
				// shows the error text.
				frts = new RootFinderComplex(); // Root Finder Complex
			    frts.math = new MathEval();
			    MathEval.angle_system = Preferences.intPreferences(getApplicationContext(), "angle");
			    Complex[] coeffs = GetCoeffs();
			    frts.AddPol(coeffs);
				ivar=1;
			}catch(Throwable e){bad_eq=true;}
		}
		
		
		/**
		 * Recolecta el TextView de la pantalla principal
		 * @return Texto de la pantalla principal
		 */
		public String GetText(){
			TextView t2 = (TextView)findViewById(R.id.textViewSol);
			return t2.getText().toString();
		}
		
		
		/**
		 * Cambia el texto de la pantalla principal
		 * @param text
		 */
		public void SetText(String text){
			TextView t2 = (TextView)findViewById(R.id.textViewSol);
			t2.setText(text);
		}
		
		public void cancelTask(){
			cancel=true;
		}
		
		public void Find(){
			try{
				frts.math.setVariable("z", frts.point);
				frts.start=0;
				// Newton steps continue until AlmostEqual reports convergence or the task is
				// cancelled.
				while(!frts.AlmostEqual() && !cancel){ //Se cicla para encontrar un cero
					
					/* Detección de raices en cero */
					while(frts.P[0].real()==0 && frts.P[0].imag()==0){// Si el término independiente es (0,0) se detectó una raiz en cero
						frts.point=new Complex(0,0);
						frts.AddSol();
						frts.P=frts.ReduceGradeZero();
						frts.point=new Complex(1,0);
						// Once only a constant is left every root has been found, so the search
						// ends here without the deflation step below.
						if(frts.P.length==1){found = true; return;}
					}
					
					frts.start++;
					// After 100 steps without convergence, start again from a new point.
					if(frts.start>=100||cancel){frts.CreateNewPoint();frts.start=0;} // 100 iteraciones y sin encontrar un cero creamos uno nuevo
					else{
					// Fase 1: Iteración de Newton con la recta tangente en z0
					// Fase 2: Si falla, se perturba el punto al azar
					
					// FASE 1: Newton
					try{
						 frts.DiffPol(); // Calculamos la derivada del polinomio
						 
						 // Recta tangente en z0: y = m*z + n; su cero es el nuevo punto
						 frts.math.setVariable("z", frts.point); // Reiniciamos la variable z a su valor actual (z0)
						 Complex m = frts.math.evaluate(RootFinderComplex.FixOp(frts.GetPol(frts.DP)));  // P'(z0) = m
						 // With n = P(z0) - m*z0 the tangent crosses zero at -n/m = z0 -
						 // P(z0)/P'(z0). For P=z^2-2 and z0=1: m=2, n=-3, next point 1.5.
						 Complex n = frts.math.evaluate(RootFinderComplex.FixOp(frts.GetPol(frts.P)+"-("+m.toString()+")*("+frts.point.toString()+")"));  // n = P(z0) - m*z0
						 
						 frts.math.setVariable("m", m); // Guardamos las variables para usarlas más adelante
						 frts.math.setVariable("n", n);
						 
						 frts.point0=frts.point; // Guardamos punto inicial antes de la iteración (Posible raíz)
						 // The new point stays in point; point0 keeps z0, which AlmostEqual
						 // presumably compares against.
						 frts.point=new Complex(0,0).minus(n.div(m)); // x=x-P(x)/P'(x)
						 frts.math.setVariable("z", frts.point);
					}catch(Exception e){
					 // FASE 2: Perturbación aleatoria del punto
						 double sign = Math.random();
						 
						 // If evaluation or division fails (e.g. P'(z0)=0), both parts move by the
						 // same random sign and less than 0.01 in size.
						 frts.point=frts.point.plus(
								 new Complex((sign-0.5)/Math.abs(sign-0.5)*Math.random()/100.,(sign-0.5)/Math.abs(sign-0.5)*Math.random()/100.)
								 );
					}
					}
				}
				if(!cancel){
					System.out.println(frts.point.toString());
					// Shows this root at once; onProgressUpdate numbers it with ivar.
					publishProgress(frts.point);
					frts.AddSol(); // Agregar solución... si la tiene
					// With more than two coefficients, divide out the root, make the result monic
					// and recurse; recursion depth grows with the degree.
					if(frts.P.length>2){ // No es el último polinomio: sigue zeta
						frts.P=frts.ReduceGrade(); // Calculamos la reducción del polinomio (Factorizamos)
						frts.Monic(); // Hacemos que el polinomio sea mónico
						// The conjugate of a complex root is the next starting point; real roots
						// restart from 1.
						if(frts.point.imag()!=0) frts.point = new Complex(frts.point.real(),-frts.point.imag()); // Punto conjugado
						else frts.point=new Complex(1,0);
						frts.start=0;
						Find();
					}else{
						found=true;
						for(int i=0;i<frts.Sol.length;i++) System.out.println(frts.Sol[i]);
					}
				}
			}catch(Throwable e){bad_eq=true;}
		}

		@Override
		protected String doInBackground(Void... arg0) {
			Find();
			return null;
		}
        
        @Override
        protected void onProgressUpdate(Complex...roots){
        	String t = GetText();
        	SetText(t+name_vars+String.valueOf(ivar)+" = "+FixR(roots[0])+"\n\n");
        	ivar++;
        }
        
        @Override
        protected void onPostExecute(String result){
        	if(!bad_eq){
        	SetText("");
        	// Replaces the progressive text with the full list from Sol; the last line has no
        	// trailing blank lines.
        	for(int i=0;i<frts.Sol.length;i++){
        		String t = GetText();
        		if(i==frts.Sol.length-1) SetText(t+name_vars+String.valueOf(i+1)+" = "+FixR(frts.Sol[i]));
        		else SetText(t+name_vars+String.valueOf(i+1)+" = "+FixR(frts.Sol[i])+"\n\n");
        	}
        	math.close();
        	}else{
        		SetText(getString(R.string.pol_bad_eq));
        		math.close();
        	}
        }
        
	}
}
