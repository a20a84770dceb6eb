/*
 * Carries a suspended DordeMexArchiveViewModel.loadPage call: on resume, invokeSuspend keeps the
 * incoming result in result, marks flags, and calls loadPage again with this object so it can
 * continue.
 */
package app.agency.archive;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ArchiveContinuation extends ContinuationImpl {
    public Object result;
    public int flags;
    public final DordeMexArchiveViewModel source;

    public ArchiveContinuation(DordeMexArchiveViewModel source, ContinuationImpl completion) {
        super(completion);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // the sign bit marks this continuation as resumed
        flags |= Integer.MIN_VALUE;
        return source.loadPage(this);
    }
}
