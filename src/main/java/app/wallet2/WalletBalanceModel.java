/*
 * Immutable balance snapshot for one user, with five int amounts. Equality, hashing and toString
 * cover every field, so any changed amount makes a new snapshot unequal to the old one.
 */
package app.wallet2;

public final class WalletBalanceModel {
    public final int userId;
    public final int diamonds;
    public final int coin;
    public final int ticket;
    public final int silverCoin;

    public WalletBalanceModel(int userId, int diamonds, int coin, int ticket, int silverCoin) {
        this.userId = userId;
        this.diamonds = diamonds;
        this.coin = coin;
        this.ticket = ticket;
        this.silverCoin = silverCoin;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("WalletBalanceModel(userId=");
        builder.append(this.userId);
        builder.append(", diamonds=");
        builder.append(this.diamonds);
        builder.append(", coin=");
        builder.append(this.coin);
        builder.append(", ticket=");
        builder.append(this.ticket);
        builder.append(", silverCoin=");
        builder.append(this.silverCoin);
        builder.append(')');
        // Example output: WalletBalanceModel(userId=2, diamonds=5, coin=0, ticket=0,
        // silverCoin=1).
        return builder.toString();
    }

    @Override
    public final int hashCode() {
        int userIdHash = Integer.hashCode(this.userId);
        int diamondsHash = Integer.hashCode(this.diamonds);
        int coinHash = Integer.hashCode(this.coin);
        int ticketHash = Integer.hashCode(this.ticket);
        // Folds the fields with a multiplier of 31 in declaration order, and int overflow wraps.
        // Example: userId 2 with every other field 0 gives 2 × 31^4 = 1847042.
        return (((userIdHash * 31 + diamondsHash) * 31 + coinHash) * 31 + ticketHash) * 31 + Integer.hashCode(this.silverCoin);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof WalletBalanceModel)) {
            return false;
        } else {
            WalletBalanceModel model = (WalletBalanceModel)other;
            // The checks stop at the first differing field, starting with userId.
            if (this.userId != model.userId) {
                return false;
            } else if (this.diamonds != model.diamonds) {
                return false;
            } else if (this.coin != model.coin) {
                return false;
            } else if (this.ticket != model.ticket) {
                return false;
            } else {
                return this.silverCoin == model.silverCoin;
            }
        }
    }
}
