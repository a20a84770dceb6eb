package app.coroutine;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * ContinuationImpl frame for the suspending load; result and label carry the state the load call reads
 * back when it resumes.
 */
public final class ResumeWrapper extends ContinuationImpl {
    public Object result;
    public int label;
    public final CpCatalogRepository delegate;

    public ResumeWrapper(CpCatalogRepository repo, ContinuationImpl continuation) {
        super(continuation);
        this.delegate = repo;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks this call as a resumption of the suspended call
        this.label |= Integer.MIN_VALUE;
        // Re-enters load with this same frame so it continues from the stored label.
        Object returned = this.delegate.load(this);
        return returned;
    }
}
