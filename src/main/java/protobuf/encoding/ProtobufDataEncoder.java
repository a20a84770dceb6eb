/*
 * Serializes objects into protobuf wire format. Each key is the descriptor's Protobuf tag shifted
 * left three bits, ORed with the wire type: 0 varint, 1 eight-byte, 2 length-delimited, 5
 * four-byte. encodeObject dispatches on the value's type, and message-like values go through
 * encodeNested, whose ObjectEncoder calls back into the add methods. Each nested message is
 * encoded twice, first into a CountingOutputStream to learn its length, so output is swapped for
 * that pass and an encoder must write the same bytes both times.
 */
package protobuf.encoding;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import encoderimpl.BuiltinEncoder;
import encoders.EncodingException;
import encoders.FieldDescriptor;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;
import encoders.ValueEncoder;
import maps.MapUtils;

public final class ProtobufDataEncoder implements ObjectEncoderContext {

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public static final FieldDescriptor MAP_KEY_DESCRIPTOR;

    public static final FieldDescriptor MAP_VALUE_DESCRIPTOR;

    public static final BuiltinEncoder MAP_ENTRY_ENCODER;

    /**
     * Not final because encodeNested points it at a CountingOutputStream during the sizing pass
     * and restores it afterwards.
     */
    public OutputStream output;

    /**
     * Keyed by a value's exact class, since lookups use getClass(), so a subclass of a registered
     * type does not match.
     */
    public final HashMap objectEncoders;

    public final HashMap valueEncoders;

    public final BuiltinEncoder fallbackEncoder;

    public final ValueEncoderContext valueEncoderContext;

    static {
        // Descriptors with tags 1 and 2, named key and value, matching the field numbers of a
        // protobuf map entry.
        HashMap keyAnnotations = MapUtils.mapOf(Protobuf.class, new ProtobufConfig(1));
        MAP_KEY_DESCRIPTOR = new FieldDescriptor(MapUtils.unmodifiableCopy(keyAnnotations), "key");
        HashMap valueAnnotations = MapUtils.mapOf(Protobuf.class, new ProtobufConfig(2));
        MAP_VALUE_DESCRIPTOR = new FieldDescriptor(MapUtils.unmodifiableCopy(valueAnnotations), "value");
        MAP_ENTRY_ENCODER = new BuiltinEncoder(1);
    }

    public ProtobufDataEncoder(ByteArrayOutputStream byteArrayOutputStream, HashMap objectEncoders, HashMap valueEncoders, BuiltinEncoder fallbackEncoder) {
        this.valueEncoderContext = new ValueEncoderContext(this);
        this.output = byteArrayOutputStream;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    public static int getTag(FieldDescriptor descriptor) {
        // Throws EncodingException if the descriptor has no Protobuf annotation, so every field
        // that actually writes a key needs one.
        Protobuf protobuf = (Protobuf) descriptor.annotations.get(Protobuf.class);
        if (protobuf != null) {
            return ((ProtobufConfig) protobuf).tag;
        }
        throw new EncodingException("Field has no @Protobuf config");
    }

    @Override
    public final ObjectEncoderContext addObject(FieldDescriptor descriptor, Object value) throws IOException {
        encodeObject(descriptor, value, true);
        return this;
    }

    @Override
    public final ObjectEncoderContext addBoolean(FieldDescriptor descriptor, boolean value) throws IOException {
        encodeInt(descriptor, value ? 1 : 0, true);
        return this;
    }

    @Override
    public final ObjectEncoderContext addInt(FieldDescriptor descriptor, int value) throws IOException {
        encodeInt(descriptor, value, true);
        return this;
    }

    @Override
    public final ObjectEncoderContext addLong(FieldDescriptor descriptor, long value) throws IOException {
        // Zero is always skipped here; a negative long takes ten varint bytes because
        // writeVarint64 shifts through all 64 bits.
        if (value == 0L) {
            return this;
        }
        writeVarint32(getTag(descriptor) << 3);
        writeVarint64(value);
        return this;
    }

    @Override
    public final ObjectEncoderContext addDouble(FieldDescriptor descriptor, double value) throws IOException {
        encodeDouble(descriptor, value, true);
        return this;
    }

    public final void encodeDouble(FieldDescriptor descriptor, double value, boolean skipDefault) throws IOException {
        if (skipDefault && value == 0.0d) {
            return;
        }
        // Wire type 1: tag 3 gives key 3 << 3 | 1 = 25, followed by the double's eight bytes in
        // little-endian order.
        writeVarint32(getTag(descriptor) << 3 | 1);
        this.output.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(value).array());
    }

    public final void encodeInt(FieldDescriptor descriptor, int value, boolean skipDefault) throws IOException {
        if (!skipDefault || value != 0) {
            writeVarint32(getTag(descriptor) << 3);
            writeVarint32(value);
        }
    }

    public final void encodeObject(FieldDescriptor descriptor, Object value, boolean skipDefault) throws IOException {
        if (value == null) {
            return;
        }
        // Order matters: Double and Float are tested before Number so they get fixed-width
        // encodings, and built-in types are tried before any registered encoder.
        if (value instanceof CharSequence) {
            CharSequence charSequence = (CharSequence) value;
            if (skipDefault && charSequence.length() == 0) {
                return;
            }
            // Example: tag 1 with "ab" writes 0x0A, length 2, then the two UTF-8 bytes; the length
            // counts bytes, not characters.
            writeVarint32(getTag(descriptor) << 3 | 2);
            byte[] bytes = charSequence.toString().getBytes(UTF_8);
            writeVarint32(bytes.length);
            this.output.write(bytes);
            return;
        } else if (value instanceof Collection) {
            // Each element is a repeated occurrence of the same field with skipDefault false, so
            // zero or empty elements are kept; null elements are dropped.
            for (Object element : (Collection) value) {
                encodeObject(descriptor, element, false);
            }
            return;
        } else if (value instanceof Map) {
            // Each entry becomes a length-delimited message from MAP_ENTRY_ENCODER under this
            // field's tag, written even when it encodes to nothing.
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) value).entrySet()) {
                encodeNested(MAP_ENTRY_ENCODER, descriptor, entry, false);
            }
            return;
        } else if (value instanceof Double) {
            encodeDouble(descriptor, (Double) value, skipDefault);
            return;
        } else if (value instanceof Float) {
            float floatValue = (Float) value;
            if (!skipDefault || floatValue != 0.0f) {
                writeVarint32(getTag(descriptor) << 3 | 5);
                this.output.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(floatValue).array());
            }
            return;
        } else if (value instanceof Number) {
            // Integer and other Number values go through longValue(), so a negative Integer is
            // sign-extended and takes ten bytes.
            long longValue = ((Number) value).longValue();
            if (!skipDefault || longValue != 0) {
                writeVarint32(getTag(descriptor) << 3);
                writeVarint64(longValue);
            }
            return;
        } else if (value instanceof Boolean) {
            encodeInt(descriptor, ((Boolean) value).booleanValue() ? 1 : 0, skipDefault);
            return;
        } else if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            if (skipDefault && bytes.length == 0) {
                return;
            }
            writeVarint32(getTag(descriptor) << 3 | 2);
            writeVarint32(bytes.length);
            this.output.write(bytes);
            return;
        }
        // A registered ObjectEncoder takes priority over a ValueEncoder for the same class.
        ObjectEncoder objectEncoder = (ObjectEncoder) this.objectEncoders.get(value.getClass());
        if (objectEncoder != null) {
            encodeNested(objectEncoder, descriptor, value, skipDefault);
            return;
        }
        ValueEncoder valueEncoder = (ValueEncoder) this.valueEncoders.get(value.getClass());
        if (valueEncoder != null) {
            ValueEncoderContext context = this.valueEncoderContext;
            // Resetting the shared context lets the ValueEncoder write exactly one value under
            // this field's descriptor.
            context.encoded = false;
            context.descriptor = descriptor;
            context.skipDefault = skipDefault;
            valueEncoder.encode(value, context);
            return;
        }
        // Enums are checked only after the registered encoders and always pass skipDefault true,
        // so number or ordinal 0 is omitted even inside a collection.
        if (value instanceof ProtocolMessageEnum) {
            encodeInt(descriptor, ((ProtocolMessageEnum) value).getNumber(), true);
            return;
        }
        if (value instanceof Enum) {
            encodeInt(descriptor, ((Enum) value).ordinal(), true);
            return;
        }
        encodeNested(this.fallbackEncoder, descriptor, value, skipDefault);
    }

    /**
     * Encodes the value once into a counting stream to learn its length, then writes
     * the length-delimited field and encodes the value again into the real output.
     */
    public final void encodeNested(ObjectEncoder encoder, FieldDescriptor descriptor, Object value, boolean skipDefault) throws IOException {
        long length;
        // Sizing pass: the encoder writes into a stream that only counts, and any nested calls
        // made during it count their own keys and lengths too.
        try (CountingOutputStream countingStream = new CountingOutputStream()) {
            countingStream.count = 0L;
            OutputStream previousOutput = this.output;
            this.output = countingStream;
            try {
                encoder.encode(value, this);
            } finally {
                // Restoring output in finally means an exception thrown by the encoder cannot
                // leave later writes going to the counting stream.
                this.output = previousOutput;
            }
            length = countingStream.count;
        }
        // A nested value that produced no bytes is dropped when skipDefault is true; otherwise it
        // is written as a key plus length 0.
        if (skipDefault && length == 0L) {
            return;
        }
        writeVarint32(getTag(descriptor) << 3 | 2);
        writeVarint64(length);
        // The second run writes the real bytes; every nesting level repeats this, so a message n
        // levels deep runs its innermost encoder 2^n times.
        encoder.encode(value, this);
    }

    // Base-128 varint: 7 bits per byte, high bit set while more bytes follow.
    public final void writeVarint32(int value) throws IOException {
        // Example: 300 writes 0xAC (300 & 127 = 44, plus the 0x80 continuation bit) and then 0x02;
        // the unsigned shift ends a negative int after five bytes.
        while (((-128) & value) != 0) {
            this.output.write((value & 127) | 128);
            value >>>= 7;
        }
        this.output.write(value & 127);
    }

    public final void writeVarint64(long value) throws IOException {
        while (((-128) & value) != 0) {
            this.output.write((((int) value) & 127) | 128);
            value >>>= 7;
        }
        this.output.write(((int) value) & 127);
    }
}
