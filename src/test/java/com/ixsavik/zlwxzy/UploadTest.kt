/*
 * Drives the web page's file chooser in HomeActivity with no page loaded. Each test grants or
 * denies permissions, builds the activity and calls its chrome client's chooser. It then answers
 * the started picker or camera intent with receiveResult and checks what the page's callback
 * received. Every callback call is appended to got, so single() proves the callback was answered
 * exactly once. JUnit makes a new instance for each test, so got starts empty. home is set only by
 * choose, so helpers that use it must run after choose.
 */
package com.ixsavik.zlwxzy

import android.Manifest.permission.*
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.Uri
import android.provider.MediaStore
import android.webkit.WebChromeClient.FileChooserParams
import com.ixsavik.zlwxzy.activity.HomeActivity
import com.tencent.smtt.sdk.WebView
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The page's file chooser, through HomeActivity's WebChromeClient, to the picker or camera and back. */
@RunWith(RobolectricTestRunner::class)
class UploadTest {
    private lateinit var home: HomeActivity
    private val got = mutableListOf<Array<Uri>?>()

    /** Opens HomeActivity and lets the page ask for a file of [type]; returns the activity started for it. */
    private fun choose(type: String, granted: Boolean = true, older: Boolean = false): Intent? {
        val perms = arrayOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA, ACCESS_FINE_LOCATION)
        // Permissions are set on the application before the activity is built, so every check the
        // activity makes sees them.
        shadowOf(RuntimeEnvironment.getApplication()).run { if (granted) grantPermissions(*perms) else denyPermissions(*perms) }
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The cast needs the wrapper's inner view to be the platform WebView, whose shadow hands
        // back the chrome client the activity set.
        val view = home.findViewById<WebView>(R.id.webview).view as android.webkit.WebView
        // Only the accept type and the multiple mode carry meaning. createIntent gives null, so
        // any picker intent is one the activity builds itself.
        val params = object : FileChooserParams() {
            override fun getAcceptTypes() = arrayOf(type)
            override fun getMode() = MODE_OPEN_MULTIPLE
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = null
        }
        // The older path answers with one Uri at a time; wrapping it in an array gives got the
        // same shape as the newer callback.
        if (older) home.findViewById<WebView>(R.id.webview).webChromeClient.openFileChooser({ got += arrayOf(it) }, type, "")
        else assertTrue(shadowOf(view).webChromeClient.onShowFileChooser(view, { got += it }, params))
        // Pops the last intent started for a result, or null when there is none. With permissions
        // denied, this is the permission request.
        return shadowOf(home).nextStartedActivityForResult?.intent
    }

    private val dir get() = File(RuntimeEnvironment.getApplication().cacheDir, "picked")

    /** A 40x20 JPEG at [f], its EXIF saying "turned by 90" when [turned]. */
    private fun jpeg(f: File, turned: Boolean = false): Uri {
        f.parentFile!!.mkdirs()
        // The picture is 40 wide and 20 high, so once turned upright it decodes as 20 by 40, and a
        // missed turn shows.
        f.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        if (turned) ExifInterface(f.path).run { setAttribute(ExifInterface.TAG_ORIENTATION, "6"); saveAttributes() }
        return Uri.fromFile(f)
    }

    /** Where MediaStore.insertImage writes its first picture (Robolectric's resolver numbers inserts from 1). */
    private fun nextImage(): Pair<Uri, ByteArrayOutputStream> {
        val uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")
        // Robolectric's resolver sends writes to this Uri into the byte stream, where
        // assertUpright decodes them.
        return uri to ByteArrayOutputStream().also { shadowOf(home.contentResolver).registerOutputStream(uri, it) }
    }

    /** The system picker, asked for several pictures. */
    private fun picker() = choose("image/*")!!.also {
        assertEquals(Intent.ACTION_GET_CONTENT, it.action)
        assertTrue(it.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
    }

    /** The picture written to [b] is the 40x20 one turned upright. */
    private fun assertUpright(b: ByteArrayOutputStream) = BitmapFactory.decodeByteArray(b.toByteArray(), 0, b.size())
        .run { assertEquals(listOf(20, 40), listOf(width, height)) }

    private fun pick(picker: Intent, vararg uris: Uri) {
        // The Uris keep their order, first then the rest. uris must not be empty, since uris[0] is
        // read.
        val clip = ClipData.newRawUri(null, uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
        // receiveResult pairs the result with the request the intent was started for, so it must
        // be the very intent that choose returned.
        shadowOf(home).receiveResult(picker, RESULT_OK, Intent().apply { clipData = clip })
    }

    @Test fun a_pickedPicturesGoToThePage() {
        val a = jpeg(File(dir, "a.jpg")); val b = jpeg(File(dir, "b.jpg"), turned = true)
        // b carries a turn too, yet both come back unchanged because a, the first, is upright.
        pick(picker(), a, b)
        assertArrayEquals(arrayOf(a, b), got.single())
    }

    @Test fun a_turnedFirstPictureIsHandedUprightWithTheOthers() {
        val a = jpeg(File(dir, "a.jpg"), turned = true); val b = jpeg(File(dir, "b.jpg"))
        val picker = picker()
        // Must follow picker, since it needs home, and come before pick, since the upright copy is
        // written while the result is handled.
        val (uri, bytes) = nextImage()
        pick(picker, a, b)
        // only [0] is read: turned, it is handed on as a new, upright picture
        assertArrayEquals(arrayOf(uri, b), got.single())
        assertUpright(bytes)
    }

    @Test fun a_pictureThatCannotBeReadGoesAsPicked() {
        // No such row exists in Robolectric's resolver, so this picture cannot be opened.
        val unknown = Uri.parse("content://media/external/images/media/7")
        pick(picker(), unknown)
        assertArrayEquals(arrayOf(unknown), got.single())
    }

    @Test fun b_otherTypeTakesAPhoto() {
        val camera = choose("*/*")!!
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        val out = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        val photo = File(home.mTempPhotoPath!!)
        assertEquals(File(MyApplication.PATH_Image), photo.parentFile)
        // The camera gets a content Uri whose authority is the package name and whose last segment
        // names the photo file.
        assertEquals(listOf("content", "com.ixsavik.zlwxzy", photo.name), listOf(out.scheme, out.authority, out.lastPathSegment))
        jpeg(photo, turned = true)
        val (uri, bytes) = nextImage()
        // No data intent is passed, because the photo is read from the file behind EXTRA_OUTPUT.
        shadowOf(home).receiveResult(camera, RESULT_OK, null)
        assertArrayEquals(arrayOf(uri), got.single())
        assertUpright(bytes)
    }

    @Test fun a_olderChooserGetsThePicture() {
        val a = jpeg(File(dir, "a.jpg"))
        pick(choose("image/*", older = true)!!, a)
        assertArrayEquals(arrayOf(a), got.single())
    }

    @Test fun c_refusedPermissionToasts() {
        // only the permission request is started, no picker
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", choose("image/*", granted = false)!!.action)
        assertNull(shadowOf(home).nextStartedActivityForResult)
        assertEquals("缺少对应权限，无法选择图片...", ShadowToast.getTextOfLatestToast())
        // The page's callback is still answered once, with null.
        assertEquals(listOf<Array<Uri>?>(null), got)
    }

    @Test fun c_cancelledPickerHandsNull() {
        val picker = picker()
        shadowOf(home).receiveResult(picker, RESULT_CANCELED, null)
        assertEquals(listOf<Array<Uri>?>(null), got)
    }
}
