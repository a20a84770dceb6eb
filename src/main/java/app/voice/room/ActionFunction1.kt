/*
 * Implements one function object whose behaviour is picked by an integer actionType fixed at
 * construction, with its receiver held as an untyped target. Each call casts both the target and
 * the argument to the types its case expects. It then updates the target, builds a new value, or
 * returns text. Any actionType the when does not list falls through to a key lookup in the
 * target's game config.
 */
package app.voice.room

import android.webkit.WebView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.conversation.RejectedBackgroundRow
import app.conversation.VoiceBackdropPackageSheet
import app.cardgame2.CardWindow
import app.entertainment.room.BaishunGameSheet
import app.entertainment.room.GameWebFragment
import app.gift.socket.RoomTextCallback
import app.helpers.AppHelpers
import app.logtable.CustomRange
import app.logtable.RangeFragment
import app.logtable.TimeRange
import app.dordemex.AllMembersFilter
import app.dordemex.DirectMembersFilter
import app.dordemex.NoBrokerFilter
import app.buffer.AgeCalculator
import app.ui.dialog.LantaRenGiftSender
import app.obvotor.ObvoTorPackage
import avatar.upload.ClaimRequest
import agency.ErrorKey
import com.solvifen.app.core.network.model.AudienceMemberDto
import com.solvifen.app.core.network.model.FollowToggleResponseDto
import com.solvifen.app.core.network.model.HiddenSenderDto
import com.solvifen.app.core.network.model.DordeMexInviteStatus
import com.solvifen.app.core.network.model.LantaRenUserProfileDto
import com.solvifen.app.feature.games.model.BaishunGameConfigDto
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveDetailActivity
import app.vip.center.ActivityCallbackAdapter
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexAddBrokerActivity
import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInvitesActivity
import com.solvifen.app.feature.dordemex.ui.members.DordeMexMembersActivity
import com.solvifen.app.feature.voice.background.ui.LantaRenBackgroundActivity
import java.lang.ref.WeakReference
import java.time.LocalDate
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch

// One callback per actionType, each bound to its own target.
class ActionFunction1(private val target: Any?, private val actionType: Int) : (Any?) -> Any? {

    /**
     * Every branch casts without checking, so a wrong target or argument type for the chosen
     * actionType throws ClassCastException. Listed cases return from inside the when, and only
     * unlisted types reach the lookup below.
     */
    override fun invoke(o1: Any?): Any? {
        when (this.actionType) {
            0 -> {
                // Locale.US keeps the digits ASCII whatever the device locale is, so 42 always
                // becomes "42".
                val s = String.format(Locale.US, "%d", o1 as Int)
                (target as RoomTextCallback).invoke(s as String)
                return Unit
            }
            // Returns a new profile from copy in which only actions.has_hidden_messages changes,
            // taking the value from the target's hidden flag.
            3 -> return (o1 as LantaRenUserProfileDto).copy(
                actions = (o1 as LantaRenUserProfileDto).actions.copy(
                    has_hidden_messages = (target as HiddenSenderDto).hidden
                )
            )
            4 -> return (o1 as LantaRenUserProfileDto).copy(
                actions = (o1 as LantaRenUserProfileDto).actions.copy(
                    has_followed = (target as FollowToggleResponseDto).is_following
                )
            )
            // sentCount is overwritten while comboCount accumulates. With comboCount 3 and an
            // argument of 2, the result is sentCount 2 and comboCount 5.
            5 -> {
                val x = o1 as Int
                val sender = target as LantaRenGiftSender
                val giftSender = sender
                giftSender.sentCount = x
                giftSender.comboCount = giftSender.comboCount + x
                return Unit
            }
            7 -> {
                (target as TextView).text = o1 as String
                return Unit
            }
            // Maps each string through the adapter and joins the results with commas; an empty
            // list yields an empty string.
            10 -> {
                val values = o1 as List<String>
                val activity = target as DordeMexArchiveDetailActivity
                return values.joinToString(",", transform = ActivityCallbackAdapter(activity, 6) as (String) -> CharSequence)
            }
            // Accepts the picker's ends in either order, because min and max sort them. If either
            // end is null, nothing is sent and the fragment stays open.
            11 -> {
                val range = o1 as androidx.core.util.Pair<*, *>
                val first = range.first as Long?
                val second = range.second as Long?
                return when {
                    first != null && second != null -> {
                        val min_ = Math.min(first, second)
                        val max_ = Math.max(first, second)
                        val startDay = (min_ / 1000L).toInt()
                        val cal = Calendar.getInstance()
                        // The later end is cut to whole seconds before cal.add moves it forward.
                        // For ends 2000 and 5000 ms, startDay is 2 and the calendar starts at 5000
                        // ms.
                        cal.setTimeInMillis((max_ / 1000L).toInt() * 1000L)
                        cal.add(5, 1)
                        val endExDay = (cal.getTimeInMillis() / 1000L).toInt()
                        val customRange = CustomRange(startDay, endExDay)
                        val rangeF = target as RangeFragment
                        // The range is delivered before dismiss, and a missing listener skips
                        // delivery but the fragment still closes.
                        rangeF.onRangeSelected?.invoke(customRange)
                        rangeF.dismiss()
                        Unit
                    }
                    else -> Unit
                }
            }
            12 -> {
                (target as (Any?) -> Any?).invoke(o1 as TimeRange)
                return Unit
            }
            13 -> {
                val resId = AgeCalculator.getErrorStringResId(o1 as ErrorKey)
                return (target as DordeMexAddBrokerActivity).getString(resId)
            }
            // True when the argument date is on or before the target date, so the same day counts.
            // For a target of 10 March, 10 March gives true and 11 March gives false.
            20 -> return !(o1 as LocalDate).isAfter(target as LocalDate)
            21 -> {
                val position = o1 as Int
                val activity = target as DordeMexMembersActivity
                val dordeMexMembersViewModel = activity.viewModel
                // Only positions 0 and 1 are mapped explicitly, so any other value, negative ones
                // included, selects NoBrokerFilter.
                val filter = when (position) {
                    0 -> AllMembersFilter
                    1 -> DirectMembersFilter
                    else -> NoBrokerFilter
                }
                dordeMexMembersViewModel.setFilter(filter)
                return Unit
            }
            // The id must be set before refreshUi so the redraw reflects the chosen package.
            22 -> {
                (target as VoiceBackdropPackageSheet).packageId = (o1 as ObvoTorPackage).id
                (target as VoiceBackdropPackageSheet).refreshUi()
                return Unit
            }
            23 -> {
                val row = o1 as RejectedBackgroundRow
                val background = row.submission
                val activity = target as LantaRenBackgroundActivity
                // A claim is launched only when all three ids are positive; otherwise the row tap
                // does nothing.
                if (activity.roomId > 0 && activity.viewerUserId > 0 && row.purchaseId > 0) {
                    val claimRequest = ClaimRequest(activity.roomId, activity.viewerUserId, background.kind, row.purchaseId)
                    activity.claimLauncher.launch(claimRequest)
                }
                return Unit
            }
            26 -> {
                val index = o1 as Int
                val cardWindow = target as CardWindow
                // The argument is used as a string resource id, and getContext()!! throws if the
                // window has no context.
                return cardWindow.getContext()!!.getString(index)
            }
            27 -> {
                // The WebView is destroyed before the error is shown. Case 28 follows the same
                // order for the game sheet.
                val web = o1 as WebView
                AppHelpers.destroyWebView(web)
                (target as GameWebFragment).showLoadError(2131887226)
                return Unit
            }
            28 -> {
                val game = o1 as WebView
                AppHelpers.destroyWebView(game)
                val baishunGameSheet = target as BaishunGameSheet
                val error = 2131887226
                baishunGameSheet.showErrorResource(error)
                return Unit
            }
        }
        // Returns null when the config map is missing, the key is absent, or the value's text is
        // blank; otherwise the value's toString. A value of 42 gives "42", and "  " gives null.
        val url = o1 as String
        val gameConfigDto = target as BaishunGameConfigDto
        val gameConfig = gameConfigDto.gameConfig
        return if (gameConfig == null) {
            null
        } else {
            val value = gameConfig[url]
            if (value == null) {
                null
            } else {
                val asString = value.toString()
                if (asString.isBlank()) null else asString
            }
        }
    }
}
