/*
 * Builds a lookup table from AgencyLookupState ordinals to switch case numbers. Only CONFIRMED
 * gets case 1, and every other slot stays 0.
 */
package app.confirm;

public abstract class ConfirmStatusMap {
    public static final int[] $SwitchMap$app$confirm$AgencyLookupState;

    static {
        int[] is = new int[AgencyLookupState.values().length];
        try {
            // CONFIRMED sits at ordinal 3
            AgencyLookupState confirmed = AgencyLookupState.CONFIRMED;
            is[3] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$confirm$AgencyLookupState = is;
    }
}
