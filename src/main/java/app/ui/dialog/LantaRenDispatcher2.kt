/*
 * Routes three callback types through one object by kind: window insets, billing purchase queries
 * and fragment results each switch on kind, and primary and secondary hold the two objects that
 * kind needs, cast on every call without checks, so the objects passed must fit the kind's arm.
 * Insets kind 15 lifts a chat input and its root's margin above the keyboard, and any other kind
 * pads a wallet scroll child by the keyboard height. Purchase kind 22 matches products against a
 * set and other kinds against one product id, handing matches to the wallet activity. Fragment
 * results drive the gift combo overlay (0), post mention text (17) or a GiftRunnable (18), or
 * reset a gift sheet's sending flag.
 */
package app.ui.dialog

import androidx.fragment.app.FragmentResultListener
import androidx.core.widget.NestedScrollView
import com.android.billingclient.api.PurchasesResponseListener
import com.solvifen.app.feature.wallet.WalletActivity
import wallet.WalletLambda
import android.view.ViewGroup
import M0.L_2
import android.app.Activity
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import callbacks.CallbackLambda
import chat.ChatInputController
import com.solvifen.app.core.ui.ComboProgressRingView
import com.solvifen.app.feature.voice.LantaRenActivity
import combo.ComboClickListener
import combo.ComboCountdownRunnable
import combo.ViewAction
import gift.GiftPanel
import gift.GiftRunnable
import gift.GiftSheet
import gift.SheetRunnable
import handlers.HandlerLambda
import mention.MentionTarget

/**
 * The roles of another version that shared LantaRenDispatcher's kinds: the room's gift combo overlay and gift/mention results
 * (kinds 0, 17, 18 and the gift sheet's, driven by a GiftController, GiftPanel and GiftSheet), and the chat input's keyboard
 * insets (kind 15, a ChatInputController). The classes they name stand nowhere and nothing builds these kinds. Kept out of the
 * build, under its own name so the two never meet. Also the wallet's keyboard insets (the insets' else arm) and purchase
 * queries (22 and else), whose roles stand in callbacks.WalletListeners (21, 22, 23), reading another version's WalletLambda
 * and WalletActivity.baseBottomPadding; nothing builds them.
 */
class LantaRenDispatcher2 : FragmentResultListener, androidx.core.view.OnApplyWindowInsetsListener, PurchasesResponseListener {
    /**
     * Set at construction and never changed; each callback switches on it, so one object answers
     * all three listener interfaces with the arm for its kind, and a kind not named in a when
     * falls into that when's else arm.
     */
    val kind: Int
    /**
     * What primary and secondary hold depends on kind and callback: purchase kind 22 reads the
     * wallet activity from primary and the product set from secondary, while the purchase else arm
     * reads the product id from primary and the activity from secondary.
     */
    val secondary: Any?
    val primary: Any?

    constructor(target: LantaRenActivity, controller: GiftController) {
        // Fixes kind 18, whose fragment-result arm reads the activity from secondary and the gift
        // controller from primary, matching these assignments.
        this.kind = 18
        this.secondary = target
        this.primary = controller
    }

    override fun onApplyWindowInsets(view: View, insets: androidx.core.view.WindowInsetsCompat): androidx.core.view.WindowInsetsCompat {
        when (this.kind) {
            15 -> {
                val windowInsets = insets
                val imeInsets = windowInsets.getInsets(8)
                val barInsets = windowInsets.getInsets(519)
                // The keyboard overlap is the mask-8 bottom inset minus the mask-519 bottom inset,
                // clamped at 0; e.g. 900 and 120 give 780, while 0 and 120 give -120, clamped to
                // 0, which counts as hidden.
                var i: Int = imeInsets.bottom - barInsets.bottom
                if (i < 0) {
                    i = 0
                }
                val imeShown: Boolean
                if (i > 0) {
                    imeShown = true
                } else {
                    imeShown = false
                }
                val input = primary as ChatInputController
                val chatRoot = secondary as View
                val includeTyping: Boolean
                // Typing counts only while the input is visible and the chat root is VISIBLE (0);
                // the input is raised only when that holds and the keyboard is shown, and lowered
                // in every other case.
                includeTyping = if (input.inputVisible && chatRoot.visibility == 0) true else false
                if (includeTyping && imeShown) {
                    input.setRaised(true)
                } else {
                    input.setRaised(false)
                }
                val lp = chatRoot.layoutParams
                val mlp = if (lp is ViewGroup.MarginLayoutParams) lp else null
                if (mlp != null) {
                    // With the keyboard hidden, the target margin falls back to the controller's
                    // base bottom margin rather than 0.
                    if (!imeShown) {
                        i = input.baseBottomMargin
                    }
                    // The margin stays as it is while the input is locked, while typing is raised
                    // above a shown keyboard, and when it already equals the target, so
                    // layoutParams is reassigned only on a real change; e.g. overlap 780 with the
                    // input not visible sets the margin to 780.
                    if ((!includeTyping || !imeShown && !input.locked) && !input.locked && mlp.bottomMargin != i) {
                        mlp.bottomMargin = i
                        chatRoot.layoutParams = mlp
                    }
                }
                val now: Long
                now = SystemClock.elapsedRealtime()
                // Going from shown to hidden dismisses the input only with the root visible, the
                // input unlocked and more than 250 ms past shownAt, so inset passes right after
                // the input opens don't close it; on dismissal keyboardShown is not written here,
                // otherwise it records the current state.
                if (input.inputVisible && input.keyboardShown && !imeShown && chatRoot.visibility == 0 &&
                    now - input.shownAt > 250L && !input.locked
                ) {
                    input.dismissInput()
                } else {
                    input.keyboardShown = imeShown
                }
                return insets
            }
            else -> {
                val imeBottom2 = insets.getInsets(8).bottom
                val scrollView = primary as NestedScrollView
                // With no scroll child there is nothing to pad, and the insets go on unchanged.
                val scrollChild = scrollView.getChildAt(0) ?: return insets
                val walletActivity = secondary as WalletActivity
                // Remember the child's original bottom padding once, then add the keyboard height to it.
                val base = walletActivity.baseBottomPadding ?: scrollChild.paddingBottom.also { walletActivity.baseBottomPadding = it }
                // E.g. base 48 and a keyboard inset of 700 give 748; when the keyboard closes the
                // inset is 0 and the padding returns to 48, since the stored base is kept after
                // the first read.
                val target = base + imeBottom2
                if (scrollChild.paddingBottom != target) {
                    scrollChild.setPadding(scrollChild.paddingLeft, scrollChild.paddingTop, scrollChild.paddingRight, target)
                }
                return insets
            }
        }
        return insets
    }

    override fun onQueryPurchasesResponse(result: com.android.billingclient.api.BillingResult, purchases: List<com.android.billingclient.api.Purchase>) {
        when (this.kind) {
            22 -> {
                // Any response code other than 0 (OK) drops the whole result, so nothing is
                // handled for a failed query.
                if (result.responseCode != 0) {
                    return
                }
                val skus = secondary as Set<*>
                // Each purchase passing the WalletLambda(28) filter is handled at most once, under
                // the first of its WalletLambda(29)-mapped product ids that is non-blank and in
                // the set; a purchase with no such id is skipped.
                for (purchase in purchases.asSequence().filter(WalletLambda(28))) {
                    val sku = purchase.products.asSequence().map(WalletLambda(29))
                        .firstOrNull { !it.isBlank() && skus.contains(it) }
                    if (sku != null) {
                        (primary as WalletActivity).handlePurchaseResult(sku, purchase)
                    }
                }
            }
            else -> {
                if (result.responseCode != 0) {
                    return
                }
                // Here primary is the single product id and secondary the activity, the reverse of
                // kind 22.
                val productId = primary as String
                val matching = ArrayList<com.android.billingclient.api.Purchase>()
                for (purchase in purchases) {
                    // Only purchases in state 1 (PURCHASED) count, and one with an empty product
                    // list is skipped.
                    if (purchase.purchaseState != 1) {
                        continue
                    }
                    val skus2 = purchase.products
                    if (skus2.isEmpty()) {
                        continue
                    }
                    // Product ids are trimmed before comparing, and the break adds a purchase once
                    // even when several of its ids match; e.g. products " coins_100 " and
                    // "coins_100" against coins_100 add it once.
                    for (sku in skus2) {
                        if (sku.trim() == productId) {
                            matching.add(purchase)
                            break
                        }
                    }
                }
                if (matching.isNotEmpty()) {
                    for (purchase in matching) {
                        (secondary as WalletActivity).handlePurchaseResult(productId, purchase)
                    }
                }
            }
        }
    }

    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        when (this.kind) {
            0 -> {
                val giftId = bundle.getInt("gift_id", 0)
                // A missing or non-positive gift_id ends handling before any controller field is
                // touched.
                if (giftId <= 0) return
                val controller: GiftController
                controller = primary as GiftController
                controller.giftId = giftId
                val quantity = bundle.getInt("qty", 1)
                // Quantity is at least 1 and the combo total at least the quantity; combo_total is
                // read after the clamp so a missing one defaults to it, e.g. qty 0 with
                // combo_total 3 gives 1 and 3, qty 5 with combo_total 2 gives 5 and 5.
                controller.quantity = if (quantity < 1) 1 else quantity
                controller.targetMode = bundle.getString("target_mode", "user") ?: "user"
                controller.targetUserId = bundle.getInt("target_user_id", 0)
                controller.targetUserIds = bundle.getIntegerArrayList("target_user_ids")?.toList() ?: emptyList()
                controller.requireTargetPresent = bundle.getBoolean("require_target_present", true)
                val comboTotal: Int = bundle.getInt("combo_total", controller.quantity)
                controller.comboTotal = if (comboTotal < controller.quantity) controller.quantity else comboTotal
                var durationMs: Long
                // The countdown lasts 3000 ms when expires_ms is absent and never less than 500
                // ms; 200 becomes 500.
                durationMs = bundle.getLong("expires_ms", 3000L)
                if (durationMs < 500L) {
                    durationMs = 500L
                }
                val content = controller.activity.findViewById<View>(android.R.id.content)
                val total = controller.comboTotal
                val overlayRef = CallbackLambda(controller, 6)
                val reactionClick = CallbackLambda(secondary as GiftPanel, 7)
                val reactionRequest = HandlerLambda(controller, 5)
                val overlay = controller.overlay
                val rootView = content.findViewById<View>(2131362476)
                val label = content.findViewById<TextView>(2131365041)
                val ring = content.findViewById<TextView>(2131365040)
                val progress = content.findViewById<ComboProgressRingView>(2131365629)
                // A failure to bring the overlay root to the front is swallowed so the overlay is
                // still set up.
                try {
                    rootView.bringToFront()
                } catch (_: Exception) {
                }
                // The overlay's state is set for this showing (count incremented, content, total,
                // not finished) before its views and countdown are touched.
                overlay.showCount++
                overlay.contentView = content
                overlay.comboTotal = total
                overlay.finished = false
                label.setText(content.getContext().getString(2131886661, total.toString()))
                rootView.setVisibility(0)
                label.animate().cancel()
                label.setScaleX(1.0f)
                label.setScaleY(1.0f)
                // Any running label animation is cancelled and the scale reset to 1.0 first, so
                // each result restarts the 90 ms pulse to 1.18 from the same size.
                label.animate().scaleX(1.18f).scaleY(1.18f).setDuration(90L).setInterpolator(AccelerateDecelerateInterpolator())
                    .withEndAction(ViewAction(label, 0)).start()
                rootView.setOnClickListener(
                    ComboClickListener(overlay, rootView, ring, progress, content, overlayRef, reactionClick, reactionRequest)
                )
                // stopCountdown runs before the new countdown is stored; its deadline is on the
                // uptimeMillis clock, e.g. now plus 3000 ms, and run() is called directly so the
                // first tick happens at once.
                overlay.stopCountdown()
                val endAt: Long
                endAt = SystemClock.uptimeMillis() + durationMs
                val countdown = ComboCountdownRunnable(overlay, endAt, ring, progress, durationMs, rootView)
                overlay.countdown = countdown
                countdown.run()
            }
            17 -> {
                // A missing or blank mention_text is ignored; otherwise it is posted to the
                // MentionTarget 180 ms later on the decor view, and dropped if the window or decor
                // view is gone.
                val mentionText = bundle.getString("mention_text") ?: return
                if (mentionText.isBlank()) return
                val activity = primary as LantaRenActivity
                val decor = activity.window?.decorView ?: return
                decor.postDelayed(L_2(secondary as MentionTarget, 29, mentionText), 180L)
            }
            18 -> {
                // target_user_id reads 0 when missing, which is rejected; the name may be null and
                // goes as it is to the GiftRunnable posted on the decor view.
                val userId = bundle.getInt("target_user_id")
                val userName = bundle.getString("target_name")
                if (userId <= 0) return
                val activity = secondary as LantaRenActivity
                val decor = activity.window?.decorView ?: return
                decor.post(GiftRunnable(primary as GiftController, userId, userName, 0))
            }
            else -> {
                val sheet = primary as GiftSheet
                // The sending flag is cleared on the calling thread before the sheet runnable is
                // queued on the UI thread.
                sheet.host.state.sending = false
                val action = SheetRunnable(sheet, 1)
                (secondary as Activity).runOnUiThread(action)
            }
        }
    }

    /**
     * Constructor for any kind: first becomes primary and second secondary, so callers pass them
     * in the order the kind's arms read them.
     */
    constructor(first: Any?, kind: Int, second: Any?) {
        this.kind = kind
        this.primary = first
        this.secondary = second
    }
}
