/*
 * Binds the given camera's preview to this view's surface. The constructor registers the view as
 * its own holder callback. Each surface create or size change points the camera at the holder and
 * starts the preview, and a size change stops the running preview first.
 */
package com.melrevo.ysa.reimburseme.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melrevo.ysa.reimburseme.util.Log;

/**
 * Surface showing the live preview of the given camera. SecureCamera starts the preview before the
 * surface exists, so the display is attached and the preview restarted once the surface is ready.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "CameraPreview";
	private final Camera mCamera;

	public CameraPreview(Context context, Camera camera) {
		super(context);
		mCamera = camera;
		// Without this registration no surface callback reaches the view, so the preview would
		// never be started.
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// A change reported without a surface leaves the camera alone.
		if (holder.getSurface() == null)
			return;
		try {
			mCamera.stopPreview();
		} catch (Exception e) {
			// the preview was not running
		}
		startPreview(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// SecureCamera stops and releases the camera itself.
	}

	/**
	 * A camera released by SecureCamera throws here; that is only logged.
	 */
	private void startPreview(SurfaceHolder holder) {
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}
}
