/*
 * A number-pad fragment that adapts one key to the host CalcSlide's coordinates setting and gives
 * three keys a second input on long press. Button listeners and the complex key's label are set in
 * onResume, so a change to coordinates made while away shows on return. The dot and exp keys
 * insert "," and ";" when long-pressed.
 */
package com.dorvodex.calcpro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragment;

public class KeyboardNumbers extends SherlockFragment
{
	private View myFragmentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		myFragmentView = inflater.inflate( R.layout.keyboard_numbers, container, false );

		return myFragmentView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Button ComplexButton = (Button) myFragmentView.findViewById(R.id.buttonComplex);
		Button DotButton = (Button) myFragmentView.findViewById(R.id.buttondot);
		Button ExpButton = (Button) myFragmentView.findViewById(R.id.buttonexp);

		// With coordinates 0 the key reads "i" and a long press inserts the right-angle sign
		// (U+221F); with 1 it reads the right-angle sign and a long press inserts "i".
		if(((CalcSlide)getActivity()).coordinates == 0)
		{
			ComplexButton.setText("i");
		}
		else
		{
			ComplexButton.setText("\u221F");
		}

		ComplexButton.setOnLongClickListener(new OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				if (((CalcSlide) getActivity()).coordinates == 1)
					((CalcSlide) getActivity()).addText("i");
				else
					((CalcSlide) getActivity()).addText("\u221F");
				return true;
			}
		});

		DotButton.setOnLongClickListener(new OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				((CalcSlide) getActivity()).addText(",");
				// Returning true consumes the long press so the key's normal click is not also
				// delivered.
				return true;
			}
		});
		
		ExpButton.setOnLongClickListener(new OnLongClickListener()
		{
			public boolean onLongClick(View v)
			{
				((CalcSlide) getActivity()).addText(";");
				return true;
			}
		});

	}

}
