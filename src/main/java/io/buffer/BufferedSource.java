/*
 * Contract for a buffered byte source that is also a ReadableByteChannel. It offers typed reads,
 * string and byte-string reads, searches for bytes or byte strings, selection from a
 * ByteStringList, lookahead through peek, and checks for buffered length or exhaustion.
 */
package io.buffer;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

public interface BufferedSource extends Source, ReadableByteChannel {
    Buffer2 buffer();

    Buffer2 getBuffer();

    InputStream inputStream();

    long readAll(BufferedSink bufferedSink);

    boolean rangeEquals(long j, ByteString byteString);

    int readInt();

    long indexOfByte(byte b, long j, long j2);

    void skip(long j);

    byte readByte();

    /**
     * readLong is the only member here that declares EOFException.
     */
    long readLong() throws EOFException;

    ByteString readByteString(long j);

    long indexOfByteString(ByteString byteString);

    int select(ByteStringList byteStringList);

    String readString(Charset charset);

    String readUtf8(long j);

    long indexOfElement(ByteString byteString);

    boolean request(long j);

    PeekSource peek();

    void require(long j);

    boolean exhausted();
}
