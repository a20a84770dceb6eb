/*
 * Loads the last stored diamond and silver counts from the activity's SharedPreferences and
 * returns them as a Pair, diamonds first and silver second. invoke builds a new loader and runs
 * its body once without suspending.
 */
package app.wallet2;

import android.content.SharedPreferences;

import com.solvifen.app.feature.wallet.WalletActivity;

public final class SavedCountsLoader extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final WalletActivity activity;

    public SavedCountsLoader(WalletActivity activity, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.activity = activity;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        // The scope argument is not kept, because the body needs only the activity.
        return new SavedCountsLoader(activity, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        WalletActivity activity = this.activity;
        kotlin.Lazy prefs = activity.getLimitLazy();
        // Keys pass through buildLogicalKey before lookup. A missing entry reads as 0, so a count
        // that was never saved looks the same as a stored zero.
        int diamonds = ((SharedPreferences) prefs.getValue()).getInt(activity.buildLogicalKey(activity.getBalanceDiamondsCacheKey()), 0);
        Integer diamondsCount = new Integer(diamonds);
        int silver = ((SharedPreferences) prefs.getValue()).getInt(activity.buildLogicalKey(activity.getBalanceSilverCacheKey()), 0);
        Integer silverCount = new Integer(silver);
        // Example: 120 stored diamonds and no silver entry give Pair(120, 0).
        return new kotlin.Pair(diamondsCount, silverCount);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) value;
        return ((SavedCountsLoader) create(scope, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }
}
