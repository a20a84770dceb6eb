/*
 * Starts one FollowUserHost action, chosen by kind. Kind 0 runs the REMOVE_ADMIN tool through
 * runAction with a MultiActionCoroutine, and kind 1 runs KICK with a SuspendTaskLambda. Any other
 * kind launches a HiddenSenderUpdater on the host's lifecycle scope.
 */
package app.voice.room;

import app.voice.profile.LoadingEvent;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.voice.profile.VoiceProfileTool;

public final class ViewModelActionTask implements Function0 {
    public final int kind;

    public final FollowUserHost viewModel;

    @Override
    public final Object invoke() {
        Unit u = Unit.INSTANCE;
        FollowUserHost followUserHost = viewModel;
        switch (kind) {
            case 0: {
                VoiceProfileTool action = VoiceProfileTool.REMOVE_ADMIN;
                followUserHost.runAction(action, new MultiActionCoroutine(followUserHost, false, action, null));
                return u;
            }
            case 1: {
                followUserHost.runAction(VoiceProfileTool.KICK, new SuspendTaskLambda(followUserHost, null, 1));
                return u;
            }
            default: {
                final androidx.lifecycle.LifecycleCoroutineScope scope = followUserHost.findLifecycleScope();
                // Without a lifecycle scope nothing happens, not even the loading event.
                if (scope != null) {
                    // Dispatched before the launch, so the loading event reaches the host before
                    // the coroutine starts its work.
                    followUserHost.dispatch(LoadingEvent.INSTANCE);
                    kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new HiddenSenderUpdater(true, followUserHost, null));
                }
                return u;
            }
        }
    }

    public ViewModelActionTask(FollowUserHost followUserHost, final int n) {
        this.kind = n;
        this.viewModel = followUserHost;
    }
}
