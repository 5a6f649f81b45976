package com.dorvodex.calcpro;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Draws the Panel on its surface: while running, it locks the holder's canvas, lets the panel
 * paint it and posts it. setRunning(false) ends the loop.
 */
public class CanvasThread extends Thread {
	private SurfaceHolder surfaceHolder;
	private Panel panel;
	private boolean run = false;
	
	public CanvasThread(SurfaceHolder surfaceHolder, Panel panel) {
		this.surfaceHolder = surfaceHolder;
		this.panel = panel;
	}
	
	public void setRunning(boolean run) {
		this.run = run;
	}
	
	@Override
	public void run() {
		Canvas c;
		while (run) {
			c = null;
			try {
				c = surfaceHolder.lockCanvas(null);
				// The surface may not be ready yet
				if (c != null) {
					synchronized (surfaceHolder) {
						panel.onDraw(c);
					}
				}
			} finally {
				if (c != null) {
					surfaceHolder.unlockCanvasAndPost(c);
				}
			}
		}
	}
}
