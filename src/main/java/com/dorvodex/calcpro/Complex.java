/*
 * Complex numbers with double real and imaginary parts; every operation returns a new instance and
 * leaves the receiver unchanged. The transcendental functions are built from exp, ln, the
 * polar-form sqrt and pow, and the inverse functions compose these with i. The degree variants
 * convert only when the imaginary part is exactly zero. String helpers format rectangular and
 * polar forms, and parseComplex reads a single real or imaginary term.
 */
package com.dorvodex.calcpro;

public class Complex {
	/**
	 * Shared NaN value; isNaN reports true when either part is NaN.
	 */
	public static Complex NaN = new Complex(Double.NaN,Double.NaN);
	private double x;
	private double y;
	
	public Complex(final double re, final double im){
		x=re;
		y=im;
	}
	
	public Complex(final Complex c){
		x=c.x;
		y=c.y;
	}
	
	public double real(){
		return x;
	}
	
	public double imag(){
		return y;
	}

	public double mod(){
		double m = 0;
		if (x != 0 || y!= 0) m = Math.sqrt(x*x +y*y);
		return m;
	}
	
	public double arg(){
		// The principal angle, in (-π, π] as atan2 gives it. For (0,-1) it gives -π/2, so ln, log,
		// sqrt and the inverse functions built on them keep to their principal branches.
		return Math.atan2(y, x);
	}
	
	public Complex conj(){
		return new Complex(x,-y);
	}
	
	public Complex plus(Complex w){
		return new Complex(x+w.real(),y+w.imag());
	}
	
	public Complex minus(Complex w){
		return new Complex(x-w.real(),y-w.imag());
	}
	
	public Complex times(Complex w){
		return new Complex(x*w.real()-y*w.imag(),x*w.imag()+y*w.real());
	}
	
	public Complex div(Complex w){
		// den is |w|²; for (1+2i)/(3+4i), den = 25, real = (3+8)/25 = 0.44, imag = (6-4)/25 =
		// 0.08. A zero w makes double division yield NaN or infinite parts.
		double den = Math.pow(w.mod(),2);
		return new Complex((x*w.real()+y*w.imag())/den, (y*w.real()-x*w.imag())/den);
	}	

	public Complex divPow(Complex w){
		// Multiplies by w^-1 obtained through pow rather than using the direct formula in div.
		Complex den = w.pow(new Complex(-1,0));
		return times(den);
	}	
	
	public Complex exp(){
		return new Complex(Math.exp(x)*Math.cos(y),Math.exp(x)*Math.sin(y));
	}
	
	public Complex ln(){
		return new Complex(Math.log(mod()),arg());
	}
	
	public Complex log(){
		return new Complex(Math.log(mod())/Math.log(10),arg()/Math.log(10));
	}	
	
	public Complex sqrt(){
		double r = Math.sqrt(this.mod());
        double theta = this.arg()/2.0;
		// Cosine and sine below 1e-6 snap to zero before scaling by r: sqrt(-4) gives r = 2, theta
		// = π/2, cos ≈ 6e-17 → 0, so the result is exactly 2i.
		return new Complex(r*((Math.abs(Math.cos(theta)) > Math.pow(10,-6)) ? Math.cos(theta) : 0), r*((Math.abs(Math.sin(theta)) > Math.pow(10,-6)) ? Math.sin(theta) : 0));
	}
	
	private double cosh(double theta){
		return (Math.exp(theta)+Math.exp(-theta))/2.0;
	}
	
	private double sinh(double theta){
		return (Math.exp(theta)-Math.exp(-theta))/2.0;
	}	
	
	public Complex sin(){
		return new Complex(cosh(y)*Math.sin(x),sinh(y)*Math.cos(x));
	}
	
	public Complex sind(){
		// Degrees apply only to purely real input; a complex input falls through to the radian sin
		// unconverted.
		return (y == 0) ? new Complex(Math.sin(Math.toRadians(x)),0): sin();
	}
	
	public Complex cos(){
		return new Complex(cosh(y)*Math.cos(x),-sinh(y)*Math.sin(x));
	}

	public Complex cosd(){
		return (y == 0) ? new Complex(Math.cos(Math.toRadians(x)),0) : cos();
	}
	
	public Complex sinh(){
		return new Complex(sinh(x)*Math.cos(y),cosh(x)*Math.sin(y));
	}

	public Complex cosh(){
		return new Complex(cosh(x)*Math.cos(y),sinh(x)*Math.sin(y));
	}
	
	public Complex tan(){
		return sin().div(cos());
	}

	public Complex tanh(){
		return sinh().div(cosh());
	}	
	
	public Complex tand(){
		return (y == 0) ? new Complex(Math.tan(Math.toRadians(x)),0) : tan();
	}	
	
	public Complex chs(){
		return new Complex(-x,-y);
	}
	
	public String toString(){
		String n;
		// Sign handling: "x +yi" or "x -|y|i" when x is nonzero, plain x when y is 0, "yi" when x
		// is 0; the last branch is reached only when y is NaN.
		if (x != 0 && y>0) n = x+" +"+y+"i";
		else if (x != 0 && y < 0) n = x+" -"+(-y)+"i";
		else if (y == 0) n = ""+x;
		else if (x == 0) n = y+"i";
		else n = x+" + i*"+y;
		return n;
	}
	
	// angle_system 1 gives the angle in degrees, otherwise radians
	public String toPolarString(int angle_system){
		double m = mod();
		double a = arg();
		// Angle 0 means a non-negative real, so only the modulus is shown; ±π means a negative
		// real, so -3 gives m = 3, a = π and the result "-3.0".
		if (a == 0) return Double.toString(m);
		String n;
		if (Math.abs(a) == Math.PI) n = Double.toString(-m);
		else {
			a = (angle_system == 1) ? Math.toDegrees(a) : a;
			n = m+" \u221f "+a;
		}
		return n;
	}
	
	public static String FixString(String x, String y){
		String n;
		// Works on already formatted parts: x "1" and y "-2" give "1 - 2i", with the leading minus
		// moved into the separator.
		if (!x.equals("0") && !y.equals("0") && !(""+y.charAt(0)).equals("-")) n = x+" + "+y+"i";
		else if (!x.equals("0") && !y.equals("0") && (""+y.charAt(0)).equals("-")) n = x+" - "+y.substring(1,y.length())+"i";
		else if (y.equals("0")) n = x;
		else if (x.equals("0")) n = y+"i";
		else n = x+" + i*"+y;
		return n;
	}
	
	public static Complex nullValue(){
		return new Complex(0,0);
	}
	
	public static boolean isNaN(Complex c){
		return Double.isNaN(c.x) || Double.isNaN(c.y);
	}		
	
	public Complex ComplexValue(){
		return new Complex(x,y);
	}	
	
	public static Complex parseComplex(String c){
		Complex n;
		// Only single terms are read: "i", "+i" and "-i" are unit imaginaries, "3i" uses the text
		// before the first i as the imaginary part, and anything else is parsed as a real number.
		if (c.equals("i")) n = new Complex(0, 1);
		else if (c.equals("+i")) n = new Complex(0, 1);
		else if (c.equals("-i")) n = new Complex(0, -1);
		else if (c.contains("i")) n = new Complex(0, Double.parseDouble(c.split("i")[0]));
		else n = new Complex(Double.parseDouble(c), 0);
		return n;
	}

	public Complex pow(Complex cp){
		// power computed from the polar forms of base and exponent
		double r = mod();
		double t = arg();
		double a = cp.mod();
		double b = cp.arg();
		// For z = r·e^(it) and w = a·e^(ib), z^w has modulus r^(a cos b)·e^(-t a sin b) and angle
		// t a cos b + a sin b · ln r. For example (-1)^0.5 gives r2 = 1, E2 = 1, t2 = π/2, and cos
		// snaps to 0, so the result is i.
		double r2 = Math.pow(r,Math.cos(b)*a);
		double t2 = t*a*Math.cos(b)+Math.log(r)*a*Math.sin(b);
		double E2 = Math.exp(-t*a*Math.sin(b));
		return new Complex(r2*E2*((Math.abs(Math.cos(t2)) > Math.pow(10,-6)) ? Math.cos(t2) : 0),
				r2*E2*((Math.abs(Math.sin(t2)) > Math.pow(10,-6)) ? Math.sin(t2) : 0));
	}
	
	public Complex asin(){
		// Real input uses Math.asin directly, which returns NaN outside [-1, 1].
		if (y == 0) return new Complex(Math.asin(real()),0);
		Complex i = new Complex(0,1);
		Complex mi = new Complex(0,-1);
		Complex one = new Complex(1,0);

		// asin(z) = -i·ln(iz + sqrt(1 - z²)).
		return mi.times(((i.times(this)).plus((one.minus(this.pow(new Complex(2,0)))).sqrt())).ln());
	}
	
	public Complex asind(){
		return (y == 0) ? new Complex(Math.toDegrees(Math.asin(real())),0): asin();
	}
	
	public Complex acos(){
		if (y == 0) return new Complex(Math.acos(real()),0);
		Complex i = new Complex(0,1);
		Complex mi = new Complex(0,-1);
		Complex one = new Complex(1,0);

		// i*ln(iz+sqrt(1-z^2))+Pi/2
		return i.times(((i.times(this)).plus((one.minus(this.pow(new Complex(2,0)))).sqrt())).ln()).plus(new Complex(Math.PI/2.0,0));
	}
	
	public Complex acosd(){
		return (y == 0) ? new Complex(Math.toDegrees(Math.acos(real())),0) : acos();
	}	
	
	public Complex atan(){
		// (i/2)*[ln(1-iz) - ln(1+iz)]
		if (y == 0) return new Complex(Math.atan(real()),0);
		Complex i = new Complex(0,1);
		Complex mi = new Complex(0,-1);
		Complex one = new Complex(1,0);
		return new Complex(0,0.5).times( ((one.minus(i.times(this))).ln()).minus((one.plus(i.times(this))).ln()) );
	}
	
	public Complex atand(){
		return (y == 0) ? new Complex(Math.toDegrees(Math.atan(real())),0) : atan();
	}	
	
	public Complex asinh(){
		// i*asin(-iz)
		Complex i = new Complex(0,1);
		Complex mi = new Complex(0,-1);
		Complex one = new Complex(1,0);
		
		// For a nonzero real z, -iz is purely imaginary, so asin takes its general logarithmic
		// path here.
		Complex op = i.times(mi.times(this).asin());
		return op;
	}
	
	public Complex acosh(){
		Complex one = new Complex(1,0);
		//ln(z+sqrt(z-1)*sqrt(z+1))
		Complex op = this.plus((this.minus(one)).sqrt().times((this.plus(one)).sqrt())).ln();
		return op;
	}

	public Complex atanh(){
		Complex one = new Complex(1,0);
		//0.5*(ln(1+z)-ln(1-z))
		Complex op = new Complex(0.5,0).times( ((one.plus(this)).ln()).minus((one.minus(this)).ln()) );
		return op;
	}		
}
