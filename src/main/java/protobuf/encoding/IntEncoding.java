/*
 * Integer encoding modes; ProtobufConfig always reports DEFAULT.
 */
package protobuf.encoding;

public enum IntEncoding {
    DEFAULT,
    SIGNED,
    FIXED
}
