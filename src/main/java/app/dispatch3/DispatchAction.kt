/*
 * Bundles a kind code with two untyped operands into one object that can be called as a function
 * or posted as a Runnable, and performs one UI action chosen by that code. Each branch casts first
 * and second to the types it expects, so a caller must pair each code with matching operands or
 * the cast throws. The branches cover a chat-list confirmation dialog, a viewer-count label,
 * restoring a voice bubble with a short note, daily task and bonus buttons, and a ledger detail
 * sheet. Every branch returns Unit, including codes that match no branch.
 */
package app.dispatch3

import app.anim.NoteViewAction
import app.dailytasks.DailyTasksManager
import app.dailytasks.TaskButtonState
import app.media.VoiceMediaHelper
import app.core.refresh.BaseActivity
import app.audience.AudienceSnapshot
import app.gift.socket.RoomDeps3

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.chat2.ChatListFragment
import app.vip.center.ActionClickListener
import app.vip.center.VipDialogDismissListener
import com.solvifen.app.core.network.model.C2CConversationSummaryDto
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView


import com.solvifen.app.feature.dailytasks.data.DailyBonusDto
import com.solvifen.app.feature.dailytasks.data.DailyTaskDto
import com.solvifen.app.feature.dailytasks.ui.DailyTasksActivity


import java.util.Locale


import kotlinx.coroutines.launch
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import app.recharge.agency.RechargeAgencyTransactionDetailBottomSheet
import com.solvifen.app.core.network.model.RechargeAgencyLedgerItemDto
import com.solvifen.app.feature.rechargeagency.ui.RechargeAgencyLogsActivity
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Implements both a function type and Runnable so one instance can be handed to either kind of
 * API.
 */
class DispatchAction : () -> Any?, Runnable {
    /**
     * Selects the branch in invoke(); a code that matches no branch falls to the else and does
     * nothing.
     */
    val kind: Int
    /**
     * The object acted on (fragment, view, DTO or room dependency); second holds the activity or
     * data it is acted on with.
     */
    val first: Any?
    val second: Any?

    constructor(first: Any?, kind: Int, second: Any?) {
        // The constructor takes (first, kind, second), unlike the field order, so callers pass the
        // code in the middle.
        this.kind = kind
        this.first = first
        this.second = second
    }

    /** Posted to the UI thread (runOnUiThread) the action runs as invoke() does. */
    override fun run() {
        invoke()
    }

    /**
     * Only dispatches side effects; every path yields Unit.
     */
    override fun invoke(): Any? {
        return when (kind) {
            13 -> {
                val fragment = first as ChatListFragment
                val context = fragment.context
                // Nothing is shown when the fragment has no context or no view lifecycle owner, so
                // a late call is dropped silently.
                if (context != null) {
                    val owner = fragment.viewLifecycleOwnerLiveData.value
                    if (owner != null) {
                        val dialogView = LayoutInflater.from(context).inflate(2131558608, null, false)
                        dialogView.findViewById<TextView>(2131365488).setText(context.getString(2131886516))
                        dialogView.findViewById<TextView>(2131365255).setText(context.getString(2131886517))
                        val dialog = AlertDialog.Builder(context).setView(dialogView).setCancelable(true).create()
                        // The card draws its own corners over a clear window.
                        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        dialogView.findViewById<View>(2131362078).setOnClickListener(VipDialogDismissListener(dialog, 13))
                        val confirmView = dialogView.findViewById<View>(2131362106)
                        val chat = second as C2CConversationSummaryDto
                        // The confirm listener receives the dialog, the fragment and the
                        // conversation taken from second, so the chosen chat travels with the
                        // click.
                        confirmView.setOnClickListener(ActionClickListener(dialog, fragment, chat, 21))
                        // Dismisses the dialog when the fragment's view is destroyed, so it does
                        // not outlive the screen it was opened from; the observer is registered
                        // before show().
                        owner.lifecycle.addObserver(LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_DESTROY) dialog.dismiss() })
                        dialog.show()
                    }
                }
                Unit
            }
            // Locale.US keeps the count in ASCII digits whatever the device locale, and %d adds no
            // grouping, so 1234 shows as 1234.
            19 -> {
                (first as RoomDeps3).setViewerCountText(
                    String.format(Locale.US, "%d", (second as AudienceSnapshot).memberCount)
                )
                Unit
            }
            0 -> {
                // Resets the bubble to enabled, opaque and unscaled before the refresh, undoing
                // any earlier fade or shrink.
                val bubble = first as BubbleView
                bubble.setEnabled(true)
                bubble.setAlpha(1.0f)
                bubble.setScaleX(1.0f)
                bubble.setScaleY(1.0f)
                val baseActivity = second as BaseActivity
                // The room is no longer minimized, so refreshing hides the bubble.
                VoiceBubbleManager.refresh(baseActivity)
                val viewGroup = baseActivity.findViewById<ViewGroup>(android.R.id.content)
                if (viewGroup != null) {
                    // Removing any note with the same tag first keeps at most one note on screen
                    // when this branch runs repeatedly.
                    val findViewWithTag = viewGroup.findViewWithTag<View>("voice_room_bubble_left_note")
                    if (findViewWithTag != null) {
                        viewGroup.removeView(findViewWithTag)
                    }
                    val density = baseActivity.getResources().getDisplayMetrics().density
                    val tv = TextView(baseActivity)
                    tv.setTag("voice_room_bubble_left_note")
                    tv.setText(baseActivity.getString(2131890203))
                    tv.setTextColor(Color.WHITE)
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f)
                    tv.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD))
                    tv.setGravity(Gravity.CENTER)
                    // Adding 0.5 before truncating rounds dp to the nearest pixel: at density
                    // 2.625, 16 dp gives 42.5 and becomes 42, while 6 dp gives 16.25 and becomes
                    // 16.
                    val padPx = ((16.0f * density) + 0.5f).toInt()
                    tv.setPadding(padPx, 0, padPx, 0)
                    tv.setCompoundDrawablePadding(((6.0f * density) + 0.5f).toInt())
                    tv.setCompoundDrawablesRelativeWithIntrinsicBounds(baseActivity.getDrawable(2131232594), null, null, null)
                    val gd = GradientDrawable()
                    gd.setColor(-350876628)
                    val radiusPx = 10.0f * density
                    gd.setCornerRadius(radiusPx)
                    tv.setBackground(gd)
                    tv.setElevation(radiusPx)
                    // With a null outline provider the view has no outline, so the elevation casts
                    // no shadow.
                    tv.setOutlineProvider(null)
                    // A polite live region lets accessibility services announce the note text when
                    // it appears.
                    tv.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE)
                    // Starts transparent so the 180 ms animation below fades it in; NoteViewAction
                    // receives the view when the fade ends.
                    tv.setAlpha(0.0f)
                    // Fixed 40 dp height with width wrapping the text, pinned to the bottom centre
                    // of the content view.
                    val layout = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ((40.0f * density) + 0.5f).toInt(), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
                    layout.bottomMargin = ((96.0f * density) + 0.5f).toInt()
                    viewGroup.addView(tv, layout)
                    tv.animate().alpha(1.0f).setDuration(180L).withEndAction(NoteViewAction(tv, 2)).start()
                }
                Unit
            }
            1 -> {
                val task = first as DailyTaskDto
                // Any value other than the three known strings maps to GO.
                val buttonState = when (task.state) {
                    "claimed" -> TaskButtonState.DONE
                    "claimable" -> TaskButtonState.CLAIM
                    "locked" -> TaskButtonState.LOCKED
                    else -> TaskButtonState.GO
                }
                val activity3 = second as DailyTasksActivity
                // Only GO and CLAIM act; a LOCKED or DONE button does nothing on tap.
                when (buttonState) {
                    TaskButtonState.GO -> {
                        val intent = VoiceMediaHelper.createMainIntent(activity3, true, false, 22)
                        // CLEAR_TOP with SINGLE_TOP brings back an existing main activity instead
                        // of stacking a new one above it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        activity3.startActivity(intent)
                    }
                    TaskButtonState.CLAIM -> {
                        val taskId = task.id
                        // The refresh key names the task, so id 7 gives "task:7"; the lambda
                        // carries the claim request.
                        DailyTasksManager.startRefresh(activity3, "task:" + taskId) { DailyTasksManager.apiService.claimTask(taskId) }
                    }
                    else -> {
                    }
                }
                Unit
            }
            2 -> {
                val bonusState = (first as DailyBonusDto).state
                // Same state mapping as the task branch, but only CLAIM leads to a request, under
                // the fixed key "bonus".
                val buttonState = when (bonusState) {
                    "claimed" -> TaskButtonState.DONE
                    "claimable" -> TaskButtonState.CLAIM
                    "locked" -> TaskButtonState.LOCKED
                    else -> TaskButtonState.GO
                }
                if (buttonState == TaskButtonState.CLAIM) {
                    DailyTasksManager.startRefresh(second as DailyTasksActivity, "bonus") { DailyTasksManager.apiService.claimBonus() }
                }
                Unit
            }
            3 -> {
                val item = first as RechargeAgencyLedgerItemDto
                // addLast places the reflective Kotlin adapter after Moshi's built-in adapters,
                // which take precedence.
                val moshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()
                // The item reaches the sheet as a JSON string in its arguments Bundle, which the
                // fragment manager restores if the sheet is recreated.
                val ledgerJson = moshi.adapter(RechargeAgencyLedgerItemDto::class.java).toJson(item)
                val sheet = RechargeAgencyTransactionDetailBottomSheet()
                val args = Bundle()
                args.putString("arg_ledger_json", ledgerJson)
                sheet.arguments = args
                // The tag names the sheet within the activity's fragment manager.
                sheet.show((second as RechargeAgencyLogsActivity).supportFragmentManager, "RechargeAgencyTransactionDetailBottomSheet")
                Unit
            }
            else -> Unit
        }
    }
}
