/*
 * Percent-encodes a URL string, then restores common URL punctuation, so only the remaining
 * characters, such as non-ASCII text, stay encoded.
 */
package com.ixsavik.zlwxzy

import java.net.URLEncoder

object UrlUtils {
    fun formatHttpUrl(url: String): String {
        var url = URLEncoder.encode(url, "UTF-8")
        url = url.replace("%3A", ":")
        url = url.replace("%2F", "/")
        url = url.replace("%3F", "?")
        url = url.replace("%3D", "=")
        url = url.replace("%26", "&")
        url = url.replace("%23", "#")
        url = url.replace("%3E", ">")
        url = url.replace("%20", " ")
        url = url.replace("%5C", "\\")
        url = url.replace("%2B", "+")
        // Done last so that already-encoded input survives: "%3A" encodes to "%253A", which no
        // earlier replace matches, and this step restores "%3A".
        url = url.replace("%25", "%")
        return url
    }
}
