/*
 * Serves as the store fragment's coroutine body: started in a scope, it launches
 * FeedStateSubscriber and FeedEventSubscriber side by side, then returns Unit without suspending.
 * create copies the body with the given scope attached, and invoke chains create and
 * invokeSuspend, so each start runs on its own instance.
 */
package app.shop;

import app.util3.AppUtils;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;

public final class RefreshJobs extends SuspendLambda implements Function2<Object, Object, Object> {
   public final StoreFragment owner;
   public Object scope;

   public RefreshJobs(StoreFragment owner, Continuation completion) {
      super(2, completion);
      this.owner = owner;
   }

   @Override
   public Continuation create(Object value, Continuation completion) {
      RefreshJobs jobs = new RefreshJobs(this.owner, completion);
      // invokeSuspend later casts this value to CoroutineScope and uses it as the parent for the
      // launches.
      jobs.scope = value;
      return jobs;
   }

   @Override
   public Object invokeSuspend(Object result) {
      Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // Any failure in the resume result is passed to AppUtils.throwIfFailure before either
      // launch.
      AppUtils.throwIfFailure(result);
      CoroutineScope coroutineScope = (CoroutineScope)this.scope;
      StoreFragment fragment = this.owner;
      // Both subscribers start with an empty context and default start, so they run concurrently
      // within the scope.
      BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new FeedStateSubscriber(fragment, null));
      BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new FeedEventSubscriber(fragment, null));
      return Unit.INSTANCE;
   }

   @Override
   public Object invoke(Object first, Object second) {
      return ((RefreshJobs)this.create((CoroutineScope)first, (Continuation)second)).invokeSuspend(Unit.INSTANCE);
   }
}
