/*
 * Configures each ImageDecoder decode from Glide request options once the image header is known.
 * The constructor reads the requested size and the option values into fields, and onHeaderDecoded
 * applies them in a fixed order: the hardware bitmap choice, the RGB_565 preference, abort on
 * partial data, the target size, and then the color space. The decoder reports the source size
 * only in this callback, so the sizing has to happen here.
 */
package app.imagedecode;

import app.fonts.FontProvider;
import app.voice.room.PlatformApiHelper;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.PreferredColorSpace;

import android.graphics.ImageDecoder;
import android.os.Build;
import android.util.Log;

import decode.o;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.HardwareConfigState;

public final class HeaderDecodedListener implements ImageDecoder.OnHeaderDecodedListener {
    /**
     * The shared HardwareConfigState instance; the boolean from its c(...) call decides whether
     * this decode may use hardware bitmaps.
     */
    public final HardwareConfigState bitmapPool = com.bumptech.glide.load.resource.bitmap.HardwareConfigState.getInstance();
    public final int requestedWidth;
    public final int requestedHeight;
    public final com.bumptech.glide.load.DecodeFormat decodeFormat;
    public final o sizeStrategy;
    public final boolean allowHardware;
    public final PreferredColorSpace colorSpace;

    public HeaderDecodedListener(int requestedWidth, int requestedHeight, Options options) {
        this.requestedWidth = requestedWidth;
        this.requestedHeight = requestedHeight;
        this.decodeFormat = (com.bumptech.glide.load.DecodeFormat) options.get(com.bumptech.glide.load.resource.bitmap.Downsampler.DECODE_FORMAT);
        this.sizeStrategy = (o) options.get(o.f);
        Option allowHardwareKey = com.bumptech.glide.load.resource.bitmap.Downsampler.ALLOW_HARDWARE_CONFIG;
        // The option is checked for null before unboxing, so an absent ALLOW_HARDWARE_CONFIG means
        // false rather than an exception.
        this.allowHardware = options.get(allowHardwareKey) != null && ((Boolean) options.get(allowHardwareKey)).booleanValue();
        this.colorSpace = (PreferredColorSpace) options.get(com.bumptech.glide.load.resource.bitmap.Downsampler.PREFERRED_COLOR_SPACE);
    }

    public final void onHeaderDecoded(android.graphics.ImageDecoder imageDecoder, android.graphics.ImageDecoder.ImageInfo imageInfo, android.graphics.ImageDecoder.Source source) {
        // The requested size and allowHardware go into the check, and the answer switches hardware
        // allocation on or off for this decoder.
        if (bitmapPool.c(requestedWidth, requestedHeight, allowHardware, false)) {
            FontProvider.allowHardware(imageDecoder);
        } else {
            FontProvider.disallowHardware(imageDecoder);
        }
        // Only an exact PREFER_RGB_565 changes the decoder; any other format keeps its default.
        if (decodeFormat == com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565) {
            FontProvider.preferRgb565(imageDecoder);
        }
        // Returning false from the partial-image callback makes the decode fail on truncated data
        // instead of yielding a half-filled bitmap.
        imageDecoder.setOnPartialImageListener(new PartialImageIgnorer());
        android.util.Size size = imageInfo.getSize();
        // Integer.MIN_VALUE for either dimension means use the source dimension, so the scale is
        // computed against the image's own size.
        int reqWidth = requestedWidth == Integer.MIN_VALUE ? size.getWidth() : requestedWidth;
        int reqHeight = requestedHeight == Integer.MIN_VALUE ? size.getHeight() : requestedHeight;
        float scale = sizeStrategy.b(size.getWidth(), size.getHeight(), reqWidth, reqHeight);
        // The scale applies to both axes and each result is rounded separately: a 1000x750 source
        // at scale 0.4 gives 400x300.
        int targetWidth = Math.round(size.getWidth() * scale);
        int targetHeight = Math.round(size.getHeight() * scale);
        if (Log.isLoggable("ImageDecoder", 2)) {
            size.getWidth();
            size.getHeight();
        }
        imageDecoder.setTargetSize(targetWidth, targetHeight);
        PreferredColorSpace colorKind = colorSpace;
        if (colorKind != null) {
            if (Build.VERSION.SDK_INT >= 28) {
                // Display P3 is chosen only when it is preferred and the image's own color space
                // is wide gamut; every other case decodes to sRGB.
                android.graphics.ColorSpace.Named named = (colorKind == PreferredColorSpace.DISPLAY_P3 && imageInfo.getColorSpace() != null && imageInfo.getColorSpace().isWideGamut()) ? android.graphics.ColorSpace.Named.DISPLAY_P3 : android.graphics.ColorSpace.Named.SRGB;
                imageDecoder.setTargetColorSpace(android.graphics.ColorSpace.get(named));
            } else if (Build.VERSION.SDK_INT >= 26) {
                android.graphics.ColorSpace.Named named2 = android.graphics.ColorSpace.Named.SRGB;
                imageDecoder.setTargetColorSpace(PlatformApiHelper.getSrgbColorSpace());
            }
        }
    }
}
