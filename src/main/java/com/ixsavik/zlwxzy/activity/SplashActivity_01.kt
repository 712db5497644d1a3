/*
 * Holds a splash screen until the X5 web engine of QbSdk is ready, then opens HomeActivity.
 * onCreate resets the "ee" flag to "0", shows a loading dialog and asks QbSdk whether X5 can
 * already load. If it can, dismissloding leaves after 500 ms. Otherwise initX5Environment runs,
 * and cb leaves once view initialisation reports success. Both exits dismiss the dialog created in
 * showlodingone.
 */
package com.ixsavik.zlwxzy.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import com.ixsavik.zlwxzy.PreferencesUtil
import com.ixsavik.zlwxzy.R
import com.ixsavik.zlwxzy.util.Loading
import com.tencent.smtt.sdk.QbSdk

class SplashActivity_01 : Activity() {
    private var loading: Loading? = null
    /**
     * The Boolean from canLoadX5 is kept as text and compared with "true".
     */
    var canLoadX5: String = ""
    var cb: QbSdk.PreInitCallback = object : QbSdk.PreInitCallback {
        // When loaded is false nothing happens, so the dialog stays and the activity remains open.
        override fun onViewInitFinished(loaded: Boolean) {
            Log.d("QbSdk", "onViewInitFinished: 加载X5内核是否成功: $loaded")
            //x5內核初始化完成
            if (loaded) {
                loading!!.dismiss()
                val intent = Intent(
                    this@SplashActivity_01,
                    HomeActivity::class.java
                )
                this@SplashActivity_01.startActivity(intent)
                finish()
            }
        }

        override fun onCoreInitFinished() {
            Log.i("QbSdk", " Splash onCoreInitFinished-->")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Lets QbSdk fetch the engine over mobile data as well as Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true)
        // Set right before showlodingone so its first branch runs and creates the dialog that both
        // exits dismiss.
        PreferencesUtil.saveValue("ee", "0")
        showlodingone()
        canLoadX5 = QbSdk.canLoadX5(applicationContext).toString()
        Log.i("QbSdk", "Splash是否可以加载X5内核 -->$canLoadX5")
        if (canLoadX5.equals("true")) {
            dismissloding()
        } else {
            QbSdk.initX5Environment(applicationContext, cb)
        }
    }

    fun showlodingone() {
        if (PreferencesUtil.getString("ee").equals("0")) {
            loading = Loading(this, R.style.CustomDialog)
            loading!!.show()
        } else {
            loading!!.dismiss()
            startActivity(Intent(this@SplashActivity_01, HomeActivity::class.java))
            PreferencesUtil.saveValue("ee", "0")
        }
    }

    fun dismissloding() {
        // The 500 ms delay keeps the dialog up briefly before HomeActivity opens and the splash
        // finishes.
        Handler().postDelayed({
            loading!!.dismiss()
            val intent = Intent(
                    this@SplashActivity_01,
                    HomeActivity::class.java
            )
            startActivity(intent)
            finish()
        }, 500)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
