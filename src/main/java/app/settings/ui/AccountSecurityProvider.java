/*
 * Function0 for AccountSecurityActivity whose mode, fixed at construction, picks what invoke
 * returns: 0 gives a new AccountRepository, 1 a new ProfileRepository, 2 the private
 * account_security_cache SharedPreferences. Any other value calls handleRowClick with
 * LeadVisual.ACCOUNT_PHONE and returns Unit.
 */
package app.settings.ui;

import android.content.Context;
import app.account.remote.AccountRepository;
import app.badge.ProfileRepository;

import com.solvifen.app.feature.settings.ui.AccountSecurityActivity;

public final class AccountSecurityProvider implements kotlin.jvm.functions.Function0 {
    public AccountSecurityProvider(AccountSecurityActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }
    public final int mode;
    public final AccountSecurityActivity activity;

    @Override
    public final Object invoke() {
                switch (this.mode) {
                    case 0:
                        return new AccountRepository(activity);
                    case 1:
                        return new ProfileRepository(activity);
                    case 2:
                        return activity.getSharedPreferences("account_security_cache", Context.MODE_PRIVATE);
                    // Every mode other than 0–2, negatives included, runs the row click, so an
                    // unexpected mode performs that click instead of failing.
                    default:
                        activity.handleRowClick(LeadVisual.ACCOUNT_PHONE);
                        return kotlin.Unit.INSTANCE;
                }
        }
}
