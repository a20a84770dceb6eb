/*
 * Implements a one-argument callback whose behaviour is chosen by `kind`, with `target` and
 * `argument` bound at construction and cast on each call to the types that kind expects. Some
 * kinds act on the UI: card-table commands and event results, SVGA load completion, the voice
 * room's more menu and seat menu, ban notice texts, a team-gradient outline, inset padding and a
 * VIP privilege click. Others compute a value, such as an avatar lookup, a text width, or a merged
 * page of members in which the input page comes back unchanged when its query or filter no longer
 * matches the request. Unknown kinds return Unit.
 */
package app.vip.center

import account.AccountStore
import app.session2.BanNotice
import app.session2.LantaRenBanNotice
import app.log.EventLog
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import archive.ArchiveFilter
import archive.ArchivePeriodPage
import archivedata.ArchiveLoader
import app.agency.archive.ArchiveSlipRepository
import app.broker.agency.BrokerMembersPage
import app.broker.agency.BrokerMembersQuery
import cardgame.CardGameTable
import app.cardgame2.ScrimOverlayView
import app.cardgame3.GameException
import app.games.room.CardGameTable as CardGameRoom
import app.cardgame.core.CardTableView
import cardgame.RetryCompletion
import cardimages.AvatarImage
import app.banner.ContractSelectBanner
import cardimages.SwitchFunction2
import app.banner.BoundsSpec
import app.layout.CardFrame
import cardmodel.SeatKey
import app.banner.ImageSpec
import app.agency.archive.PeriodMember
import com.solvifen.app.core.network.model.BrokerMembersDto
import com.solvifen.app.core.network.model.DordeMexArchiveDetailDto
import com.solvifen.app.core.network.model.DordeMexBrokerFilterDto
import com.solvifen.app.core.network.model.DordeMexInvitesDto
import com.solvifen.app.core.network.model.DordeMexMembersDto
import com.solvifen.app.core.network.model.DordeMexMembersSort
import com.solvifen.app.core.network.model.DordeMexPortalDto
import com.solvifen.app.core.network.model.SeatInfoDto
import com.solvifen.app.core.network.model.VipPrivilegeItemDto
import com.solvifen.app.feature.auth.PhoneLoginActivity
import com.solvifen.app.feature.auth.PhonePasswordLoginActivity
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveDetailActivity
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerMembersActivity
import com.solvifen.app.feature.dordemex.ui.members.DordeMexMembersActivity
import com.solvifen.app.feature.voice.music.MusicPlaylistActivity
import com.opensource.svgaplayer.SVGAVideoEntity
import common.ActivityBinding
import common.RoleCodec
import login.CountryInfo
import com.google.android.material.bottomsheet.BottomSheetDialog
import dialogs.BaseSheetFragment
import app.discover.EffectPickerFragment
import frames.CardFrame2
import app.bridge.DelayedInvoker
import gameerrors.RewardFailure
import app.confirm.CardGameEvent
import gameevents.CardGameEventKind
import app.confirm.CardGameEventSender
import gameroom.CardGameRoomLink
import prirafen.ActivityFunction
import app.badge2.GradientFactory
import gradientspec.GradientFactory2
import app.billing.purchase.FragmentHost
import insets.CalendarBinder
import dordemex.invite.DordeMexInvitesPage
import kotlinx.coroutines.launch
import launcher.AppLauncher
import com.opensource.svgaplayer.SVGADrawable
import app.dordemex.AllMembersFilter
import app.dordemex.BrokerFilter
import app.dordemex.DordeMexMembersPage
import app.dordemex.DordeMexMembersQuery
import app.dordemex.NoBrokerFilter
import app.cybeza.VoiceSessionController
import agency.Success
import overlays.GameOverlay
import app.agency.portal.DordeMexPortalViewModel
import app.callbacks2.LambdaDispatcher
import app.live.room.RoomLogFragment
import roommenu.VoiceRoomDeps2
import roommenu.VoiceRoomMenuActions
import roommenu.VoiceRoomMenuContext
import roommenu.VoiceSeatDisplayRequest
import drateto.VoiceSeatDialogFragment
import app.voice.room.LantaRenSupplier
import shapes.ListHashing
import ui.sheet.DialogShowHelper
import app.profile.relations.ProfileRelationUserModel
import svga.SvgaDrawable2
import teamcolors.TeamColors
import app.lanrerel.Team
import teams.Team2
import app.cards2.TextStyles2
import app.cards2.TextWidthTable
import userinfo.UserIdProvider
import lantaren.GameResultHandler
import lantaren.RoomIdSource
import lantaren.RoomMoreSheet
import app.voice.room.SeatCountDialog
import lantaren.SeatMenuController
import lantaren.SeatMenuItem
import lantaren.SeatMoveAction
import lantaren.SeatMuteAction
import app.voice.room.LantaRenEntry

/**
 * The roles of another version that shared [ActionDispatcher]'s kinds (2, 3, 4, 5, 7, 8, 9, 10, 11, 13, 15, 18, 22, 23, 26, 27; and parts of 12): callbacks of screens,
 * sheets and models that no file of this tree holds (the agency archive and broker pages' paging
 * callbacks, the card game's overlays and seat frames, the ban notices, the VIP privilege preview
 * …, and kind 3, the voice room's more-tools grid of ItemGridDialog, which only the kept-out
 * ClickDispatcher2 builds). No other file constructs ActionDispatcher with these kinds. Kept out of the
 * build, under its own name so the two never meet.
 */
class ActionDispatcher3(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
    @JvmField val argument: Any?
) : (Any?) -> Any? {

    /**
     * Returns Unit for the side-effect kinds. Kinds 5, 6, 7, 9, 11, 18 and 20 return a computed
     * value, which may be null for 5 and 7.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            // The pieces of ActionDispatcher kind 12 (the card table's commands) that read another
            // version's table: the leave prompt's delivery of a pending game result to the room
            // link, the retry prompt (with kind 13, its failure report) and the profile overlay.
            // The standing table (cardgame.CardGameTable) has no pending result, retry or profile
            // overlay; its kind 12 closes those windows.
            12 -> {
                // The command names the pressed button. The board argument says which overlay sent
                // it and is compared by identity below.
                val command = p1 as String
                val session = target as CardGameTable
                val board = argument as ScrimOverlayView
                val router = session.scope
                val promptOverlay = session.statusBanner
                // The identity test means only the exact instance held in statusBanner takes this
                // branch. Any other board is checked against the profile overlay instead.
                if (board === promptOverlay) {
                    // Only prompt kinds with ordinal 0 and 1 are handled; any other ordinal
                    // ignores the command.
                    when (promptOverlay.kind.ordinal) {
                        0 -> {
                            // On the ordinal-0 prompt, only "secondary" delivers a pending game
                            // result to the room link's handler. Nothing happens when there is no
                            // close listener or no pending result.
                            if (command == "secondary") {
                                val bridge = session.closeListener
                                if (bridge != null) {
                                    val link = bridge.value as CardGameRoom
                                    val pendingResult = link.pendingResult
                                    if (pendingResult != null) {
                                        (link.screen.onGameResult as GameResultHandler)
                                            .invoke(link.roomId, pendingResult)
                                    }
                                }
                            }
                        }

                        1 -> {
                            // The retrying flag is set before the retry starts, so a repeated
                            // "secondary" press while one is in flight is ignored.
                            if (command == "secondary" && !session.retrying) {
                                session.retrying = true
                                // The SessionAction rides as the third argument of the kind-13
                                // dispatcher that is passed into the retry.
                                val afterRetry = SessionAction(session, 12)
                                ActivityFunction.retry(
                                    router,
                                    ActionDispatcher(router, 13, afterRetry),
                                    null,
                                    0L,
                                    null,
                                    RetryCompletion(router, null),
                                    14
                                )
                            }
                        }
                    }
                } else {
                    // A board that is neither the status banner nor the profile overlay is
                    // ignored.
                    val profileOverlay = session.profileOverlay
                    if (board === profileOverlay) {
                        // "profile" closes the overlay and may open a profile sheet; any other
                        // command only closes it.
                        if (command == "profile") {
                            profileOverlay.close()
                            // Without a stored profile user id, the overlay is still closed but no
                            // sheet opens.
                            val profileUserId = session.profileUserId
                            if (profileUserId != null) {
                                val userId = profileUserId.toLong()
                                val bridge = session.closeListener
                                if (bridge != null) {
                                    val link = bridge.value as CardGameRoom
                                    val viewerId = link.host.currentUserIdProvider()
                                    // The sheet opens only when both viewer and room ids are
                                    // positive. The host activity must be an AppCompatActivity for
                                    // the fragment manager cast to succeed.
                                    if (viewerId > 0 && link.roomId > 0) {
                                        val fragmentManager =
                                            (link.host.activity as AppCompatActivity).supportFragmentManager
                                        LantaRenEntry.showUserProfileSheet(
                                            fragmentManager,
                                            link.roomId,
                                            userId.toInt(),
                                            viewerId,
                                            null,
                                            null,
                                            null,
                                            null,
                                            null,
                                        )
                                    }
                                }
                            }
                        } else {
                            profileOverlay.close()
                        }
                    }
                }
                Unit
            }

            13 -> {
                val failure = p1 as GameException?
                val consumeError = target as CardGameEventSender
                // The codes "stale_revision" and "concurrent_update" are not reported through
                // onError, while a null failure is reported as onError(null). For example,
                // "stale_revision" skips onError but still reaches the two calls below.
                if (failure != null && failure.code != "stale_revision" && failure.code != "concurrent_update") {
                    consumeError.onError?.invoke(failure)
                } else if (failure == null) {
                    consumeError.onError?.invoke(null)
                }
                // onConflict runs in every case, and the bound SessionAction runs after it.
                consumeError.onConflict?.invoke()
                (argument as SessionAction).invoke()
                Unit
            }

            2 -> {
                // A null entity leaves the drawable exactly as it was.
                val entity = p1 as SVGAVideoEntity?
                if (entity != null) {
                    val drawable = target as SVGADrawable
                    val loadedUrl = argument as String?
                    if (drawable.url == loadedUrl) {
                        drawable.videoEntity = entity
                        // If building the drawable throws, svgaDrawable becomes null instead of
                        // the exception escaping, while videoEntity still holds the new entity.
                        drawable.svgaDrawable = runCatching {
                            SvgaDrawable2(entity).also {
                                it.scaleType = ImageView.ScaleType.CENTER_CROP
                            }
                        }.getOrNull()
                        // The frame index is reset to -1 and invalidateSelf schedules a redraw
                        // with the new entity.
                        drawable.frameIndex = -1
                        drawable.invalidateSelf()
                    }
                }
                Unit
            }
            3 -> {
                val action = p1 as String
                val host = target as FragmentHost
                // The host's menuContext must be a VoiceRoomMenuContext or this cast throws before
                // any action runs.
                val deps = host.menuContext as VoiceRoomMenuContext
                val activity = deps.activity
                // Three callbacks are bound to the same deps with selectors 23, 6 and 4 and shared
                // by several menu actions below.
                val openSeatSetup = LantaRenSupplier(deps, 23)
                val onLockRoom = LambdaDispatcher2(deps, 6)
                val onClearLocalLock = AdminAdapter(deps, 4)
                // The provider returns any Number; it is narrowed to Int.
                val roomId = (deps.roomIdProvider.invoke() as Number).toInt()
                val selectedSeat = deps.seatState.state.displayMode
                val viewerId = host.viewerUserId as Int
                val roomLabel = deps.roomState.state.label
                val backgroundKey = deps.backgroundInfo.state.backgroundKey
                val bubbleCover = deps.bubbleInfo.state.cover
                val fragmentManager = deps.fragmentManager
                val coroutineScope = deps.lifecycleScope
                val clearChat = deps.clearChat
                val launchIntent = deps.launchIntent
                val exitRoom = deps.exitRoom
                val snackbarText = deps.stringResolver
                val displayChanged = deps.displayChanged
                val displayApplied = deps.displayApplied
                val backgroundState = deps.backgroundState
                val backgroundResult = deps.backgroundResult
                val startBattle = deps.startBattle
                val seatCountProvider = deps.seatCountProvider
                val micModeProvider = deps.micModeProvider
                val displayDismissed = deps.displayDismissed
                val roomViewModel = deps.roomViewModel
                val hostRoomId = host.roomId
                val canManage = host.canManage
                val displayStore = deps.displayStore
                val appLauncher = deps.appLauncher
                val backgroundLauncher = deps.backgroundLauncher
                // The actions object is built for every menu action, though only "display",
                // "theme" and "effects" read it. The argument order must follow the constructor's
                // parameter order.
                val actions = VoiceRoomMenuActions(
                    activity,
                    fragmentManager,
                    coroutineScope,
                    roomViewModel,
                    openSeatSetup,
                    clearChat,
                    onLockRoom,
                    launchIntent,
                    exitRoom,
                    onClearLocalLock,
                    roomId,
                    selectedSeat,
                    hostRoomId,
                    viewerId,
                    canManage,
                    roomLabel,
                    snackbarText,
                    displayStore,
                    appLauncher,
                    displayChanged,
                    displayApplied,
                    backgroundLauncher,
                    backgroundState,
                    backgroundResult,
                    backgroundKey,
                    bubbleCover,
                    startBattle,
                    seatCountProvider,
                    micModeProvider,
                    displayDismissed
                )
                // An action string matching no branch does nothing here, but the call on the sheet
                // below still runs.
                when (action) {
                    "minimize_room" -> {
                        // The room id passed on is roomId when positive, else hostRoomId. With
                        // roomId 0 and hostRoomId 812, 812 is used.
                        EventLog.log("bubble", "minimize_source", "source=more_menu")
                        onClearLocalLock.invoke(
                            if (roomId > 0) roomId else hostRoomId,
                            bubbleCover
                        )
                        // REORDER_TO_FRONT and SINGLE_TOP bring an existing main activity instance
                        // forward instead of stacking a new one.
                        launchIntent.invoke(
                            AppLauncher.mainIntent(activity, true, false, 22).apply {
                                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            }
                        )
                    }

                    "display" -> {
                        // The display sheet needs a selected display mode and a positive room id;
                        // otherwise the action is silently skipped.
                        if (selectedSeat != null && roomId > 0) {
                            val setupOpener = VoiceSeatDisplayRequest(actions, 0)
                            val toggleHoldSeat = VoiceSeatDisplayRequest(actions, 1)
                            // Fragment transactions after state is saved can throw, so the sheet
                            // is skipped entirely in that window.
                            if (!fragmentManager.isStateSaved) {
                                val existing = fragmentManager
                                    .findFragmentByTag("VoiceSeatDisplayBottomSheet") as? BaseSheetFragment
                                // Any sheet already shown under the same tag is dismissed first,
                                // so only one display sheet is open at a time.
                                existing?.dismiss()
                                val sheet = VoiceSeatDialogFragment()
                                sheet.roomId = roomId
                                sheet.displayMode = selectedSeat
                                sheet.onOpenSetup = setupOpener
                                sheet.launcher = appLauncher
                                sheet.onDisplayChanged = displayChanged
                                sheet.onDisplayApplied = displayApplied
                                sheet.onToggleHold = toggleHoldSeat
                                sheet.onDismissed = displayDismissed
                                DialogShowHelper.show(sheet, fragmentManager, "VoiceSeatDisplayBottomSheet")
                            }
                        }
                    }

                    "music" -> {
                        // Music preparation is started before the playlist screen is launched.
                        VoiceSessionController.prepareMusic()
                        launchIntent.invoke(Intent(activity, MusicPlaylistActivity::class.java))
                    }

                    "theme" -> {
                        // Non-managers only get a toast. For managers, a pending background id
                        // opens the background picker through the launcher; without one, a
                        // coroutine runs on the actions object.
                        if (!canManage) {
                            Toast.makeText(activity, snackbarText.invoke(2131890072) as CharSequence, Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            val pendingBgSelection = backgroundState.state.backgroundId
                            if (pendingBgSelection != null) {
                                backgroundLauncher.launch(
                                    RoleCodec.backgroundIntent(
                                        activity,
                                        hostRoomId,
                                        viewerId,
                                        pendingBgSelection,
                                        backgroundKey
                                    ),
                                    null
                                )
                            } else {
                                coroutineScope.launch(block = VoiceRoomDeps2(actions, null))
                            }
                        }
                    }

                    "logs" -> {
                        // The tag includes the room id, so log sheets are tracked per room. Unlike
                        // display and effects, an existing sheet is kept, not replaced.
                        val tag = "LantaRenLogsBottomSheet_$hostRoomId"
                        if (!fragmentManager.isStateSaved) {
                            val existing = fragmentManager.findFragmentByTag(tag)
                            // The sheet opens only when no sheet with this tag exists and both ids
                            // are positive.
                            if (existing == null && hostRoomId > 0 && viewerId > 0) {
                                val logs = RoomLogFragment()
                                val bundle = Bundle()
                                bundle.putInt("room_id", hostRoomId)
                                bundle.putInt("viewer_user_id", viewerId)
                                logs.arguments = bundle
                                DialogShowHelper.show(logs, fragmentManager, tag)
                            }
                        }
                    }

                    "effects" -> {
                        EventLog.log("effect", "sheet_open", "room=$hostRoomId")
                        // The effect picker receives a dispatcher over the actions object with
                        // selector 7 as its factory.
                        val applyEffect = LambdaDispatcher2(actions, 7)
                        if (!fragmentManager.isStateSaved) {
                            val sheetTag = "VoiceEffectsBottomSheet"
                            val existing = fragmentManager
                                .findFragmentByTag(sheetTag) as? BaseSheetFragment
                            existing?.dismiss()
                            val picker = EffectPickerFragment()
                            picker.factory = applyEffect
                            DialogShowHelper.show(picker, fragmentManager, sheetTag)
                        }
                    }

                    "exit_room" -> {
                        exitRoom.invoke()
                    }

                    "clear_chat" -> {
                        clearChat.invoke()
                    }

                    "lock_room" -> {
                        onLockRoom.invoke(hostRoomId)
                    }

                    "change_seat" -> {
                        // Any non-zero mic mode blocks the seat-count sheet and shows a toast
                        // instead. Unlike other sheets here, this show is not guarded by
                        // isStateSaved.
                        if ((micModeProvider.invoke() as Number).toInt() != 0) {
                            Toast.makeText(
                                activity,
                                snackbarText.invoke(2131889870) as CharSequence,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            val seatCount = (seatCountProvider.invoke() as Number).toInt()
                            val sheet = SeatCountDialog()
                            sheet.arguments = bundleOf(
                                "room_id" to roomId,
                                "current_seat_count" to seatCount
                            )
                            sheet.show(fragmentManager, "VoiceMicModeBottomSheet")
                        }
                    }

                    "battle" -> {
                        if (!canManage) {
                            Toast.makeText(activity, snackbarText.invoke(2131890072) as CharSequence, Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            startBattle.invoke()
                        }
                    }
                }
                (argument as RoomMoreSheet).d0(false, false, false)
                Unit
            }

            4 -> {
                val anchor = p1 as View
                val roomIdSource = target as RoomIdSource
                // The target supplies the room id as a Number, which is held in `player` and
                // narrowed to Int.
                val player = (roomIdSource.invoke() as Number).toInt()
                val deps = argument as SeatMenuController
                val context = deps.context
                // Without a stored user id, no menu or sheet appears.
                val currentUserId = AccountStore.userId(context)
                if (currentUserId != null) {
                    val viewer: Int = currentUserId
                    val infoActive = deps.managerCheck.invoke() as Boolean
                    val selected = deps.adminCheck.invoke() as Boolean
                    // `focused` is the seat whose seat_id is 1, or null if the list has no such
                    // seat.
                    val focused = (deps.seatSource.state.seats as Iterable<*>)
                        .firstOrNull { (it as SeatInfoDto).seat_id == 1 } as SeatInfoDto?
                    val profilePanel = deps.seatView
                    val fragmentManager = deps.fragmentManager
                    // Viewers who pass neither check get a profile sheet for seat 1's occupant,
                    // using the avatar currently drawn in the seat view. If seat 1 is empty or its
                    // user id is missing or not positive, they get a notice.
                    if (!infoActive && !selected) {
                        val targetId = focused?.user?.user_id
                        if (focused != null && focused.occupied && targetId != null && targetId > 0) {
                            val avatar = profilePanel.getAvatarView().getAvatarImageView().getDrawable()
                            LantaRenEntry.showUserProfileSheet(
                                fragmentManager,
                                player,
                                targetId,
                                viewer,
                                null,
                                focused.user?.head_image,
                                avatar,
                                focused.user?.is_mysterious_in_room,
                                focused.user?.nick_name,
                            )
                        } else {
                            SeatMenuController.showNotice(deps, context.getString(2131890072))
                        }
                    } else {
                        // Mic mode 1 selects the "type_down" menu of three items; any other mode
                        // gives the two-item "type_up" menu.
                        val voiceType = if (deps.micState.state.micMode == 1) "type_down" else "type_up"
                        // No menu is shown for a room id of zero or less.
                        if (player > 0) {
                            focused?.is_ban
                            // Only an explicit true counts as muted, so a null is_mute gets the
                            // unmuted label and action.
                            val interactionMuted = focused?.is_mute == true
                            val interactions = if (voiceType == "type_down") {
                                listOf(
                                    SeatMenuItem(
                                        2131890275,
                                        2131232588,
                                        SeatMoveAction(deps, player, 0)
                                    ),
                                    SeatMenuItem(
                                        2131890280,
                                        2131232585,
                                        PrivateHelper(deps, roomIdSource, focused, 1)
                                    ),
                                    SeatMenuItem(
                                        if (interactionMuted) 2131890283 else 2131890279,
                                        2131232590,
                                        SeatMuteAction(deps, player, viewer, interactionMuted, 0)
                                    )
                                )
                            } else {
                                listOf(
                                    SeatMenuItem(
                                        2131890285,
                                        2131232053,
                                        SeatMoveAction(deps, player, 1)
                                    ),
                                    SeatMenuItem(
                                        if (interactionMuted) 2131890283 else 2131890279,
                                        2131232590,
                                        SeatMuteAction(deps, player, viewer, interactionMuted, 1)
                                    )
                                )
                            }
                            deps.showMenu(anchor, interactions)
                        }
                    }
                }
                Unit
            }
            5 -> {
                // Returns the bound argument when p1 equals the member's key, else null.
                if (p1 as String == (target as PeriodMember).key) argument as SwitchFunction2? else null
            }
            7 -> {
                // Looks up the image spec for the bound seat key. It returns an AvatarImage over
                // the first frame, falling back to the frame named "avatar", and null when the
                // spec or both frames are missing.
                val spec = (target as CardTableView).getPods().byKey[argument as SeatKey] as ImageSpec?
                spec?.let {
                    val part = it.frames.firstOrNull() as CardFrame?
                        ?: it.framesByName["avatar"] as CardFrame?
                    if (part != null) {
                        AvatarImage(part)
                    } else {
                        null
                    }
                }
            }
            8 -> {
                val index = p1 as Int
                val screen = target as DordeMexArchiveDetailActivity
                val vm = screen.viewModel
                val filters = argument as List<*>
                // The index must be within the bound filter list or this lookup throws.
                val nextFilter = filters[index] as ArchiveFilter
                val selected = vm.selectedFilter
                // Choosing the filter already selected does nothing. Otherwise the new filter is
                // stored and the running load is cancelled before the reload, so two loads do not
                // run side by side.
                if (nextFilter != selected.value) {
                    selected.value = nextFilter
                    vm.loadJob?.cancel(null)
                    ArchiveLoader.reload(vm)
                }
                Unit
            }
            9 -> {
                val source = p1 as ArchivePeriodPage
                // Merges only when the page still carries the filter the request was made for;
                // otherwise the page is returned untouched.
                if (source.filter == target as ArchiveFilter?) {
                    val result = argument as Success<*>
                    val payload = result.data as DordeMexArchiveDetailDto
                    val loaded = source.members
                    // The set is seeded with ids already loaded, and add returns false for
                    // repeats, so both known ids and duplicates inside the payload are dropped.
                    // With loaded ids 1 and 2 and payload ids 2, 3, 3 and 4, fresh rows are 3 and
                    // 4.
                    val loadedIds = HashSet<Any?>()
                    loaded.forEach { member ->
                        loadedIds.add(member.userId)
                    }
                    val fresh = payload.items
                        .filter { loadedIds.add(it.userId) }
                        .map(ArchiveSlipRepository::toMemberRow)
                    ArchivePeriodPage.copyOf(
                        source,
                        loaded + fresh,
                        if (fresh.isEmpty()) loaded.size else payload.total,
                        false,
                        255
                    )
                } else {
                    p1
                }
            }
            10 -> {
                val index = p1 as Int
                val screen = target as DordeMexBrokerMembersActivity
                val vm = screen.viewModel
                // The index picks the sort from the bound list; an out-of-range index throws. The
                // current query is copied with that sort and handed to updateQuery.
                val sort = (argument as List<*>)[index] as DordeMexMembersSort
                val nextQuery = BrokerMembersQuery.copyOf(
                    vm.query.value as BrokerMembersQuery,
                    null,
                    sort,
                    1
                )
                vm.updateQuery(nextQuery)
                Unit
            }
            11 -> {
                val source = p1 as BrokerMembersPage
                // This is the same stale-query guard and id de-duplication as kind 9. The
                // difference is that the total always comes from the payload, even when no fresh
                // rows arrived.
                if (source.query == target as BrokerMembersQuery?) {
                    val result = argument as Success<*>
                    val payload = result.data as BrokerMembersDto
                    val loaded = source.members
                    val loadedIds = HashSet<Any?>()
                    loaded.forEach { member ->
                        loadedIds.add(member.userId)
                    }
                    val fresh = payload.items
                        .filter { loadedIds.add(it.userId) }
                    BrokerMembersPage.copyOf(
                        source,
                        loaded + fresh,
                        payload.total,
                        false,
                        9
                    )
                } else {
                    p1
                }
            }
            15 -> {
                val failure = p1 as RewardFailure?
                val event = (argument as CardGameEvent).id
                val sender = target as CardGameEventSender
                // Acts only when the pending event has the same id as the bound event; otherwise
                // the result is ignored.
                val matched = sender.pending
                    ?.takeIf { pending -> pending.id == event }
                if (matched != null) {
                    // A failure during stage 1 resolves the event as REFUSED, flagged when its
                    // code is "intro_in_progress". Success, or a failure at any other stage,
                    // removes the event.
                    if (failure != null && matched.stage == 1) {
                        sender.resolve(
                            event,
                            CardGameEventKind.REFUSED,
                            failure.code == "intro_in_progress"
                        )
                    } else {
                        sender.remove(event)
                    }
                }
                Unit
            }
            18 -> {
                val source = p1 as DordeMexMembersPage
                // This is the kind 9 merge for the members page, built with the data-class copy
                // and always taking the payload's total.
                if (source.query == target as DordeMexMembersQuery?) {
                    val result = argument as Success<*>
                    val payload = result.data as DordeMexMembersDto
                    val loaded = source.rows
                    val loadedIds = HashSet<Any?>()
                    loaded.forEach { member ->
                        loadedIds.add(member.userId)
                    }
                    val fresh = payload.items
                        .filter { loadedIds.add(it.userId) }
                    source.copy(rows = loaded + fresh, total = payload.total, loadingMore = false)
                } else {
                    p1
                }
            }
            22 -> {
                val view = p1 as View
                val title = view.findViewById<TextView>(2131365004)
                val message = view.findViewById<TextView>(2131364998)
                val data = argument as BanNotice
                // ACCOUNT_DISABLED takes precedence over everything else. A missing reason with
                // ban type 1 or 2 gets its own text pair, and every other case shares the default
                // pair. For code "X", no reason and type 2, the second pair is used.
                val disabledAccount = data.code == "ACCOUNT_DISABLED"
                val info = data.banReason
                if (disabledAccount) {
                    title.setText(2131886197)
                    message.setText(2131886190)
                } else if (info == null) {
                    if (data.banType == 1 || data.banType == 2) {
                        title.setText(2131886198)
                        message.setText(2131886191)
                    } else {
                        title.setText(2131886196)
                        message.setText(2131886189)
                    }
                } else {
                    title.setText(2131886196)
                    message.setText(2131886189)
                }
                val host = target as Activity
                Hd.B_2.c(host, view, info, data.banUntil)
                Hd.B_2.b(host, view, data.appealUrl, data.openUrl, 2131886199)
                Hd.B_2.d(host, view, data.reportUrl)
                Unit
            }
            23 -> {
                val view = p1 as View
                val notice = view.findViewById<ImageView>(2131363168)
                val title = view.findViewById<TextView>(2131365004)
                val message = view.findViewById<TextView>(2131364998)
                // Unlike kind 22, the icon and both texts are fixed regardless of the notice's
                // fields; only the following calls use the notice data.
                notice.setImageResource(2131232034)
                title.setText(2131890195)
                message.setText(2131890194)
                val data = argument as LantaRenBanNotice
                val host = target as Activity
                Hd.B_2.c(host, view, data.banReason, data.banUntil)
                Hd.B_2.b(host, view, data.appealUrl, data.openUrl, 2131890196)
                Hd.B_2.d(host, view, data.reportUrl)
                Unit
            }
            26 -> {
                val canvas = p1 as Canvas
                // The gradient colours come from the team. The outline's six points are written
                // into a rectangle the size of the frame.
                val colors = TeamColors.gradientFor(target as Team)
                val frame = argument as CardFrame2
                val rect = RectF(
                    0.0f,
                    0.0f,
                    frame.width,
                    frame.height
                )
                val path = Path()
                val outline = ListHashing.begin(0.5f, 0.0f, 0.0f, 0.0f)
                outline.lineTo(1.0f, 0.0f, 0.25f, 0.0f)
                outline.lineTo(1.0f, 0.0f, 0.75f, 0.0f)
                outline.lineTo(0.5f, 0.0f, 1.0f, 0.0f)
                outline.lineTo(0.0f, 0.0f, 0.75f, 0.0f)
                outline.lineTo(0.0f, 0.0f, 0.25f, 0.0f)
                outline.build().writeTo(rect, path)
                // Flag value 1 is Paint.ANTI_ALIAS_FLAG.
                val paint = Paint(1)
                paint.style = Paint.Style.STROKE
                // The stroke width scales with the frame, so a strokeScale of 2.0 gives 3.6.
                paint.strokeWidth = frame.strokeScale * 1.8f
                paint.strokeJoin = Paint.Join.ROUND
                // The vertical gradient shader supplies the stroke colours, while the black
                // colour's alpha still applies. CLAMP holds the end colours beyond the frame
                // height.
                paint.color = Color.BLACK
                paint.shader = LinearGradient(
                    0f,
                    0f,
                    0f,
                    frame.height,
                    colors.startColor,
                    colors.endColor,
                    Shader.TileMode.CLAMP
                )
                canvas.drawPath(path, paint)
                Unit
            }
            27 -> {
                val baseTop = p1 as Int
                val holder = target as CalendarBinder
                val recycler = argument as RecyclerView
                // The first call records the recycler's own top padding in the holder, and later
                // calls add to that stored value, so insets never accumulate. Negative insets
                // count as 0: with a stored 16, an inset of 48 gives 64 and an inset of -5 gives
                // 16.
                val top = (holder.initialPaddingTop as Int? ?: run {
                    val value = recycler.paddingTop
                    holder.initialPaddingTop = value
                    value
                }) + baseTop.coerceAtLeast(0)
                // Padding is set only when it changes, so repeated identical insets trigger no
                // extra layout.
                if (recycler.paddingTop != top) {
                    recycler.setPadding(
                        recycler.paddingLeft,
                        top,
                        recycler.paddingRight,
                        recycler.paddingBottom
                    )
                }
                Unit
            }
            1 -> {
                val privilege = p1 as VipPrivilegeItemDto
                val holder = target as SvgPreviewHolder
                // A click before any level is bound is ignored.
                val bound = holder.currentLevel
                if (bound != null) {
                    val adapter = argument as VipLevelAdapter
                    adapter.onPrivilegeClick.invoke(bound.level, privilege)
                }
                Unit
            }
            6 -> {
                val probe = p1 as String
                // Two probe keys are measured with fixed styles and texts; any other probe is
                // delegated to the bounds spec. Every result is returned as a Double.
                if (probe == "trix.chooser.title") {
                    TextWidthTable.measure(
                        TextStyles2.title,
                        (target as ContractSelectBanner).getContext().getString(2131889662)
                    ).toDouble()
                } else if (probe == "secs.30") {
                    TextWidthTable.measure(TextStyles2.digits, "30").toDouble()
                } else {
                    ((argument as BoundsSpec).textWidth.invoke(probe) as Number).toDouble()
                }
            }
            20 -> {
                val result = argument as Success<*>
                val vm = target as DordeMexPortalViewModel
                // p1 is ignored. The arm returns whatever applyPortal returns for the successful
                // result's portal data.
                vm.applyPortal(result.data as DordeMexPortalDto)
            }
            else -> Unit
        }
    }
}
