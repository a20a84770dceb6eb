/*
 * Carries the suspended state of CardGameRepository.execute as a Kotlin continuation that keeps
 * its repository and a label between calls.
 */
package app.cardgame3;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationWrapper extends ContinuationImpl {
    public int label;
    public final CardGameRepository this$0;
    public Object result;

    public ContinuationWrapper(CardGameRepository cardGameRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = cardGameRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks this call as a resumption.
        this.label |= Integer.MIN_VALUE;
        // execute receives this object as its continuation; whatever it returns, including a
        // suspension marker, goes straight back to whoever resumed it.
        return this.this$0.execute(this, null);
    }
}
