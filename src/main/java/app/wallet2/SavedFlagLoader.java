/*
 * Reads a stored boolean flag from the activity's SharedPreferences and returns it as a Boolean,
 * or null when the flag is absent. This gives callers three states: true, false and unknown.
 * invoke creates a loader and runs the body once.
 */
package app.wallet2;

import android.content.SharedPreferences;

import com.solvifen.app.feature.wallet.WalletActivity;

public final class SavedFlagLoader extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final WalletActivity activity;

    public SavedFlagLoader(WalletActivity activity, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.activity = activity;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        return new SavedFlagLoader(activity, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        WalletActivity activity = this.activity;
        kotlin.Lazy prefs = activity.getLimitLazy();
        SharedPreferences preferences = (SharedPreferences) prefs.getValue();
        String flagKey = activity.getHasRechargeAgencyCacheKey();
        // null when the flag was never stored
        if (preferences.contains(activity.buildLogicalKey(flagKey))) {
            // The value is boxed into the Object result, so a stored false comes back as
            // Boolean.FALSE and not as null.
            return ((SharedPreferences) prefs.getValue()).getBoolean(activity.buildLogicalKey(flagKey), false);
        }
        return null;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) value;
        return ((SavedFlagLoader) create(scope, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }
}
