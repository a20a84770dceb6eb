/*
 * Immutable value pairing a room id with its current audience count; equality, hash and text form
 * all use both ints, so two payloads with the same pair compare equal and hash alike.
 */
package app.chat2;

/**
 * Audience count payload for a room.
 */
public final class AudiencePayload {
    public final int roomId;

    public final int currentAudience;

    public AudiencePayload(int roomId, int currentAudience) {
        this.roomId = roomId;
        this.currentAudience = currentAudience;
    }

    @Override
    public String toString() {
        return "AudiencePayload(roomId=" + roomId + ", currentAudience=" + currentAudience + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AudiencePayload)) return false;
        AudiencePayload that = (AudiencePayload) o;
        return roomId == that.roomId &&
               currentAudience == that.currentAudience;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash: for roomId 1 and currentAudience 2 it yields 31*1 + 2 = 33.
        int result = Integer.hashCode(roomId);
        result = 31 * result + Integer.hashCode(currentAudience);
        return result;
    }
}
