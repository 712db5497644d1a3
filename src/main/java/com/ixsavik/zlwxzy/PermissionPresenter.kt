/*
 * Answers every apply call at once through the listener, and passes flag on as the request code of
 * the system permission request.
 */
package com.ixsavik.zlwxzy

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** Checks a set of permissions for one action (flag): all granted goes on, else they are asked for. */
class PermissionPresenter(private val activity: Activity, private val listener: PermissionListener) {

    interface PermissionListener {
        fun PermissionSuccess(flag: Int)
        fun PermissionFail(flag: Int)
    }

    fun apply(flag: Int, vararg permissions: String) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            listener.PermissionSuccess(flag)
        } else {
            // PermissionFail fires right after the request is sent, before the user answers, and
            // this class never sees the answer. When no permissions are passed, missing is empty
            // and PermissionSuccess fires.
            ActivityCompat.requestPermissions(activity, missing.toTypedArray(), flag)
            listener.PermissionFail(flag)
        }
    }
}
