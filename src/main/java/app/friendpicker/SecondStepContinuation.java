/*
 * Resumes RecipientApiClient.searchRecipients. invokeSuspend stores the resume value in result and
 * sets the sign bit of label while keeping its lower bits. It then re-enters searchRecipients with
 * null and itself as the continuation.
 */
package app.friendpicker;

import data.RecipientApiClient;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SecondStepContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final RecipientApiClient owner;

    public SecondStepContinuation(RecipientApiClient recipientApiClient, ContinuationImpl continuation) {
        super(continuation);
        this.owner = recipientApiClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.searchRecipients(null, this);
    }
}
