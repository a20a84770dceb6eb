/*
 * Serves as the shop fragment's coroutine body: when run in a scope, it launches VehicleCollectJob
 * and ActionCollectJob as two concurrent coroutines, then finishes without suspending. create
 * builds a new instance carrying the scope, and invoke runs create and then invokeSuspend on that
 * instance.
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

public final class StatusJobs extends SuspendLambda implements Function2<Object, Object, Object> {
   public final ShopFragment owner;
   public Object scope;

   public StatusJobs(ShopFragment owner, Continuation completion) {
      super(2, completion);
      this.owner = owner;
   }

   @Override
   public Continuation create(Object value, Continuation completion) {
      StatusJobs jobs = new StatusJobs(this.owner, completion);
      // The scope kept here is what invokeSuspend launches both jobs into.
      jobs.scope = value;
      return jobs;
   }

   @Override
   public Object invokeSuspend(Object result) {
      Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // The resume result is passed to AppUtils.throwIfFailure first, so no job starts before that
      // check.
      AppUtils.throwIfFailure(result);
      CoroutineScope coroutineScope = (CoroutineScope)this.scope;
      ShopFragment fragment = this.owner;
      // Neither launch adds context or changes start mode, so both jobs inherit the scope and
      // start right away.
      BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new VehicleCollectJob(fragment, null));
      BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ActionCollectJob(fragment, null));
      return Unit.INSTANCE;
   }

   @Override
   public Object invoke(Object first, Object second) {
      return ((StatusJobs)this.create((CoroutineScope)first, (Continuation)second)).invokeSuspend(Unit.INSTANCE);
   }
}
