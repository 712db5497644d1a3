/*
 * Builds each screen with Robolectric and moves time forward by idling the main looper, so delays
 * such as the five-second splash forward are checked at exact points. WebView callbacks are
 * invoked directly on the clients the activity installed. The SharedPreferences file "data" is
 * read and written directly to set up and check the saved factory.
 */
package com.ixsavik.zlwxzy

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import com.ixsavik.zlwxzy.activity.HomeActivity
import com.ixsavik.zlwxzy.activity.SplashActivity
import com.ixsavik.zlwxzy.activity.SplashActivity_01
import com.ixsavik.zlwxzy.service.GPSService
import com.ixsavik.zlwxzy.util.Loading
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The splash screens, the home page, its failover and the back key. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The file where SplashActivity keeps factory_name; writing it before building a splash acts
     * as a saved pick.
     */
    private val data = app.getSharedPreferences("data", Context.MODE_PRIVATE)

    /**
     * The default intent carries no extras, so HomeActivity loads its own start page.
     */
    private fun home(intent: Intent = Intent(app, HomeActivity::class.java)) =
        Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()

    private fun web(activity: HomeActivity) = activity.findViewById<WebView>(R.id.webview)

    private fun loadedUrl(activity: HomeActivity) =
        shadowOf(web(activity).view as android.webkit.WebView).lastLoadedUrl

    /**
     * Reports a failed load of the current url. mainFrame false makes it a sub-resource failure,
     * which must leave the page as it is.
     */
    private fun loadFailed(activity: HomeActivity, mainFrame: Boolean = true) {
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(loadedUrl(activity))
            override fun isForMainFrame() = mainFrame
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val error = object : WebResourceError() {
            override fun getErrorCode() = -2
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        }
        web(activity).webViewClient.onReceivedError(web(activity), request, error)
        ShadowLooper.idleMainLooper()
    }

    private fun latestAlertTitle() =
        shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).title.toString()

    @Test
    fun pickingAFactoryStoresItAndOpensHome() {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // Before any pick there is no saved factory and no forward.
        assertNull(data.getString("factory_name", null))
        assertNull(shadowOf(activity).nextStartedActivity)

        val spinner = activity.findViewById<Spinner>(R.id.spinner)
        // Calls the listener directly with a real row view for position 2, rather than going
        // through setSelection.
        spinner.onItemSelectedListener!!.onItemSelected(spinner, spinner.adapter.getView(2, null, spinner), 2, 2)
        assertEquals("二厂", data.getString("factory_name", null))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        assertEquals("二厂", next.getStringExtra("factory_name"))
    }

    @Test
    fun pickingAnotherFactoryReplacesTheSavedOne() {
        data.edit().putString("factory_name", "三厂").commit()
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Two seconds pass, less than the five-second forward of the saved "三厂"; the pick at
        // position 1 then forwards with "一厂".
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val spinner = activity.findViewById<Spinner>(R.id.spinner)
        spinner.onItemSelectedListener!!.onItemSelected(spinner, spinner.adapter.getView(1, null, spinner), 1, 1)
        // By now 2 + 5 = 7 seconds have passed, beyond the saved factory's five, yet only one
        // screen starts: after a pick, the pending forward never fires.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertEquals("一厂", shadowOf(activity).nextStartedActivity.getStringExtra("factory_name"))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun savedFactoryOpensHomeAfterFiveSeconds() {
        data.edit().putString("factory_name", "三厂").commit()
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals("当前登录工厂为:三厂", activity.findViewById<TextView>(R.id.text_name).text.toString())
        // Four seconds start nothing and the fifth forwards, so the delay is five seconds to
        // within one-second steps.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        assertNull(shadowOf(activity).nextStartedActivity)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("三厂", shadowOf(activity).nextStartedActivity.getStringExtra("factory_name"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun x5SplashWaitsForTheKernel() {
        val activity = Robolectric.buildActivity(SplashActivity_01::class.java).setup().get()
        // Three seconds without the kernel callback leave the Loading dialog up with no forward;
        // only onViewInitFinished moves on.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertTrue(ShadowDialog.getLatestDialog() is Loading)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNull(shadowOf(activity).nextStartedActivity)

        activity.cb.onViewInitFinished(true)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun homeLoadsThePageAndFollowsIt() {
        val activity = home()
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading is Loading && loading.isShowing)
        assertEquals(Constant.HOME_URL, loadedUrl(activity))
        // Some initialisation fails in the test environment and reports it in a toast starting
        // with "初始化失败".
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("初始化失败"))

        val progress = activity.findViewById<ProgressBar>(R.id.progressBar)
        // Progress below 100 is mirrored on the bar, and 100 hides the bar.
        web(activity).webChromeClient.onProgressChanged(web(activity), 40)
        assertEquals(40, progress.progress)
        web(activity).webChromeClient.onProgressChanged(web(activity), 100)
        assertEquals(View.GONE, progress.visibility)

        val locations = app.getSystemService(LocationManager::class.java)
        // With GPS off, a finished page brings up the GPS alert; with GPS on, the same callback
        // starts GPSService.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        web(activity).webViewClient.onPageFinished(web(activity), Constant.HOME_URL)
        assertFalse(loading.isShowing)
        assertEquals("尚未打开GPS定位", latestAlertTitle())

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        web(activity).webViewClient.onPageFinished(web(activity), Constant.HOME_URL)
        // Drains every queued start, so the GPS start is found wherever it sits among them.
        val started = generateSequence { shadowOf(app).nextStartedService }.map { it.component!!.className }
        assertTrue(started.toList().contains(GPSService::class.java.name))
    }

    @Test
    fun homeLoadsTheUrlExtraFormatted() {
        val activity = home(Intent(app, HomeActivity::class.java).putExtra("url", "http://h.example/a b?x=1"))
        // The expected value goes through the same UrlUtils call, so the test pins that formatting
        // is applied, not its output.
        assertEquals(UrlUtils.formatHttpUrl("http://h.example/a b?x=1"), loadedUrl(activity))
    }

    @Test
    fun loadErrorsFailOverOrTellTheNetworkIsDown() {
        val activity = home()
        // A sub-frame failure leaves the loaded url unchanged.
        loadFailed(activity, mainFrame = false)
        assertEquals(Constant.HOME_URL, loadedUrl(activity))
        loadFailed(activity)
        val first = loadedUrl(activity)
        loadFailed(activity)
        // Each main-frame failure moves to another url that still ends in the start route
        // "#/selectFac", and a second failure moves on again.
        assertTrue(first.endsWith("#/selectFac") && first != Constant.HOME_URL && first != loadedUrl(activity))

        // With no active network, a failure brings up the network-error dialog.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        loadFailed(activity)
        assertEquals("网络错误", latestAlertTitle())
    }

    @Test
    fun homeStartedOfflineShowsTheNetworkDialog() {
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val activity = home()
        assertEquals("网络错误", latestAlertTitle())
        // Offline at start, nothing is loaded at all, and the first back press still shows the
        // exit prompt.
        assertNull(loadedUrl(activity))
        activity.onBackPressed()
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backKeyGoesBackInnerAndAsksTwiceOnTop() {
        val activity = home()
        // With history behind it, back neither prompts nor finishes.
        web(activity).loadUrl("https://app1.example/#/list")
        web(activity).loadUrl("https://app1.example/#/detail")
        activity.onBackPressed()
        // The latest toast is still the one from setup, so this only shows that no exit prompt
        // appeared.
        assertNotEquals("再按一次退出", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        web(activity).loadUrl(Constant.HOME_URL)
        // On the start url, the first back press only shows "再按一次退出", even with history behind it,
        // and the second press finishes the activity.
        activity.onBackPressed()
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
