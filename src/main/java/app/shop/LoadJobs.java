/*
 * Serves as a coroutine body that, once started in a scope, launches two coroutines for the feed
 * fragment, StartupJob and RefreshCollector, and then completes without suspending. invoke calls
 * create, which makes a fresh copy bound to the given scope, and then runs that copy's
 * invokeSuspend.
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

public final class LoadJobs extends SuspendLambda implements Function2<Object, Object, Object> {
   public final FeedFragment owner;
   public Object scope;

   public LoadJobs(FeedFragment owner, Continuation completion) {
      super(2, completion);
      this.owner = owner;
   }

   @Override
   public Continuation create(Object value, Continuation completion) {
      LoadJobs jobs = new LoadJobs(this.owner, completion);
      // The scope stored here is read back in invokeSuspend as the parent for both launches.
      jobs.scope = value;
      return jobs;
   }

   @Override
   public Object invokeSuspend(Object result) {
      Object suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // The resume result goes through AppUtils.throwIfFailure before anything is launched.
      AppUtils.throwIfFailure(result);
      CoroutineScope coroutineScope = (CoroutineScope)this.scope;
      FeedFragment fragment = this.owner;
      // Both launches add only an empty context and use default start, so the two children run
      // under the given scope and neither waits for the other.
      BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new StartupJob(fragment, null));
      BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new RefreshCollector(fragment, null));
      return Unit.INSTANCE;
   }

   @Override
   public Object invoke(Object first, Object second) {
      return ((LoadJobs)this.create((CoroutineScope)first, (Continuation)second)).invokeSuspend(Unit.INSTANCE);
   }
}
