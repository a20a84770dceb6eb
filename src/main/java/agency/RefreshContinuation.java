/*
 * Saved state for a suspended call to the static ErrorMapper.mapError. It keeps no receiver, only
 * the delivered value and the resume label.
 */
package agency;

import errors.ErrorMapper;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RefreshContinuation extends ContinuationImpl {
    public Object result;
    // Resume label; the sign bit marks a resumed call.
    public int state;

    public RefreshContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        // Passes itself first and null second; the null is a placeholder for the resumed call.
        return ErrorMapper.mapError(this, null);
    }
}
