/*
 * Adapts many screens' one-argument callbacks into a single function object: each instance pairs a
 * target with a kind code, and invoke casts both the argument and the target to the types that
 * code expects before acting. Kinds open games, dismiss pickers, adjust padding for system insets,
 * route chat mention taps, tear down web views, start profile or detail screens and build a
 * history bottom sheet. A mismatched argument or target type for a given kind throws
 * ClassCastException at the cast. Only kind 3 returns a value; every other path returns Unit.
 */
package app.entertainment.room

import com.solvifen.app.feature.profile.specialid.SpecialIdManageActivity
import com.solvifen.app.feature.profile.specialid.SpecialIdActivity
import app.click.ClickThrottle
import app.country.CountryPickerFragment
import app.ui.binding.AvatarBinding
import app.ui.binding.HeaderBinding
import app.ui.binding.HeaderBinding2
import app.ui.binding.ItemRowBinding
import app.profile.ui.RelationshipCardsFragment
import app.profile.ui.UserRelationshipsFragment
import app.profile.ui.ViewUtils
import app.mirolix.MiroLixActions
import app.mirolix.MiroLixViewModel
import app.mirolix.KeyValueRow
import app.mirolix.DialogHelper
import app.mirolix.DateFormats
import app.mirolix.BadgeTone
import app.recharge.agency.RechargeAgencyFragment
import app.recharge.agency.RechargeAgencyTransactionDetailBottomSheet
import app.recharge.agency.RechargeAgencyWalletFragment
import app.lantaren.chat.ChatMessageType
import app.lantaren.chat.LantaRenChatItem
import app.lantaren.chat.LantaRenChatUserTap
import app.lanrerel.Player
import app.lanrerel.Team
import app.globalrank.async.LeaderboardPageHolder
import app.region.AppRegion
import app.country.GatewayCountryModel
import login.CountryInfo
import login.FilterController
import app.post.DynamicPostModel
import app.ui.window.AgencyRowBinder
import app.util4.ImageLoader
import app.vip.center.ActionClickListener
import app.util3.AppUtils
import app.helpers.AppHelpers
import ui.toast.ToastHelper
import app.call.host.CallManager
import app.call.host.CallBubbleManager
import app.call.host.CallStatus
import app.badge2.GradientFactory
import app.badge2.ArcGradients
import com.solvifen.app.core.network.model.MiroLixAgencyDto
import com.solvifen.app.core.network.model.MiroLixHistoryItemDto
import com.solvifen.app.core.network.model.RechargeAgencyLedgerItemDto
import com.solvifen.app.core.network.model.SpecialIdLicenseDto
import com.solvifen.app.feature.auth.LoginActivity
import com.solvifen.app.feature.call.CallActivity
import com.solvifen.app.feature.games.model.GameCatalogItemDto
import com.solvifen.app.feature.h5.ui.H5WebViewActivity
import com.solvifen.app.feature.host.ui.MiroLixActivity
import com.solvifen.app.feature.host.ui.MiroLixArchiveActivity
import com.solvifen.app.feature.host.ui.MiroLixTransferActivity
import com.solvifen.app.feature.host.ui.HostEarningsActivity
import com.solvifen.app.feature.profile.edit.EditProfileActivity
import com.solvifen.app.feature.profile.region.RegionActivity
import com.solvifen.app.feature.profile.userhome.UserGiftsActivity
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import com.solvifen.app.feature.voice.roomchat.LantaRenChatView
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.Locale
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * One-argument callback whose behaviour is selected by [kind2]; [target] is the object the callback acts on.
 */
class ViewActionHandler(
    val target: Any,
    val kind2: Int
) : (Any?) -> Any? {
    /**
     * Dispatches on kind2; any value without its own branch, negatives included, falls to the last
     * branch, which needs an Int argument and a View target.
     */
    override fun invoke(p1: Any?): Any? {
        val resultHolder = p1
        when (kind2) {
            0 -> {
                val games = resultHolder as GameCatalogItemDto
                val fragment = target as GameRoomFragment
                // Lowercasing with Locale.ROOT makes "SUD" or "Sud" match the same branch
                // regardless of device locale; a null provider becomes empty and so uses the
                // default opener.
                val provider = games.provider?.lowercase(Locale.ROOT) ?: ""
                when (provider) {
                    "sud" -> {
                        val checkBanned = fragment.timerTask
                        // timerTask is an optional Boolean-returning check; when it is absent, the
                        // flow continues to the join path as if the check had returned false.
                        if (checkBanned != null && checkBanned.invoke() as Boolean) {
                            Toast.makeText(fragment.requireContext(), fragment.getString(2131890147), Toast.LENGTH_SHORT).show()
                        } else {
                            val value = games.provider_game_id?.trim() ?: ""
                            // A blank game id, or a join already in progress, ends the tap here
                            // without any message.
                            if (!(value.isBlank() || fragment.isJoining)) {
                                // The flag is raised before the coroutine starts, so a second tap
                                // arriving while startEntertainmentGame runs sees isJoining and
                                // does nothing.
                                fragment.isJoining = true
                                // Launched in the view lifecycle scope, so the join is cancelled
                                // if the fragment's view is destroyed.
                                fragment.viewLifecycleOwner.lifecycleScope.launch {
                                    fragment.startEntertainmentGame(value)
                                }
                            }
                        }
                    }
                    "fudo" -> {
                        // Each opener reports whether it could handle the game; only on true does
                        // the fragment's onJoined run.
                        val isSupported = AgencyRowBinder.openGame(
                            fragment.parentFragmentManager,
                            fragment.roomId,
                            games
                        )
                        if (isSupported) {
                            fragment.onJoined()
                        } else {
                            // All three non-sud providers show the same message when their opener
                            // returns false.
                            Toast.makeText(
                                fragment.requireContext(),
                                fragment.getString(
                                    2131887222
                                ),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    "leadercc" -> {
                        val isSupported = ImageLoader.showGameWebView(
                            fragment.parentFragmentManager,
                            fragment.roomId,
                            games
                        )
                        if (isSupported) {
                            fragment.onJoined()
                        } else {
                            Toast.makeText(
                                fragment.requireContext(),
                                fragment.getString(
                                    2131887222
                                ),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    else -> {
                        val isSupported = AppHelpers.openGame(
                            fragment.parentFragmentManager,
                            fragment.roomId,
                            games
                        )
                        if (isSupported) {
                            fragment.onJoined()
                        } else {
                            Toast.makeText(
                                fragment.requireContext(),
                                fragment.getString(
                                    2131887222
                                ),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }
            2 -> {
                val games = resultHolder as GameCatalogItemDto
                // The same provider routing as kind 0, but with room id 0, no join flag and the
                // openers' results ignored, so an unsupported game fails silently; a null provider
                // goes to AppHelpers.
                val provider = games.provider?.lowercase(Locale.ROOT)
                val fragmentManager = (target as RelationsController).host
                if (provider == "leadercc") {
                    ImageLoader.showGameWebView(fragmentManager, 0, games)
                } else if (provider == "fudo") {
                    AgencyRowBinder.openGame(fragmentManager, 0, games)
                } else {
                    AppHelpers.openGame(fragmentManager, 0, games)
                }
            }
            4 -> {
                val probeHost = resultHolder as GatewayCountryModel
                val entry = target as CountryPickerFragment
                val listener = entry.listener
                // The listener is optional; the picker is dismissed even when nobody receives the
                // selection.
                if (listener != null) {
                    listener.onSelect(probeHost)
                }
                entry.safeDismiss()
            }
            1 -> {
                val bestEntry = resultHolder as WebView
                // The web view is torn down before the error is shown, so the error appears over a
                // released view rather than a live page.
                AppHelpers.destroyWebView(bestEntry)
                val fragment = target as GameWebFragment2
                fragment.showError(2131887226)
            }
            3 -> {
                val rect = resultHolder as RectF
                // Returned to the caller as the gradient for the given bounds; Team.RED gets the
                // red palette and every other team the default one.
                return GradientFactory.createArcGradient(
                    rect,
                    0.35f,
                    0.75f,
                    if ((target as Team) == Team.RED) ArcGradients.redColors else ArcGradients.defaultColors
                )
            }
            5 -> {
                val granted = resultHolder as Boolean
                val activity = target as EditProfileActivity
                // The toast appears on every result, granted or not.
                Toast.makeText(activity, 2131886512, Toast.LENGTH_SHORT).show()
                if (!granted) {
                    // When the permission was refused, the user is sent to this app's system
                    // details page; any exception from startActivity is swallowed so a device
                    // without that screen does not crash.
                    try {
                        val remainingMs = Uri.fromParts("package", activity.packageName, null)
                        activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, remainingMs))
                    } catch (e: Exception) {
                    }
                }
            }
            6 -> {
                val joinCode = resultHolder as CountryInfo
                val controller = target as FilterController
                val callback = controller.onCountryPicked
                if (callback != null) {
                    callback.invoke(joinCode)
                }
                controller.safeDismiss()
            }
            7 -> {
                val keywordsJson = resultHolder as Boolean
                val activity = target as LoginActivity
                // Stores the checkbox-style result directly; true and false both overwrite the
                // previous state.
                activity.termsAccepted = keywordsJson
            }
            8 -> {
                // Kind 8 adds an inset to the loading view's top padding. The original padding is
                // captured once in cachedLevel, so repeated calls add to the base rather than to
                // already-grown padding.
                val imePadding = resultHolder as Int
                val kParams = target as LeaderboardPageHolder
                val cachedLevel = kParams.cachedLevel
                val loadingView = kParams.loadingView
                val basePadding: Int
                if (cachedLevel != null) {
                    // Example: first call sees paddingTop 24 and caches 24; an inset of 48 yields
                    // 72; a later inset of 0 restores 24, not 72.
                    basePadding = cachedLevel
                } else {
                    basePadding = loadingView.paddingTop
                    kParams.cachedLevel = basePadding
                }
                // Negative insets are clamped to 0, so the padding never drops below the cached
                // base.
                val navBarH = if (imePadding < 0) 0 else imePadding
                val kls = basePadding + navBarH
                // Padding is only set when it changes, which avoids a redundant layout request on
                // repeated identical insets.
                if (loadingView.paddingTop != kls) {
                    loadingView.setPadding(loadingView.paddingLeft, kls, loadingView.paddingRight, loadingView.paddingBottom)
                }
            }
            9 -> {
                val probeHost = resultHolder as AppRegion
                val saveChanges = target as RegionActivity
                // The region is assigned before updateTargetView so the view refresh reads the new
                // value.
                saveChanges.targetRegion = probeHost
                saveChanges.updateTargetView()
            }
            10 -> {
                resultHolder as OnBackPressedCallback
                // Kind 10 runs on back press: if a call is live (state present and status not
                // ENDED), the floating bubble is marked active and shown on the remembered
                // activity, when that reference is still held.
                val k = CallManager.callState.value
                val status = k?.status
                if (status != null && status != CallStatus.ENDED) {
                    val newVal = CallManager.callState.value
                    if (newVal != null && newVal.status != CallStatus.ENDED) {
                        CallBubbleManager.bubbleActive = true
                        val activityRef = CallBubbleManager.activityRef
                        if (activityRef != null) {
                            // activityRef holds a reference that may already be cleared; a cleared
                            // one skips showBubble but bubbleActive stays true.
                            val getEligibleError = activityRef.get()
                            if (getEligibleError != null) {
                                CallBubbleManager.showBubble(getEligibleError)
                            }
                        }
                    }
                }
                (target as CallActivity).closeActivity()
            }
            12 -> {
                // The room chat's mention tap (MentionClickSpan): the mention's name to a user id, for the chat's user listener.
                val index = resultHolder as String
                val imeVisible = target as LantaRenChatView
                val onMentionClicked = imeVisible.replyMentionResolver
                // The resolver is consulted first; the message scan only runs when it is absent or
                // returns null.
                var userId: Int? = onMentionClicked?.invoke(index)
                // A blank name skips the scan entirely, so an empty mention never matches a
                // message.
                if (userId == null && !index.isBlank()) {
                    // Most recent message whose sender name matches
                    val messages = imeVisible.messages
                    // Scanning from the last index backwards makes the newest sender win; messages
                    // without a sender id are skipped. Example: "Ann" from user 5 then "Ann" from
                    // user 9 resolves to 9.
                    for (i3 in messages.size - 1 downTo 0) {
                        val entry = messages.get(i3)
                        val selected = entry.fromUserId
                        if (selected != null) {
                            val chatMessage2 = entry.displayName
                            // Exact, case-sensitive comparison: "ann" does not match "Ann".
                            if (chatMessage2 != null && chatMessage2 == index) {
                                userId = selected
                                break
                            }
                        }
                    }
                }
                // With no resolved id or no listener, the tap has no effect.
                if (userId != null) {
                    val userClickListener = imeVisible.userClickListener
                    if (userClickListener != null) {
                        userClickListener.invoke(userId)
                    }
                }
            }
            14 -> {
                val webView = resultHolder as WebView
                val page = target as H5WebViewActivity
                // The destroyed flag is set before teardown, so any later invocation on the same
                // activity skips both the teardown and finish.
                if (!page.destroyed) {
                    if (!page.destroyed) {
                        page.destroyed = true
                        // Removing the bridge is wrapped in runCatching so a failure there still
                        // lets the web view be destroyed.
                        runCatching {
                            webView.removeJavascriptInterface("FudoH5Bridge")
                        }
                        AppHelpers.destroyWebView(webView)
                    }
                    // finish is skipped when the activity is already finishing, avoiding a second
                    // finish request.
                    if (!page.isFinishing) {
                        page.finish()
                    }
                }
            }
            // SpecialIdManageActivity's license rows (back from ViewActionHandler2: the screen builds it).
            15 -> {
                val chatInputHolder = resultHolder as SpecialIdLicenseDto
                val hint = chatInputHolder.license_id
                val activity = target as SpecialIdManageActivity
                val intent = Intent(activity, SpecialIdActivity::class.java)
                // Only a positive license id is passed; 0 or a negative id opens the screen with
                // nothing preselected.
                if (hint > 0) {
                    intent.putExtra("preselect_license_id", hint)
                }
                activity.startActivity(intent)
            }
            17 -> {
                val loggedIn = resultHolder as Boolean
                val page = target as UserGiftsActivity
                // Whatever the result, the pull-refresh indicator is finished (this is the load's
                // completion); a false result also shows a toast.
                if (!loggedIn) {
                    // The message is centered and shown only on a false result.
                    ToastHelper.showCenteredToast(page, 2131888601)
                }
                val visibleWindow = page.pullRefresh
                visibleWindow.finishRefresh()
            }
            18 -> {
                val logEvent = resultHolder as DynamicPostModel
                val fragment = target as RelationshipCardsFragment
                val arg1 = fragment.requireContext()
                // The image list is copied into an ArrayList, which the intent builder takes; the
                // post's id, text and anonymity flag go in unchanged.
                val time = ArrayList(logEvent.imageUrls)
                val id1 = app.vip.center.AppUtils.createDynamicEditIntent(arg1, logEvent.id, logEvent.content, time, logEvent.isAnonymous)
                // Goes through the fragment's registered launcher, so the edit result comes back
                // to that launcher's callback; no launch options are passed.
                fragment.launcher.launch(id1, null)
            }
            19 -> {
                val chatInputHolder = resultHolder as Int
                // Non-positive ids are treated as "no user" and ignored.
                if (chatInputHolder > 0) {
                    val requireArguments = target as UserRelationshipsFragment
                    requireArguments.startActivity(ViewUtils.newUserHomeIntent(requireArguments.requireContext(), chatInputHolder))
                }
            }
            23 -> {
                val newState = resultHolder as MiroLixAgencyDto
                val ownerUserId2 = newState.ownerUserId
                // An agency without an owner id triggers no load.
                if (ownerUserId2 != null) {
                    (target as MiroLixViewModel).ensureLoaded(ownerUserId2)
                }
            }
            24 -> {
                val intArray = resultHolder as Int
                // Non-positive ids open nothing.
                if (intArray > 0) {
                    val graphicsLayerIndices = target as HostEarningsActivity
                    val cannotReadLocked = Intent(graphicsLayerIndices, UserHomeActivity::class.java)
                    cannotReadLocked.putExtra("extra_user_id", intArray)
                    // elapsedRealtime is monotonic, so the throttle is unaffected by wall-clock
                    // changes.
                    val ineligibleCount = SystemClock.elapsedRealtime()
                    // lastClickTime is shared through ClickThrottle, so this 600 ms window also
                    // counts taps recorded elsewhere. Example: last tap at 10,000 ms, this one at
                    // 10,400 is ignored; one at 10,650 opens and stamps 10,650.
                    if (ineligibleCount - ClickThrottle.lastClickTime >= 600L) {
                        ClickThrottle.lastClickTime = ineligibleCount
                        graphicsLayerIndices.startActivity(cannotReadLocked)
                    }
                }
            }
            21 -> {
                val status = resultHolder as MiroLixHistoryItemDto
                val activityClass = target as MiroLixArchiveActivity
                // Kind 21 shows a history detail bottom sheet, but only when the activity can
                // currently host a dialog.
                if (DialogHelper.canShowDialog(activityClass)) {
                    val avatarBindingId = LayoutInflater.from(activityClass).inflate(2131559005, null, false)
                    // Each required child view is looked up by id; a missing one throws
                    // NullPointerException naming the resource, rather than failing later on a
                    // null view.
                    val bindingFirstLevelApply = ViewBindings.findChildViewById<View>(avatarBindingId, 2131363886)
                    if (bindingFirstLevelApply == null) {
                        throw NullPointerException("Missing required view with ID: ".plus(avatarBindingId.resources.getResourceName(2131363886)))
                    }
                    val bind = AvatarBinding.bind(bindingFirstLevelApply)
                    val firstLevelApply = ViewBindings.findChildViewById<LinearLayout>(avatarBindingId, 2131364220)
                    if (firstLevelApply == null) {
                        throw NullPointerException("Missing required view with ID: ".plus(avatarBindingId.resources.getResourceName(2131364220)))
                    }
                    val rowsContainer = ViewBindings.findChildViewById<TextView>(avatarBindingId, 2131364892)
                    if (rowsContainer == null) {
                        throw NullPointerException("Missing required view with ID: ".plus(avatarBindingId.resources.getResourceName(2131364892)))
                    }
                    val validFlag = ViewBindings.findChildViewById<TextView>(avatarBindingId, 2131364927)
                    if (validFlag == null) {
                        throw NullPointerException("Missing required view with ID: ".plus(avatarBindingId.resources.getResourceName(2131364927)))
                    }
                    val tvSystem = ViewBindings.findChildViewById<TextView>(avatarBindingId, 2131364937)
                    if (tvSystem == null) {
                        throw NullPointerException("Missing required view with ID: ".plus(avatarBindingId.resources.getResourceName(2131364937)))
                    }
                    val linearLayout = avatarBindingId as LinearLayout
                    // The period start falls back to periodKey when startDate gives no date; the
                    // end date has no fallback and may stay null.
                    var parseDate = DateFormats.parseDate(status.startDate)
                    if (parseDate == null) {
                        parseDate = DateFormats.parseDate(status.periodKey)
                    }
                    val parseDate2 = DateFormats.parseDate(status.endDate)
                    tvSystem.text = AgencyRowBinder.formatPeriodTitle(activityClass, status.system, parseDate)
                    val tvTargetGiftName = status.agencyName ?: ""
                    val payment = DateFormats.wrapIsolate(status.agentCode ?: "")
                    val string = activityClass.getString(
                        2131887276,
                        tvTargetGiftName,
                        payment,
                        AgencyRowBinder.formatDateRange(activityClass, parseDate, parseDate2)
                    )
                    validFlag.text = string
                    rowsContainer.text = AgencyRowBinder.formatFud(activityClass, status.userRewardFud)
                    // The penalty row and banner appear only when a penalty is flagged and its
                    // deduction is positive; a flagged penalty of 0.0 shows neither.
                    val listenEvents = status.penaltyApplied && status.penaltyDeductionFud > 0.0
                    val results = ArrayList<KeyValueRow>()
                    val achievedTarget = status.achievedTarget
                    // Rows are built in a fixed order: achieved target (when present), penalty,
                    // progress ticket, days, hours.
                    if (achievedTarget != null) {
                        val progressView = activityClass.getString(2131887432, achievedTarget.title)
                        val soundId = AgencyRowBinder.formatFud(activityClass, achievedTarget.userReward)
                        results.add(KeyValueRow(progressView, soundId))
                    }
                    if (listenEvents) {
                        results.add(
                            KeyValueRow(
                                activityClass.getString(2131887275),
                                AgencyRowBinder.formatFud(activityClass, -status.penaltyDeductionFud),
                                2131100040
                            )
                        )
                    }
                    results.add(
                        KeyValueRow(
                            activityClass.getString(2131887310),
                            DateFormats.formatTicket(status.progressTicket),
                            showCoin = true
                        )
                    )
                    // Days count as normal when none are required or enough were met. Example: 3/5
                    // uses the warning color, 5/5 and 0/0 the normal one.
                    val isNormalState = !(status.daysRequired > 0 && status.daysMet < status.daysRequired)
                    results.add(
                        KeyValueRow(
                            activityClass.getString(2131887426),
                            DateFormats.wrapIsolate("${status.daysMet}/${status.daysRequired}"),
                            if (isNormalState) 2131100008 else 2131099982
                        )
                    )
                    results.add(
                        KeyValueRow(
                            activityClass.getString(2131887351),
                            activityClass.getString(2131887321, DateFormats.formatHours(status.totalHours))
                        )
                    )
                    var indexOfFirst = 0
                    for (d in results) {
                        // Each row is inflated into the container with attachToRoot false and then
                        // added explicitly, so layout params come from the container.
                        val inflate = LayoutInflater.from(activityClass).inflate(2131558775, firstLevelApply, false)
                        firstLevelApply.addView(inflate)
                        val bindingRegions = ViewBindings.findChildViewById<TextView>(inflate, 2131363389)
                        if (bindingRegions == null) {
                            throw NullPointerException("Missing required view with ID: ".plus(inflate.resources.getResourceName(2131363389)))
                        }
                        val dropdownPrimaryColor = ViewBindings.findChildViewById<View>(inflate, 2131364435)
                        if (dropdownPrimaryColor == null) {
                            throw NullPointerException("Missing required view with ID: ".plus(inflate.resources.getResourceName(2131364435)))
                        }
                        val pillHeading = ViewBindings.findChildViewById<TextView>(inflate, 2131365613)
                        if (pillHeading == null) {
                            throw NullPointerException("Missing required view with ID: ".plus(inflate.resources.getResourceName(2131365613)))
                        }
                        // The divider is hidden on the first row only, so it only ever sits between rows.
                        dropdownPrimaryColor.visibility = if (indexOfFirst > 0) View.VISIBLE else View.GONE
                        bindingRegions.text = d.key
                        pillHeading.text = d.value
                        val color = d.color
                        // Rows without a color keep the layout's default text color.
                        if (color != null) {
                            pillHeading.setTextColor(activityClass.getColor(color))
                        }
                        if (d.showCoin) {
                            val drawable = activityClass.getDrawable(2131231838)
                            if (drawable != null) {
                                val v0Size = DialogHelper.dpToPx(activityClass, 15)
                                // Compound drawables draw at their set bounds, so the coin is
                                // given a 15 dp square before being placed at the end of the
                                // value.
                                drawable.setBounds(0, 0, v0Size, v0Size)
                            }
                            // If the drawable cannot be loaded, the end slot is set to null and
                            // the value shows without an icon.
                            pillHeading.setCompoundDrawablesRelative(null, null, drawable, null)
                        }
                        indexOfFirst++
                    }
                    val linearLayout3 = bind.root
                    // 0 and 8 are View.VISIBLE and View.GONE, so the banner is only laid out when
                    // a penalty applies.
                    val txtViewTitleOrCount = if (listenEvents) 0 else 8
                    linearLayout3.visibility = txtViewTitleOrCount
                    if (listenEvents) {
                        val d = BadgeTone.AMBER
                        val title = activityClass.getString(2131887373)
                        val context = linearLayout3.context
                        linearLayout3.setBackgroundResource(2131231266)
                        val tvSendDisplayName = bind.avatarWrap
                        tvSendDisplayName.setImageResource(2131232172)
                        tvSendDisplayName.imageTintList = ColorStateList.valueOf(context.getColor(2131099982))
                        bind.statsBar.setTextColor(context.getColor(2131099983))
                        bind.statsBar.text = title
                    }
                    // The sheet is shown only after every row and the banner are filled in.
                    DialogHelper.showBottomSheet(activityClass, linearLayout)
                }
            }
            27 -> {
                val filterBar = resultHolder as RechargeAgencyLedgerItemDto
                // KotlinJsonAdapterFactory is added last so any adapters registered earlier take
                // precedence; a new Moshi instance is built on each tap.
                val transactionsComponent = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()
                val filterItems = transactionsComponent.adapter(RechargeAgencyLedgerItemDto::class.java).toJson(filterBar)
                RechargeAgencyTransactionDetailBottomSheet().apply {
                    arguments = Bundle().apply {
                        // The ledger item travels to the sheet as a JSON string in its arguments,
                        // which the sheet reads under the same key.
                        putString("arg_ledger_json", filterItems)
                    }
                }.show((target as RechargeAgencyWalletFragment).parentFragmentManager, "RechargeAgencyTransactionDetailBottomSheet")
            }
            else -> {
                val spacePx = resultHolder as Int
                val kParams = target as View
                // Unlike kind 8, no base padding is kept: the clamped inset replaces the top
                // padding outright, so -5 becomes 0 and 40 becomes 40.
                val navBarH = if (spacePx < 0) 0 else spacePx
                kParams.setPadding(kParams.paddingLeft, navBarH, kParams.paddingRight, kParams.paddingBottom)
            }
        }
        // Every branch except kind 3 reaches this line, so callers get Unit.
        return Unit
    }
}
