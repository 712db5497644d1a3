/*
 * The caller's theme sets the look; the dialog is shown and dismissed like any other Dialog.
 */
package com.ixsavik.zlwxzy.util

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/** The loading dialog: a spinning progress bar. */
class Loading(context: Context, theme: Int) : Dialog(context, theme) {
    init {
        setContentView(ProgressBar(context))
    }
}
