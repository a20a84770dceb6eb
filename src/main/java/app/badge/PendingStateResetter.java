/*
 * Coroutine body that reloads the profile page when new badge counts arrive. create stores each
 * ProfileBadgeCounts passed to invoke in a fresh instance. invokeSuspend starts load(false) on the
 * fragment's view model only when the counts carry visitor or fan data and the fragment is active
 * and resumed.
 */
package app.badge;

import app.realtime.ProfileBadgeCounts;
import app.util3.AppUtils;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class PendingStateResetter extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object state;
    public final ProfileHomeFragment presenter;

    public PendingStateResetter(ProfileHomeFragment profileHomeFragment, Continuation continuation) {
        super(2, continuation);
        this.presenter = profileHomeFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        PendingStateResetter pendingStateResetter = new PendingStateResetter(this.presenter, continuation);
        pendingStateResetter.state = obj;
        return pendingStateResetter;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        ProfileBadgeCounts profileBadgeCounts = (ProfileBadgeCounts) obj;
        PendingStateResetter pendingStateResetter = (PendingStateResetter) create(profileBadgeCounts, (Continuation) continuation);
        pendingStateResetter.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        AppUtils.throwIfFailure(obj);
        ProfileBadgeCounts profileBadgeCounts = (ProfileBadgeCounts) this.state;
        // When both counts are null there is nothing to show, so no reload happens; either one
        // present, even a zero, is enough.
        if (profileBadgeCounts.unseenVisitors != null || profileBadgeCounts.unseenFans != null) {
            ProfileHomeFragment profileHomeFragment = this.presenter;
            // A fragment that is not resumed skips the load, and this body does not retry it
            // later.
            if (ProfileHomeFragment.isActiveAndResumed(profileHomeFragment)) {
                profileHomeFragment.getViewModel().load(false);
            }
        }
        return Unit.INSTANCE;
    }
}
