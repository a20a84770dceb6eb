/*
 * An avatar choice that holds a custom image as raw bytes. Its equals, hashCode and toString work
 * on the array's contents rather than its identity, so two sources holding the same bytes compare
 * equal.
 */
package app.onboarding;

import java.util.Arrays;

public final class CustomAvatarSource extends AvatarChoice {
    public final byte[] jpegBytes;

    public CustomAvatarSource(byte[] jpegBytes) {
        // The array is stored as given, so any later change to it also changes the result of
        // equals and hashCode.
        this.jpegBytes = jpegBytes;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CustomAvatarSource)) {
            return false;
        }
        byte[] bArr = ((CustomAvatarSource) other).jpegBytes;
        return Arrays.equals(this.jpegBytes, bArr);
    }

    public final int hashCode() {
        byte[] bArr = this.jpegBytes;
        return Arrays.hashCode(bArr);
    }

    public final String toString() {
        String arrays = Arrays.toString(this.jpegBytes);
        return "Custom(jpegBytes=" + arrays + ")";
    }
}
