/*
 * Holds the suspended state of the repository's fetchPackages, keeping one int in I$0 and an
 * object in L$0 between steps. invokeSuspend saves the resume value, marks label and re-enters
 * fetchPackages with this object.
 */
package app.voice.packagecache;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchStepEContinuation extends ContinuationImpl {
    public int I$0;
    public Object L$0;
    public int label;
    public Object result;
    public final ObvoTorRepository repository;

    public FetchStepEContinuation(ObvoTorRepository obvoTorRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = obvoTorRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.repository.fetchPackages(0, null, false, this);
    }
}
