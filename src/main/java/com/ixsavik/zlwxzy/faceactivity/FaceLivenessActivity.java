/*
 * onCreate builds a SurfaceView with a hidden overlay and the liveness check. The camera opens
 * only when the surface exists and the check is running, so onResume and surfaceCreated both call
 * startCamera, and whichever comes last succeeds. Each preview frame goes to the check, and the
 * check's result stops the camera. An OK result sets mIsCompletion, so later resumes start
 * nothing.
 */
package com.ixsavik.zlwxzy.faceactivity;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.LivenessCheck;
import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

/**
 * 活体检测基类：前置摄像头预览，把预览帧交给活体检测，检测结果交给 onLivenessCompletion
 */
public class FaceLivenessActivity extends Activity
        implements SurfaceHolder.Callback, Camera.PreviewCallback, LivenessCheck.Callback {
    protected boolean mIsCompletion;
    protected View mViewBg;
    SurfaceView mSurfaceView;
    Camera mCamera;
    private boolean mHasSurface;
    private LivenessCheck mCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        mSurfaceView = new SurfaceView(this);
        root.addView(mSurfaceView);
        mViewBg = new View(this);
        mViewBg.setBackgroundColor(0xB3000000);
        mViewBg.setVisibility(View.GONE);
        root.addView(mViewBg);
        setContentView(root);
        mSurfaceView.getHolder().addCallback(this);
        mCheck = new LivenessCheck(this, 3, 15000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After an OK result nothing restarts here. After any other result the camera stays off
        // until the next resume starts both the check and the camera again.
        if (!mIsCompletion) {
            mCheck.start();
            startCamera();
        }
    }

    @Override
    protected void onPause() {
        mCheck.stop();
        stopCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        if (mCheck.isRunning()) {
            startCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
        stopCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames arrive on the main thread, where the camera was opened, and each is passed on
        // with the preview size read from the camera's current parameters.
        Camera.Size size = camera.getParameters().getPreviewSize();
        mCheck.addFrame(data, size.width, size.height);
    }

    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> cropMap,
                                     HashMap<String, ImageInfo> srcMap, int count) {
        if (status == FaceStatusNewEnum.OK) {
            mIsCompletion = true;
        }
        stopCamera();
    }

    private void startCamera() {
        // Returns at once without a surface or with a camera already open, so the calls from
        // onResume and surfaceCreated open it only once.
        if (!mHasSurface || mCamera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Only the first front-facing camera is tried; a device with none opens nothing and
        // reports no error.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    mCamera = Camera.open(i);
                    // Reverses the sensor angle for the front camera: orientation 270 gives 90,
                    // and 0 gives 360 % 360 = 0.
                    mCamera.setDisplayOrientation((360 - info.orientation) % 360);
                    mCamera.setPreviewDisplay(mSurfaceView.getHolder());
                    mCamera.setPreviewCallback(this);
                    mCamera.startPreview();
                } catch (Exception e) { // no permission or camera busy: the check times out
                    stopCamera();
                }
                return;
            }
        }
    }

    private void stopCamera() {
        if (mCamera != null) {
            // The callback is cleared before release, so no frame from a released camera reaches
            // the check. mCamera is then nulled, so startCamera can open again and a second
            // stopCamera does nothing.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
