/*
 * A single function object stands in for several unrelated callbacks: the constructor stores an
 * integer kind plus three untyped slots (target, extra, value), and invoke casts those slots and
 * its argument to whatever that kind expects. Kind 1 reacts to app update info, kind 2 applies a
 * picked region to the profile draft, kind 3 opens a profile sheet for a tapped chat user, kind 4
 * returns a formatted delivery hint string, kind 6 handles a permission result, and every other
 * kind queues an SVGA decode for a downloaded file. Passing a slot or argument of the wrong type
 * for its kind fails with a cast exception.
 */
package app.vip.center

import com.google.android.material.snackbar.Snackbar
import android.content.Context
import android.view.View
import android.widget.TextView
import app.cache2.SvgaCache
import app.core.refresh.BaseActivity
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions
import androidx.activity.result.IntentSenderRequest
import app.onboarding.AnalyticsCategory
import app.onboarding.OnboardingLog
import app.state2.PermissionRequest
import app.region.AppRegion
import app.search.SearchUserModel
import app.session2.UserSession2
import app.cache2.SvgaLoadTask2
import android.os.SystemClock
import app.text.NicknameFormatter
import app.ui.binding.ItemRowBinding
import app.ui.dialog.LantaRenGiftSender
import app.voice.room.SeatApplyClickListener
import app.voice.room.LantaRenEntry
import app.voice.room3.LantaRenDeps
import app.lantaren.chat.LantaRenChatUserTap
import app.withdraw.PinResetFragment
import com.solvifen.app.R
import com.solvifen.app.core.network.model.AudienceUserProfileDto
import com.solvifen.app.core.network.model.RewardInboxItemDto
import com.solvifen.app.core.network.model.WithdrawPinResetCodeDto
import com.solvifen.app.feature.auth.complete.CompleteProfileActivity
import com.solvifen.app.feature.rewardscenter.ui.RewardsCenterActivity
import com.solvifen.app.feature.voice.LantaRenActivity
import androidx.activity.result.ActivityResultLauncher
import java.io.File

// One callback whose behaviour is picked by kind; each branch casts the captured objects it needs.
class SwitchFunction : (Any?) -> Any? {
    /**
     * Selects the branch in invoke; any value without its own case, including the 7 set by the
     * three-argument constructor, falls to the file branch.
     */
    val kind: Int
    /**
     * The meaning of target, extra and value differs per kind; each branch documents what it casts
     * them to.
     */
    val target: Any?
    val extra: Any?
    val value: Any?

    constructor(kind: Int, target: Any?, extra: Any?, value: String?) {
        this.kind = kind
        this.target = target
        this.extra = extra
        this.value = value
    }

    /**
     * Returns Unit for every kind except 4, which returns the formatted string.
     */
    override fun invoke(p1: Any?): Any? {
        return when(kind){
            1->{
                val launcher=value as ActivityResultLauncher<*>
                val quickLoginViewModel=target as AppUpdateManager
                p1 as AppUpdateInfo
                if (p1.updateAvailability() == 3) {
                    // Any exception from starting the flow is dropped, so the install status check
                    // below still runs.
                    try { quickLoginViewModel.startUpdateFlowForResult(p1, launcher as ActivityResultLauncher<IntentSenderRequest>, AppUpdateOptions.newBuilder(1).build()) } catch (e: Exception) { }
                }
                if (p1.installStatus() == 11) {
                    // The snackbar is shown only while the activity is alive and its content view
                    // exists.
                    val activity = extra as BaseActivity
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        val anchor = activity.findViewById<View>(android.R.id.content)
                        if (anchor != null) {
                            val snackbar = com.google.android.material.snackbar.Snackbar.make(anchor, anchor.resources.getText(R.string.onekey_login_need_phone_auth), com.google.android.material.snackbar.Snackbar.LENGTH_INDEFINITE)
                            snackbar.setAction(R.string.onekey_login_goto_login, SeatApplyClickListener(quickLoginViewModel,24))
                            snackbar.show()
                        }
                    }
                }
                Unit
            }
            2->{
                p1 as AppRegion
                val activity = target as CompleteProfileActivity
                // Re-picking the region already in the draft returns early, so it is neither
                // logged nor rebound.
                if (activity.draft.regionPicked) {
                    val current = activity.selectedRegion()
                    if (current != null && p1.id == current.id) {
                        return Unit
                    }
                }
                OnboardingLog.log(
                    AnalyticsCategory.UI,
                    "region.picker.selected",
                    mapOf("region" to p1.code),
                )
                activity.draft = activity.draft.copy(
                    regionGroupId = p1.id,
                    regionPicked = true,
                )
                // The labels are rebound only after the draft carries the new region id and picked
                // flag.
                activity.bindRegionLabel(value as TextView)
                activity.bindCountryLabel(extra as TextView)
                Unit
            }
            3->{
                p1 as LantaRenChatUserTap
                // A messageId of 0 marks a tap that did not come from a chat message; then the
                // mysterious flag and the chat nickname are null and the profile is never masked.
                val mysteriousFlag =
                    if (p1.messageId != 0L) p1.isMysteriousInRoom else null
                val shouldHideProfileInfo =
                    p1.isMysteriousInRoom && p1.messageId != 0L
                val nicknameFromChat =
                    if (p1.messageId != 0L) {
                        p1.displayName
                    } else {
                        null
                    }
                val activity = target as LantaRenActivity
                val senderId = UserSession2.getUserId(activity)
                // Without a signed-in user id, or with a target id of 0 or below, no sheet is
                // shown.
                if (senderId == null) {
                    return Unit
                }
                val selfSenderId = senderId
                val targetUserId = p1.userId
                if (targetUserId <= 0) {
                    return Unit
                }

                val pool=value as Lazy<*>
                // The lazy dependencies are resolved only when a valid tap arrives.
                val deps=pool.value as LantaRenDeps
                // The gift target is recorded before the sheet opens, even when no profile is
                // cached.
                deps.lastGiftTargetUserIdUpdater.invoke(targetUserId)
                val profile = deps.userProfileCache[targetUserId] as AudienceUserProfileDto?
                val profileMetaUserInfo = if (shouldHideProfileInfo) null else profile
                val avatarUrl = profileMetaUserInfo?.head_image
                val roomId = deps.roomIdProvider()
                val listener = ItemRowBinding(pool, activity, extra as LantaRenGiftSender, 24)
                // For a masked row, for example messageId 42 with isMysteriousInRoom true, the
                // avatar URL is null and the name falls back to the chat name; if that is blank
                // the name is null, since the cached profile is ignored.
                val displayName = nicknameFromChat?.takeIf { !it.isBlank() } ?: profileMetaUserInfo?.nick_name
                LantaRenEntry.showUserProfileSheet(
                    deps.fragmentManager,
                    roomId,
                    targetUserId,
                    selfSenderId,
                    listener,
                    avatarUrl,
                    p1.avatarDrawable,
                    mysteriousFlag,
                    displayName,
                    fromMessageId = p1.messageId,
                    fromRowMasked = shouldHideProfileInfo
                )
                Unit
            }
            4->{
                p1 as SearchUserModel
                // Users routed to management get the multi-user hint; everyone else gets the
                // single-user hint.
                val stringResId = if ((extra as RewardInboxItemDto).goes_to_management) R.string.rewards_multiuser_delivery_hint else R.string.rewards_delivery_hint
                val displayModel = NicknameFormatter.decodeText(p1.nickName)
                // An empty decoded nickname falls back to the id, so user 1057 is shown as
                // "#1057".
                val userLabel = if (displayModel.isEmpty()) "#${p1.userId}" else displayModel
                (target as RewardsCenterActivity).getString(stringResId, *arrayOf<Any>(value as String, userLabel))
            }
            6->{
                p1 as Boolean
                // True runs the stored action; false asks the activity whether to show a rationale
                // for the permission named in the request and passes that Boolean to the value
                // callback.
                if (p1){
                    (target as kotlin.jvm.functions.Function0<*>).invoke()

                }else {
                    val permissionRequest=extra as PermissionRequest
                    val requestPermissionRationale=(permissionRequest.second as BaseActivity).shouldShowRequestPermissionRationale(permissionRequest.first as String)
                    (value as (Any?) -> Any?).invoke(requestPermissionRationale)
                }
                Unit
            }
            else->{
                // A null file queues nothing.
                p1 as File?
                if (p1 != null) {
                    // The decode-into-cache task SvgaCache.loadEntity runs (its queue start time last).
                    val task = SvgaLoadTask2(p1, value as String?, target as Context, extra as String?, SystemClock.elapsedRealtime())
                    SvgaCache.executor.execute(task)
                }
                Unit
            }
        }
    }

    /**
     * Takes the slots in a different order from the first constructor and accepts any type for
     * value.
     */
    constructor(target: Any?, value: Any?, extra: Any?, kind: Int) {
        this.kind = kind
        this.target = target
        this.value = value
        this.extra = extra
    }

    /**
     * Fixes kind 7, so invoke always takes the file branch: value and extra are strings and target
     * is the context for the decode task.
     */
    constructor(value: String?, target: Context?, extra: String?) {
        this.kind = 7
        this.value = value
        this.target = target
        this.extra = extra
    }
}
