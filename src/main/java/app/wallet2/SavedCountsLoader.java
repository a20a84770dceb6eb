package app.wallet2;

import android.content.SharedPreferences;

import com.solvifen.app.feature.wallet.WalletActivity;

/**
 * Coroutine body that reads the saved diamond and silver counts from preferences and returns them
 * as a pair.
 */
public final class SavedCountsLoader extends Md.j_2 implements Ud.p_2 {
    public final WalletActivity activity;

    public SavedCountsLoader(WalletActivity activity, Kd.d_2 completion) {
        super(2, completion);
        this.activity = activity;
    }

    @Override
    public final Kd.d_2 a(Kd.d_2 completion, Object value) {
        return new SavedCountsLoader(activity, completion);
    }

    @Override
    public final Object g(Object result) {
        Ld.a_2 suspended = Ld.a_2.COROUTINE_SUSPENDED;
        w3.n.O(result);
        WalletActivity activity = this.activity;
        Gd.l_2 prefs = activity.prefsDelegate;
        // A key that was never stored reads as 0 rather than failing.
        int diamonds = ((SharedPreferences) prefs.getValue()).getInt(WalletActivity.prefKey(activity, activity.cachedDiamondsKey), 0);
        Integer diamondsCount = new Integer(diamonds);
        int silver = ((SharedPreferences) prefs.getValue()).getInt(WalletActivity.prefKey(activity, activity.cachedSilverKey), 0);
        Integer silverCount = new Integer(silver);
        // The pair holds diamonds first and silver second.
        return new Gd.h_2(diamondsCount, silverCount);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        he.z_2 scope = (he.z_2) value;
        return ((SavedCountsLoader) a((Kd.d_2) completion, scope)).g(Gd.q_2.a);
    }
}
