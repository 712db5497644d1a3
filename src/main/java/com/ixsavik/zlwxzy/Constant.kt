/*
 * Holds the start page and the face API base that FaceBiz puts before every request path.
 */
package com.ixsavik.zlwxzy

object Constant {
    /** The web app's start page. */
    const val HOME_URL = "https://app1.example/#/selectFac"

    /** The face API's address; -Dface.api=http://127.0.0.1:PORT points it at the stand-in server. */
    @JvmField
    var FACE_API_URL: String = System.getProperty("face.api", "https://aip.baidubce.com")
}
