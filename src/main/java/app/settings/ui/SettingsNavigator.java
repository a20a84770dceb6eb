/*
 * Function0 for SettingsActivity that maps its mode to one action: 0 returns a new
 * AccountRepository, and 1 launches LogoutCoroutine in the activity's lifecycle scope. Modes 2 to
 * 6 open the account security, privacy, blacklist, language and help screens, 7 sends feedback
 * through SupportMailer, and any other value opens AboutActivity. Except for mode 0, invoke
 * returns Unit, so only mode 0 yields a usable object.
 */
package app.settings.ui;

import android.content.Intent;

import androidx.lifecycle.LifecycleOwnerKt;

import app.account.remote.AccountRepository;
import app.feedback.SupportMailer;

import com.solvifen.app.feature.settings.ui.AccountSecurityActivity;
import com.solvifen.app.feature.settings.ui.BlacklistActivity;
import com.solvifen.app.feature.settings.ui.LanguageSettingsActivity;
import com.solvifen.app.feature.settings.ui.PrivacySettingsActivity;
import com.solvifen.app.feature.settings.ui.SettingsActivity;
import com.solvifen.app.feature.settings.ui.about.AboutActivity;
import com.solvifen.app.feature.settings.ui.help.HelpCenterActivity;

public final class SettingsNavigator implements kotlin.jvm.functions.Function0 {
    public SettingsNavigator(SettingsActivity settingsActivity, int i) {
        this.mode = i;
        this.activity = settingsActivity;
    }
    public final int mode;
    public final SettingsActivity activity;

    @Override
    public final Object invoke() {
        // One shared return value for the action modes.
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch(this.mode){
            case 0: {
                return new AccountRepository(activity);
            }
            case 1: {
                // The launch returns at once; logout proceeds inside LogoutCoroutine and is
                // cancelled if the activity's lifecycle ends first.
                kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new LogoutCoroutine(activity));
                return unit;
            }
            case 2: {
                // Navigation modes start an explicit Intent and do not finish SettingsActivity, so
                // it stays on the back stack.
                activity.startActivity(new Intent(activity, AccountSecurityActivity.class));
                return unit;
            }
            case 3: {
                activity.startActivity(new Intent(activity, PrivacySettingsActivity.class));
                return unit;
            }
            case 4: {
                activity.startActivity(new Intent(activity, BlacklistActivity.class));
                return unit;
            }
            case 5: {
                activity.startActivity(new Intent(activity, LanguageSettingsActivity.class));
                return unit;
            }
            case 6: {
                activity.startActivity(new Intent(activity, HelpCenterActivity.class));
                return unit;
            }
            case 7: {
                SupportMailer.sendFeedback(activity, null);
                return unit;
            }
            // Mode 8 and any out-of-range value open AboutActivity, so a wrong mode shows that
            // screen rather than failing.
            default: {
                activity.startActivity(new Intent(activity, AboutActivity.class));
                return unit;
            }
        }
    }
}
