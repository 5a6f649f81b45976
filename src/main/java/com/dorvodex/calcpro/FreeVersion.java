/*
 * Shows the buy_pro layout, and its button handler opens the store listing for a fixed package
 * through a market: URI.
 */
package com.dorvodex.calcpro;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockActivity;

public class FreeVersion extends SherlockActivity
{
    private WebView web;
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.buy_pro);
    }
    
    public void BuyApp(View view)
    {
    	String appPackageName = "com.example.calcpro";	    
	    Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
	    // NO_HISTORY keeps the store screen out of the back stack, and CLEAR_WHEN_TASK_RESET drops
	    // it when the task is reset.
	    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	    startActivity(marketIntent);
    }
}
