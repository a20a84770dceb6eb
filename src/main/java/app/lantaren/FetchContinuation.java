/*
 * Resumes ZegoSessionManager.fetchSessionWithRetries. invokeSuspend stores the resume value in
 * result and sets the sign bit of label while keeping its lower bits. It then re-enters that
 * method with zero and null arguments and itself as the continuation.
 */
package app.lantaren;

import java.util.Iterator;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchContinuation extends ContinuationImpl {
    public Iterator iterator;
    public Object result;
    public int label;
    public final ZegoSessionManager owner;
    public int step;
    public String key;
    public int value;
    public int start;
    public int params;
    public int count;

    public FetchContinuation(ZegoSessionManager zegoSessionManager, ContinuationImpl continuation) {
        super(continuation);
        this.owner = zegoSessionManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetchSessionWithRetries(0, 0, 0, null, this);
    }
}
