/*
 * Checks that ImageEffect.imageEffect animates a view it is given and accepts null without
 * throwing. Probe counts calls to the property setters an animation drives. The test counts how
 * many of 20 fresh views saw more than 10 such calls once the main looper has run.
 */
package Tool.ImageEffect;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageEffectTest {

    /** Counts the property changes that an animation makes. */
    static class Probe extends ImageView {
        int changes = 0;

        Probe(Activity a) {
            super(a);
        }

        /**
         * Each override bumps the counter before delegating, so the view still really changes.
         */
        @Override public void setAlpha(float v) { changes++; super.setAlpha(v); }
        @Override public void setTranslationX(float v) { changes++; super.setTranslationX(v); }
        @Override public void setTranslationY(float v) { changes++; super.setTranslationY(v); }
        @Override public void setRotation(float v) { changes++; super.setRotation(v); }
        @Override public void setScaleX(float v) { changes++; super.setScaleX(v); }
        @Override public void setScaleY(float v) { changes++; super.setScaleY(v); }
    }

    @Test
    public void playsAnEntranceAnimationOnTheViewAndIgnoresNull() {
        // A set-up activity with a content layout, so added views are attached and able to
        // animate.
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout lay = new RelativeLayout(act);
        act.setContentView(lay);
        // Null is passed before any view exists and must not throw.
        ImageEffect.imageEffect(true, null);

        int animated = 0;
        for (int i = 0; i < 20; i++) {
            Probe view = new Probe(act);
            lay.addView(view, new RelativeLayout.LayoutParams(100, 100));
            // Pending layout work runs first, so the counter reset below drops changes made while
            // attaching.
            shadowOf(Looper.getMainLooper()).idle();
            view.changes = 0;
            ImageEffect.imageEffect(true, view);
            shadowOf(Looper.getMainLooper()).idle();
            if (view.changes > 10) {
                animated++;
            }
        }
        // Only 10 of the 20 runs need to animate, so runs where the call leaves the view unchanged
        // are tolerated.
        assertTrue(animated >= 10);
    }
}
