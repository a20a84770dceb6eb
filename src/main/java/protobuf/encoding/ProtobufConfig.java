/*
 * Implements the Protobuf annotation interface as a plain object that holds only a field tag, so
 * ProtobufDataEncoder can build field descriptors in code and read the tag back through getTag.
 * Equality and hashing depend on the tag, with the integer encoding always taken as DEFAULT.
 */
package protobuf.encoding;

public final class ProtobufConfig implements Protobuf {

    /**
     * Field number, placed in each wire key as tag << 3.
     */
    public final int tag;

    public ProtobufConfig(int tag) {
        this.tag = tag;
    }

    @Override
    public final Class annotationType() {
        return Protobuf.class;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Protobuf) {
                ProtobufConfig protobufConfig = (ProtobufConfig) ((Protobuf) obj);
                if (this.tag != protobufConfig.tag) {
                    return false;
                }
                if (IntEncoding.DEFAULT.equals(IntEncoding.DEFAULT)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return (this.tag ^ 14552422) + (IntEncoding.DEFAULT.hashCode() ^ 2041407134);
    }

    @Override
    public final String toString() {
        return "@com.google.firebase.encoders.proto.Protobuf(tag=" + this.tag + "intEncoding=" + IntEncoding.DEFAULT + ")";
    }
}
