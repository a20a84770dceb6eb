/*
 * List entry for a section header, identified only by its CardRow section. equals compares
 * sections by reference, hashCode and toString use the section, and hashCode throws if section is
 * null.
 */
package app.friendpicker;

public final class HeaderItem implements ListItem {
    public final CardRow section;

    public HeaderItem(CardRow cardRow) {
        this.section = cardRow;
    }

    @Override
    public final boolean equals(Object obj2) {
        if (this == obj2) {
            return true;
        }
        if (!(obj2 instanceof HeaderItem)) {
            return false;
        }
        HeaderItem headerItem = (HeaderItem) obj2;
        return this.section == headerItem.section;
    }

    @Override
    public final int hashCode() {
        return this.section.hashCode();
    }

    @Override
    public final String toString() {
        return "Header(section=" + this.section + ')';
    }
}
