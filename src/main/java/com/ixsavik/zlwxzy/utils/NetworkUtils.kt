/*
 * Checks for a connected network and, when there is none, lets the user jump to the wireless
 * settings.
 */
package com.ixsavik.zlwxzy.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.provider.Settings

object NetworkUtils {
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network gives null, and a network still connecting gives false; both count as
        // offline.
        return manager.activeNetworkInfo?.isConnected == true
    }

    /** Tells that there is no network and offers the network settings. */
    fun errInternetDialog(activity: Activity) {
        AlertDialog.Builder(activity).setTitle("网络错误").setMessage("网络连接失败，请检查网络设置")
            .setPositiveButton("设置") { _, _ -> activity.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS)) }
            .setNegativeButton("取消", null).show()
    }
}
