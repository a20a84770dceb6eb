/*
 * Lookup table from each DisplayMode ordinal to a switch case number. Only ALTERNATE gets case 1,
 * and every other mode stays 0, which selects the default branch.
 */
package app.voice.room;

public abstract class EnumSwitchMap {
    public static final int[] $SwitchMap$app$voice$room$DisplayMode;

    static {
        int[] iArr = new int[DisplayMode.values().length];
        try {
            iArr[DisplayMode.ALTERNATE.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        $SwitchMap$app$voice$room$DisplayMode = iArr;
    }
}
