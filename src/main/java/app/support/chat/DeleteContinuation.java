/*
 * Resume state for CacheRepository.delete, holding the label and the last result; invokeSuspend
 * stores the result, flags the label and calls delete again with a null first argument and itself
 * as the continuation.
 */
package app.support.chat;

import e0.CacheRepository;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DeleteContinuation extends ContinuationImpl {
    public int label;
    public final CacheRepository repository;

    public Object result;

    public DeleteContinuation(CacheRepository repository, Continuation $completion) {
        super($completion);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // mark the call as a resumption
        this.label |= Integer.MIN_VALUE;
        return this.repository.delete(null, this);
    }
}
