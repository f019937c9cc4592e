/*
 * Plays a random entrance or exit animation on an ImageView using the YoYo animation library.
 * getRandomEffect draws a name from a fixed table, and imageEffect maps that name to a technique
 * run for nSlideTimeCost milliseconds. Messages go through Log2Cat to a shared static ErrLogFile
 * and to Logcat. The static methods need no instance; the constructor only stores a context and a
 * layout.
 */
package Tool.ImageEffect;

import Tool.ErrLogFile.ErrLogFile;
import Tool.XyToolBox.XyToolBox;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.Random;

public class ImageEffect {
	private static final String TAG = "xy effect";
	private XyToolBox myTool = new XyToolBox();
	private Context mContext;
	private RelativeLayout MLay;
    /**
     * A single logger is shared by all callers; its WrEnable starts false, so nothing reaches the
     * file unless something sets it.
     */
    private static ErrLogFile myErrLog =new ErrLogFile();
    
    public ImageEffect(Context context,RelativeLayout mlay) {
    	mContext=context;
    	MLay=mlay;
    }
    /**
     * Always returns false.
     */
    public boolean OneFun(){
    	boolean bRet=false;
    	return bRet;
    }  
    /**
     * nextInt gives a uniform index from 0 to length minus 1; with the 18 table entries, id is 0
     * to 17.
     */
    static String getRandomEffect(){ 
       // A new Random is created on every call.
       Random rand=new Random(); 
       int id =0; 
       int iarrlen =arrSlideShow_PhotoTransition_DateSet.length;
       id = rand.nextInt(iarrlen); 
       String Str; 
       Str = arrSlideShow_PhotoTransition_DateSet[id]; 
       Log2Cat(TAG,"getRandomID  ----- arr len ==  "+iarrlen+"   id == "+id); 
       return Str; 
    }
	/**
	 * bInMode true requests an entrance and false an exit. A null view does nothing, and a drawn
	 * name that matches no branch, such as "None", plays no animation.
	 */
	public static void imageEffect(boolean bInMode,ImageView myImageVw){
		if(myImageVw!=null){
			String effect=getRandomEffect();
			Log2Cat(TAG,"imageEffect ---  effect == "+effect+" mode == "+bInMode);
			// The four slide names are the only table entries with both an entrance and an exit
			// technique.
			if(effect.equals("Slide up")){
				if(bInMode==true)
					YoYo.with(Techniques.SlideInUp).duration(nSlideTimeCost).playOn(myImageVw);
				else
					YoYo.with(Techniques.SlideOutUp).duration(nSlideTimeCost).playOn(myImageVw);
			}
            if(effect.equals("Slide down")){
            	if(bInMode==true)
            		YoYo.with(Techniques.SlideInDown).duration(nSlideTimeCost).playOn(myImageVw);
	            else
	            	YoYo.with(Techniques.SlideOutDown).duration(nSlideTimeCost).playOn(myImageVw);
			}
            if(effect.equals("Slide left")){
            	if(bInMode==true)
            		YoYo.with(Techniques.SlideInLeft).duration(nSlideTimeCost).playOn(myImageVw);
	            else
	            	YoYo.with(Techniques.SlideOutLeft).duration(nSlideTimeCost).playOn(myImageVw);
			}
            if(effect.equals("Slide right")){
            	if(bInMode==true)
            		YoYo.with(Techniques.SlideInRight).duration(nSlideTimeCost).playOn(myImageVw);
	            else
	            	YoYo.with(Techniques.SlideOutRight).duration(nSlideTimeCost).playOn(myImageVw);
			}
            
            // For in-only names, an exit request plays nothing, so an exit call animates only when
            // a slide name is drawn, 4 times in 18.
            if(effect.equals("Zoom in")){
            	if(bInMode==true)
            		YoYo.with(Techniques.ZoomIn).duration(nSlideTimeCost).playOn(myImageVw);
            }
            // This branch acts only in exit mode and only when the drawn name is exactly "Zoom
            // out".
            if(effect.equals("Zoom out")){
            	if(bInMode!=true)
            	   YoYo.with(Techniques.ZoomOut).duration(nSlideTimeCost).playOn(myImageVw);
            }
            if(effect.equals("Rotate in")){
            	if(bInMode==true)
            		YoYo.with(Techniques.RotateIn).duration(nSlideTimeCost).playOn(myImageVw);
            }
            if(effect.equals("Rotate out")){
            	if(bInMode!=true)
            		YoYo.with(Techniques.RotateOut).duration(nSlideTimeCost).playOn(myImageVw);
            }
            // Each remaining branch plays its technique only when bInMode is true.
            if(effect.equals("Fade in")){
            	if(bInMode==true)
            		YoYo.with(Techniques.FadeIn).duration(nSlideTimeCost).playOn(myImageVw);
            }
            if(effect.equals("Flip in")){
            	if(bInMode==true)
            	    YoYo.with(Techniques.FlipInX).duration(nSlideTimeCost).playOn(myImageVw);
            }
            if(effect.equals("Drop in")){
            	if(bInMode==true)
            	    YoYo.with(Techniques.DropOut).duration(nSlideTimeCost).playOn(myImageVw);
            }
            if(effect.equals("Roll in")){
            	if(bInMode==true)
            	   YoYo.with(Techniques.RollIn).duration(nSlideTimeCost).playOn(myImageVw);
            }
            if(effect.equals("Pulse in")){
            	if(bInMode==true)
            	   YoYo.with(Techniques.Pulse).duration(nSlideTimeCost).playOn(myImageVw);
            }
            if(effect.equals("Rubber in")){
            	if(bInMode==true)
            	   YoYo.with(Techniques.RubberBand).duration(nSlideTimeCost).playOn(myImageVw);
            }
            if(effect.equals("Flash in")){
            	if(bInMode==true)
            	   YoYo.with(Techniques.Flash).duration(nSlideTimeCost).playOn(myImageVw);
            }
            if(effect.equals("Shake in")){
            	if(bInMode==true)
            	  YoYo.with(Techniques.Shake).duration(nSlideTimeCost).playOn(myImageVw);
            }
            if(effect.equals("Swing in")){
            	if(bInMode==true)
            	  YoYo.with(Techniques.Swing).duration(nSlideTimeCost).playOn(myImageVw);
            }
            if(effect.equals("Wobble in")){
            	if(bInMode==true)
            	    YoYo.with(Techniques.Wobble).duration(nSlideTimeCost).playOn(myImageVw);
            }
            if(effect.equals("Bounce in")){
            	if(bInMode==true)
            	    YoYo.with(Techniques.BounceIn).duration(nSlideTimeCost).playOn(myImageVw);
            }
		}
	}
	/**
	 * Duration in milliseconds used for every animation here.
	 */
	static final int nSlideTimeCost=2000;
	/**
	 * getRandomEffect indexes this table, so adding a name changes the odds; a new name also needs
	 * a matching branch in imageEffect or it plays nothing.
	 */
	static final String[] arrSlideShow_PhotoTransition_DateSet = {
		"None",
		"Slide up",
        "Slide down", 
		"Slide left", 
        "Slide right", 
		"Zoom in", 
        "Rotate in",
        "Fade in",
        "Flip in",
        "Drop in",
        "Roll in",
        "Pulse in",
        "Rubber in",
        "Flash in",
        "Shake in",
        "Swing in",
        "Wobble in",
        "Bounce in"
         };  
	
	/**
	 * Sends the same text to the error log file and to Logcat at error level under the tag
	 * "Effect".
	 */
	private static void Log2Cat(String strModule,String strDebug){
		myErrLog.Write(strModule + "  || " + strDebug);
		Log.e("Effect", strModule + "  || " + strDebug);
	}
}
