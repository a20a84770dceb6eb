/*
 * Value object pairing a RewardKind with int values for header, glyph, heroLine and pictureLine
 * and a list of Rule entries. equals and hashCode cover all six fields. DEFAULT is a single shared
 * Rule rather than a CustomUploadLook.
 */
package app.reward.upload;

import java.util.List;

public final class CustomUploadLook {
    /**
     * Rule has only final int fields, so this one instance can be shared wherever it is used.
     */
    public static final Rule DEFAULT = new Rule(2131232085, 2131886749);
    public final RewardKind kind;
    public final int header;
    public final int glyph;
    public final int heroLine;
    public final int pictureLine;
    /**
     * The caller's list is stored without a copy, so later changes to it show up in equals,
     * hashCode and toString.
     */
    public final List<Rule> rules;

    public CustomUploadLook(RewardKind rewardKind, int header, int glyph, int heroLine, int pictureLine, List<Rule> list) {
        this.kind = rewardKind;
        this.header = header;
        this.glyph = glyph;
        this.heroLine = heroLine;
        this.pictureLine = pictureLine;
        this.rules = list;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CustomUploadLook)) {
            return false;
        }
        CustomUploadLook customUploadLook = (CustomUploadLook) obj;
        // kind is compared by reference, and rules by List.equals, which checks the size and then
        // Rule equality pairwise in order. The same rules in a different order do not match.
        return this.kind == customUploadLook.kind
                && this.header == customUploadLook.header
                && this.glyph == customUploadLook.glyph
                && this.heroLine == customUploadLook.heroLine
                && this.pictureLine == customUploadLook.pictureLine
                && this.rules.equals(customUploadLook.rules);
    }

    @Override
    public final int hashCode() {
        // Folds kind, header, glyph, heroLine, pictureLine and then rules, multiplying by 31
        // between steps. A null kind or rules throws NullPointerException.
        return this.rules.hashCode()
                + (java.util.Objects.hashCode(this.pictureLine) + (java.util.Objects.hashCode(this.heroLine) + (java.util.Objects.hashCode(this.glyph) + (java.util.Objects.hashCode(this.header) + this.kind.hashCode() * 31) * 31) * 31) * 31) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("CustomUploadLook(kind=");
        sb.append(this.kind);
        sb.append(", header=");
        sb.append(this.header);
        sb.append(", glyph=");
        sb.append(this.glyph);
        sb.append(", heroLine=");
        sb.append(this.heroLine);
        sb.append(", pictureLine=");
        sb.append(this.pictureLine);
        sb.append(", rules=");
        return sb.append(this.rules).append(")").toString();
    }
}
