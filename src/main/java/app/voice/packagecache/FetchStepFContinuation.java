/*
 * Stores the resume state of the repository's purchasePackage call. invokeSuspend puts the resume
 * value in result, sets the top bit of label and returns what purchasePackage yields when called
 * again with this object.
 */
package app.voice.packagecache;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchStepFContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final ObvoTorRepository repository;

    public FetchStepFContinuation(ObvoTorRepository obvoTorRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = obvoTorRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.repository.purchasePackage(0, 0, 0, 0, this);
    }
}
