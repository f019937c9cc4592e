package CameraPreview;

import Tool.ErrLogFile.ErrLogFile;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * SurfaceView that holds the camera only while its surface exists. The camera is opened in
 * surfaceCreated, previewed in surfaceChanged and released in surfaceDestroyed.
 */
public class CameraPreview extends SurfaceView implements
		SurfaceHolder.Callback
{

	private SurfaceHolder mHolder;

	private Camera mCamera;

	private ErrLogFile myErrLog = new ErrLogFile();

	public CameraPreview(Context context)
	{
		super(context);

		// Install a SurfaceHolder.Callback so we get notified when the
		// underlying surface is created and destroyed.
		mHolder = getHolder();
		mHolder.addCallback(this);
		// This is the legacy push-buffer surface type. Newer platform versions set it
		// automatically and ignore this call.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void surfaceCreated(SurfaceHolder holder)
	{
		Log2Cat("Morgan", "xy cam  surfaceCreated() is called");
		// The Surface has been created, acquire the camera and tell it where
		// to draw.
		try
		{
			mCamera = Camera.open();
			mCamera.setPreviewDisplay(holder);
			Log2Cat("Morgan", "xy cam  surfaceCreated() ------open cam");
		} catch (Exception e)
		{
			// Also a camera held elsewhere (RuntimeException) or none at the back (open gives null).
			Log2Cat("Morgan", "xy cam  Error setting camera preview: " + e.getMessage());
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
	{
		Log2Cat("Morgan", "xy cam  surfaceChanged() is called");

		// Now that the size is known, begin the preview.
		try
		{
			// Preview starts here, once the surface has a size. surfaceChanged can run more than
			// once for the same surface.
			mCamera.startPreview();
			Log2Cat("Morgan", "xy cam  surfaceCreated() -----start preview");
		} catch (Exception e)
		{
			Log2Cat("Morgan", "xy cam  Error starting camera preview: " + e.getMessage());
		}

	}

	public void surfaceDestroyed(SurfaceHolder holder)
	{
		if (mCamera != null)
		{
			// Call stopPreview() to stop updating the preview surface.
			mCamera.stopPreview();
			// Call release() to release the camera for use by other
			// applications.
			mCamera.release();
			// Cleared so the null check above skips a second release and the next surfaceCreated
			// opens a new camera.
			mCamera = null;
		}

		Log2Cat("Morgan", "xy cam  surfaceDestroyed() is called");
	}

	private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback()
	{
		@Override
		public void onShutter()
		{

		}
	};

	public void takePicture(Camera.PictureCallback imageCallback)
	{
		// The raw-data callback is null, so only the shutter callback and the JPEG-stage
		// imageCallback are invoked.
		mCamera.takePicture(shutterCallback, null, imageCallback);
		Log2Cat("mor", "xy cam take picture ");
	}

	/**
	 * Each message goes both to the error log file and to logcat, at error level under tag
	 * CAMPREVIEW.
	 */
	private void Log2Cat(String strModule, String strDebug)
	{
		myErrLog.Write(strModule + "  || " + strDebug);
		Log.e("CAMPREVIEW", strModule + "  || " + strDebug);
	}
}
