// Stands in for the Baidu face SDK's liveness check (a design of its own, not the SDK's API): it takes
// camera preview frames (NV21) and, after a few, answers OK with them as base64 JPEG images keyed
// "<kind>_<n>_<score>" (score: how near the frame's mean brightness is to mid grey, 0..100);
// DetectRemindCodeTimeout when no frame comes within the time limit.
package com.baidu.idl.face.platform;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.baidu.idl.face.platform.model.ImageInfo;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class LivenessCheck implements Runnable {
    public interface Callback {
        void onLivenessCompletion(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> cropMap,
                                  HashMap<String, ImageInfo> srcMap, int count);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Callback mCallback;
    private final int mFrames;
    private final long mTimeoutMs;
    private HashMap<String, ImageInfo> mCrop, mSrc; // null when not running

    public LivenessCheck(Callback callback, int frames, long timeoutMs) {
        mCallback = callback;
        mFrames = frames;
        mTimeoutMs = timeoutMs;
    }

    public void start() {
        stop();
        mCrop = new HashMap<>();
        mSrc = new HashMap<>();
        mHandler.postDelayed(this, mTimeoutMs);
    }

    public void stop() {
        mHandler.removeCallbacks(this);
        mCrop = mSrc = null;
    }

    public boolean isRunning() {
        return mSrc != null;
    }

    @Override
    public void run() {
        stop();
        mCallback.onLivenessCompletion(FaceStatusNewEnum.DetectRemindCodeTimeout, "timeout", null, null, 0);
    }

    public void addFrame(byte[] nv21, int w, int h) {
        if (mSrc == null) {
            return;
        }
        mHandler.removeCallbacks(this);
        mHandler.postDelayed(this, mTimeoutMs);
        long sum = 0;
        for (int i = 0; i < w * h; i++) {
            sum += nv21[i] & 0xff;
        }
        float score = 100f - Math.abs(sum / (float) (w * h) - 128f) * 100f / 128f;
        Bitmap src = toBitmap(nv21, w, h);
        int n = mSrc.size();
        mSrc.put("src_" + n + "_" + score, new ImageInfo(base64Jpeg(src)));
        mCrop.put("crop_" + n + "_" + score, new ImageInfo(base64Jpeg(Bitmap.createBitmap(src, w / 4, h / 4, w / 2, h / 2))));
        if (n + 1 >= mFrames) {
            HashMap<String, ImageInfo> crop = mCrop, srcs = mSrc;
            stop();
            mCallback.onLivenessCompletion(FaceStatusNewEnum.OK, "OK", crop, srcs, n + 1);
        }
    }

    public static Bitmap toBitmap(byte[] nv21, int w, int h) {
        int[] px = new int[w * h];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int y = Math.max((nv21[j * w + i] & 0xff) - 16, 0) * 1192;
                int k = w * h + (j >> 1) * w + (i & ~1);
                int v = (nv21[k] & 0xff) - 128, u = (nv21[k + 1] & 0xff) - 128;
                px[j * w + i] = 0xff000000 | clamp(y + 1634 * v) << 16 | clamp(y - 833 * v - 400 * u) << 8 | clamp(y + 2066 * u);
            }
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int c) {
        return Math.min(Math.max(c >> 10, 0), 255);
    }

    public static String base64Jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
