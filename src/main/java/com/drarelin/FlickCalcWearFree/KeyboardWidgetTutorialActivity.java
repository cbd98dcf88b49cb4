/*
 * Sets up the watch activity and fills a set of public static fields: round, round_1_3, chin,
 * screen size and MIN_DISTANCE. onCreate shows a stub layout and registers a listener. Once the
 * stub is inflated, the listener measures the display and checks manufacturer prefixes to classify
 * the face, swaps in the square or round layout, and attaches a PageAdapter to the matching pager.
 * calcMinDistance runs in onCreate itself, so MIN_DISTANCE is set without waiting for inflation.
 */
package com.drarelin.FlickCalcWearFree;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.wearable.view.WatchViewStub;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public class KeyboardWidgetTutorialActivity extends FragmentActivity {

	public static double MIN_DISTANCE;
	
	
	
	PageAdapter pageAdapter;
	CustomViewPager mViewTray;
	
	public static boolean round;		//the current watch is round face
	public static boolean round_1_3;	//the current watch is round face and needs the buttons squished.	
	public static int scrnHeight;
	public static int scrnWidth;

	public static boolean chin;
	
	

	public static boolean Free = true;

	

	

	/**
	 * MIN_DISTANCE is the mean of the x and y dpi times 0.20, so 320 dpi on both axes gives 64
	 * pixels.
	 */
	public void  calcMinDistance(){
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    	DisplayMetrics metrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        
        float xdpi =  metrics.xdpi; 
        float ydpi =  metrics.ydpi; 
		
    	MIN_DISTANCE =(xdpi+ydpi)/2*0.20;
    	
    	// When xdpi is exactly 25.4, both axes are treated as 275 dpi and a factor of 0.12 is used
    	// instead: (275+275)/2*0.12 = 33 pixels.
    	if(xdpi==25.4F){
    		xdpi = ydpi = 275.0F;
    		MIN_DISTANCE =(xdpi+ydpi)/2*0.12;
    	}
	}
	
	/**
	 * Returns "" for null or empty input. Only the first character is uppercased and the rest is
	 * kept, so "asus" becomes "Asus".
	 */
	private String capitalize(String s) {
	    if (s == null || s.length() == 0) {
	        return "";
	    }
	    char first = s.charAt(0);
	    if (Character.isUpperCase(first)) {
	        return s;
	    } else {
	        return Character.toUpperCase(first) + s.substring(1);
	    }
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main_activity);
		
	    final WatchViewStub stub = (WatchViewStub) findViewById(R.id.stub);

	    // Only round is reset here. round_1_3 is static and keeps any value left by an earlier
	    // creation until the listener sets it.
	    round = false;
	    Log.v("onCreate",  "Round = " + round + " Round_1_3 = " + round_1_3);
	    
	    stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
	        @Override
	        public void onLayoutInflated(WatchViewStub stub) {
	        	
	        	Log.v("FlickCalcKWTA", "setOnLayoutInflatedListener Round = " + round);

	        	//figure out the screen height and screen width of the display to detect round faces.
	        	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	            Display display = wm.getDefaultDisplay();
	            Point size = new Point(0,0);
	            display.getSize(size);
	            
	        	DisplayMetrics metrics = new DisplayMetrics();
	            display.getRealMetrics(metrics);
	            
	            float xDPI =  metrics.xdpi; 	//save this for later when we know what hardware we have.
	            
	             scrnHeight = size.y;
	             scrnWidth = size.x;
	             
	             // The width is raised to the real pixel width when getSize reports less, so the
	             // check below compares the full panel width against the reported height.
	             if(scrnWidth < metrics.widthPixels) scrnWidth = metrics.widthPixels;
	             
	             chin = false;
	             
	             // Any non-square size marks the face round before the manufacturer checks. Those
	             // checks can only add round or round_1_3, except for the last branch, which
	             // clears round_1_3.
	             if(scrnWidth != scrnHeight)
                 	 round = true;
                 
                 // detect the round face watches by manufacturer
                 String Manufacturer = capitalize(Build.MANUFACTURER);

                 if((scrnWidth >= 320) && Manufacturer.startsWith("LG")){
                	 round = round_1_3 = true;
                 }

                 else if (Manufacturer.startsWith("CASIO")){
                	 round = round_1_3 = true;
                 }	 
                 else if (Manufacturer.startsWith("HUAWEI")){
                	 round = round_1_3 = true;
                 }
                 
                 else if(Manufacturer.startsWith("MOTOROLA")){
                		 
                	 // This manufacturer gets round_1_3 only for a height of 325 or an xdpi
                	 // strictly between 260 and 266.
                	 if((scrnHeight ==325) || ((xDPI > 260) && (xDPI < 266)))
                	 		round_1_3 = true;

                	 round = true;
                 }
                 
                 else if((Manufacturer.startsWith("FOSSIL")) || Manufacturer.startsWith("TAG")){
                	 round_1_3 = false;	                    	                   
                	 round = true;
                	 
                 }
                  
	             
	             
	            if(!round)
	               setContentView(R.layout.main);
	            else
	            	setContentView(R.layout.main_round);

	            // The round pager exists only in the round layout. Finding it forces round, and a
	            // physical width under 1.45 inches sets round_1_3: 320 px at 240 dpi gives 1.33.
	            CustomViewPager roundTray = (CustomViewPager)findViewById(R.id.view_tray_round);
	            if(roundTray != null){
	            	 round = true;
	     
	            	 if(scrnWidth/xDPI < 1.45)
	            		 round_1_3 = true;
	            }
	            // A round face whose width and height differ, such as 320x290, is flagged as
	            // having a chin.
	            if(round && (scrnWidth!= scrnHeight)){
	            	chin = true;
	            }
	            pageAdapter = new PageAdapter(getSupportFragmentManager());
	            // The pager id has to match the layout just chosen, because the other id is not in
	            // that layout and mViewTray would be null at setAdapter.
	            if(!round)
	            	mViewTray = (CustomViewPager) findViewById(R.id.view_tray);
	            else
	            	mViewTray = (CustomViewPager) findViewById(R.id.view_tray_round);
	            
	            mViewTray.setAdapter(pageAdapter);
	        }
	    });
	    
	    
	    calcMinDistance();

	}

	
}
