// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode, not served): the scanner view. There is no camera preview here: starting
// the camera reports onScanQRCodeOpenCameraError when the device has no camera, and scanning only keeps
// its state (no frames are decoded). Names as the app calls them: v start camera, z stop camera,
// t show the scan frame, y start spotting, A stop spotting, o / c flashlight on / off, k release.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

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

    public void v() {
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

    public void z() {
        A();
        c();
        mCameraOpen = false;
    }

    public void t() {
        mFrameShown = true;
    }

    public void y() {
        v();
        mSpotting = mCameraOpen;
    }

    public void A() {
        mSpotting = false;
    }

    public void o() {
        mFlashlightOn = mCameraOpen;
    }

    public void c() {
        mFlashlightOn = false;
    }

    public void k() {
        z();
        mFrameShown = false;
        mDelegate = null;
    }
}
