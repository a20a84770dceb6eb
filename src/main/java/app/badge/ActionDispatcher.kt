/*
 * Runs one of several bound actions, chosen by caseIndex, when invoked with no arguments. Each
 * action treats the bound receiver as the object it needs. Most cases cast the receiver to a
 * screen or view model, call one refresh, reload or navigation method, and return Unit; cases 3,
 * 17 and 20 return a value instead. Case 10 inflates and fills an agency details bottom sheet from
 * the activity's view model state, and case 11 shows an info dialog about a pending agency. Each
 * caseIndex must be paired with a receiver of the type its case casts to, or the cast fails.
 */
package app.badge

import android.content.res.ColorStateList
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings
import app.dailytasks.DailyTasksManager
import app.dispatch3.VoiceBubbleManager
import app.mirolix.DateFormats
import app.mirolix.DialogHelper
import app.mirolix.MiroLixActions
import app.mirolix.MiroLixHistoryViewModel
import app.mirolix.AgencyRankStore
import app.mirolix.MiroLixStatsViewModel
import app.mirolix.HostEarningsViewModel
import app.invitation.InvitationPullRefresher
import app.invitation.InvitationRefreshCoroutine
import app.levels2.LevelsFragment
import app.levels2.SubmitResultJob
import app.profile.edit.MediaGridClickListener
import app.ui.binding.HeaderBinding
import app.ui.window.AgencyRowBinder
import app.vip.center.ActivityCallbackAdapter
import app.cybeza.VoiceSessionController
import com.solvifen.app.core.ui.userid.UserIdBadgeView
import com.solvifen.app.feature.host.ui.MiroLixActivity
import com.solvifen.app.feature.invitation.ui.InvitationActivity
import com.solvifen.app.feature.settings.ui.PasswordActivity
import com.solvifen.app.feature.settings.ui.PhoneBindingActivity
import java.time.LocalDate
import java.util.Locale
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.launch

// Bound function reference; caseIndex selects which referenced function runs.
class ActionDispatcher(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    private val caseIndex: Int
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), () -> Any? {
    /**
     * Each branch returns directly, so the when works as a jump table and nothing runs after it.
     */
    override operator fun invoke(): Any? {
        // Any index without its own branch lands in the else branch and is treated as a
        // PhoneBindingActivity receiver. This includes gaps such as 0 to 2, 4, 5 and 22 to 26.
        when (caseIndex) {
            // Returns a Boolean rather than Unit: true when invoked on any thread other than the
            // main looper's thread, false on the main thread.
            3 -> {
                return !Looper.getMainLooper().isCurrentThread
            }
            // Cases 6 and 7 pass the same value to both setLoading parameters: true, true turns
            // loading on and false, false turns it off.
            6 -> {
                (receiver as AgencyRankStore).setLoading(true, true)
                return Unit
            }
            7 -> {
                (receiver as AgencyRankStore).setLoading(false, false)
                return Unit
            }
            // Cases 8, 9 and 12 are identical; each only calls openRank on the activity.
            8 -> {
                (receiver as MiroLixActivity).openRank()
                return Unit
            }
            9 -> {
                (receiver as MiroLixActivity).openRank()
                return Unit
            }
            // Shows a bottom sheet describing the current agency and its owner. Nothing is shown
            // when the status or its agency is null, or when the dialog check fails.
            10 -> {
                val activity = receiver as MiroLixActivity
                val status = activity.viewModel.state.value.status
                if (status != null) {
                    val agency = status.agency
                    if (agency != null) {
                        // The owner is looked up in the members map by ownerUserId, with 0 used
                        // when that id is null. The result may be null, and the code below handles
                        // a null owner.
                        val owner = activity.viewModel.members.value[agency.ownerUserId ?: 0]
                        // Callback handed to the owner row's click listener further down.
                        val openProfile = ActivityCallbackAdapter(activity, 25)
                        // When this check fails, nothing is inflated and the case falls through to
                        // return Unit.
                        if (DialogHelper.canShowDialog(activity)) {
                            // The null root means the inflated layout is not attached to any
                            // parent here.
                            val view = LayoutInflater.from(activity).inflate(2131559004, null, false)
                            // missingId holds the id of the child being checked. If a required
                            // child is absent, the throw after the nested checks can name that
                            // view's resource. It starts at the first id checked.
                            var missingId = 2131361920
                            val headerView = ViewBindings.findChildViewById<View>(view, 2131361920)
                            if (headerView != null) {
                                val header = HeaderBinding.bind(headerView)
                                // For the first four lookups the id is recorded before the search.
                                // From the id badge onward it is recorded in the else branch of
                                // the failed check instead. Either way, it holds the failing id
                                // when control reaches the throw.
                                missingId = 2131362046
                                val ownerRow = ViewBindings.findChildViewById<LinearLayout>(view, 2131362046)
                                if (ownerRow != null) {
                                    missingId = 2131362420
                                    val agentCodeText = ViewBindings.findChildViewById<TextView>(view, 2131362420)
                                    if (agentCodeText != null) {
                                        missingId = 2131363807
                                        val ownerHeaderView = ViewBindings.findChildViewById<View>(view, 2131363807)
                                        if (ownerHeaderView != null) {
                                            val ownerHeader = HeaderBinding.bind(ownerHeaderView)
                                            val idBadge = ViewBindings.findChildViewById<UserIdBadgeView>(view, 2131363808)
                                            if (idBadge != null) {
                                                // The inflated root is cast to LinearLayout and
                                                // later passed to showBottomSheet as the sheet's
                                                // content.
                                                val layout = view as LinearLayout
                                                val statusDot = ViewBindings.findChildViewById<View>(view, 2131364545)
                                                if (statusDot != null) {
                                                    val nameText = ViewBindings.findChildViewById<TextView>(view, 2131364888)
                                                    if (nameText != null) {
                                                        val ownerNameText = ViewBindings.findChildViewById<TextView>(view, 2131364890)
                                                        if (ownerNameText != null) {
                                                            val statusText = ViewBindings.findChildViewById<TextView>(view, 2131364926)
                                                            if (statusText != null) {
                                                                val modeText = ViewBindings.findChildViewById<TextView>(view, 2131364928)
                                                                if (modeText != null) {
                                                                    // Binding starts only after every required child was
                                                                    // found, so a partly filled sheet is never shown.
                                                                    AgencyRowBinder.bindAgencyAvatar(header, agency, 28.0f)
                                                                    nameText.text = agency.name
                                                                    agentCodeText.text = agency.agentCode
                                                                    AgencyRowBinder.bindCopyChip(agentCodeText, agency.agentCode)
                                                                    // Mode is trimmed and lowercased with a fixed US
                                                                    // locale, so the comparison does not depend on the
                                                                    // device language. For example, " Monthly " becomes
                                                                    // "monthly" and picks the first string; null or any
                                                                    // other value picks the second.
                                                                    val modeKey = agency.mode?.trim()?.lowercase(Locale.US)
                                                                    modeText.setText(if (modeKey == "monthly") 2131887430 else 2131887431)
                                                                    // A missing or blank status counts as active
                                                                    val agencyStatus = agency.status
                                                                    // Examples: null, "" and "  " count as active,
                                                                    // "ACTIVE" matches ignoring case, and "suspended" is
                                                                    // inactive.
                                                                    val isActive = agencyStatus == null || agencyStatus.isBlank() || agency.status.equals("active", ignoreCase = true)
                                                                    // One isActive flag drives the label, its text
                                                                    // colour and the dot's tint, so the three always
                                                                    // agree.
                                                                    statusText.setText(if (isActive) 2131887410 else 2131887254)
                                                                    statusText.setTextColor(activity.getColor(if (isActive) 2131100008 else 2131100041))
                                                                    statusDot.backgroundTintList = ColorStateList.valueOf(activity.getColor(if (isActive) 2131100007 else 2131100038))
                                                                    // Uses the same fallback of 0 as the members lookup
                                                                    // above. An ownerId of 0 later hides the owner row.
                                                                    val ownerId = agency.ownerUserId ?: 0
                                                                    AgencyRowBinder.bindOwnerAvatar(ownerHeader, agency, owner, 10.0f)
                                                                    // A blank result is replaced with a fallback string
                                                                    // resource.
                                                                    var ownerName = AgencyRowBinder.getTrimmedAgencyName(owner)
                                                                    if (ownerName.isBlank()) {
                                                                        ownerName = activity.getString(2131886625)
                                                                    }
                                                                    ownerNameText.text = ownerName
                                                                    // With no member record, the badge still gets the
                                                                    // numeric ownerId, but with null display id, show id
                                                                    // and style.
                                                                    if (owner != null) {
                                                                        idBadge.setIdFrom(owner.getDisplayShowId(), owner.showId, ownerId, owner.idStyle)
                                                                    } else {
                                                                        idBadge.setIdFrom(null, null, ownerId, null)
                                                                    }
                                                                    // Example: a null or 0 ownerUserId gives ownerId 0,
                                                                    // so the owner row is hidden; any positive id shows
                                                                    // it.
                                                                    ownerRow.visibility = if (ownerId > 0) View.VISIBLE else View.GONE
                                                                    val dialog = DialogHelper.showBottomSheet(activity, layout)
                                                                    // The listener is attached after the sheet is shown
                                                                    // because it takes the dialog that showBottomSheet
                                                                    // returns, along with the profile callback and
                                                                    // ownerId.
                                                                    ownerRow.setOnClickListener(MediaGridClickListener(dialog, openProfile, ownerId, 1))
                                                                    return Unit
                                                                }
                                                                missingId = 2131364928
                                                            } else {
                                                                missingId = 2131364926
                                                            }
                                                        } else {
                                                            missingId = 2131364890
                                                        }
                                                    } else {
                                                        missingId = 2131364888
                                                    }
                                                } else {
                                                    missingId = 2131364545
                                                }
                                            } else {
                                                missingId = 2131363808
                                            }
                                        }
                                    }
                                }
                            }
                            // Reached only when a required child is missing. getResourceName turns
                            // missingId into its resource name for the message.
                            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
                        }
                    }
                }
                // Also reached when the status or agency is null, or when the dialog check fails.
                return Unit
            }
            // Shows an info dialog only when both the status and its pendingAgency are present.
            11 -> {
                val activity = receiver as MiroLixActivity
                val status = activity.viewModel.state.value.status
                if (status != null) {
                    val pendingAgency = status.pendingAgency
                    if (pendingAgency != null) {
                        val title = activity.getString(2131887263)
                        // The agency name goes through DateFormats.wrapIsolate before it is
                        // inserted as the message's format argument.
                        val message = activity.getString(2131887262, DateFormats.wrapIsolate(pendingAgency.name))
                        val confirm = activity.getString(2131887264)
                        // MiroLixActions(activity, 0) is passed as the dialog's action, next to a
                        // drawable resource.
                        DialogHelper.showInfoDialog(activity, title, message, confirm, 2131232187, MiroLixActions(activity, 0))
                    }
                }
                return Unit
            }
            12 -> {
                (receiver as MiroLixActivity).openRank()
                return Unit
            }
            13 -> {
                (receiver as MiroLixHistoryViewModel).refresh()
                return Unit
            }
            14 -> {
                (receiver as MiroLixHistoryViewModel).refresh()
                return Unit
            }
            15 -> {
                (receiver as HostEarningsViewModel).reload()
                return Unit
            }
            16 -> {
                val vm2 = receiver as HostEarningsViewModel
                // The next page is requested only while moreFailed is false. While that flag is
                // set, this action does nothing.
                if (!vm2.state.value.moreFailed) {
                    vm2.loadNextPage()
                }
                return Unit
            }
            17 -> {
                // Cases 17 and 20 return today's date from the system clock in the default time
                // zone, not Unit.
                return LocalDate.now()
            }
            18 -> {
                (receiver as HostEarningsViewModel).reload()
                return Unit
            }
            19 -> {
                (receiver as MiroLixStatsViewModel).refresh()
                return Unit
            }
            20 -> {
                return LocalDate.now()
            }
            21 -> {
                (receiver as MiroLixStatsViewModel).refresh()
                return Unit
            }
            27 -> {
                (receiver as PasswordActivity).updateState()
                return Unit
            }
            28 -> {
                (receiver as PasswordActivity).updateState()
                return Unit
            }
            else -> {
                (receiver as PhoneBindingActivity).updatePrimary()
                return Unit
            }
        }
    }
}
