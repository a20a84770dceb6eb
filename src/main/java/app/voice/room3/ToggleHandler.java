/*
 * A Kotlin Function1 taking a Boolean that sets an enabled flag on one of the owner's two
 * orchestrators, chosen by mode.
 */
package app.voice.room3;

import app.user.UserNameCache;
import app.user.UserNameCacheTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ToggleHandler implements Function1 {
    public final int mode;
    public final ViewOffsetSync owner;

    public ToggleHandler(ViewOffsetSync viewOffsetSync, int i) {
        this.mode = i;
        this.owner = viewOffsetSync;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.mode;
        boolean z = ((Boolean) obj).booleanValue();
        switch (i) {
            case 0:
                UserNameCache userNameCache = this.owner.owner.entranceOrchestrator;
                // The flag is written before the task is queued, and a task is queued only when
                // disabling; enabling queues nothing.
                userNameCache.enabled = z;
                if (!z) {
                    userNameCache.callback.scheduler.invoke(new UserNameCacheTask(userNameCache, 1));
                }
                return Unit.INSTANCE;
            // Any mode other than 0 only sets the gifts orchestrator flag, with no follow-up work.
            default:
                this.owner.owner.giftsOrchestrator.enabled = z;
                return Unit.INSTANCE;
        }
    }
}
