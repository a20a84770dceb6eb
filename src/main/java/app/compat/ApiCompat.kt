package app.compat

import android.graphics.ImageDecoder
import android.os.Build
import androidx.annotation.RequiresApi

/** Decoder settings shared by the app's ImageDecoder reads (the avatar crop screen's). */
object ApiCompat {

    /**
     * Software bitmaps: the decoded image is cropped and scaled with Canvas and Bitmap calls, which a
     * hardware bitmap refuses.
     */
    @RequiresApi(Build.VERSION_CODES.P)
    @JvmStatic
    fun configureDecoder(decoder: ImageDecoder) {
        decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
    }
}
