package app.ui.dialog;

import kotlin.jvm.functions.Function0;

public final class MenuItem2 {
    public final String title;
    public final Function0 onClick;

    public MenuItem2(String title, Function0 onClick) {
        this.title = title;
        this.onClick = onClick;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MenuItem2)) return false;
        MenuItem2 other = (MenuItem2) o;
        return title.equals(other.title) &&
                onClick.equals(other.onClick);
    }

    @Override public int hashCode() {
        int res = title.hashCode() * 961;
        res = res + onClick.hashCode();
        return res;
    }

    @Override public String toString() {
        return "Item(title=" + title + ", iconRes=" + null + ", onClick=" + onClick + ")";
    }
}
