/*
 * Handles taps on the floating call or voice-room bubble, by a mode fixed at construction. Mode 0
 * republishes the call state and removes the call bubble, and mode 1 removes the bubble and brings
 * the call screen to the front. Any other mode tries to restore the voice room whose id
 * VoiceBubbleManager holds.
 */
package app.call.host;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import app.log.EventLog;
import app.core.refresh.BaseActivity;
import app.dispatch3.VoiceBubbleManager;
import app.voice.room.LantaRenEntry;
import app.cybeza.VoiceSessionController;

import com.solvifen.app.feature.call.CallActivity;

public final class CallNotificationClickListener implements View.OnClickListener {
   public final int mode;
   public final BaseActivity activity;

   public CallNotificationClickListener(BaseActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      Activity activity = this.activity;
      switch (this.mode) {
      case 0:
         CallManager.INSTANCE.publishCallState();
         CallBubbleManager.bubbleActive = false;
         CallBubbleManager.dismissBubble(activity);
         return;
      case 1: {
         CallBubbleManager.bubbleActive = false;
         CallBubbleManager.dismissBubble(activity);
         Intent intent = new Intent(activity, CallActivity.class);
         // REORDER_TO_FRONT together with SINGLE_TOP brings an already running call screen forward
         // rather than stacking a second copy.
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
         intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
         activity.startActivity(intent);
         return;
      }
      default: {
         int roomId = VoiceBubbleManager.roomId;
         boolean restorable = false;
         // A room id of zero or less means there is no room and restore is never tried; otherwise
         // LantaRenEntry decides whether the room can be restored.
         if (roomId > 0 && LantaRenEntry.isRestorableFor(roomId, null)) {
            restorable = true;
         }

         // Logged for every tap, whether or not the restore goes ahead, with the room id and the
         // decision.
         EventLog.log("bubble", "bubble_tap", "room=" + roomId + " restorable=" + restorable);
         if (restorable) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            String sessionLabel = null;
            // The session label is passed only when the voice session's width equals this room id;
            // otherwise null is passed.
            if (VoiceSessionController.INSTANCE.getSessionWidth() == roomId) {
               sessionLabel = VoiceSessionController.INSTANCE.getSessionLabel();
            }

            VoiceBubbleManager.restore(elapsedRealtime, sessionLabel, activity);
         }
         return;
      }
      }
   }
}
