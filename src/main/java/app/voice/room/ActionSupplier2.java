package app.voice.room;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * The kind of another version that shared {@link ActionSupplier}'s kind 1: it sets a seat's mode on
 * VoiceSeatController, which no file constructs (kept out for good with its seat pieces). Kept out
 * of the build, under its own name so the two never meet.
 */
public final class ActionSupplier2 implements Function0 {
    public final int kind;
    public final Object payload;
    public final int first;
    public final int second;

    public ActionSupplier2(Object payload, int first, int second, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        int second = this.second;
        int first = this.first;
        Object payload = this.payload;
        switch (this.kind) {
            case 1:
                ((VoiceSeatController) payload).setSeatMode(first, 1, second);
                return unit;
        }
        return unit;
    }
}
