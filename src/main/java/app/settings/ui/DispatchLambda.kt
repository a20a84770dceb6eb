/*
 * Routes one-argument callbacks by a fixed kind number. Each kind casts the stored target and the
 * argument to the types it expects, then either calls a private extension in the companion or
 * computes the result inline. The kinds cover the country pick on phone binding, closing two
 * WebView screens, sending feedback from About, main navigation, a CP item header, opening a game
 * room, labels for serializer elements, results of snapshot polls and several identity or
 * membership tests. A kind paired with the wrong target or argument fails with ClassCastException.
 */
package app.settings.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import app.coroutine.CpCatalogItemModel
import android.webkit.WebView
import app.chat.message.ChatRowItem
import app.common.HandlerScheduler
import app.util3.ImageLoaderHolder
import app.core.refresh.SvgaPoolEntry
import app.entertainment.room.GameRoomFragment
import app.feedback.SupportMailer
import app.games.slider.GamesSliderState
import prirafen.GameSnapshotPoller
import login.CountryInfo
import app.session2.UserSession2
import ui.sheet.DialogShowHelper
import app.image.ImageLoader
import app.helpers.AppHelpers.destroyWebView
import com.solvifen.app.feature.games.core.snapshot.CardGameSnapshot
import com.solvifen.app.feature.games.model.GameCatalogItemDto
import com.solvifen.app.feature.settings.ui.PhoneBindingActivity
import com.solvifen.app.feature.settings.ui.SettingsWebViewActivity
import com.solvifen.app.feature.settings.ui.about.AboutActivity
import com.solvifen.app.feature.wallet.recharge.RechargeWebViewActivity
import com.solvifen.app.ui.MainActivity
import com.opensource.svgaplayer.SVGAImageView
import kotlin.jvm.internal.Ref
import kotlin.math.min

/**
 * kind selects the branch of invoke, target is the object that branch casts and acts on, and the
 * argument is cast the same way.
 */
class DispatchLambda(
    private val target: Any,
    private val kind: Int
) : (Any?) -> Any? {
    /**
     * The casts to Result<CardGameSnapshot> and Ref.ObjectRef<String?> are unchecked: at runtime
     * only the raw class is tested, not the type argument.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> (target as PhoneBindingActivity).dispatch(p1 as CountryInfo)
        1 -> (target as SettingsWebViewActivity).dispatch(p1 as WebView)
        3 -> (target as AboutActivity).dispatch(p1 as Int)
        4 -> (target as RechargeWebViewActivity).dispatch(p1 as WebView)
        5 -> (target as MainActivity).dispatch(p1 as Int)
        // The CP item picker's header (ActionDispatcher2 18): the item's picture in the header frame.
        10 -> {
            val header = p1 as ViewGroup
            val item = target as CpCatalogItemModel
            // Clearing first keeps repeated calls on the same header from stacking pictures.
            header.removeAllViews()
            val picture = ImageView(header.context)
            picture.scaleType = ImageView.ScaleType.FIT_CENTER
            header.addView(picture, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // iconUrl is used when imageUrl is empty or only whitespace.
            ImageLoader.load(picture, item.imageUrl.ifBlank { item.iconUrl })
            Unit
        }
        15 -> (target as GamesSliderState).dispatch(p1 as GameCatalogItemDto)
        17 -> {
            // Renders one element as "name: serialName"
            val index = p1 as Int
            val descriptor = target as kotlinx.serialization.descriptors.SerialDescriptor
            // For example, an element 0 named id whose descriptor is for Int gives "id:
            // kotlin.Int".
            descriptor.getElementName(index) + ": " + descriptor.getElementDescriptor(index).serialName
        }
        18 -> (target as GameSnapshotPoller).dispatch(p1 as Result<CardGameSnapshot>)
        19 -> {
            val reason = p1 as String
            val firstReason = target as Ref.ObjectRef<String?>
            // Only the first reason is kept, and later calls leave it unchanged.
            if (firstReason.element == null) {
                firstReason.element = reason
            }
            Unit
        }
        // True only when the argument is the very same function instance as target, not merely an
        // equal one.
        20 -> (p1 as Function0<*>) === target
        // True when the row's id is in the target set. Any other kind falls to the last branch,
        // which is true only when the pool entry holds this exact view.
        21 -> (target as Set<*>).contains((p1 as ChatRowItem).id)
        else -> (p1 as SvgaPoolEntry).view === (target as SVGAImageView)
    }

    companion object {
        private fun PhoneBindingActivity.dispatch(selected: CountryInfo): Unit {
            bindCountry(selected)
            // The code field resets as the screen's step change does: a code for the old country's
            // number is cleared with its error, send state and countdown.
            codeField.binding.codeInput.text = null
            codeField.showError(null)
            codeField.codeSent = false
            codeField.refreshCooldown()
            // updatePrimary runs after the resets, so it sees an empty code that has not been
            // sent.
            updatePrimary()
        }

        private fun SettingsWebViewActivity.dispatch(view: WebView): Unit {
            // Destroys the page's WebView, then closes the screen unless it is already finishing.
            destroyWebView(view)
            if (isFinishing.not()) {
                finish()
            }
        }

        private fun AboutActivity.dispatch(index: Int): Unit {
            // The chosen index goes to SupportMailer unchanged, together with this activity.
            SupportMailer.sendFeedback(this, index)
        }

        private fun RechargeWebViewActivity.dispatch(view: WebView): Unit {
            // Same teardown as the settings WebView screen: destroy the view, then finish unless
            // already finishing.
            destroyWebView(view)
            if (isFinishing.not()) {
                finish()
            }
        }

        /**
         * Each known item id restyles the window with that same id before switching to its
         * fragment. Every id, matched or not, returns true.
         */
        private fun MainActivity.dispatch(itemId: Int): Boolean {
            if (itemId == 2131363660) {
                applyWindowStyle(2131363660)
                showFragment(homeFragment)
                return true
            } else if (itemId == 2131363659) {
                applyWindowStyle(2131363659)
                showFragment(discoverFragment)
                return true
            } else if (itemId == 2131363658) {
                applyWindowStyle(2131363658)
                showFragment(chatFragment)
                return true
            } else if (itemId == 2131363661) {
                applyWindowStyle(2131363661)
                showFragment(profileFragment)
                return true
            }
            return true
        }

        private fun GamesSliderState.dispatch(item: GameCatalogItemDto): Unit {
            val sliderDeps = deps
            // The room id comes from roomIdProvider when positive, otherwise from
            // intentRoomIdProvider. For example, 0 then 57 opens room 57, while 0 then 0 opens
            // nothing.
            var roomId = (sliderDeps.roomIdProvider() as Int).takeIf { it > 0 }
            if (roomId == null) roomId = sliderDeps.intentRoomIdProvider() as Int
            if (roomId > 0) {
                val fragmentManager = sliderDeps.fragmentManager
                val roomFragment = GameRoomFragment().also {
                    it.timerTask = sliderDeps.isBattleModeActiveProvider
                    // The room id reaches GameRoomFragment only through the room_id argument.
                    it.arguments = Bundle().apply { putInt("room_id", roomId) }
                }
                DialogShowHelper.show(roomFragment, fragmentManager, "games_center")
            }
        }

        private fun GameSnapshotPoller.dispatch(result: Result<CardGameSnapshot>): Unit {
            // Cleared before the stopped check, so a finished request never stays marked in
            // flight.
            inFlight = false
            // A stopped poller ignores the result, so no callback, retry or pending refresh runs.
            if (stopped) {
                return
            }
            result.onSuccess { snapshot ->
                retryCount = 0
                onSnapshot(snapshot)
            }
            val error = result.exceptionOrNull()
            if (error != null) {
                val apiError = ImageLoaderHolder.parseApiError(error)
                // A missing session drops any pending refresh and returns before both retry and
                // refresh.
                if (apiError?.code == "session_not_found") {
                    refreshPending = false
                    onSessionNotFound?.invoke()
                    return
                }
                // Retry with backoff on unknown, server or rate-limit errors
                if ((apiError == null || apiError.status >= 500 || apiError.status == 429) && !retryScheduled) {
                    val attempt = retryCount
                    val delays = GameSnapshotPoller.RETRY_DELAYS_MS
                    // The attempt count indexes the delay table, clamped to its last entry. With
                    // three delays, attempts 0, 1 and 2 use entries 0, 1 and 2, and every later
                    // attempt uses entry 2.
                    val delay = delays[min(attempt, delays.size - 1)]
                    retryCount++
                    retryScheduled = true
                    (scheduler as HandlerScheduler).postDelayed(delay) {
                        // Cleared before poll, so a failure of that poll can schedule the next
                        // retry. While set, it blocks a second timer.
                        retryScheduled = false
                        poll()
                    }
                }
            }
            // A refresh requested meanwhile runs once here, after a success or after any failure
            // other than a missing session.
            if (refreshPending) {
                refreshPending = false
                poll()
            }
        }
    }
}
