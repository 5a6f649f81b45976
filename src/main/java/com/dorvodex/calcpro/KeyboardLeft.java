/*
 * A keypad fragment, inflated from keyboard_left, whose six trig keys also answer a long press by
 * inserting the hyperbolic form of their function. onCreateView inflates the layout, keeps the
 * view in a field and gives the two cursor keys arrow labels. onResume then finds the trig buttons
 * in that stored view, so it relies on onCreateView having run first. Each long-press handler
 * casts the host activity to CalcSlide, appends the function text through addText and switches the
 * host's mTabHost to the tab at index 1.
 */
package com.dorvodex.calcpro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragment;

public class KeyboardLeft extends SherlockFragment
{
	private View myFragmentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Stored in a field because onResume looks its buttons up from this view rather than from
        // the activity.
        myFragmentView = inflater.inflate(R.layout.keyboard_left, container, false );
        ((Button) myFragmentView.findViewById(R.id.ButtonLeft)).setText("\u2190");
        ((Button) myFragmentView.findViewById(R.id.ButtonRight)).setText("\u2192");

        return myFragmentView;
    }
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Listeners are attached on every resume, but setting one replaces any earlier listener,
		// so repeated resumes do not pile up handlers.
		Button bsin = (Button) myFragmentView.findViewById(R.id.buttonSin);
		bsin.setOnLongClickListener(new OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				((CalcSlide) getActivity()).addText("sinh(");
				((CalcSlide) getActivity()).mTabHost.setCurrentTab(1);
				// Returning true consumes the long press, so the button's ordinary click does not
				// also fire when the finger lifts.
				return true;
			}
		});

		Button bcos = (Button) myFragmentView.findViewById(R.id.buttonCos);
		bcos.setOnLongClickListener(new OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				((CalcSlide) getActivity()).addText("cosh(");
				((CalcSlide) getActivity()).mTabHost.setCurrentTab(1);
				return true;
			}
		});

		Button btan = (Button) myFragmentView.findViewById(R.id.buttonTan);
		btan.setOnLongClickListener(new OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				((CalcSlide) getActivity()).addText("tanh(");
				((CalcSlide) getActivity()).mTabHost.setCurrentTab(1);
				return true;
			}
		});
		
		Button basin = (Button) myFragmentView.findViewById(R.id.ButtonAsin);
		basin.setOnLongClickListener(new OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				((CalcSlide) getActivity()).addText("asinh(");
				((CalcSlide) getActivity()).mTabHost.setCurrentTab(1);
				return true;
			}
		});
		
		Button bacos = (Button) myFragmentView.findViewById(R.id.ButtonAcos);
		bacos.setOnLongClickListener(new OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				((CalcSlide) getActivity()).addText("acosh(");
				((CalcSlide) getActivity()).mTabHost.setCurrentTab(1);
				return true;
			}
		});
		
		Button batan = (Button) myFragmentView.findViewById(R.id.ButtonAtan);
		batan.setOnLongClickListener(new OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				((CalcSlide) getActivity()).addText("atanh(");
				((CalcSlide) getActivity()).mTabHost.setCurrentTab(1);
				return true;
			}
		});
		
	}

}
