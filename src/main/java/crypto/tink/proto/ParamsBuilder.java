/*
 * Builder subclass of t_2 with no fields of its own. Its constructor hands the message on, the
 * inherited a serves as its default instance and clone returns c_4().
 */
package crypto.tink.proto;

import com.google.crypto.tink.shaded.protobuf.P_2;
import com.google.crypto.tink.shaded.protobuf.t_2;
import com.google.crypto.tink.shaded.protobuf.v_2;

public final class ParamsBuilder extends t_2 implements P_2 {
    public ParamsBuilder(v_2 v) {
        super(v);
    }

    @Override
    public final v_2 getDefaultInstanceForType() {
        return a;
    }

    @Override
    public final Object clone() {
        return c_4();
    }
}
