/*
 * Function0 holding five actions on a PinResetFragment, picked by variant. Variant 0 builds an
 * intent for AccountSecurityActivity and variant 1 uses AppHelpers.createSupportChatIntent; each
 * passes its intent to b0, with a context from W(), and then calls c0. Variants 2 and 3 only call
 * c0. Any other value returns whatever U() returns instead of Unit.
 */
package app.withdraw;

import android.content.Context;
import android.content.Intent;

import app.util.AppHelpers;

import com.solvifen.app.feature.settings.ui.AccountSecurityActivity;
import com.solvifen.app.feature.support.SupportChatActivity;

import java.util.Set;

public final class NavigateAction implements kotlin.jvm.functions.Function0 {
    public final int variant;
    public final PinResetFragment fragment;

    public NavigateAction(PinResetFragment pinResetFragment, int i) {
        this.variant = i;
        this.fragment = pinResetFragment;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        PinResetFragment fragment = this.fragment;
        switch (this.variant) {
            case 0:
                Set set = PinResetFragment.inputStates;
                int securityMode = AccountSecurityActivity.DEFAULT_MODE;
                Context context = fragment.W();
                fragment.b0(new Intent(context, AccountSecurityActivity.class));
                fragment.c0();
                return unit;
            case 1:
                Set set2 = PinResetFragment.inputStates;
                int supportMode = SupportChatActivity.DEFAULT_MODE;
                fragment.b0(AppHelpers.createSupportChatIntent(fragment.W()));
                fragment.c0();
                return unit;
            // Variants 2 and 3 run identical code.
            case 2:
                Set set3 = PinResetFragment.inputStates;
                fragment.c0();
                return unit;
            case 3:
                Set set4 = PinResetFragment.inputStates;
                fragment.c0();
                return unit;
            default:
                Set set5 = PinResetFragment.inputStates;
                // This is the only branch whose result is not Unit.
                return fragment.U();
        }
    }
}
