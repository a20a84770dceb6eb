/*
 * Coroutine body that receives each ProfileTabBadgeState and keeps the fragment's selectedTabIndex
 * equal to that state's totalUnseen(). create stores the state in a new instance, and invoke
 * builds that instance and runs invokeSuspend straight away. The body writes to the fragment only
 * when the value differs.
 */
package app.badge;

import app.util3.AppUtils;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class FollowCountSync extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Holds the ProfileTabBadgeState given to create; invokeSuspend casts it back.
     */
    public Object state;
    public final ProfileHomeFragment presenter;

    public FollowCountSync(ProfileHomeFragment profileHomeFragment, Continuation continuation) {
        super(2, continuation);
        this.presenter = profileHomeFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        FollowCountSync followCountSync = new FollowCountSync(this.presenter, continuation);
        followCountSync.state = obj;
        return followCountSync;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        ProfileTabBadgeState profileTabBadgeState = (ProfileTabBadgeState) obj;
        FollowCountSync followCountSync = (FollowCountSync) create(profileTabBadgeState, (Continuation) continuation);
        followCountSync.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        AppUtils.throwIfFailure(obj);
        int totalUnseen = ((ProfileTabBadgeState) this.state).totalUnseen();
        ProfileHomeFragment profileHomeFragment = this.presenter;
        // Skips the write when nothing changed: a state with totalUnseen 3 leaves a field already
        // holding 3 alone, while 4 replaces it.
        if (totalUnseen != profileHomeFragment.selectedTabIndex) {
            profileHomeFragment.selectedTabIndex = totalUnseen;
        }
        return Unit.INSTANCE;
    }
}
