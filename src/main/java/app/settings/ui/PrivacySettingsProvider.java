/*
 * Function0 for PrivacySettingsActivity whose mode picks the result of invoke: 0 reloads data
 * through loadData(true) and returns Unit, 1 to 3 build a new AccountRepository, VipGiftRepository
 * or SpecialIdApiHolder, and any other value returns the private privacy_settings_cache
 * SharedPreferences. Each call to a building mode creates a fresh object.
 */
package app.settings.ui;

import android.content.Context;
import com.solvifen.app.feature.settings.ui.PrivacySettingsActivity;

import app.account.remote.AccountRepository;
import app.vip.gift.VipGiftRepository;
import specialid.SpecialIdApiHolder;

public final class PrivacySettingsProvider implements kotlin.jvm.functions.Function0 {
    public PrivacySettingsProvider(PrivacySettingsActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }
    public final int mode;
    public final PrivacySettingsActivity activity;

    @Override
    public final Object invoke() {
                switch (this.mode) {
                    case 0: {
                        activity.loadData(true);
                        return kotlin.Unit.INSTANCE;
                    }
                    case 1: {
                        return new AccountRepository(activity);
                    }
                    case 2: {
                        return new VipGiftRepository(activity);
                    }
                    case 3: {
                        return new SpecialIdApiHolder(activity);
                    }
                    // Mode 4 and any out-of-range value, negatives included, return the
                    // preferences, so a wrong mode yields a SharedPreferences instead of an error.
                    default: {
                        return activity.getSharedPreferences("privacy_settings_cache", Context.MODE_PRIVATE);
                    }
            }
    }
}
