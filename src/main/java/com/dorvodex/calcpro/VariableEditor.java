/*
 * Lists stored variable names from Preferences. A tap sends the chosen name to CalcSlide or
 * Calculator, depending on the "Slide" extra, and closes this screen. A long press opens a
 * View/Delete dialog for that name, and the menu opens AddVariable. The long-click listener sets
 * varEdit before showing the dialog, and the dialog's listener reads it.
 */
package com.dorvodex.calcpro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class VariableEditor extends SherlockListActivity {
	
	public static int THEME = R.style.Theme_Sherlock;
	
	Context ctxt = this;
	/**
	 * Name picked by the last long press; the shared dialog acts on it.
	 */
	String varEdit = "";
	/**
	 * Chooses which activity a tapped variable is sent to.
	 */
	boolean slide=false;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		VariableEditor.this.setTitle(getString(R.string.vars_title));
		Bundle extras = getIntent().getExtras();
		// getExtras() can be null when the intent has no extras, so the key is checked first.
		if(getIntent().hasExtra("Slide")) {
			slide = extras.getBoolean("Slide");
		}
		final CharSequence[] items = {getString(R.string.vars_view), getString(R.string.vars_delete)};
		
		// One builder serves every long press; its title is reset each time before create().
		final AlertDialog.Builder builder = new AlertDialog.Builder(VariableEditor.this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		        // item is the index into items: 0 is view, 1 is delete.
		        if (item == 1) {
			        Preferences.removeVariable(ctxt, varEdit);
					// A new adapter is set so the deleted name leaves the list at once.
					setListAdapter(new ArrayAdapter<String>(ctxt, android.R.layout.simple_list_item_1, Preferences.getNoAnsVariables(ctxt)));
		        } else if (item == 0) {
		        	ViewVariable(varEdit);
		        }
		    }
		});
		
		setListAdapter(new ArrayAdapter<String>(VariableEditor.this, android.R.layout.simple_list_item_1, Preferences.getNoAnsVariables(VariableEditor.this)));

		getListView().setTextFilterEnabled(true);
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> av, final View v, final int pos, long id) {
				System.out.println("LONG: "+pos);
				builder.setTitle(getListView().getItemAtPosition(pos).toString());
				varEdit = getListView().getItemAtPosition(pos).toString();
				AlertDialog alert = builder.create();
				alert.show();
				// Returning true consumes the long press, so onListItemClick does not also fire.
				return true;
			}
			
		});

	}
	
	@Override 
	public void onResume() {
		super.onResume();
		System.out.println("RESUMING");
		// The list is rebuilt on each resume so variables added in AddVariable show up on return.
		setListAdapter(new ArrayAdapter<String>(VariableEditor.this, android.R.layout.simple_list_item_1, Preferences.getNoAnsVariables(VariableEditor.this)));
		for (int i = 0; i < Preferences.getNoAnsVariables(VariableEditor.this).length; i++) {
			System.out.println("VAR: "+Preferences.getNoAnsVariables(VariableEditor.this)[i]);
		}
	}
	
	public void ViewVariable(String varname) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(varname);
        alertDialog.setMessage(Preferences.StoredToPretty(Preferences.getVariable(getApplicationContext(), varname)));
        alertDialog.setButton(getString(R.string.okay), new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
          }
        });
        alertDialog.show();
	}
	
	public void AddVariable() {
		Intent ic = new Intent(getApplicationContext(), AddVariable.class);
    	// REORDER_TO_FRONT brings an existing AddVariable instance forward instead of stacking a
    	// new one.
    	ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    	startActivity(ic);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.variable_editor_buttons, menu);
		return true;
	}
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) { 
		System.out.println(item.getItemId());
	    switch (item.getItemId()) { 
	    case R.id.action_add_variable: 
	    	AddVariable();
	        return true; 
	    default: 
	        return super.onOptionsItemSelected(item); 
	    } 
	} 
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String var = getListView().getItemAtPosition(position).toString();
		Intent ic;
		// The same name goes as the "VariableToAdd" extra to whichever calculator the slide flag
		// picks.
		if(slide) ic = new Intent(getApplicationContext(), CalcSlide.class);
		else ic = new Intent(getApplicationContext(), Calculator.class);
    	ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    	ic.putExtra("VariableToAdd", var);
    	startActivity(ic);
    	// Finishing means Back from the calculator does not return to this list.
    	VariableEditor.this.finish();
	}	

	protected void onListItemLongClick(ListView l, View v, int position, long id) {
		System.out.println("POSITION LONG: "+position);
	}
	
	
}
