/*
 * Abstract encoder configuration base that shares one BuiltinEncoder as its default value encoder.
 */
package protobuf.encoding;

import encoderconfig.EncoderConfig;
import encoderimpl.BuiltinEncoder;

public abstract class ProtobufEncoderBase implements EncoderConfig {
    public static final BuiltinEncoder DEFAULT_VALUE_ENCODER = new BuiltinEncoder(2);
}
