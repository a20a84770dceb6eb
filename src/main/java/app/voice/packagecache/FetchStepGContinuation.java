/*
 * Keeps the suspended state of the repository's submitCustomBg call. On resume, invokeSuspend
 * records the value in result, marks label and passes this object back into submitCustomBg,
 * returning its result.
 */
package app.voice.packagecache;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchStepGContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final ObvoTorRepository repository;

    public FetchStepGContinuation(ObvoTorRepository obvoTorRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = obvoTorRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.repository.submitCustomBg(0, 0, 0, 0, null, null, this);
    }
}
