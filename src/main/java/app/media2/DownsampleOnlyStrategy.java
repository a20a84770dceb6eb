package app.media2;

import decode.o;

/**
 * Caps the scale from o.c at 1.0 so output is never larger than the source: a result of 2.0
 * becomes 1.0.
 */
public final class DownsampleOnlyStrategy extends o {
    public static final DownsampleOnlyStrategy INSTANCE = new DownsampleOnlyStrategy();

    @Override
    public final float b(int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
        return Math.min(o.c.b(sourceWidth, sourceHeight, requestedWidth, requestedHeight), 1.0f);
    }

    @Override
    public final int a(int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
        return 2;
    }
}
