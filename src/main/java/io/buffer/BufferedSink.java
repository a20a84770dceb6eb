/*
 * Contract for a sink with its own buffer and chained writers for single bytes, byte arrays, byte
 * strings, UTF-8 text and decimal longs, each returning the sink. It is also a
 * WritableByteChannel.
 */
package io.buffer;

import java.nio.channels.WritableByteChannel;

import okio.Buffer;
import okio.ByteString;

public interface BufferedSink extends Sink, WritableByteChannel {
    Buffer buffer();

    @Override
    void flush();

    long writeAll(Source source);

    BufferedSink writeByte(int i);

    BufferedSink writeByteString(ByteString byteString);

    BufferedSink writeBytes(byte[] bytes);

    BufferedSink writeBytesFrom(int i, byte[] bytes);

    BufferedSink writeDecimalLong(long j);

    BufferedSink writeUtf8(String str);

    BufferedSink writeUtf8Range(int i, int i2, String str);
}
