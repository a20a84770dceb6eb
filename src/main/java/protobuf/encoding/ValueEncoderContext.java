/*
 * Lets a ValueEncoder write a single scalar in place of a field. ProtobufDataEncoder sets
 * descriptor and skipDefault and clears encoded before each call, and addString or addBoolean
 * forwards the value to that encoder under the descriptor. One instance is reused for every such
 * value.
 */
package protobuf.encoding;

import java.io.IOException;

import encoders.EncodingException;
import encoders.FieldDescriptor;
import encoders.ValueContext;

public final class ValueEncoderContext implements ValueContext {

    public boolean encoded = false;

    public boolean skipDefault = false;

    public FieldDescriptor descriptor;

    public final ProtobufDataEncoder encoder;

    public ValueEncoderContext(ProtobufDataEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public final ValueContext addString(String value) throws IOException {
        // encoded allows one value per ValueEncoder call, and a second add throws until
        // encodeObject clears the flag again.
        if (!this.encoded) {
            this.encoded = true;
            this.encoder.encodeObject(this.descriptor, value, this.skipDefault);
            return this;
        }
        throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
    }

    @Override
    public final ValueContext addBoolean(boolean value) throws IOException {
        if (!this.encoded) {
            this.encoded = true;
            this.encoder.encodeInt(this.descriptor, value ? 1 : 0, this.skipDefault);
            return this;
        }
        throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
    }
}
