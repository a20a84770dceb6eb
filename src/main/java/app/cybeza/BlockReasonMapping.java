/*
 * Builds a static table, sized to the number of BlockReason constants, that maps a slot to a case
 * number: slot 2 to 1, slot 0 to 2, slot 1 to 3, slot 3 to 4 and slot 4 to 5. Slots that are never
 * written stay 0. Each write sits in its own try that ignores NoSuchFieldError, so one failing
 * write does not stop the others.
 */
package app.cybeza;

public abstract class BlockReasonMapping {
    public static final int[] $SwitchMap$app$cybeza$BlockReason;

    static {
        int[] mapping = new int[BlockReason.values().length];
        try {
            BlockReason reason = BlockReason.BLOCKED_BY_HOST;
            mapping[2] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            BlockReason reason = BlockReason.BLOCKED_BY_HOST;
            mapping[0] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            BlockReason reason = BlockReason.BLOCKED_BY_HOST;
            mapping[1] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            BlockReason reason = BlockReason.BLOCKED_BY_HOST;
            mapping[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            BlockReason reason = BlockReason.BLOCKED_BY_HOST;
            mapping[4] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$cybeza$BlockReason = mapping;
    }
}
