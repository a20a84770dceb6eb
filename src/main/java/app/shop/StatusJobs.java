package app.shop;

import app.util3.AppUtils;
import async.CoroutineLauncher;
import async.CoroutineScope;
import continuation.Continuation;
import coroutine.SuspendLambda;
import func.Function2;
import intrinsics.CoroutineSingletons;
import lang.Unit;

/**
 * Coroutine body that launches the shop fragment's vehicle and action collectors on one scope,
 * concurrently, and returns immediately.
 */
public final class StatusJobs extends SuspendLambda implements Function2 {
   public final ShopFragment owner;
   public Object scope;

   public StatusJobs(ShopFragment owner, Continuation completion) {
      super(2, completion);
      this.owner = owner;
   }

   @Override
   public Continuation create(Continuation completion, Object value) {
      StatusJobs jobs = new StatusJobs(this.owner, completion);
      // Keeps the creation-time scope for the launches in invokeSuspend.
      jobs.scope = value;
      return jobs;
   }

   @Override
   public Object invokeSuspend(Object result) {
      Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      AppUtils.throwIfFailure(result);
      CoroutineScope coroutineScope = (CoroutineScope)this.scope;
      ShopFragment fragment = this.owner;
      // Sharing the scope ties both collectors' lifetimes to it.
      CoroutineLauncher.launch(coroutineScope, null, new VehicleCollectJob(fragment, null), 3);
      CoroutineLauncher.launch(coroutineScope, null, new ActionCollectJob(fragment, null), 3);
      return Unit.INSTANCE;
   }

   @Override
   public Object invoke(Object first, Object second) {
      return ((StatusJobs)this.create((Continuation)second, (CoroutineScope)first)).invokeSuspend(Unit.INSTANCE);
   }
}
