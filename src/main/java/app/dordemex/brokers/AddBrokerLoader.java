/*
 * A coroutine block that starts the add-broker screen's background work. create binds a new copy
 * to the scope it is given. invokeSuspend then launches two child coroutines in that scope, one
 * collecting broker state and one collecting broker events, and returns at once. invoke is the
 * entry point that chains both steps.
 */
package app.dordemex.brokers;

import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexAddBrokerActivity;

public final class AddBrokerLoader extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object scope;
    public final DordeMexAddBrokerActivity activity;

    public AddBrokerLoader(DordeMexAddBrokerActivity dordeMexAddBrokerActivity, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = dordeMexAddBrokerActivity;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        AddBrokerLoader addBrokerLoader = new AddBrokerLoader(this.activity, continuation);
        // The scope is stored so invokeSuspend can launch into it, so create has to run before
        // invokeSuspend.
        addBrokerLoader.scope = obj;
        return addBrokerLoader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure carried by the resume value is rethrown here, before either child starts.
        kotlin.ResultKt.throwOnFailure(obj);
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.scope;
        DordeMexAddBrokerActivity dordeMexAddBrokerActivity = this.activity;
        // Adding EmptyCoroutineContext keeps the scope's own context, and DEFAULT start schedules
        // each child at once. The two collectors therefore run side by side, and neither waits for
        // the other.
        kotlinx.coroutines.BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new BrokerStateCollectCoroutine(dordeMexAddBrokerActivity, null));
        kotlinx.coroutines.BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new BrokerEventCollector(dordeMexAddBrokerActivity, null));
        // The block ends once both children are launched, and they go on independently of this
        // call.
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) obj;
        // Each invoke builds a fresh instance for this scope and continuation and runs its body
        // directly with Unit, so the two launches happen during this call.
        AddBrokerLoader addBrokerLoader = (AddBrokerLoader) create(coroutineScope, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        addBrokerLoader.invokeSuspend(unit);
        return unit;
    }
}
