/*
 * An immutable value pairing a BadgeKind with an int value and an age, compared by all three.
 */
package app.badge3;

public final class UserBadge {
    public final BadgeKind kind;
    public final int value;
    public final int age;

    public UserBadge(BadgeKind kind, int value, int age) {
        this.kind = kind;
        this.value = value;
        this.age = age;
    }

    // Bit 2 of defaultMask selects the default value; age always defaults to 0.
    public UserBadge(BadgeKind kind, int value, int defaultMask, int ignored) {
        // Example: defaultMask 2 with value 7 gives value 0, while defaultMask 0 keeps 7. No other
        // mask bit and not the last argument changes the result.
        this(kind, (defaultMask & 2) != 0 ? 0 : value, 0);
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof UserBadge) {
                UserBadge badge = (UserBadge) obj;
                if (this.kind != badge.kind) return false;
                if (this.value != badge.value) return false;
                return this.age == badge.age;
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds kind, value and age with 31, matching equals; a null kind throws here.
        return ((this.kind.hashCode() * 31) + Integer.hashCode(this.value)) * 31
                + Integer.hashCode(this.age);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("UserBadge(kind=");
        sb.append(this.kind);
        sb.append(", value=");
        sb.append(this.value);
        sb.append(", age=");
        sb.append(this.age);
        sb.append(")");
        return sb.toString();
    }
}
