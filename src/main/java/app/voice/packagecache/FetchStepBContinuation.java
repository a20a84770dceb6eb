/*
 * Holds the suspended state of the repository's deactivate call. invokeSuspend saves the resume
 * value in result, sets the top bit of label and re-enters deactivate with this object, returning
 * its result.
 */
package app.voice.packagecache;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchStepBContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final ObvoTorRepository repository;

    public FetchStepBContinuation(ObvoTorRepository obvoTorRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = obvoTorRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.repository.deactivate(0, 0, 0, this);
    }
}
