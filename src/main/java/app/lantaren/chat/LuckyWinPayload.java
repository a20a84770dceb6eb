/*
 * Immutable pair of a reward multiple and a diamond amount with value-based equality: two payloads
 * are equal exactly when both numbers match. hashCode combines the same two fields, so equal
 * payloads always hash alike.
 */
package app.lantaren.chat;

public final class LuckyWinPayload {
    public final int rewardMultiple;
    public final int rewardDiamonds;

    public LuckyWinPayload(int rewardMultiple, int rewardDiamonds) {
        this.rewardMultiple = rewardMultiple;
        this.rewardDiamonds = rewardDiamonds;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LuckyWinPayload)) {
            return false;
        }
        LuckyWinPayload other = (LuckyWinPayload) obj;
        if (this.rewardMultiple != other.rewardMultiple) {
            return false;
        }
        return this.rewardDiamonds == other.rewardDiamonds;
    }

    @Override
    public final int hashCode() {
        // Example: a multiple of 2 with 100 diamonds hashes to 2*31+100 = 162.
        return (Integer.hashCode(this.rewardMultiple) * 31) + Integer.hashCode(this.rewardDiamonds);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // The printed label reads LuckyWinSystemPayload rather than the class name, which matters
        // when searching logs.
        sb.append("LuckyWinSystemPayload(rewardMultiple=");
        sb.append(this.rewardMultiple);
        sb.append(", rewardDiamonds=");
        sb.append(this.rewardDiamonds);
        sb.append(')');
        return sb.toString();
    }
}
