/*
 * Coroutine body that forwards a ProfileModel to the page's view model. invoke stores the model
 * through create and runs invokeSuspend at once. Null models are ignored, and a model is published
 * only when the view model has no source key or its key matches the model's userId.
 */
package app.badge;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.util3.AppUtils;

public final class PendingUpdateApplier extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object pendingInfo;
    public final ProfileHomeFragment presenter;

    public PendingUpdateApplier(ProfileHomeFragment profileHomeFragment, Continuation continuation) {
        super(2, continuation);
        this.presenter = profileHomeFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        PendingUpdateApplier pendingUpdateApplier = new PendingUpdateApplier(this.presenter, continuation);
        pendingUpdateApplier.pendingInfo = obj;
        return pendingUpdateApplier;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        ProfileModel profileModel = (ProfileModel) obj;
        PendingUpdateApplier pendingUpdateApplier = (PendingUpdateApplier) create(profileModel, (Continuation) continuation);
        pendingUpdateApplier.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        AppUtils.throwIfFailure(obj);
        ProfileModel profileModel = (ProfileModel) this.pendingInfo;
        if (profileModel != null) {
            PageViewModel viewModel = this.presenter.getViewModel();
            String sourceKey = viewModel.sourceKey;
            // With no sourceKey any model passes; with sourceKey "42", a model whose userId equals
            // "42" is published and one for "43" is dropped.
            if (sourceKey == null || sourceKey.length() == 0 || sourceKey.equals(profileModel.userId)) {
                viewModel.publishResult(profileModel);
            }
        }
        return Unit.INSTANCE;
    }
}
