/*
 * Immutable pair of a room id and a session generation, equal only when both fields match.
 */
package app.voice.room;


public final class MicrophoneHold {
    public final int roomId;
    /**
     * Part of equality, so two holds for the same room differ when this value differs.
     */
    public final int sessionGeneration;

    public MicrophoneHold(final int roomId, final int sessionGeneration) {
        this.roomId = roomId;
        this.sessionGeneration = sessionGeneration;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MicrophoneHold)) {
            return false;
        }
        MicrophoneHold other2 = (MicrophoneHold) other;
        return roomId == other2.roomId && sessionGeneration == other2.sessionGeneration;
    }

    @Override
    public final int hashCode() {
        // roomId times 31 plus sessionGeneration; roomId 5 and generation 2 hash to 157.
        return Integer.hashCode(sessionGeneration) + (Integer.hashCode(roomId) * 31);
    }

    @Override
    public final String toString() {
        return new StringBuilder("MicrophoneHold(roomId=").append(roomId).append(", sessionGeneration=").append(sessionGeneration).append(")").toString();
    }
}
