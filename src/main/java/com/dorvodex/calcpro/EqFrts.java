/*
 * Builds the equation-entry page for the host activity, which must be a FrtsConfig because the
 * cast would fail otherwise. It shows one input row per unknown. When the page pauses, it copies
 * the equations back into the activity.
 */
package com.dorvodex.calcpro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

public class EqFrts extends SherlockFragment 
{ 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    { 
       // Inflate the layout for this fragment 
       View myFragmentView = inflater.inflate(R.layout.frts_equation, container, false);
       
       int nvar = ((FrtsConfig)getActivity()).nvar; 
       // Row 1 is always shown, and row k from 2 to 10 is hidden when k is greater than nvar. For
       // example, nvar 3 hides rows 4 to 10.
       if(2 > nvar)
    	   myFragmentView.findViewById(R.id.varLayoutEq2).setVisibility(View.GONE);
       if(3 > nvar)
    	   myFragmentView.findViewById(R.id.varLayoutEq3).setVisibility(View.GONE);
       if(4 > nvar)
    	   myFragmentView.findViewById(R.id.varLayoutEq4).setVisibility(View.GONE);
       if(5 > nvar)
    	   myFragmentView.findViewById(R.id.varLayoutEq5).setVisibility(View.GONE);
       if(6 > nvar)
    	   myFragmentView.findViewById(R.id.varLayoutEq6).setVisibility(View.GONE);
       if(7 > nvar)
    	   myFragmentView.findViewById(R.id.varLayoutEq7).setVisibility(View.GONE);
       if(8 > nvar)
    	   myFragmentView.findViewById(R.id.varLayoutEq8).setVisibility(View.GONE);
       if(9 > nvar)
    	   myFragmentView.findViewById(R.id.varLayoutEq9).setVisibility(View.GONE);
       if(10 > nvar)
    	   myFragmentView.findViewById(R.id.varLayoutEq10).setVisibility(View.GONE);
       
       return myFragmentView; 
    } 
     
    @Override
    public void onPause() 
    {
    	((FrtsConfig)getActivity()).getEquations = ((FrtsConfig)getActivity()).getEquations();
    	super.onPause();
    }
     
}
