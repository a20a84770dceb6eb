/*
 * Keeps an in-progress ArchiveSlipRepository.loadSlip call between suspensions. page holds an
 * ArchivePageState across the pause, and invokeSuspend stores the resumed result, marks flags and
 * re-enters loadSlip with this object.
 */
package app.agency.archive;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchContinuation extends ContinuationImpl {
    public Object result;
    public int flags;
    public ArchivePageState page;
    public final ArchiveSlipRepository source;

    public FetchContinuation(ArchiveSlipRepository source, ContinuationImpl completion) {
        super(completion);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // the sign bit marks this continuation as resumed
        flags |= Integer.MIN_VALUE;
        return source.loadSlip(this);
    }
}
