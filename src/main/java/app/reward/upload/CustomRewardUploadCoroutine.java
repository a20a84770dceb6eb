/*
 * Coroutine body that loads an image for a Uri through CustomRewardUploadActivity.loadImageFromUri
 * and returns its value, or null when the load throws. The activity and Uri are fixed at
 * construction. create copies both into a new instance and records the CoroutineScope in L$0, and
 * invoke runs create and then invokeSuspend with Unit.
 */
package app.reward.upload;

import android.net.Uri;

import com.solvifen.app.feature.rewardscenter.ui.CustomRewardUploadActivity;

public final class CustomRewardUploadCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object L$0;
    public final CustomRewardUploadActivity activity;
    public final Uri uri;

    public CustomRewardUploadCoroutine(CustomRewardUploadActivity customRewardUploadActivity, Uri uri, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.activity = customRewardUploadActivity;
        this.uri = uri;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        CustomRewardUploadCoroutine customRewardUploadCoroutine = new CustomRewardUploadCoroutine(this.activity, this.uri, continuation);
        customRewardUploadCoroutine.L$0 = obj;
        return customRewardUploadCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Casts its arguments to CoroutineScope and Continuation, so it must be called with
        // exactly those types or it throws ClassCastException.
        return ((CustomRewardUploadCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object result;
        // Rethrows a failed resumption before any work. With no suspension point in the body, the
        // load runs once, straight through.
        kotlin.ResultKt.throwOnFailure(obj);
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.L$0;
        CustomRewardUploadActivity customRewardUploadActivity = this.activity;
        Uri uri = this.uri;
        try {
            result = CustomRewardUploadActivity.loadImageFromUri(customRewardUploadActivity, uri);
        } catch (Throwable th) {
            // Catching Throwable means even Errors raised during the load end as a null result
            // rather than failing the coroutine.
            result = kotlin.ResultKt.createFailure(th);
        }
        // A wrapped failure is an instance of kotlin.Result.Failure; anything else is the loaded result.
        if (!(result instanceof kotlin.Result.Failure)) {
            return result;
        }
        return null;
    }
}
