package com.renleVia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.advmachms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import systemConfig.SystemConfig;

@RunWith(RobolectricTestRunner.class)
public class MyCustomDialogTest {

    @Test
    public void showsTheSavedSettingsAndHandsThemOnWithTheOrientation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SystemConfig cfg = new SystemConfig();
        cfg.IPSetting = "127.0.0.1";
        cfg.PortSetting = "8081";
        SystemConfig.DeviceName = "hall-1";
        final String[] got = new String[4];
        MyCustomDialog dlg = new MyCustomDialog(activity, "hall-1", cfg, "L",
                new MyCustomDialog.OnCustomDialogListener() {
                    public void back(String a, String b, String c, String d) {
                        got[0] = a; got[1] = b; got[2] = c; got[3] = d;
                    }
                    public void back2(String a, String b, String c) {
                    }
                });
        dlg.show();

        assertEquals("127.0.0.1", ((EditText) dlg.findViewById(R.id.IPSettingEditText)).getText().toString());
        assertEquals("8081", ((EditText) dlg.findViewById(R.id.PortSettingEditText)).getText().toString());
        assertEquals("hall-1", ((EditText) dlg.findViewById(R.id.DeviceNameEditText)).getText().toString());
        assertEquals(true, ((CheckBox) dlg.findViewById(R.id.landscape)).isChecked());

        ((EditText) dlg.findViewById(R.id.PortSettingEditText)).setText("9000");
        dlg.findViewById(R.id.clickbtn).performClick();

        assertEquals("127.0.0.1", got[0]);
        assertEquals("9000", got[1]);
        assertEquals("hall-1", got[2]);
        assertEquals("L", got[3]);
    }

    @Test
    public void closesItselfAfterSixtyOneTimerTicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyCustomDialog dlg = new MyCustomDialog(activity, "hall-1", new SystemConfig(), "",
                new MyCustomDialog.OnCustomDialogListener() {
                    public void back(String a, String b, String c, String d) {
                    }
                    public void back2(String a, String b, String c) {
                    }
                });
        dlg.show();
        assertEquals(false, ((CheckBox) dlg.findViewById(R.id.landscape)).isChecked());
        for (int i = 0; i < 60; i++) {
            dlg.handler.sendEmptyMessage(11);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, dlg.isShowing());
        dlg.handler.sendEmptyMessage(11);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, dlg.isShowing());
    }
}
