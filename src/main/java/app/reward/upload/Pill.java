/*
 * Immutable value pairing an integer text value with a ChipRow tone. Equality, hash and string
 * form all use both fields.
 */
package app.reward.upload;

public final class Pill {
    public final int text;
    public final ChipRow tone;

    public Pill(int i, ChipRow chipRow) {
        this.text = i;
        this.tone = chipRow;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Pill) {
                Pill pill = (Pill) obj;
                int text = pill.text;
                // tone is compared with ==, that is, by reference, not through equals.
                if (this.text == text && tone == pill.tone) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is tone's hash plus 31 times text. A null tone makes this throw.
        return this.tone.hashCode() + Integer.hashCode(this.text) * 31;
    }

    @Override
    public final String toString() {
        return "Pill(text=" + this.text + ", tone=" + this.tone + ")";
    }
}
