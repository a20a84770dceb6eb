/*
 * Singleton Destination for the wallet screen. toIntent and routeName hand this object to
 * AppUtils. Equality is by type, so every instance counts as the same destination.
 */
package app.wallet2;

import android.content.Context;
import android.content.Intent;

import app.util2.AppUtils;

public final class WalletDestination implements Destination {
    public static final WalletDestination INSTANCE = new WalletDestination();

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
        return "Wallet";
    }

    @Override
    public final int hashCode() {
        // A fixed constant, so all instances hash alike, in line with the type-only equals.
        return -390325677;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            return other instanceof WalletDestination;
        }
    }
}
