package app.ui;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * ContinuationImpl for a suspended searchTransferItems call; resumeWith stores the result and
 * re-enters that method with itself.
 */
public final class ResumableCallback extends ContinuationImpl {

    public final MultiAdapter adapter;

    public int resumeState;

    public Object value;

    public ResumableCallback(MultiAdapter multiAdapter, ContinuationImpl continuation) {
        super(continuation);
        this.adapter = multiAdapter;
    }

    @Override
    public Object invokeSuspend(Object obj) {
        this.value = obj;
        // The high bit marks the call as resumed from suspension.
        this.resumeState |= Integer.MIN_VALUE;
        return this.adapter.searchTransferItems(0, this, null);
    }
}
