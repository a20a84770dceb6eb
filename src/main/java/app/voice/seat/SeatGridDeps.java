/*
 * Immutable bundle of seven callbacks for the seat grid code: six LantaRenAccessor values and one
 * LantaRenCallback. The bundle is passed around as a single value. Equality, hashing and toString
 * each cover all seven fields, in constructor order.
 */
package app.voice.seat;

import app.room.ui.LantaRenCallback;

import app.voice.room2.LantaRenAccessor;

public final class SeatGridDeps {
    public final LantaRenAccessor didApplyFirstSeatSnapshotProvider;
    public final LantaRenAccessor hostSeatPostViewProvider;
    public final LantaRenAccessor lastSeatCountFromSnapshotProvider;
    public final LantaRenAccessor onLeavingExpandedToGrid;
    public final LantaRenAccessor onSeatSurfaceChanged;
    public final LantaRenCallback refreshSeatGridRippleAnchors;
    public final LantaRenAccessor seatSnapshotProvider;

    /**
     * Each argument is stored as given, with no null checks. A null argument makes equals,
     * hashCode or toString on this object throw NullPointerException, or print null.
     */
    public SeatGridDeps(LantaRenAccessor seatSnapshotProvider, LantaRenAccessor didApplyFirstSeatSnapshotProvider, LantaRenAccessor lastSeatCountFromSnapshotProvider, LantaRenAccessor hostSeatPostViewProvider, LantaRenAccessor onLeavingExpandedToGrid, LantaRenCallback refreshSeatGridRippleAnchors, LantaRenAccessor onSeatSurfaceChanged) {
        this.seatSnapshotProvider = seatSnapshotProvider;
        this.didApplyFirstSeatSnapshotProvider = didApplyFirstSeatSnapshotProvider;
        this.lastSeatCountFromSnapshotProvider = lastSeatCountFromSnapshotProvider;
        this.hostSeatPostViewProvider = hostSeatPostViewProvider;
        this.onLeavingExpandedToGrid = onLeavingExpandedToGrid;
        this.refreshSeatGridRippleAnchors = refreshSeatGridRippleAnchors;
        this.onSeatSurfaceChanged = onSeatSurfaceChanged;
    }

    /**
     * Two bundles are equal only when each of the seven callbacks equals its counterpart. The
     * check stops at the first pair that differs.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SeatGridDeps)) {
            return false;
        }
        SeatGridDeps seatGridDeps = (SeatGridDeps) obj;
        return this.seatSnapshotProvider.equals(seatGridDeps.seatSnapshotProvider) && this.didApplyFirstSeatSnapshotProvider.equals(seatGridDeps.didApplyFirstSeatSnapshotProvider) && this.lastSeatCountFromSnapshotProvider.equals(seatGridDeps.lastSeatCountFromSnapshotProvider) && this.hostSeatPostViewProvider.equals(seatGridDeps.hostSeatPostViewProvider) && this.onLeavingExpandedToGrid.equals(seatGridDeps.onLeavingExpandedToGrid) && this.refreshSeatGridRippleAnchors.equals(seatGridDeps.refreshSeatGridRippleAnchors) && this.onSeatSurfaceChanged.equals(seatGridDeps.onSeatSurfaceChanged);
    }

    /**
     * Folds the seven hashes with multiplier 31 in constructor order, so swapping two accessors
     * between positions changes the hash. This stays consistent with equals.
     */
    public final int hashCode() {
        return (((((((((((this.seatSnapshotProvider.hashCode() * 31) + this.didApplyFirstSeatSnapshotProvider.hashCode()) * 31) + this.lastSeatCountFromSnapshotProvider.hashCode()) * 31) + this.hostSeatPostViewProvider.hashCode()) * 31) + this.onLeavingExpandedToGrid.hashCode()) * 31) + this.refreshSeatGridRippleAnchors.hashCode()) * 31) + this.onSeatSurfaceChanged.hashCode();
    }

    /**
     * Lists every field by name, which makes two bundles that differ in one callback easy to tell
     * apart in logs.
     */
    public final String toString() {
        return "Deps(seatSnapshotProvider=" + this.seatSnapshotProvider + ", didApplyFirstSeatSnapshotProvider=" + this.didApplyFirstSeatSnapshotProvider + ", lastSeatCountFromSnapshotProvider=" + this.lastSeatCountFromSnapshotProvider + ", hostSeatPostViewProvider=" + this.hostSeatPostViewProvider + ", onLeavingExpandedToGrid=" + this.onLeavingExpandedToGrid + ", refreshSeatGridRippleAnchors=" + this.refreshSeatGridRippleAnchors + ", onSeatSurfaceChanged=" + this.onSeatSurfaceChanged + ')';
    }
}
