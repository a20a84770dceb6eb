/*
 * Click handler for the match screen. Mode 0 closes the screen, and any other mode starts or stops
 * a match search depending on the activity's matchState. Starting is refused while a call is in
 * progress; otherwise any earlier queue job is cancelled before a new CallMatchFlow is launched,
 * so this handler never leaves two searches running. Stopping cancels the user's call, leaves the
 * queue, cancels the job and returns the screen to BROWSING.
 */
package app.call.host;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.session2.UserSession2;

import com.solvifen.app.feature.call.CallMatchActivity;

public final class MatchButtonClickListener implements View.OnClickListener {
   public final int mode;
   public final CallMatchActivity activity;

   public MatchButtonClickListener(CallMatchActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      CallMatchActivity activity = this.activity;
      switch (this.mode) {
      case 0:
         activity.finish();
         return;
      default:
         if (activity.matchState == MatchState.BROWSING) {
            if (CallManager.isCallInProgress()) {
               Log.w("FudoMatch", "startSearch blocked: CallController.isBusy");
               // Shows a short toast from a string resource, and matchState stays BROWSING.
               Toast.makeText(activity, 2131886335, 0).show();
            } else {
               activity.matchHandled = false;
               activity.showSearching();
               kotlinx.coroutines.Job previousJob = activity.queueJob;
               if (previousJob != null) {
                  previousJob.cancel(null);
               }

               // Launching in the lifecycle scope ties the search to the activity, so it is
               // cancelled when the activity is destroyed.
               activity.queueJob = kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new CallMatchFlow(activity, null));
            }
         } else {
            // Any state other than BROWSING makes the tap a cancel; without a user id the call
            // cancel is skipped, but the queue is still left.
            Integer userId = UserSession2.getUserId(activity);
            if (userId != null) {
               activity.cancelCall(userId);
            }

            activity.leaveQueue();
            kotlinx.coroutines.Job queueJob = activity.queueJob;
            if (queueJob != null) {
               queueJob.cancel(null);
            }

            // Clearing the job and going back to BROWSING lets the next tap start a fresh search.
            activity.queueJob = null;
            activity.matchState = MatchState.BROWSING;
            activity.resetRings();
            activity.showIdle();
         }
         return;
      }
   }
}
