/*
 * Routes many unrelated UI callbacks through one function object: each instance fixes a kind code,
 * a target and an argument, and invoke casts those and its single parameter to the types that kind
 * expects. The kinds cover bottom-sheet picks, card-table panel buttons, merging a further page of
 * invites, member filter and sort choices, an in-app update check, a tier gradient and country
 * picks on two login screens. Only kind 19 uses extra state, the update manager stored by the
 * secondary constructor. Nothing checks the pairing of kind and values, so a mismatched pair fails
 * with a cast exception when invoked.
 */
package app.vip.center

import android.content.Context
import android.graphics.RectF
import app.badge2.GradientFactory
import app.dispatch4.MultiTypeDispatcher
import app.lanrerel.WeaponTier
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions
import cardgame.CardGameTable
import app.broker.agency.BrokerActionReference
import com.solvifen.app.core.network.model.DordeMexBrokerFilterDto
import com.solvifen.app.core.network.model.DordeMexInvitesDto
import com.solvifen.app.core.network.model.DordeMexMembersSort
import com.solvifen.app.feature.auth.PhoneLoginActivity
import com.solvifen.app.feature.auth.PhonePasswordLoginActivity
import com.solvifen.app.feature.dordemex.ui.members.DordeMexMembersActivity
import databinding.ActivityBinding
import login.CountryInfo
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.bridge.DelayedInvoker
import app.cardgame.core.runSnapshotSaveWithRetry
import dordemex.invite.DordeMexInvitesPage
import kotlinx.coroutines.launch
import app.dordemex.AllMembersFilter
import app.dordemex.BrokerFilter
import app.dordemex.DordeMexMembersQuery
import app.dordemex.NoBrokerFilter
import agency.Success
import app.cardgame2.ScrimOverlayView
import app.profile.relations.ProfileRelationUserModel

// One callback per [kind]; [target] and [argument] carry what that callback works on.
class ActionDispatcher(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
    @JvmField val argument: Any?
) : (Any?) -> Any? {

    /**
     * Builds a kind 19 dispatcher. The skip callback goes into target and the launcher into
     * argument, so invoke can read them back by kind.
     */
    constructor(
        onUpdateSkipped: DelayedInvoker,
        updateManager: AppUpdateManager,
        updateLauncher: ActivityResultLauncher<IntentSenderRequest>
    ) : this(onUpdateSkipped, 19, updateLauncher) {
        // The secondary body runs after the primary constructor and the property initializers, so
        // this assignment replaces the initial null and is not overwritten.
        this.updateManager = updateManager
    }

    /** The update manager kind 19 starts the update flow with. */
    private var updateManager: AppUpdateManager? = null

    /**
     * Most kinds return Unit. Kind 14 returns the page state to keep, and kind 21 returns the
     * gradient it builds.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val friend = p1 as ProfileRelationUserModel
                val dialog = target as BottomSheetDialog
                // VipCenterClickListener 2 hands its SelectedPackage(…, 0) here.
                val onOpenProfile = argument as (Any?) -> Any?
                dialog.dismiss()
                onOpenProfile(friend)
                Unit
            }

            12 -> {
                val command = p1 as String
                val session = target as CardGameTable
                val viewport = session.host
                // This value is read once here and reused by the rules and scores panels. The
                // setup branch reads it again after the menu has closed.
                val viewportWidth = viewport.now()
                // The layout context is built before any branch but only the rules branch uses it.
                // It may be null.
                val boardConfig = session.createLayoutContext()
                val board = argument as ScrimOverlayView
                val waitingOverlay = session.resultPanel
                // Panels are matched by identity with the panel that sent the command. The result
                // panel is tested before the "dismiss" check, so any command from it, "dismiss"
                // included, records the winner, closes the panel and asks for a resync.
                if (board === waitingOverlay) {
                    val snapshot = session.lastSnapshot
                    if (snapshot != null) {
                        // The winner key changes only when a snapshot exists. Otherwise the
                        // earlier value stays.
                        session.celebratedWinner = CardGameTable.matchWinnerKey(snapshot)
                    }
                    waitingOverlay.close()
                    session.onResync?.invoke()
                } else if (command == "dismiss") {
                    // "dismiss" from any panel other than the result panel only closes that panel,
                    // then falls through to the redraw at the end.
                    board.close()
                } else {
                    val menuOverlay = session.lobbyPanel
                    if (board === menuOverlay && command == "sound") {
                        // "sounds_on" receives the mute flag as it was before this toggle
                        val wasMuted = session.soundsMuted
                        // Worked example: with wasMuted false, the flag becomes true and
                        // "sounds_on" is stored as false. With wasMuted true, the flag becomes
                        // false and "sounds_on" is stored as true. The stored value always matches
                        // the new unmuted state.
                        session.soundsMuted = !wasMuted
                        session.activity.getApplicationContext()
                            .getSharedPreferences("card_game_settings", Context.MODE_PRIVATE)
                            .edit()
                            .putBoolean("sounds_on", wasMuted)
                            .apply()
                        // The setting is saved and the menu icon updated after the flag flips, so
                        // both see the new muted state.
                        session.saveSoundSetting(session.soundsMuted)
                        menuOverlay.sound = !session.soundsMuted
                    } else {
                        val setupOverlay = session.avatarPanel
                        if (board === menuOverlay) {
                            // The menu closes for every command other than "sound". A command not
                            // matched below leaves nothing open in its place.
                            menuOverlay.close()
                            when (command) {
                                "setup" -> {
                                    // Setup opens only when the panel exists and a fresh layout
                                    // context can be built. Without a snapshot, variant and mode
                                    // are passed as null.
                                    if (setupOverlay != null) {
                                        val config = session.createLayoutContext()
                                        if (config != null) {
                                            val snapshot = session.lastSnapshot
                                            setupOverlay.showMessage(
                                                config,
                                                snapshot?.config?.variant,
                                                snapshot?.config?.mode
                                            )
                                            setupOverlay.showAt(viewport.now())
                                            // This redraw comes in addition to the one every path
                                            // makes at the end.
                                            session.requestRedraw()
                                        }
                                    }
                                }

                                "rules" -> {
                                    val rules = session.tablePanel
                                    if (rules != null) {
                                        // Without a layout context the rules panel still opens,
                                        // keeping whatever layout and tabs it already had.
                                        if (boardConfig != null) {
                                            rules.layout = boardConfig
                                            rules.rebuildTabs()
                                        }
                                        rules.showAt(viewportWidth)
                                    }
                                }

                                "scores" -> {
                                    val snapshot = session.lastSnapshot
                                    if (snapshot != null) {
                                        // Scores need a snapshot, a descriptor for it and a layout
                                        // context. If any of these is null, nothing opens, though
                                        // the menu has already closed.
                                        val scores = session.gameInfo?.getDescriptor(snapshot)
                                        if (scores != null) {
                                            val config = session.createLayoutContext()
                                            if (config != null) {
                                                val scorecard = session.summaryPanel
                                                scorecard.layoutFrames(config, scores)
                                                scorecard.showAt(viewportWidth)
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            val router = session.scope
                            val promptOverlay = session.statusBanner
                            if (board === promptOverlay) {
                                // The prompt kind is read, then the banner is closed for every
                                // kind. Only kinds 0 and 3 do more.
                                val promptKind = promptOverlay.kind
                                promptOverlay.close()
                                when (promptKind.ordinal) {
                                    0 -> {
                                        // For this prompt kind only the secondary button leaves.
                                        // The flag is set before the router leaves. (Another
                                        // version's delivery of a pending game result to the room
                                        // stands in ActionDispatcher3 kind 12.)
                                        if (command == "secondary") {
                                            session.closedByMe = true
                                            router.dismiss()
                                        }
                                    }

                                    // YES_NO only closes (above); the retry prompt of another
                                    // version's table stands in ActionDispatcher3 kind 12.
                                    1 -> Unit

                                    2 -> Unit

                                    3 -> {
                                        // The away flag is set at once, before the coroutine runs.
                                        // The send carries the poller's current snapshot revision,
                                        // or 0 when there is none.
                                        session.awayHandled = true
                                        router.launch {
                                            router.runSnapshotSaveWithRetry(
                                                { BrokerActionReference(4, session)() },
                                                null,
                                                { revision -> router.api.sendAction(router.gameId, router.gameKey, "here", emptyMap(), revision) },
                                                router.snapshotPoller.snapshot?.revision ?: 0L,
                                                // `returned` (its references BrokerActionReference 4/5): the away
                                                // flag is reset and the banner judged again.
                                                { BrokerActionReference(5, session)() }
                                            )
                                        }
                                    }

                                    // REPLACED (the seat went to another player): its one button only closes it.
                                    4 -> Unit

                                    else -> throw NoWhenBranchMatchedException()
                                }
                            } else if (board === setupOverlay) {
                                // Commands other than "done" leave the setup panel open.
                                if (command == "done") {
                                    setupOverlay.close()
                                    // The payload takes the mode and variant the panel holds at
                                    // the moment "done" is pressed.
                                    val payload = mapOf(
                                        "mode" to setupOverlay.mode,
                                        "variant" to setupOverlay.variant
                                    )
                                    router.launch {
                                        router.runSnapshotSaveWithRetry(
                                            null,
                                            null,
                                            { revision -> router.api.sendAction(router.gameId, router.gameKey, "mode", payload, revision) },
                                            router.snapshotPoller.snapshot?.revision ?: 0L,
                                            null
                                        )
                                    }
                                }
                            } else {
                                // Any other panel closes. (Another version's profile overlay, which
                                // this table has not, stands in ActionDispatcher3 kind 12.)
                                board.close()
                            }
                        }
                    }
                }
                // Every path of kind 12 ends with a redraw, including the closes and the coroutine
                // launches.
                session.requestRedraw()
                Unit
            }

            14 -> {
                val source = p1 as DordeMexInvitesPage
                // The result is merged only if the page's status still equals the status of the
                // page that started the load. Otherwise the current page is returned unchanged, so
                // a stale result is dropped.
                if (source.status == (target as DordeMexInvitesPage).status) {
                    val loaded = source.items
                    val loadedIds = HashSet<Any?>()
                    loaded.forEach { invite ->
                        loadedIds.add(invite.id)
                    }
                    val result = argument as Success<*>
                    // HashSet.add returns false for an id already present, so duplicates are
                    // dropped both against the loaded items and within the new batch. Example:
                    // loaded ids {1, 2} and incoming [2, 3, 3] give fresh = [3].
                    val fresh = (result.data as DordeMexInvitesDto).items.filter { invite ->
                        loadedIds.add(invite.id)
                    }
                    // The total comes from the response. loadingMore is cleared so another page
                    // can be requested.
                    source.copy(items = loaded + fresh, total = (result.data as DordeMexInvitesDto).total, loadingMore = false)
                } else {
                    p1
                }
            }

            16 -> {
                val filterIndex = p1 as Int
                val screen = target as DordeMexMembersActivity
                val vm = screen.viewModel
                // Indexes 0 and 1 are fixed options, and broker options start at 2. Example: index
                // 3 reads the broker list at position 1. A null broker name becomes an empty
                // string.
                val filter = when (filterIndex) {
                    0 -> AllMembersFilter
                    1 -> NoBrokerFilter
                    else -> ((argument as List<*>)[filterIndex - 2] as DordeMexBrokerFilterDto).let { option ->
                        BrokerFilter(
                            option.brokerId,
                            option.name ?: ""
                        )
                    }
                }
                vm.setFilter(filter)
                Unit
            }

            17 -> {
                val index = p1 as Int
                val screen = target as DordeMexMembersActivity
                val vm = screen.viewModel
                // The sort list is indexed directly by the chosen position. Only the sort field of
                // the current query changes.
                val sort = (argument as List<*>)[index] as DordeMexMembersSort
                val nextQuery = (vm.query.value as DordeMexMembersQuery).copy(sort = sort)
                vm.updateQuery(nextQuery)
                Unit
            }

            19 -> {
                @Suppress("UNCHECKED_CAST")
                val launcher = argument as ActivityResultLauncher<IntentSenderRequest>
                val updateInfo = p1 as AppUpdateInfo
                val onUpdateSkipped = target as DelayedInvoker
                // In Play Core, availability 2 means UPDATE_AVAILABLE and update type 1 means
                // IMMEDIATE. If either check fails, the update is skipped.
                if (updateInfo.updateAvailability() != 2 || !updateInfo.isUpdateTypeAllowed(AppUpdateOptions.newBuilder(1).build())) {
                    onUpdateSkipped.invoke()
                } else if ((runCatching { updateInfo.availableVersionCode() }.getOrDefault(0) as Number).toInt() > 73) {
                    try {
                        // Any exception from starting the flow, including one from a null manager,
                        // is caught and treated as a skip. So every path either starts the flow or
                        // calls the skip callback.
                        updateManager!!.startUpdateFlowForResult(updateInfo, launcher, AppUpdateOptions.newBuilder(1).build())
                    } catch (e: Exception) {
                        onUpdateSkipped.invoke()
                    }
                } else {
                    onUpdateSkipped.invoke()
                }
                Unit
            }

            21 -> {
                val rect = p1 as RectF
                val style = argument as MultiTypeDispatcher
                // Winged sword gets a diagonal gradient from top-left to bottom-right. Every other
                // tier, and a null target, gets a vertical one from top to bottom.
                if (target as WeaponTier? == WeaponTier.WINGED_SWORD) {
                    GradientFactory.linearGradientAt(rect, 0f, 0f, 1f, 1f, style)
                } else {
                    GradientFactory.linearGradientAt(rect, 0f, 0f, 0f, 1f, style)
                }
            }
            24 -> {
                val country = p1 as CountryInfo
                val screen = target as PhoneLoginActivity
                // The chosen country is stored on the screen before the dial code and flag labels
                // are refreshed from it.
                screen.country = country
                val binding = argument as ActivityBinding
                // The dial code and flag labels, as the screen itself fills them.
                (binding.labelOne as TextView).setText(country.dialCode)
                (binding.labelTwo as TextView).setText(country.flagEmoji)
                Unit
            }

            25 -> {
                val country = p1 as CountryInfo
                val screen = target as PhonePasswordLoginActivity
                // Same steps as kind 24, but this screen shows the dial code and flag in its
                // second and third labels.
                screen.country = country
                val binding = argument as ActivityBinding
                (binding.labelTwo as TextView).setText(country.dialCode)
                (binding.labelThree as TextView).setText(country.flagEmoji)
                Unit
            }

            28 -> {
                val route = p1 as String
                val dialog = target as BottomSheetDialog
                // The sheet is dismissed before the route callback runs, matching kind 0.
                dialog.dismiss()
                val routePayload = argument as (String) -> Unit
                routePayload(route)
                Unit
            }

            else -> {
                // Any kind not listed above, kind 28 included in effect, dismisses the sheet and
                // passes the chosen route string to the callback.
                val route = p1 as String
                val dialog = target as BottomSheetDialog
                dialog.dismiss()
                val routePayload = argument as (String) -> Unit
                routePayload(route)
                Unit
            }
        }
    }
}
