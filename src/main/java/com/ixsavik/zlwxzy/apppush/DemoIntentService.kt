/*
 * Runs within the push SDK's service; each client id it reports is saved under the one key whose
 * value getDeviceToken later returns.
 */
package com.ixsavik.zlwxzy.apppush

import android.content.Context
import com.igexin.sdk.GTIntentService
import com.ixsavik.zlwxzy.PreferencesUtil

/** Receives the push client id and keeps it for the page (getDeviceToken). */
class DemoIntentService : GTIntentService() {
    override fun onReceiveClientId(context: Context, clientid: String) {
        PreferencesUtil.saveValue("getuiclientid", clientid)
    }
}
