/*
 * Hosts a full-screen, translucent keyboard screen that native code draws on an OpenGL surface,
 * and reports each outcome to the rest of the app through package-scoped broadcasts on the
 * Send_msg action. readIntentExtras must run first in onCreate, because it builds the PEJNILib
 * instance and the renderer that every layout branch hands to the GLSurfaceView. Each touch goes
 * to the native touchEvent, and its return code chooses between a key update (kbdchanged), a clear
 * notice, a forwarded tap on the transparent area, or one of several close paths. A close from a
 * touch, the back key or a Close_msg broadcast for this field sets closing and clears active, so
 * later touches are swallowed and onPause shows no warning.
 */
package com.melvitix.powerenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.iap.utils.CommonUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PEKbdActivity extends Activity{
    private PEJNILib jniLib;
    private Vibrator vibrator;
    /**
     * Field name taken from the saEditTextName extra; it tags every outgoing broadcast and is
     * matched against incoming close requests.
     */
    private String editTextName;
    private MyReceiver receiver;
    /**
     * Display size in pixels, read once in readIntentExtras and compared in onSurfaceChanged to
     * decide between landscape and portrait.
     */
    private float screenWidth;
    private float screenHeight;
    private boolean vibratorEnabled;
    /**
     * Last key code returned by the native touch handler; while closeWhenMaxLength is set, the
     * touch listener stops working once this equals maxLength.
     */
    private int lastKeyCode; 
    private boolean touchTransparentClosed;
    private TextView echoView;
    private RelativeLayout rootLayout;
    private boolean immersive;
    private GLSurfaceView glView;
    private KbdRenderer renderer;
    /**
     * True while the keyboard is open; every close path sets it false, so onPause skips the
     * background warning.
     */
    private boolean active = true;
    /**
     * Once true, the touch listener consumes every event without calling native code.
     */
    private boolean closing = false;
    private boolean closeWhenMaxLength;
    private int maxLength;
    /**
     * 0 for portrait and 1 for landscape; it is left unchanged when width equals height, so a
     * square display keeps its earlier value, which starts at 0.
     */
    private int orientation;

    /**
     * Forwards the GLSurfaceView callbacks to native drawing; these run on the render thread, not
     * the UI thread.
     */
    private class KbdRenderer implements GLSurfaceView.Renderer{
        @Override
        public void onDrawFrame(GL10 gl) {
        	jniLib.drawFrame();
        }
    
        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // Orientation comes from the display metrics read at creation, not from the surface
            // size passed in. For example, a 1080x2340 display gives 0, and native code then gets
            // type 0 with the surface's own width and height.
            if (screenWidth < screenHeight) {
               orientation = 0;
            } else if (screenHeight < screenWidth) {
               orientation = 1;
            }
            
            jniLib.setKbdhoveType(orientation,width,height);
            jniLib.surfaceChanged(width, height);
        }
    
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) { 
        	jniLib.surfaceCreated();
        }
    
        /**
         * Does nothing; onDestroy calls it as part of teardown.
         */
        public void release() { }
    };

    /**
     * Handles Close_msg broadcasts; a request that names another field is ignored, so several
     * keyboards can share the action.
     */
    public class MyReceiver extends BroadcastReceiver{
        @Override
        @SuppressLint("Recycle")
		public void onReceive(Context context,Intent intent){
            // The extras and the PEKbdName extra are dereferenced directly, so the sender must
            // always include the name.
            if(intent.getExtras().getString("PEKbdName").equals(editTextName)){
            	// The flags are set before finish so that touches still queued are swallowed and
            	// onPause shows no warning.
            	active = false;
            	closing = true;
            	
            	Intent intent1 = new Intent();
            	intent1.setAction("com.melvitix.powerenter.action.Send_msg");
            	intent1.putExtra("PEKbdName", editTextName);
            	// Replies with CloseInfo, which makes the PEKeyBoard receiver unregister itself.
            	intent1.putExtra("PEKbdInfo", "CloseInfo");
            	intent1.putExtra("PEKbdTouch", false);
            	intent1.setPackage(getPackageName());
            	sendBroadcast(intent1);
            	
            	finish();
            	// Zero animations make the keyboard vanish with no exit transition.
            	overridePendingTransition(0, 0);
            }
        }
    }
    	
    
    /**
     * Copies the launch extras into fields and creates the native wrapper and the renderer; the
     * layout code in onCreate depends on both. getExtras() is used directly, so the launching
     * intent must carry a bundle.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        editTextName = extras.getString("saEditTextName");
        vibratorEnabled = extras.getBoolean("kbdVibrator");
        closeWhenMaxLength = extras.getBoolean("whenMaxCloseKbd");
        maxLength = extras.getInt("maxLength");
        immersive = extras.getBoolean("immersiveStyle");
        touchTransparentClosed = extras.getBoolean("touchTransparentClosed");
        // Built from the same saEditTextName value that PEKeyBoard passes to its own PEJNILib
        // instance.
        jniLib = new PEJNILib(extras.getString("saEditTextName"));
        
        active = true;

        DisplayMetrics dm = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        
        // In landscape the native keyboard type is set to 0; in portrait or on a square display it
        // is left as is.
        if(screenWidth> screenHeight)
        {
        	jniLib.setSoftKbdType((short) 0);
        }
        renderer = new KbdRenderer();
    }
    
    /**
     * Chooses one of four window setups from the API level and the immersive flag. Each setup adds
     * FLAG_SECURE, a translucent GLSurfaceView drawn on top, and a non-focusable echo TextView
     * stacked after it.
     */
    @SuppressLint({"NewApi", "InlinedApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {

    	super.onCreate(savedInstanceState);
    	// Must come before setContentView, which every branch below calls.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	readIntentExtras();
             	
    	
        // API 10 branch: no system-bar handling, only the secure flag. This is also the only level
        // on which the touch listener refreshes the echo view per key.
        if(getSdkVersion()==10)
		{
    		rootLayout = new RelativeLayout(this);
    		// FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
    		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    		setContentView(rootLayout);
    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
    		        WindowManager.LayoutParams.FLAG_SECURE);
    		glView = new GLSurfaceView(this);
			// Drawing on top with a translucent surface format lets the activity behind show
			// through wherever native code leaves pixels transparent.
			glView.setZOrderOnTop(true);
		    // 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no stencil
		    // buffer.
		    glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		    glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		    glView.setRenderer(renderer);
		    glView.setOnTouchListener(touchListener);
		    glView.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));
		    rootLayout.addView(glView);
		    
		    // The echo view only ever holds spaces; on API 10 the touch listener refills it with
		    // one space per plaintext character.
		    echoView = new TextView(this);
		    echoView.setFocusable(false);
		    echoView.setGravity(Gravity.TOP);
	        echoView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		    echoView.setText(" ");
		   
		    rootLayout.addView(echoView);

		    
		    // About 20 ms after setup, two spaces are appended to the echo view and it is then
		    // reset to a single space.
		    new Handler().postDelayed(new Runnable(){

				@Override
				public void run() {
					for(int i=0;i<2;i++) {
						echoView.append(" ", 0, 1);
					}
					echoView.setText(" ");
				}
		    	
		    }, 20);
		    		    
		}
        else if(getSdkVersion()>= android.os.Build.VERSION_CODES.KITKAT&&getSdkVersion()<=android.os.Build.VERSION_CODES.LOLLIPOP&&immersive)
        {
        	// Immersive style on API 19 through 21: the status and navigation bars become
        	// translucent, and fitsSystemWindows pads the layout away from them. An immersive API
        	// 21 device lands here, because the upper bound includes LOLLIPOP.
        	rootLayout =  new RelativeLayout(this);
            Window window = getWindow();  
            //Set the FLAG_SECURE 
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);  
            
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);   
            rootLayout.setFitsSystemWindows(true);
            rootLayout.setClipToPadding(true);
            setContentView(rootLayout);
            
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
    		        WindowManager.LayoutParams.FLAG_SECURE);
                  
            glView = new GLSurfaceView(this);
			glView.setZOrderOnTop(true);
		    glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		    glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		    glView.setRenderer(renderer);
		    glView.setOnTouchListener(touchListener);
		    
		    rootLayout.addView(glView);
		    
		    echoView = new TextView(this);
		    echoView.setFocusable(false);
		    echoView.setGravity(Gravity.TOP);
		    echoView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			echoView.setText(" ");
			rootLayout.addView(echoView);

			
			
			new Handler().postDelayed(new Runnable(){

				@Override
				public void run() {
					for(int i=0;i<2;i++) {
						echoView.append(" ", 0, 1);
					}
					echoView.setText(" ");
				}
		    	
		    }, 20);
		    
        }
        else if(getSdkVersion()>= android.os.Build.VERSION_CODES.LOLLIPOP&&immersive)
		{
        	// Immersive style on API levels above those covered by the branch before: the layout
        	// is drawn behind the system bars.
        	rootLayout =  new RelativeLayout(this);
            Window window = getWindow();  
            //Set the FLAG_SECURE 
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);  
            
        	rootLayout.setFitsSystemWindows(true);
            rootLayout.setClipToPadding(true);

            if(getSdkVersion()==android.os.Build.VERSION_CODES.LOLLIPOP||getSdkVersion()==android.os.Build.VERSION_CODES.LOLLIPOP_MR1)
    		{
    			
    			Window w = getWindow();
    			w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS|WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
               
    			Window window1 = getWindow();  
    	        window1.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);  
                window1.setStatusBarColor(Color.TRANSPARENT);
                setContentView(rootLayout);

    		}
    		else
    		{
    			// The navigation bar stays translucent while the layout extends under a status bar
    			// whose color is made transparent.
    			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    			Window w = getWindow();
    			w.setStatusBarColor(Color.TRANSPARENT);
                setContentView(rootLayout);
    		}
                
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
    		        WindowManager.LayoutParams.FLAG_SECURE);
  
                 
            glView = new GLSurfaceView(this);
			glView.setZOrderOnTop(true);
		    glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		    glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		    glView.setRenderer(renderer);
		    glView.setOnTouchListener(touchListener);
		    rootLayout.addView(glView);
		    
		    echoView = new TextView(this);
		    echoView.setFocusable(false);
		    echoView.setGravity(Gravity.TOP);
	        echoView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		    echoView.setText(" ");	   
		    rootLayout.addView(echoView);

		    
		    new Handler().postDelayed(new Runnable(){

				@Override
				public void run() {
					for(int i=0;i<2;i++) {
						echoView.append(" ", 0, 1);
					}
					echoView.setText(" ");
				}
		    	
		    }, 20);
		}
        else
        {
        	// Non-immersive on any level other than 10: fitsSystemWindows keeps content clear of
        	// the system bars, and no translucency flags are set.
        	rootLayout =  new RelativeLayout(this);
    		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);  
    		rootLayout.setFitsSystemWindows(true);
            setContentView(rootLayout);

    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
    		WindowManager.LayoutParams.FLAG_SECURE);
    		glView = new GLSurfaceView(this);
    		glView.setZOrderOnTop(true);
    		glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
    		glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
    		glView.setRenderer(renderer);
    		glView.setOnTouchListener(touchListener);
    		glView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
			LayoutParams.FILL_PARENT));
            rootLayout.addView(glView);

    		echoView = new TextView(this);
            echoView.setFocusable(false);
            echoView.setGravity(Gravity.TOP);
            echoView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            echoView.setText(" ");	   
            rootLayout.addView(echoView);
            
            new Handler().postDelayed(new Runnable(){
    				@Override
    				public void run() {
    					for(int i=0;i<2;i++) {
    						echoView.append(" ", 0, 1);
    					}
    					echoView.setText(" ");
    				}
    		    	
    		    }, 20);
		    
        }   
    }
    
    /**
     * The receiver is registered only once per instance, because onStart runs again after each
     * stop; it stays registered until onDestroy.
     */
    @Override
    protected void onStart(){
        super.onStart();
        if(receiver==null){
        receiver=new MyReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.melvitix.powerenter.action.Close_msg");
        // On API 33 and above the receiver is not exported; on earlier levels senders must instead
        // hold the app's PEKBD_MSG permission.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, getPackageName() + ".permission.PEKBD_MSG", null);
        }
        }
        
        // Every start, including a return from the background, announces StartInfo for this field.
        Intent intent1 = new Intent();
        intent1.setAction("com.melvitix.powerenter.action.Send_msg");
        intent1.putExtra("PEKbdName", editTextName);
        intent1.putExtra("PEKbdInfo", "StartInfo");
        intent1.setPackage(getPackageName());
        sendBroadcast(intent1);
    }
    	
    /**
     * The GL thread is resumed and paused in step with the activity; glView exists because every
     * onCreate branch builds it.
     */
    @Override
    protected void onResume() {
         super.onResume();
         glView.onResume();
     }
    
    /**
     * Parses the string form of the API level; the branches in onCreate and in the touch listener
     * compare against this value.
     */
    public static int getSdkVersion() {
            return Integer.valueOf(android.os.Build.VERSION.SDK);
    }
    
    

    /**
     * Runs on every touch of the GL surface. The native touchEvent gets the action and coordinates
     * and returns a code: -1, -3 and -5 consume the event with no further work, -7 passes it on,
     * -2, -9, -10 and -6 close with different extras, -4 is a tap on the transparent area, -8 is a
     * clear, and any other value counts as a key press.
     */
    private OnTouchListener touchListener = new OnTouchListener() { 
   
    	@Override
    	@SuppressLint("ClickableViewAccessibility")
    	public boolean onTouch(View view, MotionEvent event) {

    		// While closeWhenMaxLength is set, every touch is swallowed once a key has returned a
    		// code equal to maxLength, for example a key returning 6 when maxLength is 6.
    		if(closeWhenMaxLength&&lastKeyCode==maxLength)
    		{
    			return true;
			}
            
           if(closing)
           {
        	   return true;
           }
    	
            // Only down, up and move reach native code; other actions, such as cancel, fall
            // through to return false.
            if (event.getAction() == MotionEvent.ACTION_DOWN
                            || event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_MOVE) {
                    float eventX = event.getX();
                    float eventY = event.getY();
                    
                    int tp = jniLib.touchEvent(event.getAction(), eventX, eventY);

                    // Vibration fires only when native code returns -1 for a down event, so the
                    // feedback follows the native result and not every touch.
                    if (vibratorEnabled && tp == -1 && event.getAction() == MotionEvent.ACTION_DOWN) {
                            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                            vibrator.vibrate(50);
                    }
                    // For -1, -3 and -5 the matching else below returns true, which consumes the
                    // event.
                    if(tp != -1 && tp != -3 && tp != -5){
                    	if(tp == -7){
                    		// Returning false lets other handlers receive the event.
                    		return false;
                    	}
                    	else if (tp == -2) {
                        	
                        	// -2, -9 and -10 close the same way and differ only in the click extra
                        	// they add: PEFinishOnClick, PELogInOnClick or PEBottomButtonOnClick.
                        	closing = true;
                        	active = false;
                        	Intent intent = new Intent();
                            intent.setAction("com.melvitix.powerenter.action.Send_msg");
                            intent.putExtra("PEKbdName", editTextName);
                            intent.putExtra("PEKbdInfo", "CloseInfo");
                            intent.putExtra("PEKbdTouch", false);
                            intent.putExtra("PEFinishOnClick", true);
                            intent.setPackage(getPackageName());
                            sendBroadcast(intent);
                            
                            finish();
                        	overridePendingTransition(0, 0);
                        }
                        else if(tp == -9)
                        {
                        	
                        	closing = true;
                        	active = false;
                        	Intent intent = new Intent();
                            intent.setAction("com.melvitix.powerenter.action.Send_msg");
                            intent.putExtra("PEKbdName", editTextName);
                            intent.putExtra("PEKbdInfo", "CloseInfo");
                            intent.putExtra("PEKbdTouch", false);
                            intent.putExtra("PELogInOnClick", true);
                            intent.setPackage(getPackageName());
                            sendBroadcast(intent);
                            
                            finish();
                            overridePendingTransition(0, 0);
                        }  
                        else if(tp == -10)
                        {
                        	
                        	closing = true;
                        	active = false;
                        	Intent intent = new Intent();
                            intent.setAction("com.melvitix.powerenter.action.Send_msg");
                            intent.putExtra("PEKbdName", editTextName);
                            intent.putExtra("PEKbdInfo", "CloseInfo");
                            intent.putExtra("PEKbdTouch", false);
                            intent.putExtra("PEBottomButtonOnClick", true);
                            intent.setPackage(getPackageName());
                            sendBroadcast(intent);
                            
                            finish();
                            overridePendingTransition(0, 0);
                        }  
                    	else if (tp == -4 && !touchTransparentClosed) {
                    		
                    		// Tap on the transparent area with touchTransparentClosed off: the
                    		// coordinates are forwarded as TouchInfo and the keyboard stays open.
                    		Intent intent = new Intent();
                            intent.setAction("com.melvitix.powerenter.action.Send_msg");
                            intent.putExtra("PEKbdName", editTextName);
                            intent.putExtra("PEKbdInfo", "TouchInfo");
                            intent.putExtra("X", eventX);
                            intent.putExtra("Y", eventY);
                            intent.setPackage(getPackageName());
                            sendBroadcast(intent);
                    	}
                        else if(tp== -4&&touchTransparentClosed ){
                        	// With touchTransparentClosed on, the same tap closes the keyboard and
                        	// reports the coordinates with PEKbdTouch set to true.
                        	active = false;
                        	closing = true;
                    	 
                     	    Intent intent = new Intent();
                         	intent.setAction("com.melvitix.powerenter.action.Send_msg");
                            intent.putExtra("PEKbdName", editTextName);
                            intent.putExtra("PEKbdInfo", "CloseInfo");
                            intent.putExtra("PEKbdTouch", true);
                            intent.putExtra("X", eventX);
                            intent.putExtra("Y", eventY);
                            intent.setPackage(getPackageName());
                            finish();
                            overridePendingTransition(0, 0);
                            sendBroadcast(intent);
                        }
                        else if (tp == -6){
                        	// -6 closes without PEKbdTouch or any click extra.
                        	active = false;
                        	closing = true;
                        	Intent intent = new Intent();
                            intent.setAction("com.melvitix.powerenter.action.Send_msg");
                            intent.putExtra("PEKbdName", editTextName);
                            intent.putExtra("PEKbdInfo", "CloseInfo");
                            intent.setPackage(getPackageName());
                            sendBroadcast(intent);
                            
                            finish();
                            overridePendingTransition(0, 0);
                        } 
                        else if(tp ==-8) 
                        {
                        	// Clear code: clearTextChanged is always sent, and if the plaintext
                        	// length then equals maxLength while closeWhenMaxLength is set, the
                        	// keyboard also closes.
                        	if(closeWhenMaxLength&&maxLength == jniLib.getPlaintextLength())
                        	{
                        		Intent intent = new Intent();
                        		intent.setAction("com.melvitix.powerenter.action.Send_msg");
                        		intent.putExtra("PEKbdName", editTextName);
                            	intent.putExtra("PEKbdInfo", "clearTextChanged");
                            	intent.setPackage(getPackageName());
                            	sendBroadcast(intent);
                            	
                            	// The 100 ms delay sends CloseInfo after clearTextChanged; closing
                            	// stays false until the runnable runs, so touches in between are
                            	// still processed.
                            	new Handler().postDelayed(new Runnable(){

                					@Override
                					public void run() { 
                		 	    	    active = false;
                		     	    	closing = true;
                		     	    	
                					    Intent intent = new Intent();
                		          	 	intent.setAction("com.melvitix.powerenter.action.Send_msg");
                		             	intent.putExtra("PEKbdName", editTextName);
                		             	intent.putExtra("PEKbdInfo", "CloseInfo");
                		             	intent.putExtra("PEKbdTouch", false);
                		             	intent.setPackage(getPackageName());
                		             	sendBroadcast(intent);
                		            	
                		             	finish();
                		        		overridePendingTransition(0, 0);
                					}
                               	
                				}, 100); 
                        		
                        	}
                        	else
                        	{
	                        	Intent intent = new Intent();
	                            intent.setAction("com.melvitix.powerenter.action.Send_msg");
	                            intent.putExtra("PEKbdName", editTextName);
	                            intent.putExtra("PEKbdInfo", "clearTextChanged");
	                            intent.setPackage(getPackageName());
	                            sendBroadcast(intent);
                        	}
                        }
                        else
                        {

                        	// Any other code is a key press; it is kept for the maxLength check at
                        	// the top of the listener.
                        	lastKeyCode = tp ;
                        	// On API 10 the echo view is rebuilt with one space per plaintext
                        	// character; a length of 3, for example, gives three spaces.
                        	if(getSdkVersion()==10)
                        	{
                        		echoView.setText("");
                        		for(int i=0;i<jniLib.getPlaintextLength();i++)
		                		{ 
		                			echoView.append(" ", 0, 1);
		                		}
                        	}

	                        // When the length reaches maxLength and closeWhenMaxLength is set,
	                        // kbdchanged is sent with the new length and the keyboard closes 100
	                        // ms later with PETextMax set to true; otherwise only kbdchanged is
	                        // sent.
	                        if(closeWhenMaxLength&&maxLength == jniLib.getPlaintextLength())
	                        {
	                        	Intent intent = new Intent();
	                            intent.setAction("com.melvitix.powerenter.action.Send_msg");
	                            intent.putExtra("PEKbdInfo", "kbdchanged");
	                            intent.putExtra("PEKbdName", editTextName);
	                            intent.putExtra("length", jniLib.getPlaintextLength());
	                            intent.setPackage(getPackageName());
	                            sendBroadcast(intent);
	                            
	                            new Handler().postDelayed(new Runnable(){

	            					@Override
	            					public void run() {
	            	 	    	    	active = false;
	            	     	    	closing = true;
	            	     	    	
	            					    Intent intent = new Intent();
	            		          	 	intent.setAction("com.melvitix.powerenter.action.Send_msg");
	            		             	intent.putExtra("PEKbdName", editTextName);
	            		             	intent.putExtra("PEKbdInfo", "CloseInfo");
	            		             	intent.putExtra("PEKbdTouch", false);
	            		             	intent.putExtra("PETextMax", true);
	            		             	intent.setPackage(getPackageName());
	            		             	sendBroadcast(intent);
	            		            	
	            		             	finish();
	            		        		overridePendingTransition(0, 0);
	            					}
	                           	
	            				}, 100); 
	                            
	                        }
	                        else
	                        {
	                        	Intent intent = new Intent();
	                        	intent.setAction("com.melvitix.powerenter.action.Send_msg");
	                        	intent.putExtra("PEKbdInfo", "kbdchanged");
	                        	intent.putExtra("PEKbdName", editTextName);
	                        	intent.putExtra("length", jniLib.getPlaintextLength());
	                        	intent.setPackage(getPackageName());
	                        	sendBroadcast(intent);
	                        }
                        }  
                    }
                    else
                    {
                    	return true;
                    }
            }
            // Key presses, closes and clears also end here with false, so only -1, -3, -5 and the
            // early guards consume the event.
            return false;
    	}
    };
    
    /**
     * The first back press (repeat count 0) closes the keyboard like the other close paths and
     * returns true; held repeats and other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
       if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
       	active = false;
       	closing = true;
       	
       	Intent intent = new Intent();
        intent.setAction("com.melvitix.powerenter.action.Send_msg");
        intent.putExtra("PEKbdName", editTextName);
        intent.putExtra("PEKbdInfo", "CloseInfo");
        intent.putExtra("PEKbdTouch", false);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        
        finish();
        overridePendingTransition(0, 0);
        }else{
        	return super.onKeyDown(keyCode, event);
        }
       return true;
    }; 
    
    /**
     * If the keyboard is still active, meaning no close path ran, a long warning toast is shown
     * when CommonUtils reports that the app is not in the foreground.
     */
    @Override
    protected void onPause(){

        if(active)
        {
            Context context=this;
        	if (!CommonUtils.isAppInForeground(context)) 
            { 
                Toast.makeText(getApplicationContext(), "安全键盘已进入后台，为保障您的安全，请关闭安全键盘", Toast.LENGTH_LONG).show();	
        	}
        }
        super.onPause();
        glView.onPause();
    }
    
    @Override
    protected void onStop(){
           super.onStop();
    }	
    
    /**
     * Unregisters the receiver that onStart registered.
     */
    @Override
    protected void onDestroy(){
    	   unregisterReceiver(receiver);
           renderer.release();
          
           super.onDestroy();
   }
}
