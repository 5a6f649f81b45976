/*
 * Offers three interpolation types in a spinner. When Continue is pressed, it starts SimpleInt for
 * the first type. The second and third types open DoubleInt and LineInt, or FreeVersion when
 * Preferences.FreeVersion reports a free install.
 */
package com.dorvodex.calcpro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockActivity;

public class NewInterpolation extends SherlockActivity{
	
	private Spinner stype;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(SampleList.THEME);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_interpolation);
        String settings_title = getResources().getString(R.string.title_interpolation);
        setTitle(settings_title);

        stype = (Spinner) findViewById(R.id.spinnerType);
       
        ArrayAdapter<CharSequence> adapter_st = ArrayAdapter.createFromResource(this, R.array.InterpolationType,R.layout.sherlock_spinner_item);
        adapter_st.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
        stype.setAdapter(adapter_st);
        stype.setSelection(0);
    }

    public void Continue(View v) {
	    // The ArrayAdapter's item id equals the position, and every position above 1 falls into
	    // the last branch.
	    int tvar = (int) stype.getSelectedItemId();
	    Intent ic;
		if (tvar == 0){
		    ic = new Intent(getApplicationContext(), SimpleInt.class);
		}else if (tvar == 1){
		    if (Preferences.FreeVersion(getApplicationContext())){
		    	ic = new Intent(getApplicationContext(), FreeVersion.class);
		    }else{
		    	ic = new Intent(getApplicationContext(), DoubleInt.class);
		    }
		}else{
		    if (Preferences.FreeVersion(getApplicationContext())){
		    	ic = new Intent(getApplicationContext(), FreeVersion.class);
		    }else{
		    	ic = new Intent(getApplicationContext(), LineInt.class);
		    }
		}
		// Unlike NewFrts, no count extra is attached here; the target screens receive only the
		// reordering flag.
		ic.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    startActivity(ic);
	}

}
