/*
 * Immutable value describing a tab as three ints: id, icon and title. equals, hashCode and
 * toString all use all three, so two Tabs with the same values behave as the same key in hashed
 * collections.
 */
package app.main.work;

public final class Tab {
    public final int id;
    public final int icon;
    public final int title;
    public Tab(int id, int icon, int title) {
        this.id = id;
        this.icon = icon;
        this.title = title;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // The identity check comes first; otherwise the object must be a Tab with all three
            // fields equal.
            return obj instanceof Tab && this.id == ((Tab) obj).id && this.icon == ((Tab) obj).icon && this.title == ((Tab) obj).title;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // For example, id 1, icon 2 and title 3 give (1*31+2)*31+3 = 1026.
        return (((Integer.hashCode(this.id) * 31) + Integer.hashCode(this.icon)) * 31) + Integer.hashCode(this.title);
    }

    @Override
    public final String toString() {
        return "Tab(id=" + this.id + ", icon=" + this.icon + ", title=" + this.title + ")";
    }
}
