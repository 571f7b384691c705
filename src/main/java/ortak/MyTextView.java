/*
 * An EditText that detects double taps by timing its own ACTION_DOWN events. It reports them
 * through EventHandler.OnDoubleTap with raw screen coordinates. It also builds a GestureDetector
 * whose listener reports double taps with view-local coordinates and discards errors from the
 * handler.
 */
package ortak;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.EditText;

public class MyTextView extends EditText {

	 /**
	  * Refers to this view so the inner listener can pass it to the handler.
	  */
	 MyTextView TheView=null;
	 public EventHandler_MyTextView EventHandler =null;
	 GestureDetector gestureDetector;
	 /**
	  * Number of presses in the current run of quick presses.
	  */
	 int clickCount = 0;
	 long startTime;
	 long lastDownTime = 0;
	 
	 public void OnDoubleTap(float AX, float AY) {
	}

	static final int MAX_DURATION = 500;
	 long duration;
	 
		@Override
	 public boolean onTouchEvent(MotionEvent event) {
	 
	  switch (event.getAction() & MotionEvent.ACTION_MASK) {
	  case MotionEvent.ACTION_DOWN:
	   // Presses at 1000 and 1150 ms give clickCount 2; a further press at 1400 ms is 250 ms later
	   // and resets it to 1.
	   long DownTime=System.currentTimeMillis();
	   // presses within 200 ms of each other count as one multi-click
	   if(DownTime - lastDownTime <= 200)
	    {
	     clickCount++;
	    }
	   else
	    {
	     clickCount = 1;
	    }
	 
	   lastDownTime = DownTime;
	   break;
	   
	  case MotionEvent.ACTION_UP:
	     // With two or more quick presses the release is consumed and super never sees it.
	     if(clickCount>1) 
	       {
	        // EventHandler must be assigned before a user double-taps.
	        EventHandler.OnDoubleTap(this,event.getRawX(),event.getRawY());
	        return true;
	       }
		  break;
	  }
	  return super.onTouchEvent(event);
	 }
		
	
	 public MyTextView(Context context) {		
	     super(context);
	     
	     TheView=this;
		 gestureDetector= new GestureDetector(context, new GestureListener());
	     
	 }
	 
    private class GestureListener extends GestureDetector.SimpleOnGestureListener { 

    	@Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown lets the detector keep tracking the gesture.
            return true;
        }
    	
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }
    	
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }
        
        @Override
        public boolean onDoubleTap(MotionEvent e) {
        	try
        	{
                float x = e.getX();
                float y=  e.getY();
                // Exceptions from the handler are discarded, and the tap still counts as handled.
                if(EventHandler!=null) EventHandler.OnDoubleTap(TheView,x,y);
            }
            catch(Exception ex) {
            }
            return true;
        }
    }

}
