/*
 * Zero-argument action that reads the LantaRenDeps3 from the pool on every call and picks its work
 * by index. Indexes 0, 1, 7 and 8 fire room callbacks and return Unit, and 2 to 4 return strings
 * from the name, avatar and trace-id providers. Indexes 5 and 6 return roomId and currentUserId.
 * Any index above 8, or negative, applies the mic state.
 */
package app.cybeza;

import app.util3.ObjectPool;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

/**
 * One action per index, all reading the current LantaRenDeps3 from the pool's target.
 */
public final class LantaRenAction implements Function0 {
    public final ObjectPool holder;

    public LantaRenAction(ObjectPool e, int i) {
        this.index = i;
        this.holder = e;
    }

    public final int index;

    @Override
    public final Object invoke() {
        LantaRenDeps3 objectPool = (LantaRenDeps3) this.holder.target;
        switch (this.index) {
            case 0:
                objectPool.markInitialJoinValidated.invoke();
                return Unit.INSTANCE;

            case 1:
                objectPool.updateRoomLockIcon.invoke();
                return Unit.INSTANCE;

            case 2:
                // The provider must return a String or null; any other type throws
                // ClassCastException at this cast.
                return (String) objectPool.currentUserDisplayNameProvider.invoke();

            case 3:
                return (String) objectPool.currentUserAvatarUrlProvider.invoke();

            case 4:
                return (String) objectPool.diagTraceIdProvider.invoke();

            case 5:
                return objectPool.roomId;

            case 6:
                return objectPool.currentUserId;

            case 7:
                objectPool.refreshC2cBadgeFromServer.invoke();
                return Unit.INSTANCE;

            case 8:
                objectPool.restoreChatForRoomMode.invoke();
                return Unit.INSTANCE;

            default:
                objectPool.applyMicState.invoke();
                return Unit.INSTANCE;
        }
    }
}
