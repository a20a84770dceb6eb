/*
 * Serves as one click listener for many screens. `kind`, fixed at construction, picks the type
 * `target` is cast to and what the click does: finish an activity, dismiss a fragment or sheet,
 * call a stored callback, refresh a view model, or start sending a verification code. A kind not
 * listed falls to the `else` arm, which treats `target` as an `ItemActionCallback`. A `target` of
 * the wrong type for its kind throws on the cast.
 */
package app.chat2

import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.callbacks2.LambdaDispatcher
import app.conversation.ItemActionCallback
import app.dialogs.AvatarHolder
import app.dialogs.FriendsDialogHolder
import app.familycreate.FamilyCreateFragment
import app.withdraw.WithdrawSelectionSheet
import app.withdraw.WithdrawalDetailSheet
import app.gamelist.GamesFragment
import app.media.MediaCoroutine
import app.shop.CpFragment
import app.shop.FeedFragment
import app.shop.ShopFragment
import app.shop.StoreFragment
import app.settings.ui.SendCodeLauncher
import app.settings.ui.VerifyCodeController
import app.wallet2.PhaseTimer
import com.solvifen.app.R
import com.solvifen.app.feature.dynamic.viewer.MomentImageViewerActivity
import com.solvifen.app.feature.family.ui.FamilyRequestsActivity
import com.solvifen.app.feature.family.ui.FamilyRoomsActivity
import com.solvifen.app.feature.main.PartyCountryStripView
import com.solvifen.app.feature.search.SearchActivity
import com.solvifen.app.feature.settings.ui.AccountSecurityActivity
import com.solvifen.app.feature.settings.ui.BlacklistActivity
import com.solvifen.app.feature.settings.ui.SettingsWebViewActivity
import com.solvifen.app.feature.settings.ui.about.AboutActivity
import com.solvifen.app.feature.store.ui.StoreActivity
import com.solvifen.app.feature.wallet.WalletExternalPayBannerView
import com.solvifen.app.feature.wallet.financial.FUDTransactionDetailBottomSheetDialogFragment
import kotlinx.coroutines.launch

/**
 * The roles of another version that shared [ClickDispatcher]'s kinds (4, 6, 7, 11, 16, 19, 22, 24, 25, and its `else`): clicks of
 * screens and holders that no file of this tree holds. No file constructs ClickDispatcher with these kinds. Kind 19
 * is WithdrawSelectionSheet's close, a sheet kept out for good: nothing builds it.
 * Kept out of the build, under its own name so the two never meet.
 */
class ClickDispatcher2(
    val target: Any,
    val kind: Int
) : View.OnClickListener {
    /**
     * The arms are matched by value, so the order of kinds in this `when` has no effect.
     */
    override fun onClick(view: View) {
        when (kind) {
            4 -> (target as SearchActivity).finish()
            6 -> (target as GamesFragment).dismissAllowingStateLoss()
            // The holder's `callback` property is cast to a no-argument function before it is
            // called.
            7 -> ((target as FriendsDialogHolder).callback as () -> Unit).invoke()
            11 -> {
                val banner = target as WalletExternalPayBannerView
                // A click sound and haptic feedback come first. An exception from the haptic call
                // is swallowed, so the banner callback still runs.
                banner.playSoundEffect(0)
                try {
                    banner.performHapticFeedback(1)
                } catch (e: Exception) {
                    // haptic feedback is optional
                }
                // If `onBannerClick` is null, the click gives only the feedback.
                banner.onBannerClick?.invoke()
            }
            // Kind 19 dismisses the sheet and does nothing else.
            19 -> (target as WithdrawSelectionSheet).dismiss()
            16 -> {
                val controller = target as VerifyCodeController
                // While a send is in progress, further clicks do nothing.
                if (!controller.isSending) {
                    val request = controller.readInput()
                    when {
                        // If the input reads as null, the missing-input callback runs instead of a
                        // send.
                        request == null -> controller.onMissingInput.invoke()
                        // If any cooldown time remains for this account, the cooldown is shown and
                        // no request starts.
                        controller.cooldowns.remaining(request.account) > 0 -> controller.showCooldown()
                        else -> {
                            // The flag and the disabled button are set before launching, so a
                            // second tap during the coroutine hits the `isSending` guard.
                            controller.isSending = true
                            (controller.binding.sendButton as TextView).isEnabled = false
                            (controller.binding.sendButton as TextView).setText(R.string.verify_code_sending)
                            // The send runs in the controller's own scope, with the request that
                            // was just read.
                            controller.scope.launch(block = SendCodeLauncher(controller, request))
                        }
                    }
                }
            }
            // Kinds 22, 24 and 25 each call their view model's refresh with 0L.
            22 -> (target as ShopFragment).viewModel.refreshShop(0L)
            24 -> (target as FeedFragment).viewModel.refreshFeed(0L)
            25 -> (target as StoreFragment).viewModel.refreshStore(0L)
            // Kinds 1 and 12 only invoke a stored callback. For kind 1 a null `onStripClick` does
            // nothing.
            1 -> (target as PartyCountryStripView).onStripClick?.invoke()
            12 -> ((target as AvatarHolder).callback as () -> Unit).invoke()
            else -> (target as ItemActionCallback).invoke()
        }
    }
}
