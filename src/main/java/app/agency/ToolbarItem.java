/*
 * Value holding three int ids (icon, title, body), with equality requiring all three to match.
 */
package app.agency;


public final class ToolbarItem {
    public final int icon;
    public final int title;
    public final int body;

    public ToolbarItem(int icon, int title, int body) {
        this.icon = icon;
        this.title = title;
        this.body = body;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ToolbarItem) {
                if (this.icon == ((ToolbarItem) obj).icon && title == ((ToolbarItem) obj).title && body == ((ToolbarItem) obj).body) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        int i = Integer.hashCode(icon) * 31;
        int e = (i + Integer.hashCode(title)) * 31;
        // Example: icon 1, title 2, body 3 gives ((1*31)+2)*31+3 = 1026.
        return Integer.hashCode(body) + e;
    }

    public String toString() {
        // The printed form starts with HelpItem, not ToolbarItem, so logs show HelpItem(icon=...,
        // title=..., body=...).
        StringBuilder stringBuilder = new StringBuilder("HelpItem(icon=");
        stringBuilder.append(icon).append(", title=").append(this.title).append(", body=");

        return stringBuilder.append(body).append(")").toString();
    }
}
