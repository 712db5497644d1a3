/*
 * Adds nothing between the page and OnDataListener: no state, no checks and no thread switching.
 * Every rule a call follows therefore lives in the listener's implementation. A method reaches
 * JavaScript only because it carries @JavascriptInterface here, so one added to the interface
 * without an annotated forwarder in this class stays invisible to the page.
 */
package com.ixsavik.zlwxzy

import android.webkit.JavascriptInterface

/** The "Android" object of the page: each call goes on to the listener. */
class AndroidJavaScript(private val listener: OnDataListener) {

    /**
     * The WebView calls the annotated methods on its own JavaScript thread, not the main thread,
     * so an implementation that touches views, dialogs or activities must post that work. A return
     * value goes back to the page synchronously, so it has to be ready when the method returns.
     */
    interface OnDataListener {
        fun togetUserid(userid: String)
        fun togetAppNum(appnum: String)
        fun togetFormdata_01(info_01: String)
        fun togetFormdata_02(info_02: String)
        fun tosetFormdata_01(): String?
        fun tosetFormdata_02(): String?
        fun tosetUsername(username: String)
        fun tosetPassword(password: String)
        fun toreadPassword(): String?
        fun toreadUsername(): String?
        fun togetInstall(): String?
        fun getDeviceToken(): String?
        fun togetInstall_01(dd: String)
        fun togetAgreement(): String?
        fun togetinitPermission()
        fun togetStartService(userid: String)
        fun getLocationInfo(): String?
        fun toStopService()
        fun tobackSelect()
        fun LoadLocation()
        fun toScan()
        fun togetFactoryName(): String?
        fun getApk(url: String?)
        fun closeActivity(url: String?, name: String?)
        fun getToken(): String?
        fun togetVersion(): String?
        fun togetCookies(data: String, date: Long)
        fun tosetCookies(): String?
        fun tologinOut()
        fun tologinOutApp()
        fun toOpenFace(uid: String)
        fun toclearWebViewCache()
        fun togetTotalCacheSize(): String?
    }

    /**
     * Each forwarder passes its arguments unchanged and returns the listener's result as it is; a
     * null from a String? method reaches the page as JavaScript null. Parameters typed String are
     * non-null in Kotlin, so a null sent by the page throws before the listener is reached.
     */
    @JavascriptInterface fun togetUserid(userid: String) = listener.togetUserid(userid)
    @JavascriptInterface fun togetAppNum(appnum: String) = listener.togetAppNum(appnum)
    @JavascriptInterface fun togetFormdata_01(info_01: String) = listener.togetFormdata_01(info_01)
    @JavascriptInterface fun togetFormdata_02(info_02: String) = listener.togetFormdata_02(info_02)
    @JavascriptInterface fun tosetFormdata_01() = listener.tosetFormdata_01()
    @JavascriptInterface fun tosetFormdata_02() = listener.tosetFormdata_02()
    @JavascriptInterface fun tosetUsername(username: String) = listener.tosetUsername(username)
    @JavascriptInterface fun tosetPassword(password: String) = listener.tosetPassword(password)
    @JavascriptInterface fun toreadPassword() = listener.toreadPassword()
    @JavascriptInterface fun toreadUsername() = listener.toreadUsername()
    @JavascriptInterface fun togetInstall() = listener.togetInstall()
    @JavascriptInterface fun getDeviceToken() = listener.getDeviceToken()
    @JavascriptInterface fun togetInstall_01(dd: String) = listener.togetInstall_01(dd)
    @JavascriptInterface fun togetAgreement() = listener.togetAgreement()
    @JavascriptInterface fun togetinitPermission() = listener.togetinitPermission()
    @JavascriptInterface fun togetStartService(userid: String) = listener.togetStartService(userid)
    @JavascriptInterface fun getLocationInfo() = listener.getLocationInfo()
    @JavascriptInterface fun toStopService() = listener.toStopService()
    @JavascriptInterface fun tobackSelect() = listener.tobackSelect()
    @JavascriptInterface fun LoadLocation() = listener.LoadLocation()
    @JavascriptInterface fun toScan() = listener.toScan()
    @JavascriptInterface fun togetFactoryName() = listener.togetFactoryName()
    /**
     * getApk and closeActivity are the only calls whose parameters accept null from the page.
     */
    @JavascriptInterface fun getApk(url: String?) = listener.getApk(url)
    @JavascriptInterface fun closeActivity(url: String?, name: String?) = listener.closeActivity(url, name)
    @JavascriptInterface fun getToken() = listener.getToken()
    @JavascriptInterface fun togetVersion() = listener.togetVersion()
    /**
     * The page's number is converted to Long; the tests pass epoch milliseconds, and a value 31
     * days old makes tosetCookies return an empty string.
     */
    @JavascriptInterface fun togetCookies(data: String, date: Long) = listener.togetCookies(data, date)
    @JavascriptInterface fun tosetCookies() = listener.tosetCookies()
    @JavascriptInterface fun tologinOut() = listener.tologinOut()
    @JavascriptInterface fun tologinOutApp() = listener.tologinOutApp()
    @JavascriptInterface fun toOpenFace(uid: String) = listener.toOpenFace(uid)
    @JavascriptInterface fun toclearWebViewCache() = listener.toclearWebViewCache()
    @JavascriptInterface fun togetTotalCacheSize() = listener.togetTotalCacheSize()
}
