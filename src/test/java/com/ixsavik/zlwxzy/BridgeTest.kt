/*
 * Calls the page bridge's methods straight from the test thread, on a HomeActivity built and
 * resumed as the app runs it. Each test starts with bridge(), which empties shared preferences,
 * builds the activity and pulls the registered object out of the platform WebView. The tests then
 * pin what the listener gives back for each call.
 */
package com.ixsavik.zlwxzy

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.widget.Spinner
import com.ixsavik.zlwxzy.activity.HomeActivity
import com.ixsavik.zlwxzy.activity.SplashActivity
import com.ixsavik.zlwxzy.apppush.DemoIntentService
import com.ixsavik.zlwxzy.service.GPSService
import com.tencent.smtt.sdk.WebView
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The page's "Android" object on a HomeActivity built as the app builds it. */
@RunWith(RobolectricTestRunner::class)
class BridgeTest {
    private lateinit var home: HomeActivity
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    private fun bridge(): AndroidJavaScript {
        // PreferencesUtil is a process-wide object: empty what an earlier test left in it
        PreferencesUtil.clear()
        // setup runs create, start and resume; idling the main looper then runs whatever the
        // activity posted.
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // The SDK view's inner view is the platform WebView, whose shadow records the interfaces
        // added to it.
        val view = home.findViewById<WebView>(R.id.webview).view as android.webkit.WebView
        return shadowOf(view).getJavascriptInterface("Android") as AndroidJavaScript
    }

    private fun className(i: Intent?) = i?.component?.className

    @Test fun j6_storedPageData() {
        val b = bridge()
        b.togetUserid("u9"); b.togetAppNum("a3"); b.togetFormdata_01("f1"); b.togetFormdata_02("f2")
        b.tosetUsername("name"); b.tosetPassword("pw")
        assertEquals(listOf("u9", "a3"), listOf(PreferencesUtil.getString("userid"), PreferencesUtil.getString("appnum")))
        assertEquals(listOf("f1", "f2", "name", "pw"),
            listOf(b.tosetFormdata_01(), b.tosetFormdata_02(), b.toreadUsername(), b.toreadPassword()))
        // Logging out empties the stored login, which then reads back as empty strings rather than
        // null.
        b.tologinOut()
        assertEquals(listOf("", ""), listOf(b.toreadUsername(), b.toreadPassword()))
    }

    @Test fun j7_installAndAgreement() {
        val b = bridge()
        // The first read returns "0" and marks the install, so the second read returns "1";
        // togetInstall_01 leaves that "1" in place.
        assertEquals(listOf("0", "1"), listOf(b.togetInstall(), b.togetInstall()))
        b.togetInstall_01("x")
        assertEquals("1", b.togetInstall())
        // togetAgreement returns "0", finishes the activity and clears the install mark, so the
        // next read is "0" again.
        assertEquals("0", b.togetAgreement())
        assertTrue(home.isFinishing)
        assertEquals("0", b.togetInstall())
    }

    @Test fun j8_deviceTokenFromPushIntentService() {
        val b = bridge()
        // Skips the other services that setup started; first throws if the push intent service
        // never started.
        val started = generateSequence { app.nextStartedService }
            .first { className(it) == DemoIntentService::class.java.name }
        // The start intent carries exactly one extra, the client id to hand over; single() fails
        // if there are more.
        val handed = started.extras!!.run { getString(keySet().single()) }!!
        assertEquals("", b.getDeviceToken())
        // Running the service on that intent is what stores the id; before that, getDeviceToken
        // reads an empty string.
        Robolectric.buildService(DemoIntentService::class.java, started).create().startCommand(0, 1)
        assertTrue(handed.isNotEmpty())
        assertEquals(handed, b.getDeviceToken())
    }

    @Test fun j9_factoryPickedInSplash() {
        // the shadow's default selection hands the listener no row view; the real one does
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        splash.findViewById<Spinner>(R.id.spinner).setSelection(2)
        ShadowLooper.idleMainLooper()
        System.clearProperty("robolectric.useRealSpinnerSelection")
        // bridge() empties PreferencesUtil after the pick, yet the name survives, so the factory
        // is kept apart from what clear() empties.
        assertEquals("二厂", bridge().togetFactoryName())
    }

    @Test fun j10_cookiesKeptUnder30Days() {
        val b = bridge()
        val now = System.currentTimeMillis()
        b.togetCookies("sid=1", now)
        assertEquals("sid=1", b.tosetCookies())
        // 31L keeps the arithmetic in Long: 31 days are 2,678,400,000 ms, past Int's
        // 2,147,483,647. A cookie that old reads back as "".
        b.togetCookies("sid=1", now - 31L * 24 * 3600 * 1000)
        assertEquals("", b.tosetCookies())
    }

    @Test fun j11_version() = assertEquals("1.0", bridge().togetVersion())

    @Test fun j12_cacheSize() {
        val b = bridge()
        assertEquals("0.0MB", b.togetTotalCacheSize())
        File(home.cacheDir, "blob").writeBytes(ByteArray(200 * 1024))
        // 200 * 1024 = 204,800 bytes, about 0.195 MB, shown rounded to one decimal as "0.2MB";
        // truncating would have given "0.1MB".
        assertEquals("0.2MB", b.togetTotalCacheSize())
    }

    @Test fun j13_gpsService() {
        val b = bridge()
        app.clearStartedServices()
        b.togetStartService("u1")
        val started = app.nextStartedService
        assertEquals(GPSService::class.java.name, className(started))
        assertEquals("u1", started.getStringExtra("userid"))
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 1.5; longitude = 2.25 }
        shadowOf(home.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        assertEquals("1.5,2.25", b.getLocationInfo())
        b.toStopService()
        assertEquals(GPSService::class.java.name, className(app.nextStoppedService))
    }

    @Test fun j14_linksOpenInBrowser() {
        val b = bridge()
        for (url in listOf("http://127.0.0.1/a.apk", "http://127.0.0.1/p")) {
            // Addresses ending in apk go to getApk and the rest to closeActivity; both must open
            // the same url in an ACTION_VIEW intent.
            if (url.endsWith("apk")) b.getApk(url) else b.closeActivity(url, "p")
            val i = shadowOf(home).nextStartedActivity
            assertEquals(listOf(Intent.ACTION_VIEW, url), listOf(i.action, i.dataString))
        }
    }

    @Test fun j15_backToSplash() {
        bridge().tobackSelect()
        assertEquals(SplashActivity::class.java.name, className(shadowOf(home).nextStartedActivity))
    }

    @Test fun j16_faceRefusedAndToken() {
        val b = bridge()
        b.toOpenFace("uid7")
        // Only CAMERA is asked for, and the refusal toast comes within the same call, before any
        // answer to that request.
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), shadowOf(home).lastRequestedPermission.requestedPermissions)
        assertEquals("uid7", PreferencesUtil.getString("uid"))
        assertEquals("人脸识别功能无法使用！", ShadowToast.getTextOfLatestToast())
        PreferencesUtil.saveValue("FaceInfo", "{\"f\":1}")
        assertEquals("{\"f\":1}", b.getToken())
    }
}
