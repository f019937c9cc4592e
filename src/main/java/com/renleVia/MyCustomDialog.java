/*
 * Shows a settings dialog with IP, port and device name fields and two orientation check boxes,
 * and hands the edited values to the caller's listener. The constructor reads the preset
 * orientation, onCreate fills the fields and starts a repeating timer, and the handler counts the
 * timer's ticks down until it closes the dialog. The listener's back receives the three texts plus
 * the orientation; back2 receives the texts only. Either button closes the dialog after calling
 * the listener.
 */
package com.renleVia;

import Tool.ErrLogFile.ErrLogFile;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.advmachms.R;

import java.util.Timer;
import java.util.TimerTask;

import systemConfig.SystemConfig;

public class MyCustomDialog extends Dialog {

	private OnCustomDialogListener customDialogListener;	
	private String btnstrPortrait;
	private String btnstrLandscape;
	
	private String nameDevice;
    private ErrLogFile myErrLog = new ErrLogFile();

    /**
     * With the 10 s first delay, the dialog closes about 610 s after it is shown. The count goes
     * 60 to 0 over 60 ticks, and the 61st tick dismisses it.
     */
    private static final int TIME_PCS_EXIT = 60;		 //  自动退出计数，每10s减一
	 private int nAutoExitTm = TIME_PCS_EXIT;
	 /**
	  * Made when the dialog is first shown and cancelled when it closes, however it closes.
	  */
	 Timer  FixTimer10s = null;
	  /**
	   * Runs on the Timer's own thread, so it only posts message 11; the handler does the count
	   * and the dismiss on the dialog's thread.
	   */
	  TimerTask FixTimer10sTask = new TimerTask() {			
			public void run() {
				Message message = new Message();
				message.what = 11;
				handler.sendMessage(message);
			}
		};
    /**
     * Created with no Looper argument, so it is bound to the looper of the thread that builds the
     * dialog.
     */
    Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 11:
				Log2Cat("Dialog", "timeout handler ==  "+nAutoExitTm);
				if (nAutoExitTm>0) nAutoExitTm--;
				else {
					nAutoExitTm = TIME_PCS_EXIT;
					Log2Cat("Dialog", "windows dismiss ==  "+nAutoExitTm);
					// Both are cancelled before dismissing so no later tick reaches a closed
					// dialog.
					if (FixTimer10s != null) {
						FixTimer10s.cancel();
						FixTimer10s = null;
					}
					if (FixTimer10sTask != null) {//退出计时器
						FixTimer10sTask.cancel();
						FixTimer10sTask = null;					
						}
					MyCustomDialog.this.dismiss();	
				}
				break;
			default:
				 	 
			}

			super.handleMessage(msg);
		}
	};



	public interface OnCustomDialogListener {		
		public void back(String a, String b,String c,String d);
		public void back2(String a, String b,String c);		
	}
	private String name;
	
	/**
	 * SysOtherSet must not be null. If its first character is 'L' or 'P', that orientation is
	 * preselected; any other character, or an empty string, gives 'N'.
	 */
	public MyCustomDialog(Context context, String nameDeviceParam, SystemConfig sysConfigParam,String SysOtherSet,
			OnCustomDialogListener customDialogListener) {
		super(context);
		this.name = nameDeviceParam;		 
		this.sysConfig = sysConfigParam;		
		
		this.customDialogListener = customDialogListener;

		screenori='N';
		if (SysOtherSet.length()>0) 
			screenori =SysOtherSet.charAt(0);
		Log2Cat("Dialog", "xy check init OtherSet== "+screenori);
		 if (screenori=='L'){ bScreenL=true; bScreenP=false;} 
		 else if (screenori=='P'){ bScreenL=false; bScreenP=true;} 
		 else { bScreenL=false; bScreenP=false;}
		 btnstrLandscape = context.getString(R.string.landscape);
		 btnstrPortrait = context.getString(R.string.portrait);
		
		
	}

	EditText  etIPSettingEditText;
	EditText  etPortSettingEditText;
	EditText  etDeviceNameEditText;
	SystemConfig sysConfig;
	private char screenori;
	private boolean bScreenL;
	private boolean bScreenP;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog);
		this.setTitle(name);		
		
		etIPSettingEditText= (EditText) findViewById(R.id.IPSettingEditText);
		etPortSettingEditText= (EditText) findViewById(R.id.PortSettingEditText);
		etDeviceNameEditText= (EditText) findViewById(R.id.DeviceNameEditText);
		
		// IP and port come from the passed config object, while the device name comes from a
		// static field of SystemConfig.
		etIPSettingEditText.setText(sysConfig.IPSetting);
		etPortSettingEditText.setText(sysConfig.PortSetting);
		etDeviceNameEditText.setText(SystemConfig.DeviceName);
			
		Button clickBtn=(Button)findViewById(R.id.clickbtn);
        clickBtn.setOnClickListener(clickListener);   
       
        Button clickBtn2=(Button)findViewById(R.id.clickbtn2);
        clickBtn2.setOnClickListener(clickListener2); 
        

        //横屏qiehuan 
        CheckBox ChkBoxPortrait=(CheckBox)findViewById(R.id.portrait); 
        ChkBoxPortrait.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {   

            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) { 
                  if (isChecked){ bScreenP=true; Log2Cat("Dialog", "xy check  PPP ++++++ ");}
                  else { bScreenP=false; Log2Cat("Dialog", "xy check  PPP ------ ");}
                  
                  // screenori is rebuilt from both flags, and landscape is tested last. So with
                  // both boxes ticked, screenori is 'L'; with neither, it is 'N'.
                  screenori='N';
                  if (bScreenP==true) screenori='P';
                  if (bScreenL==true) screenori='L';
                  Log2Cat("Dialog", "xy check  screenori= "+screenori);
                
            }
        });
        CheckBox ChkBoxLandscape=(CheckBox)findViewById(R.id.landscape); 
        ChkBoxLandscape.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {   

            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) { 
                  if (isChecked){ bScreenL=true; Log2Cat("Dialog", "xy check  LLL ++++++ ");}
                  else {  bScreenL=false;Log2Cat("Dialog", "xy check  LLL ------ ");}
                 
                  
                  screenori='N';
                  if (bScreenP==true) screenori='P';
                  if (bScreenL==true) screenori='L';
                  Log2Cat("Dialog", "xy check  screenori= "+screenori);
                
            }
        });
        ChkBoxLandscape.setText(btnstrLandscape);
        ChkBoxPortrait.setText(btnstrPortrait);
        
        // Checking a box runs its listener, which sets the matching flag and screenori again.
        if (bScreenL==true) {
        	ChkBoxLandscape.setChecked(true);  
        	ChkBoxPortrait.setChecked(false);
        } 
        else if (bScreenP==true) {
        	ChkBoxLandscape.setChecked(false);  
        	ChkBoxPortrait.setChecked(true);
        } else {
        	ChkBoxLandscape.setChecked(false);  
        	ChkBoxPortrait.setChecked(false);
        }
        
     // 查看退出 
        FixTimer10s = new Timer();
        // The first tick comes 10 s after the dialog is created, and then one every 10 s.
        FixTimer10s.schedule(FixTimer10sTask, 10000, 10000);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling the Timer drops its scheduled task, so the countdown stops whichever way the
		// dialog closes.
		if (FixTimer10s != null) {
			FixTimer10s.cancel();
			FixTimer10s = null;
		}
	}
	  /**
	   * Each message goes both to ErrLogFile and to logcat at error level under the tag DIALOG.
	   */
	  private void Log2Cat(String strModule, String strDebug) {
          myErrLog.Write(strModule+"  || "+strDebug);
          Log.e("DIALOG",  strModule+"  || "+strDebug);
     }
	 private View.OnClickListener clickListener=new android.view.View.OnClickListener() {

			
			public void onClick(View v) {
				// The orientation is sent as a one-character string: "L", "P" or "N".
				customDialogListener.back(String.valueOf(etIPSettingEditText.getText()),
						String.valueOf(etPortSettingEditText.getText()),
						String.valueOf(etDeviceNameEditText.getText()),screenori+"");
				dismiss();
			}
		};
	
	private View.OnClickListener clickListener2=new android.view.View.OnClickListener() {
		
	
			public void onClick(View v) {	
				// Sends the same three texts as the other button, but with no orientation.
				customDialogListener.back2(String.valueOf(etIPSettingEditText.getText()),
						String.valueOf(etPortSettingEditText.getText()),
						String.valueOf(etDeviceNameEditText.getText()));
				dismiss();
			}
		};	
}
