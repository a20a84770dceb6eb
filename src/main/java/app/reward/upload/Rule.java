package app.reward.upload;

/**
 * Pair of two int values named icon and text, compared field by field.
 */
public final class Rule {
    public final int icon;
    public final int text;

    public Rule(int icon, int text) {
        this.icon = icon;
        this.text = text;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Rule)) {
            return false;
        }
        Rule rule = (Rule) obj;
        return this.icon == rule.icon && this.text == rule.text;
    }

    @Override
    public final int hashCode() {
        // For example, icon 2 and text 5 give 2*31 + 5 = 67.
        return Integer.hashCode(this.text) + (Integer.hashCode(this.icon) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Rule(icon=");
        sb.append(this.icon);
        sb.append(", text=");
        return sb.append(this.text).append(")").toString();
    }
}
