/*
 * Saves the suspended state of the repository's fetchCredits: I$0 to I$2 hold three ints and L$0
 * an object across the pause. invokeSuspend records the resume value in result, marks label and
 * re-enters fetchCredits with this object, returning what it gives.
 */
package app.voice.packagecache;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchStepCContinuation extends ContinuationImpl {
    public int I$0;
    public int I$1;
    public int I$2;
    public Object L$0;
    public int label;
    public Object result;
    public final ObvoTorRepository repository;

    public FetchStepCContinuation(ObvoTorRepository obvoTorRepository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = obvoTorRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.repository.fetchCredits(0, 0, 0, null, false, this);
    }
}
