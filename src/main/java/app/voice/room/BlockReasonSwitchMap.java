/*
 * Builds a static int table sized to the BlockReason count, with slot 2 set to 1 and all others 0;
 * a NoSuchFieldError is swallowed so initialization still finishes.
 */
package app.voice.room;

import app.cybeza.BlockReason;

public abstract class BlockReasonSwitchMap {
    public static final int[] $SwitchMap$app$cybeza$BlockReason;

    static {
        int[] is = new int[BlockReason.values().length];
        try {
            BlockReason reason = BlockReason.BLOCKED_BY_HOST;
            is[2] = 1;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$app$cybeza$BlockReason = is;
    }
}
