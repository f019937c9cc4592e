/*
 * Shows MyCustomDialog over a bare activity with an empty SystemConfig and a listener that does
 * nothing. It then sends message 11 to the dialog's handler to check that the dialog closes itself
 * on the 61st message.
 */
package com.renleVia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;

import com.advmachms.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import systemConfig.SystemConfig;

@RunWith(RobolectricTestRunner.class)
public class MyCustomDialogTest {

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
        // With an empty config, the landscape box starts unchecked.
        assertEquals(false, ((CheckBox) dlg.findViewById(R.id.landscape)).isChecked());
        for (int i = 0; i < 60; i++) {
            // The messages only queue here, and idle() below runs them all; 60 must leave the
            // dialog open, and the one more sent after that closes it.
            dlg.handler.sendEmptyMessage(11);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, dlg.isShowing());
        dlg.handler.sendEmptyMessage(11);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, dlg.isShowing());
    }
}
