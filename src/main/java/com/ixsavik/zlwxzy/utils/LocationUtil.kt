/*
 * Reads a cached position and never waits for a fresh fix.
 */
package com.ixsavik.zlwxzy.utils

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager

object LocationUtil {
    /** The last known GPS (else network) position as "latitude,longitude", or "" when none is known. */
    @SuppressLint("MissingPermission")
    fun getLocation(context: Context): String {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The network provider is asked only when GPS has no cached fix, so an old GPS fix wins
        // over a newer network one. Latitude 1.5 and longitude 2.25 give "1.5,2.25".
        val location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            ?: manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) ?: return ""
        return "${location.latitude},${location.longitude}"
    }
}
