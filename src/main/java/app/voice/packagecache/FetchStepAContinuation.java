/*
 * Stores the resume state of the repository's activate call: result gets the value the coroutine
 * resumes with and label the step. invokeSuspend returns whatever activate produces when
 * re-entered with this object.
 */
package app.voice.packagecache;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchStepAContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final ObvoTorRepository repository;

    public FetchStepAContinuation(ObvoTorRepository obvoTorRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = obvoTorRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.repository.activate(0, 0, 0, 0, this);
    }
}
