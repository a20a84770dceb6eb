/*
 * Resumes RecipientApiClient.loadRecipients. invokeSuspend saves the resume value in result and
 * sets the sign bit of label while keeping its lower bits. It then re-enters loadRecipients with 0
 * and itself as the continuation.
 */
package app.friendpicker;

import data.RecipientApiClient;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FirstStepContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final RecipientApiClient owner;

    public FirstStepContinuation(RecipientApiClient recipientApiClient, ContinuationImpl continuation) {
        super(continuation);
        this.owner = recipientApiClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.loadRecipients(0, this);
    }
}
