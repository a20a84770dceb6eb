/*
 * ListState for a text strip. Its key is "strip:" followed by the text, and equality depends on
 * the text alone.
 */
package app.mirolix;

public final class StripState implements ListState {
    public final String key;
    public final String text;

    public StripState(String str) {
        BadgeTone badgeTone = BadgeTone.AMBER;
        this.text = str;
        // concat throws on a null argument, so the text must not be null.
        this.key = "strip:".concat(str);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof StripState) {
            StripState stripState = (StripState) obj;
            stripState.getClass();
            BadgeTone badgeTone = BadgeTone.AMBER;
            return this.text.equals(stripState.text);
        }
        return false;
    }

    @Override // app.mirolix.ListState
    public final String getKey() {
        return this.key;
    }

    @Override
    public final int hashCode() {
        // The tone and icon terms are the same for every instance, so two strips with equal text
        // hash alike, matching equals.
        return this.text.hashCode() + (java.util.Objects.hashCode(2131232172) + BadgeTone.PURPLE.hashCode() * 31) * 31;
    }

    @Override
    public final String toString() {
        // The tone and icon printed here are fixed and do not depend on the text.
        StringBuilder sb = new StringBuilder("Strip(kind=");
        sb.append(BadgeTone.PURPLE);
        sb.append(", icon=");
        sb.append(2131232172);
        sb.append(", text=");
        return sb.append(this.text).append(")").toString();
    }
}
