/*
 * Continuation for C2CMessageRepository.pruneStaleMessages that keeps a ChatCleaner, a List, an
 * Iterator and a boolean across suspension; invokeSuspend saves the resumed result, sets the sign
 * bit of label and calls pruneStaleMessages(owner, false, this) to continue.
 */
package app.cytenia;

import java.util.Iterator;
import java.util.List;

import app.bootstrap.ChatCleaner;

public final class MergeContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public ChatCleaner L$0;
    public List L$1;
    public int label;
    public Iterator L$2;
    public boolean Z$0;
    public final C2CMessageRepository owner;
    public Object result;
    public MergeContinuation(C2CMessageRepository owner, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return C2CMessageRepository.pruneStaleMessages(owner, false, this);
    }
}
