/*
 * Zero-argument action whose kind picks one operation on the RoomDeps stored as the MultiAdapter's
 * target, which is cast afresh on every invoke. Kinds 0, 1, 6 and 7 fire a room callback and
 * return Unit. Kinds 2 and 3 return the user's display name and avatar URL from the profile, and
 * kind 5 returns the trace id ensured for roomId. Any kind above 7, or negative, applies the mic
 * state.
 */
package app.cybeza;

import app.ui.MultiAdapter;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class ActivityAction implements Function0 {
    public final MultiAdapter holder;

    public ActivityAction(MultiAdapter e, int i) {
        this.kind = i;
        this.holder = e;
    }

    public final int kind;

    @Override
    public final Object invoke() {
        RoomDeps deps = (RoomDeps) this.holder.target;
        switch (this.kind) {
            case 0:
                deps.markInitialJoinValidated.invoke();
                return Unit.INSTANCE;

            case 1:
                deps.updateRoomLockIcon.invoke();
                return Unit.INSTANCE;

            case 2:
                return deps.currentUserDisplayNameProvider.profile.displayName;

            case 3:
                return deps.currentUserAvatarUrlProvider.profile.avatarUrl;

            case 4:
                MultiAdapter holder = this.holder;
                // RTC resumes only when no exit was requested and the activity is neither
                // finishing nor destroyed; otherwise nothing happens and Unit is returned.
                if (!((Boolean) ((RoomDeps) holder.target).exitRequestedProvider.invoke()).booleanValue() && !deps.activity.isFinishing() && !deps.activity.isDestroyed()) {
                    deps.rtcCoordinator.resume();
                    return Unit.INSTANCE;
                }
                return Unit.INSTANCE;

            case 5:
                return (String) deps.ensureDiagTraceId.invoke(deps.roomId);

            case 6:
                deps.refreshC2cBadgeFromServer.invoke();
                return Unit.INSTANCE;

            case 7:
                deps.restoreChatForRoomMode.invoke();
                return Unit.INSTANCE;

            default:
                deps.applyMicState.invoke();
                return Unit.INSTANCE;
        }
    }
}
