package com.ixsavik.zlwxzy

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.provider.MediaStore
import com.ixsavik.zlwxzy.activity.HomeActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class J19ProbeTmp {
    @Test fun probe() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val f = File(RuntimeEnvironment.getApplication().cacheDir, "a.jpg")
        f.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        println("PROBE size " + f.length())
        try { ExifInterface(f.path).run { setAttribute(ExifInterface.TAG_ORIENTATION, "6"); saveAttributes() } } catch (e: Throwable) { println("PROBE save"); e.printStackTrace(System.out) }
        try { println("PROBE degree " + home.readPictureDegree(f.path)) } catch (e: Throwable) { println("PROBE deg"); e.printStackTrace(System.out) }
        val bm = BitmapFactory.decodeFile(f.path)
        println("PROBE bm $bm")
        try { println("PROBE insert " + MediaStore.Images.Media.insertImage(home.contentResolver, bm, null, null)) } catch (e: Throwable) { println("PROBE ins"); e.printStackTrace(System.out) }
    }
}
