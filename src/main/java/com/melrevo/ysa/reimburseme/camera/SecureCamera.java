/*
 * Runs a full-screen camera capture screen that opens the device camera, shows a live preview,
 * focuses and takes one JPEG on request, then on accept turns the bytes into a medium thumbnail, a
 * final-size image and a grayscale copy. Each copy is saved encrypted and returned to the caller
 * as a BitmapImage result. A single state value (stopped, active, focusing, snapshot) gates which
 * clicks and callbacks act. Camera capabilities are probed once and cached, and parameter changes
 * collect as bits that are pushed when the camera is idle. The camera is opened in onResume and
 * released in onPause, and failures finish with RESULT_NOT_COOL and an "Error" extra.
 */
package com.melrevo.ysa.reimburseme.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.melrevo.ysa.reimburseme.FragmentHost;
import com.melrevo.ysa.reimburseme.R;
import com.melrevo.ysa.reimburseme.crypto.CryptoException;
import com.melrevo.ysa.reimburseme.enums.ImageSize;
import com.melrevo.ysa.reimburseme.fragments.ProgressDialogFragment;
import com.melrevo.ysa.reimburseme.string.ApplicationVariables;
import com.melrevo.ysa.reimburseme.util.AnalyticsUtil;
import com.melrevo.ysa.reimburseme.util.BitmapImage;
import com.melrevo.ysa.reimburseme.util.BitmapSize;
import com.melrevo.ysa.reimburseme.util.BitmapUtil;
import com.melrevo.ysa.reimburseme.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds at most one open Camera, from initializeCamera until releaseCamera, and drives it only
 * from UI-thread clicks and camera callbacks.
 */
public class SecureCamera extends FragmentActivity {

	public static final String TAG = "Secure Camera";
	private static final boolean mDebug = false;
	/**
	 * One of the four state constants declared below; the capture button acts only in
	 * PREVIEW_ACTIVE or PREVIEW_STOPPED.
	 */
	private int mCameraState = PREVIEW_STOPPED;
	/**
	 * A Camera.Parameters focus string, or null when no mode could be chosen; tryFocus and
	 * handleFocusComplete branch on it.
	 */
	private String mFocusMode = null;
	/**
	 * A Camera.Parameters flash string; null means the flash button is hidden.
	 */
	private String mFlashMode = null;
	private AutoFocusCallback mFocusCallback = null;
	/**
	 * Retries made in the current focus mode; each retry method resets it to 0 when it switches to
	 * another mode.
	 */
	private int mNumFocusTries = 0;
	/**
	 * Result of the last autofocus callback; takePicture and isCameraIdle both read it.
	 */
	private boolean mFocusComplete = false;
	private Camera mCameraDevice = null;
	private CameraPreview mCameraPreview = null;
	/**
	 * JPEG bytes of the last capture; set by handlePictureTaken, cleared by retakePicture, and
	 * only processed by returnResult when non-null.
	 */
	private byte[] mByteData = null;
	/**
	 * Decides whether the capture button takes a new picture or retakes, and which shutter
	 * drawable it shows.
	 */
	private boolean mPictureTaken = false;
	private ShutterCallback mShutterCallback = null;
	private PictureCallback mRawCallback = null;
	private PictureCallback mPostViewCallback = null;
	private PictureCallback mJpegCallback = null;
	private OnClickListener mCaptureListener = null;
	private OnClickListener mCancelListener = null;
	private OnClickListener mAcceptListener = null;
	private OnClickListener mFlashModeListener = null;
	/**
	 * Filled by canZoom on its first successful probe from the initial parameters.
	 */
	private int mZoomValue = 0;
	private int mZoomMax = 0;
	/**
	 * Null values for the name and the three subdirectories are replaced with defaults by
	 * getOutputMediaFile; onCreate can preset them from intent extras.
	 */
	private String mFilename = null;
	private String mThumbnailPath = null;
	private String mOriginalPath = null;
	private String mConvertedPath = null;
	private BitmapImage mPicture = null;
	/**
	 * After initializeCamera this is the same object as mInitialParams, so edits made here are
	 * also seen through mInitialParams.
	 */
	private Camera.Parameters mParameters = null;
	/**
	 * The UPDATE_PARAM values are separate bits combined with OR; for example FOCUS | FLASH = 1 |
	 * 2 = 3. At -1 every bit is set, so all updates are selected.
	 */
	private static final int UPDATE_PARAM_ALL = -1;
    private static final int UPDATE_PARAM_FOCUS = 1;
    private static final int UPDATE_PARAM_FLASH = 1 << 1;
    private static final int UPDATE_PARAM_ZOOM = 1 << 2;
    private static final int UPDATE_PARAM_ORIENTATION = 1 << 3;
    /**
     * Pending update bits, built up by setCameraParametersWhenIdle. They are cleared only when
     * there is no camera, so bits already applied stay set and are applied again on later flushes.
     */
    private int mUpdateSet;
    private static final int PREVIEW_STOPPED = 0;
    private static final int PREVIEW_ACTIVE = 1;
    private static final int FOCUSING = 2;
    private static final int SNAPSHOT_IN_PROGRESS = 3;
    private Camera.Parameters mInitialParams = null;
    /**
     * Each capability cache is null until its can* method first probes it. After that it holds the
     * answer for the camera that was open at the time.
     */
    private Boolean mFocusAreaSupported = null;
    private Boolean mAutoFocusSupported = null;
    private Boolean mContinousFocusSupported = null;
    private Boolean mMeterFocusSupported = null;
    private Boolean mInfinityFocusSupported = null;
    private Boolean mMacroFocusSupported = null;
    private Boolean mFixedFocusSupported = null;
    private Boolean mZoomSupported = null;
    private Boolean mFlashSupported = null;
    private Boolean mFlashAutoSupported = null;
    private Boolean mFlashOnSupported = null;
    private Boolean mFlashOffSupported = null;
    private Boolean mFlashRedEyeSupported = null;
    private Boolean mFlashTorchSupported = null;
    private Boolean mSetDisplayOrientation = null;
    private ImageView mFlashModeButton = null;
    private ImageButton mAcceptButton = null;
    private ImageButton mCaptureButton = null;
    private ImageButton mCancelButton = null;
    /**
     * Distinct bit values, but getOutputMediaFile matches them one at a time, so only a single
     * size is passed per call.
     */
    private static final int THUMBNAIL = 1, ORIGINAL = 2, CONVERTED = 4;
    private ProgressDialogFragment mProgress = null;
    private Camera.ErrorCallback mErrorCallback = null;
    
    /**
     * Needs mInitialParams to be set, which initializeCamera does before any capability is probed.
     */
    private boolean canAutoFocus() {
    	if (mAutoFocusSupported == null) {
	    	if (isSupported(Camera.Parameters.FOCUS_MODE_AUTO, mInitialParams.getSupportedFocusModes())) {
	    		mAutoFocusSupported = true;
	    	} else {
	    		mAutoFocusSupported = false;
	    	}
    	}
    	return mAutoFocusSupported;
    }
    
    /**
     * Does nothing unless a focus is running. When it does act, it leaves the state at
     * PREVIEW_ACTIVE, which takePicture then accepts if there is no focus callback.
     */
    private void cancelAutoFocus() {
    	if (mCameraState == FOCUSING) {
			mCameraDevice.cancelAutoFocus();
			setCameraState(PREVIEW_ACTIVE);
			Log.d(TAG, "Cancelling Auto Focus", mDebug);
		}
    }
    
    private boolean canContinousFocus() {
    	if (mContinousFocusSupported == null) {
    		mContinousFocusSupported = isSupported(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, 
    				mInitialParams.getSupportedFocusModes());
    	}
    	return mContinousFocusSupported;
    }
    
    private boolean canFixedFocus() {
    	if (mFixedFocusSupported == null) {
    		mFixedFocusSupported = isSupported(Camera.Parameters.FOCUS_MODE_FIXED, mInitialParams.getSupportedFocusModes());
    	}
    	return mFixedFocusSupported;
    }
    
    /**
     * A null flash mode from the initial parameters is taken to mean the camera has no flash.
     */
    private boolean canFlash() {
    	if (mFlashSupported == null) {
    		if (mInitialParams.getFlashMode() == null) {
    			mFlashSupported = false;
    			Log.d(TAG, "Flash Not Supported", mDebug);
    		} else {
    			mFlashSupported = true;
    			Log.d(TAG, "Flash Supported", mDebug);
    		}
    	}
    	return mFlashSupported;
    }
    
    /**
     * Like the other canFlash methods below, this returns false without probing when flash is
     * absent. It unboxes mFlashSupported, which canFlash fills; initializeCapabilities always
     * calls canFlash before any of them.
     */
    private boolean canFlashAuto() {
    	if (mFlashSupported) {
	    	if (mFlashAutoSupported == null) {
	    		mFlashAutoSupported = isSupported(Camera.Parameters.FLASH_MODE_AUTO, mInitialParams.getSupportedFlashModes());
	    		Log.d(TAG, "Setting Flash Mode Auto Support To - " + mFlashAutoSupported, mDebug);
	    	}
	    	return mFlashAutoSupported;
    	} else {
    		return mFlashSupported;
    	}
    }
    
    private boolean canFlashOff() {
    	if (mFlashSupported) {
	    	if (mFlashOffSupported == null) {
	    		mFlashOffSupported = isSupported(Camera.Parameters.FLASH_MODE_OFF, mInitialParams.getSupportedFlashModes());
	    		Log.d(TAG, "Setting Flash Mode Off Support To - " + mFlashOffSupported, mDebug);
	    	}
	    	return mFlashOffSupported;
    	} else {
    		return mFlashSupported;
    	}
    }
    
    private boolean canFlashOn() {
    	if (mFlashSupported) {
	    	if (mFlashOnSupported == null) {
	    		mFlashOnSupported = isSupported(Camera.Parameters.FLASH_MODE_ON, mInitialParams.getSupportedFlashModes());
	    		Log.d(TAG, "Setting Flash Mode On Support To - " + mFlashOnSupported, mDebug);
	    	}
	    	return mFlashOnSupported;
    	} else {
    		return mFlashSupported;
    	}
    }
    
    private boolean canFlashRedEye() {
    	if (mFlashSupported) {
	    	if (mFlashRedEyeSupported == null) {
	    		mFlashRedEyeSupported = isSupported(Camera.Parameters.FLASH_MODE_RED_EYE, mInitialParams.getSupportedFlashModes());
	    		Log.d(TAG, "Setting Flash Mode Red Eye Support To - " + mFlashRedEyeSupported, mDebug);
	    	}
	    	return mFlashRedEyeSupported;
    	} else {
    		return mFlashSupported;
    	}
    }
    
    private boolean canFlashTorch() {
    	if (mFlashSupported) {
	    	if (mFlashTorchSupported == null) {
	    		mFlashTorchSupported = isSupported(Camera.Parameters.FLASH_MODE_TORCH, mInitialParams.getSupportedFlashModes());
	    		Log.d(TAG, "Setting Flash Mode Torch Support To - " + mFlashTorchSupported, mDebug);
	    	}
	    	return mFlashTorchSupported;
    	} else {
    		return mFlashSupported;
    	}
    }
    
    private boolean canInfinityFocus() {
    	if (mInfinityFocusSupported == null) {
    		mInfinityFocusSupported = isSupported(Camera.Parameters.FOCUS_MODE_INFINITY, mInitialParams.getSupportedFocusModes());
    		Log.d(TAG, "Setting Infinity Focus Support To - " + mInfinityFocusSupported, mDebug);
    	}
    	return mInfinityFocusSupported;
    }
    
    private boolean canMacroFocus() {
    	if (mMacroFocusSupported == null) {
    		mMacroFocusSupported = isSupported(Camera.Parameters.FOCUS_MODE_MACRO, mInitialParams.getSupportedFocusModes());
    		Log.d(TAG, "Setting Macro Focus Support To - " + mMacroFocusSupported, mDebug);
    	}
    	return mMacroFocusSupported;
    }

    /**
     * The reflective lookup checks that the metering-area method exists at runtime. If it is
     * missing, NoSuchMethodException maps to false instead of failing the call.
     */
    private boolean canMeterFocus() {
    	if (mMeterFocusSupported == null) {
    		try {
    			Camera.Parameters.class.getMethod("getMaxNumMeteringAreas");
    			if (mInitialParams.getMaxNumMeteringAreas() > 0) {
    				mMeterFocusSupported = true;
    			} else {
    				mMeterFocusSupported = false;
    			}
    		} catch (NoSuchMethodException e) {
    			mMeterFocusSupported = false;
    		}
    		Log.d(TAG, "Setting Meter Focus Support To - " + mMeterFocusSupported, mDebug);
    	}
    	return mMeterFocusSupported;
    }
    
    /**
     * Tap focus needs both at least one focus area and auto focus mode. A missing method on the
     * running platform counts as unsupported.
     */
    private boolean canTapToFocus() {
    	if (mFocusAreaSupported == null) {
    		try {
    			Camera.Parameters.class.getMethod("getMaxNumFocusAreas");
    			if ((mInitialParams.getMaxNumFocusAreas() > 0 && isSupported(Camera.Parameters.FOCUS_MODE_AUTO, 
    					mInitialParams.getSupportedFocusModes()))) {
    				mFocusAreaSupported = true;
    			} else {
    				mFocusAreaSupported = false;
    			}
    		} catch (NoSuchMethodException e) {
    			mFocusAreaSupported = false;
    		}
    		Log.d(TAG, "Setting Tap Focus Support To - " + mFocusAreaSupported, mDebug);
    	}
    	return mFocusAreaSupported;
    }
    
    /**
     * The first probe that finds zoom also records the current zoom level and the maximum, and
     * updateCameraParametersZoom later writes that level back.
     */
    private boolean canZoom() {
    	if (mZoomSupported == null) {
    		try {
    			Camera.Parameters.class.getMethod("isZoomSupported");
    			if (mInitialParams.isZoomSupported()) {
    				mZoomSupported = true;
    				mZoomValue = mInitialParams.getZoom();
    				mZoomMax = mInitialParams.getMaxZoom();
    			} else {
    				mZoomSupported = false;
    			}
    		} catch (NoSuchMethodException e) {
    			mZoomSupported = false;
    		}
    		Log.d(TAG, "Setting Zoom Support To - " + mZoomSupported, mDebug);
    	}
    	return mZoomSupported;
    }
    
    private OnClickListener createFlashModeListener() {
    	return new OnClickListener() {
			@Override
			public void onClick(View v) {
				cycleFlashMode();
			}
    	};
    }
    
    /**
     * Steps through FLASH_MODE in declared order, wrapping around, to the next mode the camera
     * lists. For example, from ON with only auto and off supported, OFF is chosen. From OFF the
     * index wraps to 0 and AUTO is tested. From a mode outside FLASH_MODE (torch, or none) AUTO is
     * tested first; if the camera lists none of them, nothing changes.
     */
    private void cycleFlashMode() {
    	
    	boolean foundMode = false;
    	FLASH_MODE[] modes = FLASH_MODE.values();
    	int newMode = -1;
    	for (FLASH_MODE mode : modes) {
    		if (mode.name().equalsIgnoreCase(mFlashMode)) {
    			newMode = mode.ordinal();
    		}
    	}
    	
    	// Advance to the next supported flash mode, wrapping around at the end
    	for (int tries = 0; !foundMode && tries < modes.length; tries++) {
    		++newMode;
    		if (newMode > (modes.length - 1))
    			newMode = 0;
    		
    		if (isSupported(modes[newMode].name().toLowerCase(Locale.US), mInitialParams.getSupportedFlashModes())) {
    			foundMode = true;
    		}
    	}
    	
    	// The loop tries each of the three modes at most once, so the current mode itself is
    	// tested last. If it is the only listed mode, newFlashMode equals mFlashMode and no update
    	// is queued.
    	String newFlashMode = modes[newMode].name().toLowerCase(Locale.US);
    	if (foundMode && !newFlashMode.equals(mFlashMode)) {
    		setFlashMode(newFlashMode);
    	}
    }
    
    private OnClickListener createAcceptListener() {
    	return new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Log.d(TAG, "Accept Clicked", mDebug);
				returnResult();				
			}
    	};
    }
    
    /**
     * Clicks while FOCUSING or SNAPSHOT_IN_PROGRESS are ignored, so repeated taps cannot start a
     * second focus or capture.
     */
    private OnClickListener createCaptureListener() {

    	return new OnClickListener() {
    		
			@Override
			public void onClick(View v) {
				
				if (mCameraState == PREVIEW_ACTIVE || mCameraState == PREVIEW_STOPPED) {
					if (mPictureTaken) {
						retakePicture();
					} else {
						takePicture();
					}
				}				
			} 
    	};
    }
    
    /**
     * Nothing has been written to disk yet at this point. Dropping the bytes and restarting the
     * preview is enough to return to the capture stage.
     */
    private void retakePicture() {
    	
    	// TODO: Should delete the original image taken?
		Log.d(TAG, "Attempting to Retake Picture", mDebug);
		mPictureTaken = false;
		setCaptureDrawable(getShutterDrawableId());
		mByteData = null;
		hideAcceptButton();
		startPreview();
    }
    
    private void showAcceptButton() {
    	Log.d(TAG, "Showing Accept Button", mDebug);
    	mAcceptButton.setVisibility(View.VISIBLE);
    }
    
    private void hideAcceptButton() {
    	Log.d(TAG, "Hiding Accept Button", mDebug);
    	mAcceptButton.setVisibility(View.INVISIBLE);
    }
    
    private PictureCallback createJpegCallback() {
    	
    	return new PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				handlePictureTaken(data);
			}	
		};
    }
    
    private Camera.ErrorCallback createErrorCallback() {
    	
    	return new Camera.ErrorCallback() {
			@Override
			public void onError(int error, Camera camera) {
				handleError(error);
			}
		};
    }
    
    /**
     * Only the server-died error is handled, by a full reopen. releaseCamera clears
     * mCameraPreview, so startPreview builds a new view for the new device.
     */
    private void handleError(int error) {
    	if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
    		stopPreview();
    		releaseCamera();
    		initializeCamera();
    	}
    }
    
    /**
     * Null data returns at once, with nothing changed.
     */
    private void handlePictureTaken(byte[] data) {
    	
    	if (data == null) {
    		return;
    	}
    	
    	mByteData = data;
		mPictureTaken = true;
		setCaptureDrawable(getShutterRetakeDrawableId());
		showAcceptButton();
		// The state goes to PREVIEW_STOPPED, so the capture button accepts the next click. Because
		// mPictureTaken is now true, that click goes to retakePicture.
		setCameraState(PREVIEW_STOPPED);
		if (mCameraDevice != null) {
			mCameraDevice.stopPreview();
			Log.d(TAG, "Stopping preview", mDebug);
		}
    }
    
    private void setCaptureDrawable(int resourceId) {  
    	mCaptureButton.setImageDrawable(getResources().getDrawable(resourceId));
    }
    
    public void createListeners() {
    	createCaptureListener();
    	createAcceptListener();
    	createCancelListener();
    }
    
    /**
     * Cancelling is reported as a failure, RESULT_NOT_COOL with an "Error" extra, and is distinct
     * from the RESULT_CANCELED sent on back press.
     */
    public OnClickListener createCancelListener() {
    	return new OnClickListener() {
			@Override
			public void onClick(View v) {
				returnFailedResult("User Cancelled Image Capture");    			
			}
    	};
    }
    
    /**
     * Any focus already running is cancelled first, which drops the state to PREVIEW_ACTIVE. The
     * state is then set to FOCUSING and a new focus is started, whose outcome arrives in
     * handleFocusComplete. Callers reach this only with a non-null mCameraDevice.
     */
    private void doAutoFocus() {
    	
    	cancelAutoFocus();
    	
    	if (mCameraState != FOCUSING) {
    		setCameraState(FOCUSING);
    	}
    	mCameraDevice.autoFocus(mFocusCallback);
    	Log.d(TAG, "Doing Auto Focus", mDebug);
    }
    
    /**
     * Camera.open() with no argument opens the first back-facing camera. Any exception, such as
     * the camera already being in use, is logged and gives null.
     */
    private Camera getCameraInstance() { 
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
            Log.d(TAG, "Camera Opened Successfully", mDebug);
        }
        catch (Exception e) {
            Log.d(TAG, "Camera Not Opened - " + e.getMessage(), mDebug);
        }
        return c; // returns null if camera is unavailable
    }
    
    /**
     * The name is "IMG_", then the local time as yyyyMMdd_HHmmss, then ".tmp". Two captures in the
     * same second get the same name.
     */
    private String getDefaultFilename() {
    	return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".tmp";
    }
    
    /**
     * Builds a path under the external storage root, in Android/data/ followed by the package name
     * and a trailing slash.
     */
    private String getDefaultSavePath() {
    	return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + 
    			getPackageName() + "/";
    }
    
    /**
     * Creates the callback once and returns the same instance on every later call.
     */
    private AutoFocusCallback getFocusCallback() {
    	if (mFocusCallback == null) {
    		mFocusCallback = new Camera.AutoFocusCallback() {			
    			@Override
    			public void onAutoFocus(boolean success, Camera camera) {
    				handleFocusComplete(success);
    			}
    		};
    	}
    	return mFocusCallback;
    }
    
    /**
     * All three sizes share mFilename, so their files differ only by directory. The directory
     * comes from getExternalFilesDir, called with DIRECTORY_PICTURES concatenated with the
     * subdirectory. A size other than the three constants leaves subdirectory null and returns
     * null.
     */
    private File getOutputMediaFile(int imageSize) throws IOException{
        
    	String subdirectory = null;
    	
    	if (mFilename == null) {
	    	mFilename = getDefaultFilename();
    	}

        // Determine which file path to save the file to. If the image size
        // is not supported, return null.
        switch (imageSize) {
        	case THUMBNAIL:
        		if (mThumbnailPath == null) {
        			mThumbnailPath = "thumbs/";
        		}
	        	subdirectory = mThumbnailPath;
	        	break;
	        case ORIGINAL:
	        	if (mOriginalPath == null) {
	        		mOriginalPath = "original/";
	        	}
	        	subdirectory = mOriginalPath;
	        	break;
	        case CONVERTED:
	        	if (mConvertedPath == null) {
	        		mConvertedPath = "converted/";
	        	}
	        	subdirectory = mConvertedPath;
        }
        
        File imageSizeFile = null;
        
        if (subdirectory != null) {
        	Log.d(TAG, "Creating File - " + mFilename + " in - " + subdirectory, mDebug);	        
	        imageSizeFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES + subdirectory), mFilename);
	        imageSizeFile = BitmapUtil.createOutputMediaFile(imageSizeFile, mFilename);
        }
        
        return imageSizeFile;
    }

    /**
     * Success shoots unless a snapshot is already running. Failure while still FOCUSING hands off
     * to the retry method for the current mode. Any other mode just cancels. Failure after the
     * state has moved on is ignored.
     */
    private void handleFocusComplete(boolean success) {
    	
    	mFocusComplete = success;
    	
		// In the usual case the state here is still FOCUSING, and mFocusComplete is true, which is
		// exactly the second case takePicture accepts.
		if (success && mCameraState != SNAPSHOT_IN_PROGRESS) {
			Log.d(TAG, "Auto Focus Successful, Taking Picture", mDebug);
			takePicture();
		} else {
			if (mCameraState == FOCUSING) {
				Log.d(TAG, "Auto Focus Unsuccessful, Retrying Mode - " + mFocusMode, mDebug);
				if (mFocusMode.equals(Camera.Parameters.FOCUS_MODE_MACRO)) {
					retryMacroFocus();
				} else if (mFocusMode.equals(Camera.Parameters.FOCUS_MODE_AUTO)) {
					retryAutoFocus();
				} else if (mFocusMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
					retryContinousFocus();
				} else {
					cancelAutoFocus();
				}
			} else {
				Log.d(TAG, "Camera State Has Changed, Don't Take Picture", mDebug);
			}
		}
    }
    
    private boolean hasCamera(Context context) { 
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){ 
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Either failure finishes the activity with an error result, and initializeCamera then skips
     * all setup.
     */
    private boolean initCamera() {
    	
    	if (!hasCamera(this)) {
        	returnFailedResult("No Camera Detected");
        	return false;
    	}    	
    	
    	mCameraDevice = getCameraInstance();

    	if (mCameraDevice == null) {
        	returnFailedResult("Camera Not Available");
        	return false;
        }
    	
    	return true;
    }
    
    /**
     * Flash is chosen in the order auto, on, torch, off; focus in the order macro, auto,
     * continuous, infinity, fixed. While the camera is not idle, each set call only adds bits to
     * mUpdateSet, and initializeCamera applies them together in one setCameraParameters call.
     */
    private void initializeCapabilities() {
    	
    	if (mCameraDevice != null) {
    		
    		if (canFlash()) {
    			if (canFlashAuto()) {
    				setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
    			} else if (canFlashOn()) {
    				setFlashMode(Camera.Parameters.FLASH_MODE_ON);
    			} else if (canFlashTorch()) {
    				setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    			} else if (canFlashOff()) {
    				setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    			} else {
    				setFlashMode(null);
    			}
    		} else {
    			setFlashMode(null);
    		}
        	
        	if (canMacroFocus()) {
        		setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
        	} else if (canAutoFocus()) {
    			setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
    		} else if (canContinousFocus()) {
    			setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    		} else if (canInfinityFocus()) {
    			setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
    		} else if (canFixedFocus()) {
    			setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
    		} else {
    			setFocusMode(null);
    		}
    	}    	
    }
    
    /**
     * The camera is idle when the preview is running, or when a focus callback exists and the last
     * focus succeeded.
     */
    private boolean isCameraIdle() {
    	return (mCameraState == PREVIEW_ACTIVE || (mFocusCallback != null && mFocusComplete)) ? true : false;
    }
    
    /**
     * A null list counts as unsupported. indexOf matches with equals, so the case must match,
     * which is why cycleFlashMode lowercases the enum names.
     */
    private boolean isSupported(String value, List<String> supported) {
    	boolean isSupported = (supported == null || supported.indexOf(value) < 0) ? false : true;
    	Log.d(TAG, "Is " + value + " Supported? - " + isSupported, mDebug);
    	return isSupported;
    }
    
    /**
     * Clearing mCameraPreview makes the next startPreview build a fresh view. Setting
     * mCameraDevice to null turns the null-checked methods into no-ops.
     */
    private void releaseCamera(){
    	
    	if (mCameraDevice != null) {
	    	setCameraState(PREVIEW_STOPPED);
	    	mCameraPreview = null;
	        mCameraDevice.release(); 
	        mCameraDevice = null;
    	}
    }
    
    /**
     * mNumFocusTries goes 0→1, 1→2 and 2→3 on the first three failures, each retrying auto. On the
     * fourth failure it is 3, so the mode switches and the count resets.
     */
    private void retryAutoFocus() {
    	
    	if (mCameraState != FOCUSING) {
			return;
		}
		if (mCameraDevice != null) {
			if (mNumFocusTries <= 2) {
				++mNumFocusTries;
				Log.d(TAG, "Retrying Auto Focus, mDebug");
			} else {
				// cancelAutoFocus leaves the state at PREVIEW_ACTIVE. If the fallback is infinity,
				// fixed or none, setFocusMode clears mFocusCallback, and tryFocus then takes the
				// picture without focusing.
				cancelAutoFocus();
				if (canInfinityFocus()) {
					setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
				} else if (canFixedFocus()) {
					setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
				} else {
					setFocusMode(null);
				}
				mNumFocusTries = 0;
				Log.d(TAG, "Switching From Auto To -" + mFocusMode, mDebug);	
			}
			tryFocus();
		}
    }
    
    /**
     * After four failures in continuous mode it falls back to macro, then auto, then none. A macro
     * fallback then has its own retry chain in retryMacroFocus.
     */
    private void retryContinousFocus() {
    	if (mCameraState != FOCUSING) {
    		return;
    	}
    	if (mCameraDevice != null) {
    		if (mNumFocusTries <= 2) {
    			++mNumFocusTries;
    			Log.d(TAG, "Retrying Continuous Focus", mDebug);
    		} else {
    			cancelAutoFocus();
    			if (canMacroFocus()) {
    				setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
    			} else if (canAutoFocus()) {
    				setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
    			} else {
    				setFocusMode(null);
    			}
    			mNumFocusTries = 0;
    			Log.d(TAG, "Switching From Continous To - " + mFocusMode, mDebug);
    		}
    		tryFocus();
    	}
    }
    
    /**
     * Same counting as retryAutoFocus. The fallback order is auto, infinity, fixed, then none, and
     * auto can itself fall back later.
     */
    private void retryMacroFocus() {
    	if (mCameraState != FOCUSING) {
    		return;
    	}
    	if (mCameraDevice != null) {
    		if (mNumFocusTries <= 2) {
    			++mNumFocusTries;
    			Log.d(TAG, "Retrying Macro Focus", mDebug);
    		} else {
    			cancelAutoFocus();
    			if (canAutoFocus()) {
    				setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
    			} else if (canInfinityFocus()) {
    				setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
    			} else if (canFixedFocus()) {
    				setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
    			} else {
    				setFocusMode(null);
    			}
    			mNumFocusTries = 0;
    			Log.d(TAG, "Switching From Macro To - " + mFocusMode, mDebug);
    		}
    		tryFocus();
    	}
    }
    
    /**
     * The error text travels in the "Error" extra and finishing closes the screen. The camera is
     * then released through onPause.
     */
    private void returnFailedResult(String errorMessage) {
    	Log.d(TAG, "Returning Failed Result - " + errorMessage, mDebug);
		Intent data = new Intent();
		data.putExtra("Error", errorMessage);
		setResult(ApplicationVariables.RESULT_NOT_COOL, data);
		finish();
    }
    
    /**
     * The work runs in a fixed order: thumbnail, original, then grayscale. A thumbnail failure
     * ends at once. Failures on the other two leave their Uri null, and the final check turns that
     * into a failed result.
     */
    private void returnResult() {
    	
    	// Without captured bytes this block is skipped, and the check below decides only from
    	// whatever mPicture already holds.
    	if (mByteData != null) {
    		
    		// TODO: Remove reference to cyptography class when applicable???
    		showProgressDialog();
    		mPicture = null;
    		
    		try {
    			
    			// Scale the thumbnail and save it
    			BitmapSize size = BitmapUtil.getScale(mByteData, ImageSize.MEDIUM);
    			Bitmap thumbnailImage = BitmapUtil.scaleBitmap(mByteData, size);
    			File thumbnailFile = getOutputMediaFile(THUMBNAIL);
        		BitmapUtil.saveEncryptedImage(thumbnailImage, thumbnailFile);
        		mPicture = new BitmapImage(Uri.fromFile(thumbnailFile));
        		BitmapUtil.recycleBitmap(thumbnailImage);
	        	
    		} catch (CryptoException ce) {
    			Log.e(TAG, Log.getStackTraceString(ce));
    		} catch (IOException ie) {
    			Log.e(TAG, Log.getStackTraceString(ie));
    		}
    		
    		if (mPicture == null) {
    			returnFailedResult("Error Creating One or More Images");
    			return;
    		}
    		
    		// Scale the original image and save it
    		BitmapSize size = BitmapUtil.getScale(mByteData, ImageSize.FINAL_SIZE);
    		Bitmap originalImage = BitmapUtil.scaleBitmap(mByteData, size);
    		try {
    			File origFile = getOutputMediaFile(ORIGINAL);
        		BitmapUtil.saveEncryptedImage(originalImage, origFile);
    			// The Uri is recorded only once the file is saved, so any failure leaves it null.
    			mPicture.mOriginal = Uri.fromFile(origFile);
    		} catch (CryptoException ce) {
    			Log.e(TAG, Log.getStackTraceString(ce));
    		} catch (IOException ie) {
    			Log.e(TAG, Log.getStackTraceString(ie));
    		}
    		
    		// Scale the converted image and save it
    		Bitmap convertedImage = BitmapUtil.getGrayscaleBitmap(originalImage, size);
    		BitmapUtil.recycleBitmap(originalImage);
    		try {	        	
	        	File convFile = getOutputMediaFile(CONVERTED);
	        	BitmapUtil.saveEncryptedImage(convertedImage, convFile);
	        	mPicture.mConverted = Uri.fromFile(convFile);
	    	} catch (CryptoException ce) {
    			Log.e(TAG, Log.getStackTraceString(ce));
    		} catch (IOException ie) {
    			Log.e(TAG, Log.getStackTraceString(ie));
    		}
    		
    		BitmapUtil.recycleBitmap(convertedImage);
    		
    		mPicture.mEncrypted = true;
    	}
    	
    	// All three Uris must be present for success. The thumbnail Uri is the one held by
    	// mPicture, which was created from the thumbnail file.
    	if (mPicture == null || mPicture.mOriginal == null || mPicture.mConverted == null 
	    			|| mPicture.mThumbnail == null) {
        	returnFailedResult("Error Creating One or More Images");
    	} else {    	
	    	Log.d(TAG, "Returning BitmapImage", mDebug);
	    	
	    	Intent data = new Intent();
			data.putExtra("BitmapImage", mPicture);
			setResult(Activity.RESULT_OK, data);
			// The dialog is dismissed before finish, while the fragment manager is still usable.
			dismissProgressDialog();
			finish();
	    }
	}
            
    /**
     * Applies focus, then zoom, then flash to mParameters and pushes them in one setParameters
     * call. The orientation bit is not tested here, because setOrientationMode writes orientation
     * directly.
     */
    private void setCameraParameters(int newUpdate) {
    	
    	if ((newUpdate & UPDATE_PARAM_FOCUS) != 0) {
    		updateCameraParametersFocus();
    	}
    	if ((newUpdate & UPDATE_PARAM_ZOOM) != 0) {
    		updateCameraParametersZoom();
    	}
    	if ((newUpdate & UPDATE_PARAM_FLASH) != 0) {
    		updateCameraParametersFlash();
    	}
    	
    	mCameraDevice.setParameters(mParameters);
    }
    
    /**
     * The new bits are always merged first. With no camera the whole set is dropped. If the camera
     * is not idle, the bits wait for the next flush, such as the one in initializeCamera.
     */
    private void setCameraParametersWhenIdle(int newUpdateSet) {
    	
    	mUpdateSet = mUpdateSet | newUpdateSet;
    	if (mCameraDevice == null) {
    		mUpdateSet = 0;
    		return;
    	} else if (isCameraIdle()) {
    		setCameraParameters(mUpdateSet);
    	} else return;
    }
    
    /**
     * Only stores the value and logs it; none of the transitions are checked here.
     */
    private void setCameraState(int state) {
    	
    	mCameraState = state;
    	
    	switch (mCameraState) {
    		case PREVIEW_STOPPED:
    			Log.d(TAG, "Camera State Set To - PREVIEW_STOPPED", mDebug);
    			break;
    		case PREVIEW_ACTIVE:
    			Log.d(TAG, "Camera State Set To - PREVIEW_ACTIVE", mDebug);
    			break;
    		case FOCUSING:
    			Log.d(TAG, "Camera State Set To - FOCUSING", mDebug);
    			break;
    		case SNAPSHOT_IN_PROGRESS:
    			Log.d(TAG, "Camera State Set To - SNAPSHOT_IN_PROGRESS", mDebug);
    			break;
    	}
    }
    
    private void setFlashMode(String flashMode) {
    	
    	mFlashMode = flashMode;
    	
    	if (mFlashMode != null) {
    		Log.d(TAG, "Flash Mode Set To - " + mFlashMode, mDebug);    		
    		setCameraParametersWhenIdle(UPDATE_PARAM_FLASH);
    	} else {
    		// A null flash mode hides the flash button instead of queuing an update. The button
    		// is looked up, since on the first open this runs before its listener is registered.
    		findViewById(getFlashModeButtonId()).setVisibility(View.GONE);
    	}
    }
    
    /**
     * Only continuous, macro and auto get the focus callback. Infinity and fixed clear it, which
     * makes takePicture shoot without focusing. Null clears it too and returns early, queuing
     * nothing.
     */
    private void setFocusMode(String focusMode) {
    	
    	mFocusMode = focusMode;
    	
    	if (focusMode == null) {
    		mFocusCallback = null;
    		return;
    	} else if (focusMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
    		mFocusCallback = getFocusCallback();
    	} else if (focusMode.equals(Camera.Parameters.FOCUS_MODE_MACRO)) {
    		mFocusCallback = getFocusCallback();
    	} else if (focusMode.equals(Camera.Parameters.FOCUS_MODE_AUTO)) {
    		mFocusCallback = getFocusCallback();
    	} else {
    		mFocusCallback = null;
    	} 
    	
    	if (mFocusMode != null) {
    		Log.d(TAG, "Focus Mode Set To - " + focusMode, mDebug);
    		setCameraParametersWhenIdle(UPDATE_PARAM_FOCUS);
    	}    	
    }
    
    /**
     * Creates and attaches the preview view only once per opened camera. The state becomes
     * PREVIEW_ACTIVE even when no camera is open.
     */
    private void startPreview() {
    	
    	if (mCameraDevice != null) {
	    	if (mCameraPreview == null) {
	        	mCameraPreview = new CameraPreview(this, mCameraDevice);
	    		FrameLayout preview = (FrameLayout) findViewById(R.id.camera_preview);
	    		// The view of a released camera, left from before a pause or a reopen, goes.
	    		preview.removeAllViews();
	        	preview.addView(mCameraPreview);
	        }
	        mCameraDevice.startPreview();
    	}
    	
    	setCameraState(PREVIEW_ACTIVE);
    }
    
    /**
     * Any running focus is cancelled first. stopPreview is skipped when the state is already
     * PREVIEW_STOPPED, for example right after handlePictureTaken.
     */
    private void stopPreview() {
    	
    	if (mCameraDevice != null) {
    		if (mCameraState == FOCUSING) {
    			mCameraDevice.cancelAutoFocus();
    		}
	    	if (mCameraState != PREVIEW_STOPPED) {	    		
	    		mCameraDevice.stopPreview();
	    		setCameraState(PREVIEW_STOPPED);
	    	}
	    }
    }
    
    /**
     * Example in auto mode from PREVIEW_ACTIVE: the focus callback exists, so tryFocus calls
     * doAutoFocus and the state becomes FOCUSING. On success handleFocusComplete calls back here,
     * finds FOCUSING with mFocusComplete true, and shoots.
     */
    private void takePicture() {
    	
    	Log.d(TAG, "Attempting to Take Picture", mDebug);
    	
    	if (mCameraDevice != null) {
    		boolean takePicture = true;
    		if (mCameraState == PREVIEW_ACTIVE && mFocusCallback == null) {
    			Log.d(TAG, "No Focus Modes Available, Taking Picture", mDebug);
    		} else if (mCameraState == FOCUSING && mFocusCallback != null && mFocusComplete) {
    			Log.d(TAG, "A Focus Mode is Available and Focus Has Completed Successfully, " + 
    					"Taking Picture", mDebug);
    		} else {
    			takePicture = false;
    		}
    		
    		if (takePicture) {
	    		Log.d(TAG, "Taking Picture!", mDebug);
	    		// SNAPSHOT_IN_PROGRESS blocks capture clicks and stops a late focus success from
	    		// shooting a second time.
	    		setCameraState(SNAPSHOT_IN_PROGRESS);
	    		// The raw, postview and shutter fields stay null because their create methods
	    		// return null, so only the JPEG callback reaches handlePictureTaken.
	    		mCameraDevice.takePicture(mShutterCallback, mRawCallback, mPostViewCallback, mJpegCallback);     
	    	} else {
	    		Log.d(TAG, "A Focus Mode is Available, Trying Focus", mDebug);
	    		tryFocus();	    		
	    	}
    	}
    }
    
    /**
     * Only continuous, macro and auto use the autofocus call; any other mode, or none (after every
     * fallback failed), shoots directly.
     */
    private void tryFocus() {
    	
    	if (mFocusMode != null && (mFocusMode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) || 
    			mFocusMode.equals(Camera.Parameters.FOCUS_MODE_MACRO) || 
    			mFocusMode.equals(Camera.Parameters.FOCUS_MODE_AUTO))) {
    		Log.d(TAG, "Focus Mode Is " + mFocusMode + ", Trying Again", mDebug);
    		doAutoFocus();
    	} else {
    		Log.d(TAG, "No Focus Modes Available, Cancelling Focus and Taking Picture", mDebug);
    		cancelAutoFocus();
    		takePicture();
    	}
    }
    
    /**
     * Only auto, on and off change the button icon and show a toast. Torch still updates the
     * parameters but leaves the icon as it was.
     */
    private void updateCameraParametersFlash() {
    	if (mFlashMode != null) {
    		
    		Log.d(TAG, "Updating Flash Mode To - " + mFlashMode, mDebug);
    		mParameters.setFlashMode(mFlashMode);
    		
    		int flashModeResourceId = -1;
    		String flashModeText = "Flash Mode: ";
    		
    		if (mFlashMode.equals(Camera.Parameters.FLASH_MODE_AUTO)) {
    			flashModeResourceId = R.drawable.ic_flash_auto_holo_light;
    			flashModeText += "Auto";
    		} else if (mFlashMode.equals(Camera.Parameters.FLASH_MODE_ON)) {
    			flashModeResourceId = R.drawable.ic_flash_on_holo_light;
    			flashModeText += "On";
    		} else if (mFlashMode.equals(Camera.Parameters.FLASH_MODE_OFF)) {
    			flashModeResourceId = R.drawable.ic_flash_off_holo_light;
    			flashModeText += "Off";
    		}
    		
    		if (flashModeResourceId != -1) {
    			mFlashModeButton.setImageResource(flashModeResourceId);
    			Toast.makeText(this, flashModeText, Toast.LENGTH_SHORT).show();
    		}
    	}
    }
    
    private void updateCameraParametersFocus() {
    	if (mFocusMode != null) {
    		Log.d(TAG, "Updating Focus Mode To - " + mFocusMode, mDebug);
    		mParameters.setFocusMode(mFocusMode);
    	}
    }
    
    /**
     * Writes back the level canZoom recorded; nothing in this class changes mZoomValue after that.
     */
    private void updateCameraParametersZoom() {
    	if (canZoom()) {
    		Log.d(TAG, "Setting Zoom To - " + mZoomValue, mDebug);
    		mParameters.setZoom(mZoomValue);
    	}
    }
    
    /**
     * The declaration order sets the cycle AUTO → ON → OFF → AUTO. Lowercasing the names gives the
     * Camera.Parameters flash strings "auto", "on" and "off".
     */
    public enum FLASH_MODE {
    	AUTO, ON, OFF
    }
    
    protected int getLayoutId() {
		return R.layout.camera;
	}
    
    /**
     * The order matters. Parameters must be read before the orientation and capabilities use them,
     * and buttons must be found before the parameter flush updates the flash icon. Preview starts
     * last, after the queued parameters are pushed.
     */
    private void initializeCamera() {
    	
    	if (initCamera()) {
    		
    		registerErrorCallback();
    		// Both fields point to one Parameters object, read fresh from the device each time the
    		// camera opens.
    		mInitialParams = mParameters =  mCameraDevice.getParameters();
    		// 90 degrees gives a portrait preview and also sets the saved picture rotation through
    		// setOrientationMode.
    		setDisplayOrientation(90);
    		initializeCapabilities();
    		registerCallbacks();
    		registerListeners();
    		// Pushes the bits that initializeCapabilities queued while the camera was not yet
    		// idle.
    		setCameraParameters(mUpdateSet);
    		startPreview();    		
    	} else {
    		Log.d(TAG, "Camera Couldn't be Initialized", mDebug);
    	}
    }
    
    /**
     * The listener is created new on every camera open, and the button reference is refreshed from
     * the layout each time.
     */
    private void registerAcceptListener() {
    	
    	mAcceptListener = createAcceptListener();
		if (mAcceptListener != null) {
    		mAcceptButton = (ImageButton) findViewById(getAcceptButtonId());
    		mAcceptButton.setOnClickListener(mAcceptListener);
    	}
    }
    
    private void registerFlashModeListener() {
    	
    	mFlashModeListener = createFlashModeListener();
		if (mFlashModeListener != null) {
    		mFlashModeButton = (ImageView) findViewById(getFlashModeButtonId());
    		mFlashModeButton.setOnClickListener(mFlashModeListener);
    	}
    }
    
    /**
     * Only the JPEG callback is non-null, since the raw, postview and shutter create methods
     * return null.
     */
    private void registerCallbacks() {    	
    	registerJpegCallback();
    	registerRawCallback();
    	registerPostViewCallback();
    	registerShutterCallback();
    }
    
    private void registerCaptureListener() {
    	
    	mCaptureListener = createCaptureListener();
     	if (mCaptureListener != null) {
    		mCaptureButton = (ImageButton) findViewById(getCaptureButtonId());
    		mCaptureButton.setOnClickListener(mCaptureListener);
    	}
    }
    
    /**
     * The callback is attached to the current device, so it has to be registered again after every
     * reopen, which initializeCamera does.
     */
    private void registerErrorCallback() {
    	
    	Camera.ErrorCallback errorCallback = createErrorCallback();
    	if (errorCallback != null) {
    		mErrorCallback = errorCallback;
    		if (mCameraDevice != null) {
    			mCameraDevice.setErrorCallback(errorCallback);
    		}
    	}
    }
    
    private void registerJpegCallback() {
    	
    	PictureCallback jpegCallback = createJpegCallback();
    	if (jpegCallback != null) {
    		mJpegCallback = jpegCallback;
    	}
    }
    
    private void registerListeners() {
    	registerCaptureListener();
    	registerAcceptListener();
    	registerCancelListener();
    	registerFlashModeListener();
    }
    
    private void registerPostViewCallback() {
    	
    	PictureCallback postViewCallback = createPostViewCallback();
    	if (postViewCallback != null) {
    		mPostViewCallback = postViewCallback;
    	}
    }
    
    private void registerRawCallback() {
    	
    	PictureCallback rawCallback = createRawCallback();
    	if (rawCallback != null) {
    		mRawCallback = rawCallback;
    	}
    }
    
    private void registerCancelListener() {
    	
    	mCancelListener = createCancelListener();
    	if (mCancelListener != null) {
    		mCancelButton = (ImageButton) findViewById(getCancelButtonId());
    		mCancelButton.setOnClickListener(mCancelListener);
    	}
    }
    
    private void registerShutterCallback() {
    	
    	ShutterCallback shutterCallback = createShutterCallback();
    	if (shutterCallback != null) {
    		mShutterCallback = shutterCallback;
    	}    	
    }
    
    /**
     * The tag identifies the dialog fragment in the support fragment manager;
     * dismissProgressDialog relies on the stored reference.
     */
    private void showProgressDialog() {
    	mProgress = ProgressDialogFragment.newInstance("Processing", 
    			"Encrypting Your Documentation...", FragmentHost.class);
    	mProgress.show(getSupportFragmentManager(), "camera_encryption");
    }
    
    private void dismissProgressDialog() {
    	if (mProgress != null) {
    		mProgress.dismiss();
    	}
    }
    
    /**
     * Only the layout and the optional name and directory extras are set up here. The camera
     * itself is opened in onResume.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	setContentView(getLayoutId());
    	
    	Intent initialIntent = getIntent();
    	if (initialIntent != null) {
    		if (initialIntent.hasExtra("Filename")) {
    			mFilename = initialIntent.getStringExtra("Filename");
    		}
    		if (initialIntent.hasExtra("Thumbnail Directory")) {
    			mThumbnailPath = initialIntent.getStringExtra("Thumbnail Directory");
    		}
    		if (initialIntent.hasExtra("Original Directory")) {
    			mOriginalPath = initialIntent.getStringExtra("Original Directory");
    		}
    		if (initialIntent.hasExtra("Converted Directory")) {
    			mConvertedPath = initialIntent.getStringExtra("Converted Directory");
    		}
    	}
    }
    
    /**
     * The preview is stopped before release, so the camera is free for other apps whenever this
     * screen is not in front.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopPreview();
        releaseCamera();
        AnalyticsUtil.dispatch(this);
    }
    
    /**
     * The camera is reopened and fully set up on every resume, including after a pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initializeCamera();
    }  
    
    @Override
	protected void onStop() {
		super.onStop();
		AnalyticsUtil.stopSession(this);
	}
    
    /**
     * The reflective probe runs once and its result is cached for later calls.
     */
    public boolean canSetDisplayOrientation() {
    	
    	if (mSetDisplayOrientation == null) {
    		try {
    			Camera.class.getMethod("setDisplayOrientation", int.class);
    			mSetDisplayOrientation = true;
    		} catch (NoSuchMethodException e) {
    			mSetDisplayOrientation = false;
    		}
    	}
    	return mSetDisplayOrientation;
    }
    
    /**
     * Needs an open camera and a non-null mParameters. setOrientationMode writes the parameters
     * even when the display orientation cannot be set.
     */
    public void setDisplayOrientation(int degrees) {
    	
    	if (canSetDisplayOrientation()) {
    		mCameraDevice.setDisplayOrientation(degrees);
    	}
    	setOrientationMode(degrees);
    }
    
    /**
     * Only 0, 90, 180 and 270 set the orientation key. Any value is passed to setRotation, which
     * writes the same "rotation" key and replaces the 90 set in the switch.
     */
    public void setOrientationMode(int degrees) {
    	
    	switch (degrees) {
		case 0:
	    	mParameters.set("orientation", "landscape");
	    	mParameters.set("rotation", 90);
			break;
		case 90:
			mParameters.set("orientation", "portrait");
			mParameters.set("rotation", 90);
			break;
		case 180:
			mParameters.set("orientation", "landscape");
			mParameters.set("rotation", 90);
			break;
		case 270:
			mParameters.set("orientation", "portrait");
			mParameters.set("rotation", 90);
			break;
		}
    	
    	// Set the rotation and save the parameters
    	mParameters.setRotation(degrees);
    	mCameraDevice.setParameters(mParameters);
    }
    
    // Pressing back returns a cancelled result and closes the camera.
	@Override
    public void onBackPressed() {
    	Intent data = new Intent();
		data.putExtra("Message", "Back Pressed");
		setResult(Activity.RESULT_CANCELED, data);
		finish();
	}
	
	private int getAcceptButtonId() {
		return R.id.button_accept;
	}
	
	private int getCancelButtonId() {
		return R.id.button_cancel;
	}
	
	private int getCaptureButtonId() {
		return R.id.button_capture;
	}
	
	private int getFlashModeButtonId() {
		return R.id.camera_flash_setting;
	}
	
	/**
	 * The raw, postview and shutter create methods return null, so takePicture passes null for
	 * those three callbacks.
	 */
	private PictureCallback createRawCallback() {
		return null;
	}
	
	private PictureCallback createPostViewCallback() {
		return null;
	}
	
	private ShutterCallback createShutterCallback() {
		return null;
	}
	
	private int getShutterDrawableId() {
		return R.drawable.btn_shutter;
	}
	
	private int getShutterRetakeDrawableId() {
		return R.drawable.btn_shutter_retake;
	}
}
