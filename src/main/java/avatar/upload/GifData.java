/*
 * Pairs a byte array, stored as given, with its ImageInfo.
 */
package avatar.upload;

public final class GifData {
    public final byte[] bytes;
    public final ImageInfo info;

    public GifData(byte[] bytes, ImageInfo info) {
        this.bytes = bytes;
        this.info = info;
    }
}
