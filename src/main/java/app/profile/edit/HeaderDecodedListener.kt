/*
 * Sets up an ImageDecoder once the image header is read, before any pixels are decoded: it applies
 * ApiCompat settings, asks for sRGB output and picks a sample size from the image's width and
 * height.
 */
package app.profile.edit

import android.graphics.ColorSpace
import android.graphics.ImageDecoder
import app.compat.ApiCompat
import app.image.SampleSize

class HeaderDecodedListener : ImageDecoder.OnHeaderDecodedListener {
    override fun onHeaderDecoded(decoder: ImageDecoder, info: ImageDecoder.ImageInfo, source: ImageDecoder.Source) {
        ApiCompat.configureDecoder(decoder)
        decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB))
        val sampleSize =
            SampleSize.sampleSizeFor(info.size.width, info.size.height)
        // Because the sample size is set here, large images are decoded at reduced size rather
        // than scaled down afterwards.
        decoder.setTargetSampleSize(sampleSize)
    }
}
