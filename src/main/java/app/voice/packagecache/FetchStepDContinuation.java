/*
 * Keeps the paused state of the repository's fetchMySubmissions, with three ints in I$0 to I$2 and
 * an object in L$0 surviving the suspension. On resume, invokeSuspend stores the value in result,
 * marks label and hands this object back to fetchMySubmissions.
 */
package app.voice.packagecache;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchStepDContinuation extends ContinuationImpl {
    public int I$0;
    public int I$1;
    public int I$2;
    public Object L$0;
    public int label;
    public Object result;
    public final ObvoTorRepository repository;

    public FetchStepDContinuation(ObvoTorRepository obvoTorRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = obvoTorRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.repository.fetchMySubmissions(0, 0, 0, null, false, this);
    }
}
