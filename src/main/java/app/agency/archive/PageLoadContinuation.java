/*
 * Keeps an in-progress ArchiveSlipRepository.fetchAllMembers call between suspensions, with slips
 * and page holding the slip list and ArchivePageState across pauses. invokeSuspend stores the
 * resumed result, marks flags and re-enters fetchAllMembers with this object.
 */
package app.agency.archive;

import java.util.ArrayList;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PageLoadContinuation extends ContinuationImpl {
    public ArrayList slips;
    public final ArchiveSlipRepository source;
    public int flags;
    public Object result;
    public ArchivePageState page;

    public PageLoadContinuation(ArchiveSlipRepository source, ContinuationImpl completion) {
        super(completion);
        this.source = source;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // the sign bit marks this continuation as resumed
        flags |= Integer.MIN_VALUE;
        return source.fetchAllMembers(this);
    }
}
