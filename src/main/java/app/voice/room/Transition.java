/*
 * Value object pairing a target RoomStatus with two focus flags; AudioFocusChangeContinuation
 * builds one per handled focus code and copies its three fields onto the ZegoAudioManager.
 */
package app.voice.room;

/**
 * Immutable audio transition: target state + focus policy.
 */
public final class Transition {
    public final RoomStatus target;
    public final boolean hasAudioFocus;
    public final boolean awaitGainBeforeAutoReRequest;

    public Transition(RoomStatus target, boolean hasAudioFocus, boolean awaitGainBeforeAutoReRequest) {
        this.target = target;
        this.hasAudioFocus = hasAudioFocus;
        this.awaitGainBeforeAutoReRequest = awaitGainBeforeAutoReRequest;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Transition)) return false;
        Transition other = (Transition) o;
        return target == other.target
            && hasAudioFocus == other.hasAudioFocus
            && awaitGainBeforeAutoReRequest == other.awaitGainBeforeAutoReRequest;
    }

    @Override
    public final int hashCode() {
        // Enum hashCode is identity-based, so this hash can differ between processes. A null
        // target throws NullPointerException here, while equals still works.
        int result = (target.hashCode() * 31 + Boolean.hashCode(hasAudioFocus)) * 31;
        return Boolean.hashCode(awaitGainBeforeAutoReRequest) + result;
    }

    @Override
    public final String toString() {
        return "Transition(targetState=" + target + ", hasAudioFocus=" + hasAudioFocus
            + ", awaitGainBeforeAutoReRequest=" + awaitGainBeforeAutoReRequest + ")";
    }
}
