/*
 * Host stand-in for a run of the player: the device is Robolectric. It starts the two server
 * stand-ins (the content server on run.port over run.content, the weather service on 443), puts the
 * device's external storage at run.storage, and runs MainActivity for run.seconds seconds, printing
 * each region's views every 5 seconds and saving the screen as run.storage/screen.png at the end.
 * A storage folder without SystemCfg.xlf gets one that points at the content server stand-in.
 * Not part of the test run; start it with the README's command.
 */
package run;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.advmachms.MainActivity;

import heweather.HeWeatherServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import xmds.XmdsServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerRun {

    @Test
    public void run() throws Exception {
        File storage = new File(System.getProperty("run.storage")).getAbsoluteFile();
        int seconds = Integer.parseInt(System.getProperty("run.seconds", "60"));
        XmdsServer xmds = new XmdsServer(Integer.parseInt(System.getProperty("run.port", "8081")),
                new File(System.getProperty("run.content")));
        HeWeatherServer weather = new HeWeatherServer(443, new File(System.getProperty("heweather.keystore")),
                "changeit", new File("stubs/heweather/cities.txt"));
        // a device without settings would ask the default server: point it at this machine instead
        File cfg = new File(storage, "SysView/config/SystemCfg.xlf");
        if (!cfg.exists()) {
            cfg.getParentFile().mkdirs();
            Files.write(cfg.toPath(), ("<config><system IPSetting=\"127.0.0.1\" PortSetting=\"" + xmds.getPort()
                    + "\" DeviceName=\"player-run\"/></config>").getBytes("UTF-8"));
        }
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity act = controller.get();
        for (int s = 1; s <= seconds; s++) {
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (s % 5 == 0) {
                System.out.println("--- " + s + " s, " + act.m_Regions.length + " regions");
                print(act.MLay, "  ");
            }
        }
        View screen = act.getWindow().getDecorView();
        if (screen.getWidth() > 0 && screen.getHeight() > 0) {
            Bitmap bmp = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bmp));
            FileOutputStream out = new FileOutputStream(new File(storage, "screen.png"));
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("screen saved to " + new File(storage, "screen.png"));
        }
        controller.destroy();
        weather.stop();
        xmds.stop();
    }

    private static void print(ViewGroup group, String indent) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            String text = (v instanceof TextView) ? " \"" + ((TextView) v).getText() + "\"" : "";
            System.out.println(indent + v.getClass().getSimpleName() + " [" + v.getLeft() + "," + v.getTop() + " "
                    + v.getWidth() + "x" + v.getHeight() + "]" + text);
            if (v instanceof ViewGroup && !(v instanceof android.widget.AdapterView)) {
                print((ViewGroup) v, indent + "  ");
            }
        }
    }
}
