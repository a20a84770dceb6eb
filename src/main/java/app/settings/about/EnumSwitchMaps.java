/*
 * Builds tables that turn an enum ordinal into a 1-based case number: each table starts as zeros
 * sized to its enum's constant count, and each entry is set inside a try that catches only
 * NoSuchFieldError.
 */
package app.settings.about;

// Ordinal lookup tables for switches over the diagnosis enums.
public abstract class EnumSwitchMaps {
    public static final int[] $SwitchMap$app$settings$about$CheckOutcome;

    static {
        // Writes indexes 0 to 4, so CheckOutcome must have at least five constants; with fewer,
        // the ArrayIndexOutOfBoundsException is not caught and class initialization fails.
        int[] outcomeMap = new int[CheckOutcome.values().length];
        try {
            // Worked example: an outcome with ordinal 3 reads outcomeMap[3] = 2, the second case,
            // while ordinal 0 reads 4; ordinals past 4, if the enum grows, keep 0 and match no
            // numbered case.
            outcomeMap[2] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            CheckOutcome outcome = CheckOutcome.PENDING;
            outcomeMap[3] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            CheckOutcome outcome = CheckOutcome.PENDING;
            outcomeMap[4] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            CheckOutcome outcome = CheckOutcome.PENDING;
            outcomeMap[0] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            CheckOutcome outcome = CheckOutcome.PENDING;
            outcomeMap[1] = 5;
        } catch (NoSuchFieldError e) {
        }
        // This table and the connection type table are filled but not stored in any field.
        int[] runStateMap = new int[ProbeRunState.values().length];
        try {
            runStateMap[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ProbeRunState runState = ProbeRunState.RUNNING;
            runStateMap[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ProbeRunState runState = ProbeRunState.RUNNING;
            runStateMap[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        // Needs at least four ConnectionType constants and maps ordinals 0 to 3 to cases 1 to 4 in
        // order.
        int[] connectionTypeMap = new int[ConnectionType.values().length];
        try {
            connectionTypeMap[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ConnectionType connectionType = ConnectionType.WIFI;
            connectionTypeMap[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ConnectionType connectionType = ConnectionType.WIFI;
            connectionTypeMap[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            ConnectionType connectionType = ConnectionType.WIFI;
            connectionTypeMap[3] = 4;
        } catch (NoSuchFieldError e) {
        }
        // The field takes the check outcome table; switches that use it must index by
        // CheckOutcome ordinal.
        $SwitchMap$app$settings$about$CheckOutcome = outcomeMap;
    }
}
