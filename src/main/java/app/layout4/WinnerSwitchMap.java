/*
 * Builds a table sized to WinnerType that maps enum indexes to case numbers 1 to 4. Unset indexes
 * stay 0, and each write is guarded by its own try that ignores NoSuchFieldError.
 */
package app.layout4;

import game.WinnerType;

public abstract class WinnerSwitchMap {
    public static final int[] $SwitchMap$game$WinnerType;

    static {
        int[] winnerMap = new int[WinnerType.values().length];
        try {
            winnerMap[0] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            WinnerType winner = WinnerType.RED_WON;
            winnerMap[1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            WinnerType winner = WinnerType.RED_WON;
            // Index 3 gets case 3 and index 2 gets case 4, so the case numbers follow this write
            // order rather than the enum order.
            winnerMap[3] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            WinnerType winner = WinnerType.RED_WON;
            winnerMap[2] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$game$WinnerType = winnerMap;
        int[] stateMap = new int[PlayState.values().length];
        try {
            stateMap[3] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            PlayState state = PlayState.IDLE;
            stateMap[2] = 2;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
