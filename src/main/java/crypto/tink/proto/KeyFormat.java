/*
 * Message class built on the shaded protobuf base v_2, with an int version and a BooleanProvider
 * params field. A single default instance is created and registered with v_2.s at class load.
 * Parsing, newBuilder and the lazily created parser all start from that instance. h maps the code
 * from B.f_2.d to a marker byte, field names, a new instance, a builder, the default instance or
 * the parser.
 */
package crypto.tink.proto;

import com.google.crypto.tink.shaded.protobuf.B_2;
import com.google.crypto.tink.shaded.protobuf.W_2;
import com.google.crypto.tink.shaded.protobuf.a0_2;
import com.google.crypto.tink.shaded.protobuf.h_2;
import com.google.crypto.tink.shaded.protobuf.n;
import com.google.crypto.tink.shaded.protobuf.u_2;
import com.google.crypto.tink.shaded.protobuf.v_2;

public final class KeyFormat extends v_2 {
    public static final int PARAMS_FIELD_NUMBER = 2;
    public static final int VERSION_FIELD_NUMBER = 1;

    private static final KeyFormat DEFAULT_INSTANCE;
    /**
     * Volatile, so a parser stored inside the lock is seen fully built by threads that read it
     * outside the lock.
     */
    private static volatile W_2 PARSER = null;

    static {
        DEFAULT_INSTANCE = new KeyFormat();
        v_2.s(KeyFormat.class, DEFAULT_INSTANCE);
    }

    public static KeyFormat parseFrom(h_2 data, n extensionRegistry) throws B_2 {
        return (KeyFormat) v_2.q(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static void clearVersion(KeyFormat keyFormat) {
        keyFormat.version_ = 0;
    }

    public static void setParams(KeyFormat keyFormat, BooleanProvider value) {
        // The getClass calls throw NullPointerException for a null message or value before any
        // field is written.
        keyFormat.getClass();
        value.getClass();
        keyFormat.params_ = value;
    }

    public static KeyFormatBuilder newBuilder() {
        return (KeyFormatBuilder) DEFAULT_INSTANCE.g();
    }

    @Override
    public final Object h(int method) {
        switch (B.f_2.d(method)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] arr = new Object[]{"version_", "params_"};
                return new a0_2(DEFAULT_INSTANCE, "", arr);
            case 3:
                return new KeyFormat();
            case 4:
                return new KeyFormatBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                W_2 w = PARSER;
                // With the re-read under the class lock, only one u_2 parser is ever stored, even
                // when several threads race here.
                if (w == null) {
                    synchronized (KeyFormat.class) {
                        w = PARSER;
                        if (w == null) {
                            w = new u_2();
                            PARSER = w;
                        }
                    }
                }
                return w;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public final BooleanProvider getParams() {
        BooleanProvider params = params_;
        // An unset params reads as BooleanProvider's default instance rather than null.
        if (params == null) {
            params = BooleanProvider.getDefaultInstance();
        }
        return params;
    }

    public final int getVersion() {
        return version_;
    }

    private int version_;
    private BooleanProvider params_;
}
