package app.withdraw;


/**
 * Display style for a wallet kind: title and icon resources plus foreground and background values.
 * Equality covers all four fields.
 */
public final class WalletKindStyle {
    public final int background;
    public final int foreground;
    public final int iconRes;
    public final int titleRes;

    /**
     * Parameter order differs from field declaration order: i is titleRes, i2 iconRes, i3
     * foreground and i4 background.
     */
    public WalletKindStyle(int i, int i2, int i3, int i4) {
        this.titleRes = i;
        this.iconRes = i2;
        this.foreground = i3;
        this.background = i4;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WalletKindStyle)) {
            return false;
        }
        WalletKindStyle fudWalletKindStyle = (WalletKindStyle) obj;
        return this.titleRes == fudWalletKindStyle.titleRes
                && this.iconRes == fudWalletKindStyle.iconRes
                && this.foreground == fudWalletKindStyle.foreground
                && this.background == fudWalletKindStyle.background;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in the order titleRes, iconRes, foreground, background with factor 31.
        // For example, 1, 2, 3, 4 gives ((1*31+2)*31+3)*31+4 = 31810.
        return Integer.hashCode(this.background) + ((Integer.hashCode(this.titleRes) * 31 + Integer.hashCode(this.iconRes)) * 31 + Integer.hashCode(this.foreground)) * 31;
    }

    @Override
    public final String toString() {
        return new StringBuilder("FudWalletKindStyle(titleRes=").append(this.titleRes).append(", iconRes=").append(this.iconRes)
                .append(", foreground=").append(this.foreground).append(", background=").append(this.background).append(")").toString();
    }
}
