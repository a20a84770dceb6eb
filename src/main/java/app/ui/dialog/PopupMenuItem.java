/*
 * Holds a popup menu entry's title and click callback, compared and hashed by both.
 */
package app.ui.dialog;

import kotlin.jvm.functions.Function0;

public final class PopupMenuItem {
    public final String title;
    public final Function0 onClick;

    public PopupMenuItem(String title, Function0 onClick) {
        this.title = title;
        this.onClick = onClick;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PopupMenuItem)) return false;
        PopupMenuItem other = (PopupMenuItem) o;
        return title.equals(other.title) &&
                onClick.equals(other.onClick);
    }

    @Override public int hashCode() {
        // The title's hash is scaled by 961 before the callback's is added: a title hash of 2 and
        // a callback hash of 5 give 1927.
        int res = title.hashCode() * 961;
        res = res + onClick.hashCode();
        return res;
    }

    @Override public String toString() {
        return "Item(title=" + title + ", iconRes=" + null + ", onClick=" + onClick + ")";
    }
}
