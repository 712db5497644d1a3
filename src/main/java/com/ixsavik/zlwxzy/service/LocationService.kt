/*
 * Holds the context from the last startService so that endService can stop GPSService; endService
 * before any start does nothing.
 */
package com.ixsavik.zlwxzy.service

import android.content.Context
import android.content.Intent

/** Starts and stops GPSService for one user. */
class LocationService {
    private var context: Context? = null

    fun startService(context: Context, userid: String) {
        this.context = context
        context.startService(Intent(context, GPSService::class.java).putExtra("userid", userid))
    }

    fun endService() {
        context?.let { it.stopService(Intent(it, GPSService::class.java)) }
    }
}
