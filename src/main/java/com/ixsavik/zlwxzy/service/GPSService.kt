/*
 * Registering in onStartCommand and removing in onDestroy ties the GPS request to the service's
 * started life.
 */
package com.ixsavik.zlwxzy.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.IBinder

/** Keeps GPS fixes coming while it runs; LocationUtil reads the last one. */
class GPSService : Service(), LocationListener {
    @SuppressLint("MissingPermission")
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val manager = getSystemService(LOCATION_SERVICE) as LocationManager
        // Asks for at most one update per 10 s and 10 m. A repeated start registers the same
        // listener again, which replaces the earlier request rather than adding a second one.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000L, 10f, this)
        return START_STICKY
    }

    override fun onLocationChanged(location: Location) {
    }

    override fun onDestroy() {
        (getSystemService(LOCATION_SERVICE) as LocationManager).removeUpdates(this)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
