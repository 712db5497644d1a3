/*
 * Started, never bound: onBind returns null, and the class does no work of its own.
 */
package com.ixsavik.zlwxzy.apppush

import android.app.Service
import android.content.Intent
import android.os.IBinder

/** The app's own push service, which the push SDK is started with. */
class DemoPushService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
