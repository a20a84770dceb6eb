/*
 * Value holder for one menu item: a name resource, an icon resource and a flag string, with
 * equality, hash and text form over all three fields.
 */
package app.voice.room;


public final class MenuItemEntry {
    public final int nameRes;
    public final int iconRes;
    public final String flag;

    public MenuItemEntry(int i, int i2, String str) {
        this.nameRes = i;
        this.iconRes = i2;
        this.flag = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof MenuItemEntry) {
                MenuItemEntry menuItemEntry = (MenuItemEntry) obj;
                // flag must not be null: equals calls flag.equals and hashCode calls
                // flag.hashCode, and both throw on null.
                if (this.nameRes == menuItemEntry.nameRes && this.iconRes == menuItemEntry.iconRes && this.flag.equals(menuItemEntry.flag)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is (nameRes*31 + iconRes)*31 plus the flag's hash. For example, (1, 2, "a")
        // gives (31+2)*31 + 97 = 1120.
        return this.flag.hashCode() + (Integer.hashCode(this.nameRes) * 31 + Integer.hashCode(this.iconRes)) * 31;
    }

    @Override
    public final String toString() {
        int i = this.nameRes;
        int i2 = this.iconRes;
        String str = this.flag;
        StringBuilder sb = new StringBuilder("MenuItem(nameRes=");
        sb.append(i);
        sb.append(", iconRes=");
        sb.append(i2);
        sb.append(", flag=");
        return sb.append(str).append(")").toString();
    }
}
