package section;

/**
 * Continuation for SectionSource.fetchDetails. L$0 and L$1 keep locals across the suspension,
 * result receives the resumed value, and label marks the step. invokeSuspend re-enters
 * fetchDetails with this object.
 */
public final class FetchDetailsContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object L$0;
    public Object L$1;
    public Object result;
    public int label;
    public final SectionSource source;

    public FetchDetailsContinuation(SectionSource sectionSource, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.source = sectionSource;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flags the state machine as resumed before re-entering it.
        this.label |= Integer.MIN_VALUE;
        return this.source.fetchDetails(null, this);
    }
}
