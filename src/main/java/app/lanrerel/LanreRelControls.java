/*
 * Immutable state for a control bar whose four flags are all derived in the constructor from a bit
 * mask, then compared and hashed field by field.
 */
package app.lanrerel;

/**
 * Control bar uchun state.
 */
public final class LanreRelControls {

    public final boolean showDisableMode;

    public final boolean showSettings;

    public final boolean showEndRound;

    public final boolean enabled;

    /** {@code flag} bitlari: 1, 2, 4 tugmalarni yashiradi, 8 esa {@code enabled} ni true qiladi. */
    public LanreRelControls(
            boolean enabled,
            int flag
    ) {
        // Each show flag is true when its bit is clear. Example: flag 5 (bits 1 and 4) gives
        // showDisableMode false, showSettings true and showEndRound false.
        this.showDisableMode = (flag & 1) == 0;
        this.showSettings = (flag & 2) == 0;
        this.showEndRound = (flag & 4) == 0;
        // Bit 8 forces enabled to true; otherwise the passed enabled is kept, so flag 0 with
        // enabled false stays false. Bits of value 16 and higher are ignored.
        this.enabled = (flag & 8) != 0 ? true : enabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LanreRelControls)) return false;
        final LanreRelControls other = (LanreRelControls) o;
        if (showDisableMode != other.showDisableMode) return false;
        if (showSettings != other.showSettings) return false;
        if (showEndRound != other.showEndRound) return false;
        return enabled == other.enabled;
    }

    @Override
    public int hashCode() {
        int h = Boolean.hashCode(showDisableMode);
        h = 31 * h + Boolean.hashCode(showSettings);
        h = 31 * h + Boolean.hashCode(showEndRound);
        h = 31 * h + Boolean.hashCode(enabled);
        return h;
    }

    @Override
    public String toString() {
        return "LanreRelControls("
                + "showDisableMode=" + showDisableMode
                + ", showSettings=" + showSettings
                + ", showEndRound=" + showEndRound
                + ", enabled=" + enabled
                + ")";
    }
}
