/*
 * Shows a search screen whose Compute handler sends the typed text to the Wolfram Alpha mobile
 * input page in an embedded WebView, with JavaScript on, and lets the back key walk that page's
 * history. The soft keyboard is forced open on entry and hidden when a search runs.
 */
package com.dorvodex.calcpro;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

import java.net.URLEncoder;

public class SearchWolfram extends SherlockActivity {
	private WebView web;
	
  @Override
  public void onCreate(Bundle savedInstanceState) {
	// The theme is set before super.onCreate and the no-title feature is requested before
	// setContentView, the order Android needs for both to apply.
	setTheme(SampleList.THEME);
    super.onCreate(savedInstanceState);
    
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	this.setContentView(R.layout.activity_search);
	
    InputMethodManager imm = (InputMethodManager)getSystemService(
    	      Context.INPUT_METHOD_SERVICE);
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig); 
  }
  
  
  @Override
  public void onBackPressed() {
	  try{
		  // web stays null until Compute runs, so Back before any search throws, is caught, and
		  // just finishes the activity.
		  if (web.canGoBack()){
			  web.goBack();
		  } else {
			  finish();
		  }
	  }
	  catch (Exception e){
		  finish();
	  }
  }

  public void Compute(View view){
	  ((TextView) findViewById(R.id.textViewHi)).setVisibility(View.GONE);
	  web = (WebView) findViewById(R.id.webView1);
	  web.setVisibility(View.VISIBLE);
	  web.getSettings().setJavaScriptEnabled(true);
	  TextView search_text = (TextView) findViewById(R.id.editTextWolfram);
	  InputMethodManager imm = (InputMethodManager)getSystemService(
	      Context.INPUT_METHOD_SERVICE);
	  imm.hideSoftInputFromWindow(search_text.getWindowToken(), 0);
	  search_text.setSelected(false);
	  String enconded_url = "";

	  // If encoding fails, the query stays empty and the page loads with no input.
	  try {
		  enconded_url = URLEncoder.encode(search_text.getText().toString(), "UTF-8");
		} catch (Exception e) {
		}

	 web.loadUrl("http://m.wolframalpha.com/input/?i="+enconded_url); 
  }

}
