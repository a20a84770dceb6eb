/*
 * Immutable value object holding five independent boolean flags. Two instances are equal only when
 * all five flags match, so they can serve as map keys or be compared as state. hashCode folds the
 * same five fields in the same order, which keeps it consistent with equals.
 */
package app.agency.portal;

public final class PasswordCheck {

    public final boolean length;

    public final boolean lettersAndDigits;

    public final boolean notUsername;

    public final boolean match;

    public final boolean tooLong;

    public PasswordCheck(
            boolean length,
            boolean lettersAndDigits,
            boolean notUsername,
            boolean match,
            boolean tooLong
    ) {
        this.length = length;
        this.lettersAndDigits = lettersAndDigits;
        this.notUsername = notUsername;
        this.match = match;
        this.tooLong = tooLong;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PasswordCheck)) return false;
        final PasswordCheck other = (PasswordCheck) o;
        if (length != other.length) return false;
        if (lettersAndDigits != other.lettersAndDigits) return false;
        if (notUsername != other.notUsername) return false;
        if (match != other.match) return false;
        return tooLong == other.tooLong;
    }

    @Override
    public int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, and each step multiplies by 31,
        // so field order counts: only length true hashes differently from only tooLong true.
        int h = Boolean.hashCode(length);
        h = 31 * h + Boolean.hashCode(lettersAndDigits);
        h = 31 * h + Boolean.hashCode(notUsername);
        h = 31 * h + Boolean.hashCode(match);
        h = 31 * h + Boolean.hashCode(tooLong);
        return h;
    }

    @Override
    public String toString() {
        // Output starts with "Check(" rather than the class name, so log searches by class name
        // will not find it.
        return "Check("
                + "length=" + length
                + ", lettersAndDigits=" + lettersAndDigits
                + ", notUsername=" + notUsername
                + ", match=" + match
                + ", tooLong=" + tooLong
                + ")";
    }
}
