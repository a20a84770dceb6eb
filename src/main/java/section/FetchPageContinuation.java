package section;

/**
 * Continuation object for a suspended fetchPage call; it holds the spilled locals and the resume
 * label.
 */
public final class FetchPageContinuation extends Md.c_2 {
    public Object L$0;
    public pe.d_2 L$1;
    public Object result;
    public int label;
    public final SectionSource this$0;

    public FetchPageContinuation(SectionSource sectionSource, Md.c_2 completion) {
        super(completion);
        this.this$0 = sectionSource;
    }

    @Override
    public final Object g(Object obj) {
        this.result = obj;
        // Flags the state machine as resumed before re-entering it.
        this.label |= Integer.MIN_VALUE;
        // The null argument is ignored on resume, because the state comes from this continuation.
        return this.this$0.fetchPage(null, this);
    }
}
