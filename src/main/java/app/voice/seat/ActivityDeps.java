/*
 * Immutable holder that pairs the voice room activity with two accessors, stored as isFinishing
 * and isDestroyed, and compares them field by field.
 */
package app.voice.seat;

import app.voice.room2.LantaRenAccessor;

import com.solvifen.app.feature.voice.LantaRenActivity;

public final class ActivityDeps {

    public final LantaRenActivity activity;

    public final LantaRenAccessor isDestroyed;

    public final LantaRenAccessor isFinishing;

    /**
     * The second argument becomes isFinishing and the third becomes isDestroyed, which is the
     * reverse of the field declaration order.
     */
    public ActivityDeps(LantaRenActivity activity, LantaRenAccessor lantaRenAccessor, LantaRenAccessor lantaRenAccessor2) {
        this.activity = activity;
        this.isFinishing = lantaRenAccessor;
        this.isDestroyed = lantaRenAccessor2;
    }

    /**
     * Equal when it is the same instance or when all three fields are equal. A null field in this
     * object throws NullPointerException.
     */
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ActivityDeps) {
                ActivityDeps activityDeps = (ActivityDeps) obj;
                if (this.activity.equals(activityDeps.activity) && this.isFinishing.equals(activityDeps.isFinishing) && this.isDestroyed.equals(activityDeps.isDestroyed)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Combines activity, isFinishing and isDestroyed with multiplier 31, matching the fields
        // that equals compares.
        return this.isDestroyed.hashCode() + ((this.isFinishing.hashCode() + (this.activity.hashCode() * 31)) * 31);
    }

    public final String toString() {
        return "Deps(activity=" + this.activity + ", isFinishing=" + this.isFinishing + ", isDestroyed=" + this.isDestroyed + ')';
    }
}
