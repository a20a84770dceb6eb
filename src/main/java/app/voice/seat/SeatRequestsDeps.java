/*
 * Immutable bundle of what the seat-request code needs: a lifecycle coroutine scope, a fragment
 * manager, three id accessors, a host-or-admin check, and the callback that setRequestCount hands
 * its re-render to. SeatRequestsBubble reads lastRoomIdProvider, currentUserIdProvider,
 * isCurrentUserHostOrAdmin and runOnUiThread from it. Equality, hashing and toString each cover
 * all seven fields.
 */
package app.voice.seat;

import app.room.ui.LantaRenCallback;

import app.voice.room2.LantaRenAccessor;

import androidx.fragment.app.FragmentManager;

public final class SeatRequestsDeps {
    public final androidx.lifecycle.LifecycleCoroutineScope scope;
    public final FragmentManager fragmentManager;
    public final LantaRenAccessor roomIdProvider;
    public final LantaRenAccessor lastRoomIdProvider;
    public final LantaRenAccessor currentUserIdProvider;
    public final LantaRenCallback isCurrentUserHostOrAdmin;
    public final LantaRenCallback runOnUiThread;

    /**
     * All seven references are stored as given. A null one makes equals or hashCode throw
     * NullPointerException.
     */
    public SeatRequestsDeps(androidx.lifecycle.LifecycleCoroutineScope scope, FragmentManager fragmentManager, LantaRenAccessor roomIdProvider, LantaRenAccessor lastRoomIdProvider, LantaRenAccessor currentUserIdProvider, LantaRenCallback isCurrentUserHostOrAdmin, LantaRenCallback runOnUiThread) {
        this.scope = scope;
        this.fragmentManager = fragmentManager;
        this.roomIdProvider = roomIdProvider;
        this.lastRoomIdProvider = lastRoomIdProvider;
        this.currentUserIdProvider = currentUserIdProvider;
        this.isCurrentUserHostOrAdmin = isCurrentUserHostOrAdmin;
        this.runOnUiThread = runOnUiThread;
    }

    /**
     * Equal when it is the same object, or when all seven fields are equal in turn. The first
     * unequal field ends the check.
     */
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SeatRequestsDeps) {
                SeatRequestsDeps seatRequestsDeps = (SeatRequestsDeps) obj;
                if (this.scope.equals(seatRequestsDeps.scope) && this.fragmentManager.equals(seatRequestsDeps.fragmentManager) && this.roomIdProvider.equals(seatRequestsDeps.roomIdProvider) && this.lastRoomIdProvider.equals(seatRequestsDeps.lastRoomIdProvider) && this.currentUserIdProvider.equals(seatRequestsDeps.currentUserIdProvider) && this.isCurrentUserHostOrAdmin.equals(seatRequestsDeps.isCurrentUserHostOrAdmin) && this.runOnUiThread.equals(seatRequestsDeps.runOnUiThread)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Folds the field hashes with multiplier 31 in constructor order, consistent with the fields
     * equals compares.
     */
    public final int hashCode() {
        return (((((((((((this.scope.hashCode() * 31) + this.fragmentManager.hashCode()) * 31) + this.roomIdProvider.hashCode()) * 31) + this.lastRoomIdProvider.hashCode()) * 31) + this.currentUserIdProvider.hashCode()) * 31) + this.isCurrentUserHostOrAdmin.hashCode()) * 31) + this.runOnUiThread.hashCode();
    }

    public final String toString() {
        // Names every field, so two bundles that differ in one accessor can be told apart in logs.
        return "Deps(scope=" + this.scope + ", fragmentManager=" + this.fragmentManager + ", roomIdProvider=" + this.roomIdProvider + ", lastRoomIdProvider=" + this.lastRoomIdProvider + ", currentUserIdProvider=" + this.currentUserIdProvider + ", isCurrentUserHostOrAdmin=" + this.isCurrentUserHostOrAdmin + ", runOnUiThread=" + this.runOnUiThread + ')';
    }
}
