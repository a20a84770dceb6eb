/*
 * Suspension frame for PrefetchScheduler.drainQueue that holds index and count between resumes.
 * invokeSuspend records the result, sets label's sign bit and re-enters drainQueue with its owner
 * and itself.
 */
package app.cybeza;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class OwnerContinuation extends ContinuationImpl {
    public int index;
    public int count;

    public final PrefetchScheduler owner;

    public OwnerContinuation(PrefetchScheduler voiceChatManager, ContinuationImpl continuation) {
        super(continuation);
        this.owner = voiceChatManager;
    }

    public int label;
    public Object result;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label = this.label | Integer.MIN_VALUE;
        return PrefetchScheduler.drainQueue(owner, this);
    }
}
