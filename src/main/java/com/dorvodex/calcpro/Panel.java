/*
 * Draws the functions held in gp on a SurfaceView, over a labelled grid and axes, and lets callers
 * pan and zoom. The view is kept as an x range (minx to maxx) and a vertical centre medy. Each
 * onDraw derives the y range and the real-to-pixel coefficients from these and the canvas size in
 * calcConstants, so the conversion methods depend on an earlier draw. Scroll and Zoom change the
 * range and start canvasthread, and onDraw stops that thread again once points have been
 * recalculated.
 */
package com.dorvodex.calcpro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class Panel extends SurfaceView implements SurfaceHolder.Callback {
	private CanvasThread canvasthread;

	/**
	 * The visible x range and the y value at the vertical centre; calcConstants recomputes maxy,
	 * miny and maxyminy from these on every draw.
	 */
	private double minx = -5, maxx = 5, medy = 0, maxy, miny, maxyminy;
	/**
	 * Coefficients of pixel = a*value + b; for w=480 and x from -5 to 5, ax=48 and bx=240, so x=-5
	 * lands on pixel 0 and x=5 on 480.
	 */
	private double ax, bx, ay, by;
	private int n = 100;   // Number of points, recalculated from the screen width
	private int h = 0, w = 0;
	/**
	 * Pixel offsets that Scroll snaps to multiples of move_unit; calcConstants stores their
	 * rounded values in dxc and dyc.
	 */
	private float dx = 0, dy = 0, dxc = 0, dyc = 0;
	private double move_unit = 0;
	// Stop the painting of the screen
	private boolean stop = false;
	
	public GraphFunction gp = new GraphFunction();
	private boolean points_added = false, zooming = false;
	// It will show the total zoom applied, not really useful
	private double total_zoom = 1;
	private boolean first = true;
	/**
	 * Time in ms of the last Scroll or Zoom; 0 means neither has happened, so the first onDraw
	 * recalculates points.
	 */
	private double last_scroll = 0;
	/**
	 * True while gp.CalculatePoints runs inside onDraw; it blocks a second calculation and makes
	 * Zoom pause the canvas and gp around its changes.
	 */
	private boolean calculating_points = false;
	
	
	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
		gp.ctxt = context;
		getHolder().addCallback(this);
		canvasthread = new CanvasThread(getHolder(), this);
		setFocusable(true);
	}
	
	public Panel(Context context) {
		super(context);
		getHolder().addCallback(this);
		canvasthread = new CanvasThread(getHolder(), this);
		setFocusable(true);
	}
	
	public void stopCanvas() {
		stop = true;
	}
	
	public void resumeCanvas() {
		stop = false;
	}
	
	public void pauseThread() {
		canvasthread.setRunning(false);
	}
	
	// Starts the drawing thread, creating a new one if the current one cannot be started again
	public void resumeTrhead() {
		// If start throws, as it does for a thread that was already started, the catch replaces it
		// with a new CanvasThread on the same holder.
		try{
			canvasthread.setRunning(true);
			canvasthread.start();
		}catch(Exception e){
			canvasthread.setRunning(false);
			canvasthread = new CanvasThread(getHolder(), this);
			canvasthread.setRunning(true);
			canvasthread.start();
		}
	}
	
	/**
	 * Returns {minx, maxx, medy}, the order setPositionData takes, so a view can be saved and
	 * restored; the y range follows from medy at the next draw.
	 */
	public double[] getPositionData() {
		// minx, maxx, medy
		double[] pos_data = {minx, maxx, medy};
		return pos_data;
	}

	public void setPositionData(double newMinX, double newMaxX, double newMedY) {
		minx = newMinX;
		maxx = newMaxX;
		medy = newMedY;
	}
	
	// Calculates and applies the new maxx and minx for the given zoom factor
	public double[] calculateZoom(double fzoom) {
		total_zoom *= fzoom;
		// Dividing the old width by 2*fzoom keeps the centre fixed: minx=-5, maxx=5 and fzoom=2
		// give new_sep=2.5 and the range -2.5 to 2.5. Unlike Zoom, this neither clears gp's data
		// nor starts drawing.
		double new_sep = Math.abs(maxx - minx) / (2*fzoom);
		double maxxc = maxx;
		double minxc = minx;
		maxx = ((maxxc + minxc) / 2) + new_sep;
		minx = ((maxxc + minxc) / 2) - new_sep;
		double[] data = {minx, maxx, medy};
		return data;
	}
	
	/**
	 * Zooms about the centre like calculateZoom, then clears gp's data and starts drawing. While
	 * an earlier zoom is still unpainted (zooming true), the range is left alone.
	 */
	public void Zoom(double fzoom) {
		System.out.println("ZOOMING: START");
		if(calculating_points) {
			stopCanvas();
			gp.stop();
		}
		if(!zooming) {
			zooming = true;
			gp.RemoveData();
			total_zoom *= fzoom;
			double new_sep = Math.abs(maxx - minx) / (2*fzoom);
			double maxxc = maxx;
			double minxc = minx;
			maxx = ((maxxc + minxc) / 2) + new_sep;
			minx = ((maxxc + minxc) / 2) - new_sep;
			// With zooming set, onDraw recalculates at once, because its check passes on zooming
			// regardless of the 100 ms.
			last_scroll = System.currentTimeMillis();
			first = true;
			try{
				canvasthread.setRunning(true);
				canvasthread.start();
			}catch(Exception e){
				canvasthread.setRunning(false);
				canvasthread = new CanvasThread(getHolder(), this);
				canvasthread.setRunning(true);
				canvasthread.start();
			}
		}
		if(calculating_points) {
			resumeCanvas();
			gp.resume();
		}
	}
	
	public void Scroll(float x, float y) {
		// Offsets are floored to whole steps; with move_unit about 0.083, x=10.05 gives
		// floor(120.6)=120 steps, about 10.0.
		dx = (float) (Math.floor(x/move_unit)*move_unit);
		dy = (float) (Math.floor(y/move_unit)*move_unit);
		maxx = maxx + pixelToX(dx);
		minx = minx + pixelToX(dx);
		// pixelToX also serves for y because ay equals ax. The offset is subtracted because pixel
		// rows grow downward.
		medy = medy - pixelToX(dy);
		// Keeps onDraw from recalculating points until 100 ms pass without another scroll.
		last_scroll = System.currentTimeMillis();
		try{
			canvasthread.setRunning(true);
			canvasthread.start();
		}catch(Exception e){
			canvasthread.setRunning(false);
			canvasthread = new CanvasThread(getHolder(), this);
			canvasthread.setRunning(true);
			canvasthread.start();
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		if(!stop) {
			Log.d("ondraw", "lefutott");
			Paint paint = new Paint();
			canvas.drawColor(Color.WHITE);
			paint.setAntiAlias(true);
			h = canvas.getHeight();
			w = canvas.getWidth();
			// Must run before any conversion below, because w and h come from this canvas.
			calcConstants();
			gp.SetConstants(minx, maxx, n, ax);
			// Points are recalculated on the first draw, when the last scroll is older than 100 ms, or while zooming
			if(last_scroll == 0 || System.currentTimeMillis() - last_scroll > 100 || zooming) {
				if(!calculating_points) {
					calculating_points = true;
					gp.CalculatePoints();
					calculating_points = false;
				}
				// Stopping the thread after a recalculation ends the redraws; while scrolls arrive
				// within 100 ms, the thread is left running.
				canvasthread.setRunning(false);
			}
			if(!calculating_points) {
				int textsize = w/24;
				paint.setTextSize(textsize);
				double d1 = (minx+maxx)/2;
				double ssep = Math.abs(maxx-minx);
				double ssepy = Math.abs(maxy-miny);
					canvas.drawLine(xToPixel(0), yToPixel(miny), xToPixel(0), yToPixel(maxy), paint);
					canvas.drawLine(xToPixel(0), yToPixel(miny), xToPixel(0), yToPixel(maxy), paint);
					int i;
					// Twelve columns. Lines at even positions 2 to 10 are darker and labelled with
					// x rounded to three decimals (1.23456 gives 1235, then 1.235); the rest are
					// light and unlabelled.
					for(i = 0; i <= 12; i++) {
						if(i == 2 || i == 4 || i == 6 || i == 8 || i == 10) {
							paint.setColor(Color.LTGRAY); 
					        canvas.drawLine(w*i/12, yToPixel(miny), w*i/12, yToPixel(maxy), paint);
					        double num = Math.round((minx +(i/12.0) * ssep)*1000);
							String nums = Double.toString(num/1000);
							float size_num_px = nums.length()*textsize;
							canvas.drawText(nums, xToPixel(minx + (i/12.0) * ssep) - size_num_px/4, (float)(textsize*1.5), paint);
						}
						else {
							paint.setColor(0xffeaeaea);
					        canvas.drawLine(w*i/12, yToPixel(miny), w*i/12, yToPixel(maxy), paint);
						}
					}
					// Sixteen rows, labelled at every third line from 3 to 15, with y measured
					// down from maxy.
					for(i = 0; i <= 16; i++) {
						if(i == 3 || i == 6 || i == 9 || i == 12 || i == 15) {
							paint.setColor(Color.LTGRAY); 
							canvas.drawLine(xToPixel(minx), h*i/16, xToPixel(maxx), h*i/16, paint);
							double num = Math.round((maxy-(i/16.0) * ssepy)*1000);
							String nums = Double.toString(num/1000);
							float size_num_px = nums.length()*textsize;
							canvas.drawText(nums, (float)(textsize*0.5), h*i/16 - textsize/2, paint);
						}
						else {
							paint.setColor(0xffeaeaea);
							canvas.drawLine(xToPixel(minx), h*i/16, xToPixel(maxx), h*i/16, paint);
						}
					}
					// Axes are drawn last so the grid does not cover them.
					paint.setColor(Color.BLACK);
					canvas.drawLine(xToPixel(minx), yToPixel(0), xToPixel(maxx), yToPixel(0), paint);
					canvas.drawLine(xToPixel(0), yToPixel(miny), xToPixel(0), yToPixel(maxy), paint);
				
				// now for drawing the functions we calculate the separation each pixel or arbitrary separation
				double sep = gp.RealToQixel((maxx - minx) / n);
				for(i = 0; i<gp.NumberFunctions(); i++) {
					System.out.println("PAINTING, ZOOMING?: " + zooming);
					paint.setColor(gp.GetColor(i));
					int error = 0;
					// Each step draws q to q+sep and skips it when both ends fall outside 0 to h.
					// An exception only skips that segment and is counted in error.
					for(double q = gp.RealToQixel(minx); q <= gp.RealToQixel(maxx); q += sep) {
						try {
							int y1 = yToPixel(gp.GetYQ(q, i)), y2 = yToPixel(gp.GetYQ(q + sep, i));
							if((y1 >= 0 && y1 <= h) || (y2 >= 0 && y2 <= h))
								canvas.drawLine(qToPixel(q), y1, qToPixel(q + sep), y2, paint);
						} catch(Exception e) {
							error += 1;				
						}
					}
				}
				// Cleared only after painting, which lets the next Zoom proceed.
				zooming = false;
			}
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try{
			canvasthread.setRunning(true);
			canvasthread.start();
		}catch(Exception e){
			canvasthread.setRunning(false);
			canvasthread = new CanvasThread(getHolder(), this);
			canvasthread.setRunning(true);
			canvasthread.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Joins the stopped thread, retrying after each interrupt, so drawing has ended before the
		// surface goes away.
		boolean retry = true;
		canvasthread.setRunning(false);
		while(retry) {
			try {
				canvasthread.join();
				retry = false;
			} catch (InterruptedException e) {
				// we will try it again and again...
			}
		}
	}
	
	// Change a q point into pixel coordinates
	
	public int qToPixel(double q) {
		// q divided by ax is taken as the real x.
		return xToPixel(1/ax*q);
	}
	
	
	// functions to change the real number to a real pixel
	public int xToPixel(double x) {
		return (int)(ax*x + bx);
	}
	public int yToPixel(double y) {
		// Subtracting from h maps miny to row h and maxy to row 0.
		return h - (int)(ay*y + by);
	}
	// functions to change the real pixel to a real number
	public double pixelToX(double pixel) {
		return pixel/ax;
	}
	public double pixelToY(double pixel) {
		return pixel/ay;
	}
	
	public void calcConstants() {
		dxc = Math.round((double)dx);
		dyc = Math.round((double)dy);
		n = w / 4;
		ax = w / (maxx-minx);
		bx = -ax*minx;
		// The y range keeps the screen's aspect ratio: width 10 on a 480x800 canvas gives 16.67,
		// so maxy and miny sit 8.33 from medy and ay equals ax (48).
		maxyminy = (maxx-minx)*h/w;
		maxy = medy + maxyminy / 2;
		miny = medy - maxyminy / 2;
		ay = h / (maxy-miny);
		by = -ay*miny;
		// Real width of one point step, used by Scroll to snap offsets; 10/120 is about 0.083.
		move_unit = (maxx - minx) / n;
	}
}
