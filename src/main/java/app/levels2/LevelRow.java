/*
 * Immutable description of one row in a levels list: an id, int icon and tint values, title and
 * subtitle text with a subtitle colour, and a Trailing value for the row's end. equals and
 * hashCode cover all seven fields, so two rows built from the same data compare equal and hash
 * alike.
 */
package app.levels2;

public final class LevelRow {
    public final String id;
    public final int icon;
    public final int tint;
    public final String title;
    public final String subtitle;
    public final int subtitleColor;
    public final Trailing trailing;

    public LevelRow(String id, int icon, int tint, String title, String subtitle, int subtitleColor,
            Trailing trailing) {
        this.id = id;
        this.icon = icon;
        this.tint = tint;
        this.title = title;
        this.subtitle = subtitle;
        this.subtitleColor = subtitleColor;
        this.trailing = trailing;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LevelRow)) {
            return false;
        }
        LevelRow levelRow = (LevelRow) obj;
        // id, title, subtitle and trailing are compared with equals, so a null in any of them on
        // this row throws NullPointerException. Trailing variants such as Chevron and NoneTrailing
        // count every instance of their own class as equal.
        return this.id.equals(levelRow.id)
                && this.icon == levelRow.icon
                && this.tint == levelRow.tint
                && this.title.equals(levelRow.title)
                && this.subtitle.equals(levelRow.subtitle)
                && this.subtitleColor == levelRow.subtitleColor
                && this.trailing.equals(levelRow.trailing);
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order (id, icon, tint, title, subtitle, subtitleColor,
        // trailing), multiplying the running value by 31 before adding each next field's hash. id
        // and trailing are dereferenced directly, so a null in either throws.
        return this.trailing.hashCode()
                + (java.util.Objects.hashCode(this.subtitleColor) + (((java.util.Objects.hashCode(this.tint) + (java.util.Objects.hashCode(this.icon) + this.id.hashCode() * 31) * 31) * 31 + java.util.Objects.hashCode(this.title)) * 31 + java.util.Objects.hashCode(this.subtitle)) * 31) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("LevelRow(id=");
        sb.append(this.id);
        sb.append(", icon=");
        sb.append(this.icon);
        sb.append(", tint=");
        sb.append(this.tint);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", subtitle=");
        sb.append(this.subtitle);
        sb.append(", subtitleColor=");
        sb.append(this.subtitleColor);
        sb.append(", trailing=");
        sb.append(this.trailing);
        sb.append(")");
        return sb.toString();
    }
}
