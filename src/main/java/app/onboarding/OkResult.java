/*
 * A singleton success marker: it equals any OkResult, has a fixed hash code and prints as Ok.
 */
package app.onboarding;

import app.vip.center.AppUtils;

public final class OkResult extends AppUtils {
    public static final OkResult INSTANCE = new OkResult();

    public final boolean equals(Object other) {
        return this == other || (other instanceof OkResult);
    }

    public final int hashCode() {
        return 1069885718;
    }

    public final String toString() {
        return "Ok";
    }
}
