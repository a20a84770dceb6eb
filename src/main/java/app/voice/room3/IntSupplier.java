/*
 * A Kotlin Function0 over the holder's target, which is cast to LantaRenDeps. Mode 0 triggers the
 * C2C badge refresh and returns Unit.
 */
package app.voice.room3;

import app.callbacks3.TargetHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class IntSupplier implements Function0 {
    public final int mode;
    public final TargetHolder owner;

    public IntSupplier(TargetHolder targetHolder, int i) {
        this.mode = i;
        this.owner = targetHolder;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                ((LantaRenDeps) this.owner.target).getRefreshC2cBadgeFromServer().invoke();
                return Unit.INSTANCE;
            // Any other mode returns the room id from the provider, unboxed to an int and reboxed
            // as an Integer.
            default:
                return ((Number) ((LantaRenDeps) this.owner.target).getRoomIdProvider().invoke()).intValue();
        }
    }
}
