/*
 * Sets process-wide state when the app starts: the instance returned by instance() and the photo
 * folder path, whose folder is created on external storage. Both are lateinit, so reading either
 * before onCreate has run throws.
 */
package com.ixsavik.zlwxzy

import android.app.Application
import android.os.Environment
import java.io.File

class MyApplication : Application() {
    /** Picks FaceDetectExpActivity instead of FaceLivenessExpActivity; off unless set. */
    var actionLive = false

    override fun onCreate() {
        super.onCreate()
        instance = this
        PATH_Image = Environment.getExternalStorageDirectory().toString() + File.separator + "ZLWXZY" +
                File.separator + "image"
        File(PATH_Image).mkdirs()
    }

    fun isActionLive(): Boolean = actionLive

    companion object {
        private lateinit var instance: MyApplication

        /** The folder that photos are taken into. */
        lateinit var PATH_Image: String

        fun instance(): MyApplication = instance
    }
}
