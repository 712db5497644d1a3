/*
 * Runs FaceLivenessExpActivity against FaceApiServer on the loopback address. recognise makes one
 * NV21 frame and writes a faces file in which g1/u1 holds that frame's JPEG only when the face
 * should be known. It then points Constant.FACE_API_URL at the server and pushes the frame through
 * the camera's preview callback until the activity finishes. Results are read back from
 * PreferencesUtil, which the tests share with the activity.
 */
package com.ixsavik.zlwxzy.faceactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.hardware.Camera;
import android.view.View;

import com.baidu.idl.face.platform.LivenessCheck;
import com.ixsavik.zlwxzy.Constant;
import com.ixsavik.zlwxzy.PreferencesUtil;
import com.sun.net.httpserver.HttpServer;

import faceapi.FaceApiServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceLivenessTest {
    // Frames -> liveness OK -> token, group list, search on the stand-in server -> FaceInfo saved, finished
    @Test
    public void recognisesStoredFace() throws Exception {
        recognise(true);
        // The score is 100 because the server gives that score to every exact match.
        assertEquals("group_id:g1,user_id:u1,score:100", PreferencesUtil.INSTANCE.getString("FaceInfo", ""));
        assertEquals("1", PreferencesUtil.INSTANCE.getString("num", ""));
    }

    // no stored face matches: the search's result is null; no match is kept and the screen ends
    @Test
    public void unknownFaceEndsWithoutMatch() throws Exception {
        // Preset to 1 so the test sees it overwritten with 0, not merely left unset.
        PreferencesUtil.INSTANCE.saveValue("num", "1");
        recognise(false);
        assertEquals("0", PreferencesUtil.INSTANCE.getString("num", ""));
    }

    /** Shows the camera 3 frames of one picture, the server knowing it (as g1/u1) when [known]. */
    private void recognise(boolean known) throws Exception {
        // NV21 holds a full Y plane plus a VU plane half its size: 64*48 = 3072 bytes, times 3/2,
        // gives 4608.
        byte[] frame = new byte[64 * 48 * 3 / 2];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (byte) (i * 7 % 251);
        }
        // Made the same way LivenessCheck makes its images, so a known face can pass the server's
        // exact string comparison.
        String image = LivenessCheck.base64Jpeg(LivenessCheck.toBitmap(frame, 64, 48));
        assertTrue(image.startsWith("/9j/")); // JPEG
        Path faces = Files.createTempFile("faces", ".txt");
        // In the unknown case the groups still exist, but no stored image equals the one sent, so
        // the search finds no user.
        Files.writeString(faces, "g0\tu0\tAAAA\ng1\tu1\t" + (known ? image : "BBBB") + "\n");
        // Port 0 takes any free port, which is read back below. The key and secret must match what
        // the app sends for its token, or the server answers invalid_client.
        HttpServer server = FaceApiServer.start(0, "YOUR_API_KEY", "YOUR_SECRET_KEY", faces);
        try {
            Constant.FACE_API_URL = "http://127.0.0.1:" + server.getAddress().getPort();
            PreferencesUtil.INSTANCE.saveValue("uid", "7");
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(0, info);
            FaceLivenessExpActivity a = Robolectric.buildActivity(FaceLivenessExpActivity.class).setup().get();
            // Called by hand because no real surface is created. It must run before mCamera is
            // read.
            a.surfaceCreated(a.mSurfaceView.getHolder());
            Camera camera = a.mCamera;
            Camera.Parameters p = camera.getParameters();
            // The preview size must match the frame, since the conversion reads w*h luma bytes and
            // then the chroma that follows them.
            p.setPreviewSize(64, 48);
            camera.setParameters(p);
            for (int i = 0; i < 3; i++) {
                shadowOf(camera).invokePreviewCallback(frame);
            }
            // Up to 200 rounds of 50 ms, about 10 s. The server is reached over real HTTP, and
            // idling runs whatever was posted to the main thread in the meantime.
            for (int i = 0; i < 200 && !a.isFinishing(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(a.isFinishing());
        } finally {
            server.stop(0);
        }
    }

    // No frames -> timeout dialog; 重新采集 resumes, 返回 finishes
    @Test
    public void timeoutOffersRecollectAndReturn() {
        FaceLivenessExpActivity a = Robolectric.buildActivity(FaceLivenessExpActivity.class).setup().get();
        assertEquals(View.GONE, a.mViewBg.getVisibility());
        // 16 s without frames passes the check's time limit, so the timeout dialog shows.
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(View.VISIBLE, a.mViewBg.getVisibility());
        d.findViewById(android.R.id.button1).performClick();
        assertFalse(d.isShowing());
        assertEquals(View.GONE, a.mViewBg.getVisibility());
        // Recollecting restarted the check, so another 16 s brings the dialog back.
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        assertTrue(a.isFinishing());
    }
}
