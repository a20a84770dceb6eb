package app.chat2;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Sample strategy that limits the scale factor by a maximum pixel area and a maximum dimension.
 *
 * Uses the minimum of the base strategy's scale factor and the area/dimension limits.
 */
public final class AreaLimitedSampleStrategy extends DownsampleStrategy {
    public static final AreaLimitedSampleStrategy INSTANCE = new AreaLimitedSampleStrategy();

    public AreaLimitedSampleStrategy() {
        super();    }

    @Override
    public float getScaleFactor(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        // Starts from the base strategy's factor; the result never exceeds it.
        float f = DownsampleStrategy.FIT_CENTER.getScaleFactor(srcWidth, srcHeight, dstWidth, dstHeight);
        double d = (double) srcWidth * srcHeight;
        if (d <= 0.0d) {
            return f;
        }
        // Caps the scaled area near 12,000,000 pixels: for 4000x6000 (24,000,000) the factor is
        // sqrt(0.5), about 0.707.
        float sqrt = (float) Math.sqrt(1.2E07 / d);
        float f2 = (float) 8192;
        int max = Math.max(srcWidth, srcHeight);
        // Also keeps the longer side at or below 8192, e.g. 16384 wide gives at most 0.5.
        return Math.min(f, Math.min(sqrt, f2 / max));
    }

    @Override
    public SampleSizeRounding getSampleSizeRounding(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        return SampleSizeRounding.MEMORY;
    }
}
