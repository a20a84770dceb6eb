/*
 * Singleton Destination for the withdraw screen. toIntent and routeName pass this object to
 * AppUtils, and equality is by type, so every instance counts as the same destination.
 */
package app.wallet2;

import android.content.Context;
import android.content.Intent;

import app.util2.AppUtils;

public final class WithdrawDestination implements Destination {
    public static final WithdrawDestination INSTANCE = new WithdrawDestination();

    @Override
    public final Intent toIntent(Context context) {
        return AppUtils.walletDestinationIntent(this, context);
    }

    @Override
    public final String routeName() {
        return AppUtils.walletDeepLink(this);
    }

    @Override
    public final String toString() {
        return "Withdraw";
    }

    @Override
    public final int hashCode() {
        // A fixed constant, so every instance hashes alike, in line with equals.
        return 1589551844;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            return other instanceof WithdrawDestination;
        }
    }
}
