/*
 * Coroutine body run with each user id it receives; it reloads the profile page when the id
 * changes from one known value to another. create copies the id into a new instance, and invoke
 * builds that instance and runs invokeSuspend at once. invokeSuspend compares the id with the
 * fragment's currentUserId and then overwrites that field.
 */
package app.badge;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.util3.AppUtils;

public final class ChangedUserIdSync extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set by create from the incoming Number and read only by invokeSuspend.
     */
    public long userId;
    public final ProfileHomeFragment presenter;

    public ChangedUserIdSync(ProfileHomeFragment profileHomeFragment, Continuation continuation) {
        super(2, continuation);
        this.presenter = profileHomeFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ChangedUserIdSync changedUserIdSync = new ChangedUserIdSync(this.presenter, continuation);
        changedUserIdSync.userId = ((Number) obj).longValue();
        return changedUserIdSync;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        long value = ((Number) obj).longValue();
        ChangedUserIdSync changedUserIdSync = (ChangedUserIdSync) create(value, (Continuation) continuation);
        // Runs the body synchronously; the body never suspends, so invoke can return Unit
        // directly.
        changedUserIdSync.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        AppUtils.throwIfFailure(obj);
        long newUserId = this.userId;
        ProfileHomeFragment profileHomeFragment = this.presenter;
        Long previousUserId = profileHomeFragment.currentUserId;
        // Reload only when a different user id replaces an already known one
        if (previousUserId != null && newUserId != previousUserId.longValue()) {
            profileHomeFragment.getViewModel().load(false);
        }
        // The id is stored even when nothing reloads, so the first id only primes the field: with
        // currentUserId null and id 7, nothing loads and 7 is kept, while a later 9 triggers
        // load(false).
        profileHomeFragment.currentUserId = new Long(newUserId);
        return Unit.INSTANCE;
    }
}
