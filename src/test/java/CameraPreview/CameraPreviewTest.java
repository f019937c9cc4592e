/*
 * Drives a CameraPreview through one surface lifetime under Robolectric. The view registers itself
 * as its holder's callback, and surfaceCreated and surfaceChanged start previewing on that holder.
 * After a picture is taken, surfaceDestroyed must stop the preview and release the camera.
 */
package CameraPreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraPreviewTest {

    @Test
    public void previewsWhileTheSurfaceLivesAndTakesAPicture() {
        // Registers a back-facing camera at id 0 with the shadow, so the preview has a camera to
        // open.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        CameraPreview cam = new CameraPreview(act);
        SurfaceHolder holder = cam.getHolder();
        assertTrue(shadowOf(cam).getFakeSurfaceHolder().getCallbacks().contains(cam));

        cam.surfaceCreated(holder);
        cam.surfaceChanged(holder, 0, 640, 480);
        // A one-element array lets the anonymous callback hand back the Camera it received. The
        // callback has run by the time takePicture returns, so took[0] is checked at once.
        final Camera[] took = new Camera[1];
        cam.takePicture(new Camera.PictureCallback() {
            public void onPictureTaken(byte[] data, Camera camera) {
                took[0] = camera;
            }
        });
        assertNotNull(took[0]);
        assertTrue(shadowOf(took[0]).isPreviewing());
        assertEquals(holder, shadowOf(took[0]).getPreviewDisplay());

        cam.surfaceDestroyed(holder);
        assertTrue(shadowOf(took[0]).isReleased());
        assertFalse(shadowOf(took[0]).isPreviewing());
    }
}
