package com.dorvodex.calcpro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * Input screen for coefficients a0..a20 of a polynomial of degree nvar (at most 20) and the
 * root-name prefix.
 */
public class PolWritter extends SherlockActivity {
	private int nvar = 1;

	/* Al regresar de otras actividades obtenemos el valor de CurrentText para saber que
	 * calcular y colocarlo en su espacio correspondiente
	 * */
	@Override
    protected void onNewIntent(Intent intent) {
       super.onNewIntent(intent);
       // Replaces the stored intent so getIntent returns the calculator's reply and not the
       // original launch.
       setIntent(intent);
       Bundle extras = getIntent().getExtras();
       if(getIntent().hasExtra("Polynomial")){
	       String ct = extras.getString("CurrentText");
	       String eq = extras.getString("Polynomial");
	       System.out.println("CT: "+ct);
	       System.out.println("EQ: "+eq);
	       for(int i=0;i<=20;i++){
	    	   // "Polynomial" names the field that was being edited (eq0..eq20); its text is
	    	   // replaced by the returned CurrentText.
	    	   if(eq.equals("eq"+String.valueOf(i))){
	    		   int r = getResources().getIdentifier("varEq"+String.valueOf(i), "id", getPackageName());
	    		   EditText e = (EditText)findViewById(r);
	    		   e.setText(ct);
	    	   }
	       }
       }
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig){
	   Log.d("LOL", "onConfigurationChanged() Called");
	   super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pol_writter);
		setTitle(getString(R.string.pol_title));
		
		/* Ocultando las ecuaciones que no se usan */
		nvar = getIntent().getExtras().getInt("NVariables");
		
		// Fields 0..nvar stay visible, so degree nvar shows nvar+1 coefficient boxes.
		for(int i = nvar+1;i<=20;i++){
			int rid = getResources().getIdentifier("varLayoutEq"+String.valueOf(i), "id", getPackageName());
			final RelativeLayout primary = (RelativeLayout)findViewById(rid);
			primary.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * @param view
	 *
	 * EquationWriter() permite pasar a una calculadora donde se pueda escribir una ecuación 
	 */
	public void EquationWriter(View view){
		Intent ic = new Intent(this,Calculator.class);
		   // The view tag must be "eqN"; it is sent back in onNewIntent to pick the field to fill.
		   String action = view.getTag().toString();
		   ic.putExtra("Polynomial",action);
		   
		   
		    //Extra: pasar el valor anterior
		    for(int i=0;i<=20;i++){
		    	if(action.equals("eq"+i)){
		    		int r = getResources().getIdentifier("varEq"+String.valueOf(i), "id", getPackageName());
		    		EditText e = (EditText)findViewById(r);
		    		String ct = e.getText().toString();
		    		// The current text is passed so the calculator starts from it instead of
		    		// empty.
		    		ic.putExtra("CurrentText", ct);
		    	} 
		    }
		    startActivity(ic);
	}
	
	/**
	 * @param i: Posición del arreglo de ecuaciones (0 ... 20)
	 * @return El valor de la ecuación en forma de cadena
	 * 
	 * GetValue(i) obtiene el valor en el i-ésimo campo de texto de la pantalla
	 */
	public String GetValue(int i){
		int rid = getResources().getIdentifier("varEq"+String.valueOf(i), "id", getPackageName());
		EditText t = (EditText)findViewById(rid);
		return t.getText().toString();
	}
	
	
	/**
	 * @return True si el coeficiente de mayor grado no está vacío
	 */
	public boolean GoodGradeCoeff(){
		String t = GetValue(nvar);
		// Only "", "." and " " are rejected; "0" passes.
		if(t.equals("")||t.equals(".")||t.equals(" ")) return false;
		else return true;
	}
	
	/**
	 * Lee la información de la pantalla, y determina si se introdujo mal o bien las ecuaciones
	 */
	public void Solution(){
		String var = ((EditText)findViewById(R.id.varEqX)).getText().toString();
		if(!GoodGradeCoeff()){
			final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	        alertDialog.setTitle(getString(R.string.vars_error_title));
	        alertDialog.setMessage(getString(R.string.coeff_nozero));
	        alertDialog.setButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) {
	              alertDialog.dismiss();
	           }
	        });
	        alertDialog.show(); // Mensaje de error en el coeficiente de mayor grado
		}else if(Preferences.goodNameFrts(this, var)){
			Intent ic = new Intent(getApplicationContext(), PolSolution.class);
			ic.putExtra("NVariables", nvar);
			// Keys a0..a{nvar} match those read by PolSolution.GetCoeffs.
			for(int i=0;i<=nvar;i++) ic.putExtra("a"+String.valueOf(i), GetValue(i));
			ic.putExtra("VarNames", var);
			startActivity(ic);
		}else{
			final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	        alertDialog.setTitle(getString(R.string.vars_error_title));
	        alertDialog.setMessage(getString(R.string.vars_error_message3));
	        alertDialog.setButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) {
	              alertDialog.dismiss();
	           }
	        });
	        alertDialog.show(); // Mensaje de error en el nombre de la variable
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	      case R.id.action_go:
	    	  Solution();
	    	  return true;
	      default:
	    	  return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.frts_menu, menu);
		return true;
	}
	
}
