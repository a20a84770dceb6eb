/*
 * Holds the standard Base64 alphabet as bytes, in index order, for encoding lookups; it is built
 * once in the static initializer.
 */
package io.buffer;

import okio.ByteString;

public abstract class Base642 {
    public static final byte[] ALPHABET;
    static {
        ByteString empty = ByteString.EMPTY;
        ALPHABET = ByteString.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").toByteArray();
        ByteString.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
