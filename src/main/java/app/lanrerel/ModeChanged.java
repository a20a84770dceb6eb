/*
 * Event with a single boolean; equality rests on active alone, and hashCode is 1231 for true and
 * 1237 for false, so only two distinct instances by value exist.
 */
package app.lanrerel;

/**
 * Mode o'zgardi.
 */
public final class ModeChanged implements LanreRelEvent {

    public final boolean active;

    public ModeChanged(boolean active) {
        this.active = active;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ModeChanged)) return false;
        final ModeChanged other = (ModeChanged) o;
        return active == other.active;
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(active);
    }

    @Override
    public String toString() {
        return "ModeChanged(active=" + active + ")";
    }
}
