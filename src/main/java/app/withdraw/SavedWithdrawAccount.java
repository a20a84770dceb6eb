/*
 * Pairs an account id with the time after which the account may be used. Equality and hash cover
 * both fields.
 */
package app.withdraw;

public final class SavedWithdrawAccount {
    public final int id;
    public final long usableAfter;

    public SavedWithdrawAccount(int i, long j) {
        this.id = i;
        this.usableAfter = j;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SavedWithdrawAccount)) {
            return false;
        }
        SavedWithdrawAccount savedWithdrawAccount = (SavedWithdrawAccount) obj;
        return this.id == savedWithdrawAccount.id && this.usableAfter == savedWithdrawAccount.usableAfter;
    }

    @Override
    public final int hashCode() {
        // Hash is h(id)*31 + h(usableAfter). For example, id 2 and usableAfter 5 give 2*31 + 5 =
        // 67.
        return Long.hashCode(this.usableAfter) + (Integer.hashCode(this.id) * 31);
    }

    @Override
    public final String toString() {
        return "SavedWithdrawAccount(id=" + this.id + ", usableAfter=" + this.usableAfter + ")";
    }
}
