/*
 * A continuation for CompleteProfileActivity.uploadPhoto. When resumed, it stores the incoming
 * value in result and sets the sign bit of label. It then calls uploadPhoto again, with 0, null
 * and itself as the continuation.
 */
package app.onboarding;

import com.solvifen.app.feature.auth.complete.CompleteProfileActivity;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProfileSuspendContinuation extends ContinuationImpl {
    public Object L$0;
    public Object result;
    public int label;
    public final CompleteProfileActivity activity;

    public ProfileSuspendContinuation(CompleteProfileActivity completeProfileActivity, ContinuationImpl continuation) {
        super(continuation);
        this.activity = completeProfileActivity;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.activity.uploadPhoto(0, null, this);
    }
}
