/*
 * Zero-argument function that looks up an entry by a captured long id in one of two holders chosen
 * by kind: 0 reads ChatRealtime's connection holder, any other value reads PresenceManager's
 * socket holder.
 */
package app.realtime;

import kotlin.jvm.functions.Function0;

public final class LongArgThunk implements Function0 {
    public final long $id;
    public final int switching_field;

    public LongArgThunk(long id, int kind) {
        this.switching_field = kind;
        this.$id = id;
    }

    @Override
    public final Object invoke() {
        switch (this.switching_field) {
            case 0:
                return ChatRealtime.INSTANCE.getConnectionHolder().get(this.$id);
            default:
                return PresenceManager.INSTANCE.getSocketHolder().get(this.$id);
        }
    }
}
