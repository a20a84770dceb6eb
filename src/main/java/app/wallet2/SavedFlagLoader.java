package app.wallet2;

import android.content.SharedPreferences;

import com.solvifen.app.feature.wallet.WalletActivity;

/**
 * Coroutine body that reads the stored boolean flag, telling "never stored" apart from false.
 */
public final class SavedFlagLoader extends Md.j_2 implements Ud.p_2 {
    public final WalletActivity activity;

    public SavedFlagLoader(WalletActivity activity, Kd.d_2 completion) {
        super(2, completion);
        this.activity = activity;
    }

    @Override
    public final Kd.d_2 a(Kd.d_2 completion, Object value) {
        return new SavedFlagLoader(activity, completion);
    }

    @Override
    public final Object g(Object result) {
        Ld.a_2 suspended = Ld.a_2.COROUTINE_SUSPENDED;
        w3.n.O(result);
        WalletActivity activity = this.activity;
        Gd.l_2 prefs = activity.prefsDelegate;
        SharedPreferences preferences = (SharedPreferences) prefs.getValue();
        String flagKey = activity.flagKey;
        // null when the flag was never stored
        if (preferences.contains(WalletActivity.prefKey(activity, flagKey))) {
            return ((SharedPreferences) prefs.getValue()).getBoolean(WalletActivity.prefKey(activity, flagKey), false);
        }
        return null;
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        he.z_2 scope = (he.z_2) value;
        return ((SavedFlagLoader) a((Kd.d_2) completion, scope)).g(Gd.q_2.a);
    }
}
