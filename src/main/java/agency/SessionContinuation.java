package agency;

import Kd.d_2;
import Md.c_2;

/**
 * Suspension frame for collecting a role flow.
 */
public final class SessionContinuation extends c_2 {
    public final RoleFlow holder;
    public Object result;
    // Resume label; the sign bit marks a resumed call.
    public int state;

    public SessionContinuation(RoleFlow holder, d_2 continuation) {
        super(continuation);
        this.holder = holder;
    }

    @Override
    public final Object g(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // Null collector is a placeholder; the flow resumes from saved state.
        return this.holder.collect(null, this);
    }
}
