/*
 * Destination for one withdrawal, identified by withdrawalId. toIntent and routeName hand this
 * object to AppUtils, and equality and hashing use the id alone.
 */
package app.wallet2;

import android.content.Context;
import android.content.Intent;

import app.util2.AppUtils;

public final class WithdrawalDestination implements Destination {
    public final int withdrawalId;

    public WithdrawalDestination(int withdrawalId) {
        this.withdrawalId = withdrawalId;
    }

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
        StringBuilder builder = new StringBuilder();
        builder.append("Withdrawal(id=");
        builder.append(this.withdrawalId);
        builder.append(')');
        // Example: id 42 prints Withdrawal(id=42).
        return builder.toString();
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the id itself, so id 42 hashes to 42.
        return Integer.hashCode(this.withdrawalId);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof WithdrawalDestination)) {
            return false;
        } else {
            WithdrawalDestination destination = (WithdrawalDestination)other;
            // Two instances with the same id are equal, so they match as map keys or list entries.
            return this.withdrawalId == destination.withdrawalId;
        }
    }
}
