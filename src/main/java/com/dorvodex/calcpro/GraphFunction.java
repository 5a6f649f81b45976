package com.dorvodex.calcpro;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds expressions and colors, plus one cache per function mapping a pixel key to a y value.
 */
public class GraphFunction {
	private ArrayList<String> f = new ArrayList<String>();
	private ArrayList<Integer> color = new ArrayList<Integer>();
	public Context ctxt;
	private double maxx;
	private double minx;
	private double ax;
	private int n;
	
	private ArrayList<ArrayList<Float>> pointsx = new ArrayList<ArrayList<Float>>();
	private ArrayList<ArrayList<Float>> pointsy = new ArrayList<ArrayList<Float>>();
	/**
	 * Keys come from RealToQixel, so they are whole-valued Doubles that depend on ax.
	 */
	private ArrayList<HashMap> y = new ArrayList<HashMap>();
	private MathEval m = new MathEval();
	private boolean changed = true;
	boolean stop = false;
	private boolean first = true;
	//Constructor
	public GraphFunction(){
		
	}
	//Get the number of functions added
	public int NumberFunctions(){
		return f.size();
	}
	//Add A function (Make sure the DB is closed)
	public void AddFunction(String exp,int c){
		f.add(exp);
		color.add(c);
		
		//Let's add the values "Maps"
		y.add(new HashMap());
	}
	//Remove a function from the array
	public void RemoveFunction(int id){		
		f.remove(id);
		color.remove(id);
		y.remove(id);
	}
	//Remove all functions from the array
	public void RemovAllFunctions(){
		for(int i=NumberFunctions()-1;i>=0;i--){
			RemoveFunction(i);
		}
	}
	//Close the DataBase
	public void CloseDB(){
		try{m.close();}catch(Exception e){}
	}
	//Set the constants
	public void SetConstants(double minx1,double maxx1, int n1, double ax1){
		try{
			
			//If there is no variation, no need to change
			if( minx==minx1 && maxx==maxx1 &&
				n==n1 && ax==ax1){
				changed = false;
			}
			else{ //We have a change
				minx=minx1;
				maxx=maxx1;
				n=n1;
				ax=ax1;
			}
			changed = true;
		}catch(Exception e){
			minx=minx1;
			maxx=maxx1;
			n=n1;
			ax=ax1;
			changed = true;
		}
	}
	//STOP the Calculator (K.I.S.S.)
	public void stop(){
		stop=true;
	}
	//If we want to resume we should call this function
	public void resume(){
		stop=false;
	}
	//Calculate The Points required for pixels
	public void CalculatePoints(){
		//If there is no rebuilding to be done, there's no need for the method
		if(changed && !stop){
			for(int i=0;i<f.size();i++){
				
				//Set the Calculator AND it's DB
				m.ctxt = ctxt;
				m.dbHelper = new FunDB(ctxt);
				m.setAngleSystem(Preferences.intPreferences(ctxt, "angle"));
				if(first){
					m.AllowRemember();
					first = false;
				}
				
				//Set the minx and maxx as real
				double mins = minx-((maxx-minx)/2);
				double maxs = maxx+((maxx-minx)/2);
				
				//For every pixel
				for(double x = mins; x<=maxs; x+=(maxx-minx)/n){
						//Open the DB on the first point
						if(x==mins){
							m.open();
						}
						//If the point already exists we can save time
						if(!PointExists(x,i)){
							m.setVariable("x", new Complex(x,0));
							try{
								//Fix the operations and evaluate
								Complex ys=m.evaluate(Preferences.FixOp(f.get(i)));
								// Complex results and evaluation errors leave that pixel without
								// an entry.
								if(ys.imag()==0){//We can only deal with real numbers when drawing
				                	//The y value is a real
				                	double yf=ys.real();
					                y.get(i).put(RealToQixel(x), yf);
				                }
							}catch(Exception e){ //Ignore all errors
							}
						}
						if(x==mins){
							m.close();
						}
				}
			}
		}
	}
	//Important for rescaling values
	public void RemoveData(){
		//Let's add the values "Maps"
		y=new ArrayList<HashMap>();
		for(int i=0;i<f.size();i++){
			y.add(new HashMap());
		}
	}
	//Calculate the gives pixel of an ax
	public double RealToQixel(double real){
		// Example: ax 50 and real 0.37 give 18.5, which rounds to 19, returned as 19.0.
		return (int) Math.round(ax * real);
	}
	//If the point doesn't exists we should add it.
	public boolean PointExists(double x,int id){
		return y.get(id).containsKey(RealToQixel(x) ) ? true 
				: y.get(id).containsKey(RealToQixel(x) +1) ? true
					: y.get(id).containsKey(RealToQixel(x) +2) ? true
						: y.get(id).containsKey(RealToQixel(x) -1 ) ? true 
								: y.get(id).containsKey(RealToQixel(x) -2) ? true : false;
	}
	//We are supposed to have the pixel coordinate
	public double GetYQ(double q,int id) throws Exception{
		//Try to find the value in that pixel
		try{
			return (Double)y.get(id).get(q);
		}catch(Exception e){
			try{
				return (Double)y.get(id).get(q+1);
				}
			catch(Exception e1){
				try{
					return (Double)y.get(id).get(q+2);
				}catch(Exception e2){
				
					try{
						return (Double)y.get(id).get(q-1);
						}
					catch(Exception e3){
						try{
							return (Double)y.get(id).get(q-2);
							}
						catch(Exception e4){
							throw new Exception("Error finding the number");
						}
					}
				}
			} 
		}
	}
	//If we have the real coordinates:
	public double GetY(double x,int id){
		// Exact key only. A missing key throws a NullPointerException on unboxing.
		return (Double)y.get(id).get(RealToQixel(x) );
	}
	//Returns the color of the i function
	public int GetColor(int id){
		return color.get(id);
	}
	//Return all the x points (In a vector);
	public ArrayList<Float> GetX(int id){
		return pointsx.get(id);
	}
	//Return all the y points (In a vector);
	public ArrayList<Float> GetY(int id){
		return pointsy.get(id);
	}
}
