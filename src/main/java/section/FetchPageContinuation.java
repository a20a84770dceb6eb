package section;

/**
 * Continuation for SectionSource.fetchPage. L$0 keeps a saved local and L$1 a Mutex reference
 * across the suspension, result receives the resumed value, and label marks the step.
 * invokeSuspend re-enters fetchPage with this object.
 */
public final class FetchPageContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object L$0;
    public kotlinx.coroutines.sync.Mutex L$1;
    public Object result;
    public int label;
    public final SectionSource source;

    public FetchPageContinuation(SectionSource sectionSource, kotlin.coroutines.jvm.internal.ContinuationImpl completion) {
        super(completion);
        this.source = sectionSource;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flags the state machine as resumed before re-entering it.
        this.label |= Integer.MIN_VALUE;
        return this.source.fetchPage(null, this);
    }
}
