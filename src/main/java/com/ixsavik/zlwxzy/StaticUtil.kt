/*
 * Turns a file or content Uri into a plain path string.
 */
package com.ixsavik.zlwxzy

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object StaticUtil {
    /** The file behind a file: Uri, or the DATA column of a content: Uri; null when neither tells. */
    fun getRealPathFromUri(context: Context, uri: Uri): String? {
        if ("file" == uri.scheme) return uri.path
        // use closes the cursor even on the early return; a null or empty cursor ends in null.
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            if (it.moveToFirst()) return it.getString(0)
        }
        return null
    }
}
