/*
 * Singleton Destination for the withdrawals list. toIntent and routeName pass this object to
 * AppUtils, and equality is by type, so every instance counts as the same destination.
 */
package app.wallet2;

import android.content.Context;
import android.content.Intent;

import app.util2.AppUtils;

public final class WithdrawalsDestination implements Destination {
    public static final WithdrawalsDestination INSTANCE = new WithdrawalsDestination();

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
        return "Withdrawals";
    }

    @Override
    public final int hashCode() {
        // A fixed constant, so all instances hash alike, in line with the type-only equals.
        return -1970324412;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            return other instanceof WithdrawalsDestination;
        }
    }
}
