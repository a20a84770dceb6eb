/*
 * Runs one of several room actions, chosen by kind, when invoked as a Kotlin Function0. Kind 0
 * starts a join coroutine on an activity's lifecycle scope. Kind 2 starts a resume coroutine on
 * the deps scope and then reports an identity update. Every other kind, 1 included, may report a
 * socket loss to ConnectionMonitor. The action always returns Unit.
 */
package app.voice.room;

import com.solvifen.app.feature.voice.LantaRenActivity;

import connection.ConnectionMonitor;
import kotlinx.coroutines.BuildersKt;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import app.gift.socket.ResumeWithRoomIdCoroutine;
import app.gift.socket.RoomDeps3;

/**
 * A Function0 that runs one of several room actions with two int arguments, chosen by kind.
 */
public final class ActionSupplier implements Function0 {
    /**
     * Selects the branch in invoke; any value other than 0 and 2 takes the loss-check branch.
     */
    public final int kind;
    /**
     * Cast in invoke to the type the kind needs: LantaRenActivity for 0, RoomDeps3 for 2, unused
     * otherwise.
     */
    public final Object payload;
    public final int first;
    public final int second;

    public ActionSupplier(Object payload, int first, int second, int kind) {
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
            case 0: {
                LantaRenActivity activity = (LantaRenActivity) payload;
                // The lifecycle scope cancels the join coroutine when the activity is destroyed.
                BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new JoinRoomCoroutine(first, second, null, activity));
                return unit;
            }
            case 2: {
                RoomDeps3 deps = (RoomDeps3) payload;
                BuildersKt.launch(deps.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ResumeWithRoomIdCoroutine(first, null));
                // The resume coroutine is only launched here, so this callback can fire before the
                // coroutine has run.
                deps.onIdentityUpdated.invoke(Integer.valueOf(first), Integer.valueOf(second), "room_identity_updated");
                return unit;
            }
            default:
                // The loss is reported only when ConnectionMonitor judges that this pair of ints
                // warrants it.
                if (ConnectionMonitor.shouldReportLoss(first, second)) {
                    ConnectionMonitor.reportLoss("ws_authoritatively_lost");
                }
                return unit;
        }
    }
}
