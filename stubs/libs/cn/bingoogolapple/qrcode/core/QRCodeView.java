// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode, not served): the scanner view. There is no camera preview here: starting
// the camera reports onScanQRCodeOpenCameraError when the device has no camera, and scanning only keeps
// its state (no frames are decoded).
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Unlike the library, which decodes camera frames and reports to the delegate, this stub never
 * calls onScanQRCodeSuccess or onCameraAmbientBrightnessChanged; its flags only record which calls
 * were made.
 */
public abstract class QRCodeView extends RelativeLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private Delegate mDelegate;
    private boolean mCameraOpen;
    private boolean mSpotting;
    private boolean mFrameShown;
    private boolean mFlashlightOn;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
        if (mCameraOpen) {
            return;
        }
        if (!getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        mCameraOpen = true;
    }

    public void stopCamera() {
        stopSpot();
        closeFlashlight();
        mCameraOpen = false;
    }

    public void showScanRect() {
        mFrameShown = true;
    }

    public void startSpot() {
        startCamera();
        mSpotting = mCameraOpen;
    }

    public void stopSpot() {
        mSpotting = false;
    }

    public void openFlashlight() {
        mFlashlightOn = mCameraOpen;
    }

    public void closeFlashlight() {
        mFlashlightOn = false;
    }

    public void onDestroy() {
        stopCamera();
        mFrameShown = false;
        mDelegate = null;
    }
}
