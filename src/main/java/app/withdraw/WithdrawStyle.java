/*
 * Label text with foreground and background values. Two styles are equal when their label strings
 * are equal and both values match.
 */
package app.withdraw;


public final class WithdrawStyle {
    public final int background;
    public final String label;
    public final int foreground;

    public WithdrawStyle(String label, int foreground, int background) {
        this.label = label;
        this.foreground = foreground;
        this.background = background;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WithdrawStyle)) {
            return false;
        }
        WithdrawStyle that = (WithdrawStyle) other;
        return this.label.equals(that.label)
                && this.foreground == that.foreground
                && this.background == that.background;
    }

    @Override
    public final int hashCode() {
        // Hash is (label.hashCode()*31 + foreground)*31 + background. For example, label "A" (hash
        // 65), foreground 1 and background 2 give (2015+1)*31 + 2 = 62498.
        return Integer.hashCode(this.background)
                + (this.label.hashCode() * 31 + Integer.hashCode(this.foreground)) * 31;
    }

    @Override
    public final String toString() {
        return new StringBuilder("Style(label=")
                        .append(this.label)
                        .append(", foreground=")
                        .append(this.foreground)
                        .append(", background=").append(this.background).append(")").toString();
    }
}
