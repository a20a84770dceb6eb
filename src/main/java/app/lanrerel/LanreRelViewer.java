/*
 * Immutable viewer state with two booleans and an optional PendingAction, compared field by field.
 */
package app.lanrerel;

/**
 * Voice Battle xonasiga oid foydalanuvchi holati.
 */
public final class LanreRelViewer {

    public final boolean isRoomOwner;
    public final boolean isLudoRunning;
    /**
     * May be null; equals compares it by reference and hashCode maps null to 0, so both handle a
     * missing action.
     */
    public final PendingAction actionInFlight;

    public LanreRelViewer(
            boolean isRoomOwner,
            boolean isLudoRunning,
            PendingAction actionInFlight
    ) {
        this.isRoomOwner = isRoomOwner;
        this.isLudoRunning = isLudoRunning;
        this.actionInFlight = actionInFlight;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LanreRelViewer)) return false;
        final LanreRelViewer other = (LanreRelViewer) o;
        if (isRoomOwner != other.isRoomOwner) return false;
        if (isLudoRunning != other.isLudoRunning) return false;
        return actionInFlight == other.actionInFlight;
    }

    @Override
    public int hashCode() {
        int h = Boolean.hashCode(isRoomOwner);
        h = 31 * h + Boolean.hashCode(isLudoRunning);
        // Example: owner true, ludo false and a null action give (1231*31 + 1237)*31 + 0 =
        // 39398*31 = 1221338.
        h = 31 * h + (actionInFlight == null ? 0 : actionInFlight.hashCode());
        return h;
    }

    @Override
    public String toString() {
        return "LanreRelViewer("
                + "isRoomOwner=" + isRoomOwner
                + ", isLudoRunning=" + isLudoRunning
                + ", actionInFlight=" + actionInFlight
                + ")";
    }
}
