// Stand-in for the Kotlin Android Extensions' synthetic accessors of layout activity_main.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.ProgressBar
import com.ixsavik.zlwxzy.R
import com.tencent.smtt.sdk.WebView

/**
 * Each access calls findViewById; synthetics cache views.
 */
val Activity.webview: WebView get() = findViewById(R.id.webview)
val Activity.progressBar: ProgressBar get() = findViewById(R.id.progressBar)
