package app.media2;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Caps the scale from FIT_CENTER at 1.0 so output is never larger than the source: a result of 2.0
 * becomes 1.0.
 */
public final class DownsampleOnlyStrategy extends DownsampleStrategy {
    public static final DownsampleOnlyStrategy INSTANCE = new DownsampleOnlyStrategy();

    @Override
    public final float getScaleFactor(int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
        return Math.min(DownsampleStrategy.FIT_CENTER.getScaleFactor(sourceWidth, sourceHeight, requestedWidth, requestedHeight), 1.0f);
    }

    @Override
    public final SampleSizeRounding getSampleSizeRounding(int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
        return SampleSizeRounding.QUALITY;
    }
}
