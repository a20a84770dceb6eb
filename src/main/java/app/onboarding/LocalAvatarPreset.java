/*
 * An avatar choice for a bundled drawable paired with a gender. Two presets are equal only when
 * both the resource id and the gender match.
 */
package app.onboarding;

public final class LocalAvatarPreset extends AvatarChoice {
    public final int drawableRes;
    public final Gender gender;

    public LocalAvatarPreset(int drawableRes, Gender gender) {
        this.drawableRes = drawableRes;
        this.gender = gender;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LocalAvatarPreset)) {
            return false;
        }
        LocalAvatarPreset localAvatarPreset = (LocalAvatarPreset) other;
        int i = localAvatarPreset.drawableRes;
        // Gender is compared by reference, which matches equals when Gender values are enum
        // constants.
        return this.drawableRes == i && this.gender == localAvatarPreset.gender;
    }

    public final int hashCode() {
        int i = this.drawableRes;
        // The hash is the gender's hash plus 31 times the id's hash, so equal presets always hash
        // alike. For example, id 5 contributes 155.
        return this.gender.hashCode() + (Integer.hashCode(i) * 31);
    }

    public final String toString() {
        int i = this.drawableRes;
        return "LocalPreset(drawableRes=" + i + ", gender=" + this.gender + ")";
    }
}
