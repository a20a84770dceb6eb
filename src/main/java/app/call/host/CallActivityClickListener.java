/*
 * Routes clicks on the call screen by a mode fixed at construction: mode 0 answers a ringing
 * incoming call, mode 1 opens the gift picker during an active call, and any other mode leaves the
 * screen. Each branch reads the current call state from CallManager and does nothing when there is
 * no call or the status does not fit the action. Answering a call needs the microphone permission,
 * and without it the click only requests that permission.
 */
package app.call.host;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.chat.CallItem;
import app.chat.GiftPickerSheet;

import com.solvifen.app.feature.call.CallActivity;

import java.lang.ref.Reference;

public final class CallActivityClickListener implements View.OnClickListener {
   /**
    * Selects the branch in onClick: 0 and 1 have their own actions, and every other value closes
    * the call screen.
    */
   public final int mode;
   public final CallActivity activity;

   public CallActivityClickListener(CallActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      CallActivity activity = this.activity;
      switch (this.mode) {
      case 0: {
         // A result of 0 is PackageManager.PERMISSION_GRANTED, so the call is answered only when
         // microphone access is already granted.
         if (androidx.core.content.ContextCompat.checkSelfPermission(activity, "android.permission.RECORD_AUDIO") == 0) {
            kotlinx.coroutines.flow.MutableStateFlow flow = CallManager.INSTANCE.get_callState();
            CallState state = (CallState) flow.getValue();
            if (state != null) {
               Context context = CallManager.INSTANCE.getAppContext();
               if (context != null) {
                  // Only a call that is still ringing in is answered, so a second tap after the
                  // status has moved to CONNECTING starts nothing.
                  if (state.status == CallStatus.INCOMING_RINGING) {
                     // The status moves to CONNECTING before the coroutine is launched, so the
                     // shared flow shows the change at once and the check above blocks a repeat;
                     // all other fields are copied unchanged.
                     flow.setValue(state.copy(state.callId, state.role, CallStatus.CONNECTING, state.otherUserId, state.otherNickname, state.otherAvatar, state.otherSex, state.otherReceiverLevel, state.pricingMode, state.pricePerMinute, state.trialSeconds, state.payerIsMe, state.billingKind, state.billedMinutes, state.endReason, state.cameraOn, state.speakerOn, state.graceSeconds));
                     // The follow-up work runs on CallManager's call scope rather than the
                     // activity's, with the app context and the state captured before the update.
                     kotlinx.coroutines.BuildersKt.launch(CallManager.INSTANCE.getCallScope(), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new ContextInitCoroutine(context, state).initialize(cont));
                  }
               }
            }
         } else if (androidx.core.content.ContextCompat.checkSelfPermission(activity, "android.permission.RECORD_AUDIO") != 0) {
            // Only asks for the permission; the call state is left as it was.
            activity.getPermissionLauncher().launch("android.permission.RECORD_AUDIO", null);
         }
         return;
      }
      case 1: {
         CallState state = CallManager.INSTANCE.getCallState().getValue();
         if (state != null) {
            if (state.status == CallStatus.ACTIVE) {
               int peerUserId = state.otherUserId;
               // A peer id of zero or less means there is no user to send a gift to, so the sheet
               // is not opened.
               if (peerUserId > 0) {
                  GiftPickerSheet.newInstance(new CallItem(state.callId, peerUserId, state.otherNickname, state.otherAvatar)).show(activity.getSupportFragmentManager(), "GiftPickerBottomSheet");
               }
            }
         }
         return;
      }
      default: {
         CallState state = CallManager.INSTANCE.getCallState().getValue();
         if (state != null) {
            // Leaving while the call is not ENDED sets the bubble flag and then dismisses any
            // bubble held by the referenced activity; the screen is closed in every case.
            if (state.status != CallStatus.ENDED) {
               CallBubbleManager.bubbleActive = true;
               Reference activityRef = CallBubbleManager.activityRef;
               if (activityRef != null) {
                  // The weak or soft reference may already be cleared, and then nothing is
                  // dismissed.
                  Activity bubbleActivity = (Activity) activityRef.get();
                  if (bubbleActivity != null) {
                     CallBubbleManager.dismissBubble(bubbleActivity);
                  }
               }
            }
         }

         activity.closeActivity();
         return;
      }
      }
   }
}
