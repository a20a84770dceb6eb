package agency;

import errors.ErrorMapper;

import Kd.d_2;
import Md.c_2;

/**
 * Suspension frame for mapping an error during refresh.
 */
public final class RefreshContinuation extends c_2 {
    public Object result;
    // Resume label; the sign bit marks a resumed call.
    public int state;

    public RefreshContinuation(d_2 continuation) {
        super(continuation);
    }

    @Override
    public final Object g(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // Null is a placeholder; the mapper resumes from this frame's state.
        return ErrorMapper.mapError(this, null);
    }
}
