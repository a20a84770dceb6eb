/*
 * Immutable value holding the visitors, fans and rewards badge counts, with value equality.
 * copy$default builds a changed copy. Each set bit of its mask keeps the old field: bit 1 keeps
 * visitors, bit 2 keeps fans, and bit 4 keeps rewards. totalUnseen sums the three counts and
 * treats any negative count as zero.
 */
package app.badge;

public final class ProfileTabBadgeState {
    public final int unseenFans;
    public final int unseenRewards;
    public final int unseenVisitors;

    /**
     * The argument order is visitors, fans, rewards, which is not the order in which the fields
     * are declared.
     */
    public ProfileTabBadgeState(int i, int i2, int i3) {
        this.unseenVisitors = i;
        this.unseenFans = i2;
        this.unseenRewards = i3;
    }

    /**
     * Example: copy$default(s, 0, 0, 0, 5) keeps visitors and rewards from s, and fans becomes 0.
     */
    public static ProfileTabBadgeState copy$default(ProfileTabBadgeState profileTabBadgeState, int i, int i2, int i3, int i4) {
        if ((i4 & 1) != 0) {
            i = profileTabBadgeState.unseenVisitors;
        }
        int i5 = i;
        if ((i4 & 2) != 0) {
            i2 = profileTabBadgeState.unseenFans;
        }
        int i6 = i2;
        if ((i4 & 4) != 0) {
            i3 = profileTabBadgeState.unseenRewards;
        }
        return new ProfileTabBadgeState(i5, i6, i3);
    }

    /**
     * Example: visitors 3, fans -1 and rewards 2 give 3 + 0 + 2 = 5.
     */
    public final int totalUnseen() {
        int i = this.unseenVisitors;
        if (i < 0) {
            i = 0;
        }
        int i2 = this.unseenFans;
        if (i2 < 0) {
            i2 = 0;
        }
        int i3 = this.unseenRewards;
        return i + i2 + (i3 >= 0 ? i3 : 0);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProfileTabBadgeState)) {
            return false;
        }
        ProfileTabBadgeState profileTabBadgeState = (ProfileTabBadgeState) obj;
        return this.unseenVisitors == profileTabBadgeState.unseenVisitors && this.unseenFans == profileTabBadgeState.unseenFans && this.unseenRewards == profileTabBadgeState.unseenRewards;
    }

    public final int hashCode() {
        // Combines the three counts in 31-based order (visitors, then fans, then rewards), using
        // the same fields that equals compares.
        return Integer.hashCode(this.unseenRewards) + (java.util.Objects.hashCode(this.unseenFans) + Integer.hashCode(this.unseenVisitors) * 31) * 31;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("ProfileTabBadgeState(unseenVisitors=");
        sb.append(this.unseenVisitors);
        sb.append(", unseenFans=");
        sb.append(this.unseenFans);
        sb.append(", unseenRewards=");
        return sb.append(this.unseenRewards).append(")").toString();
    }
}
