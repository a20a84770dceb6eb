package app.util

import android.content.Context
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.emoji2.text.DefaultEmojiCompatConfig
import androidx.emoji2.text.EmojiCompat
import androidx.viewbinding.ViewBinding
import org.json.JSONArray
import app.agency.ScreenState
import app.cardgame.CardGameStage
import app.cardgame.CountdownTimer
import app.cardgame.SceneKind
import app.cardgame.StageRole
import com.solvifen.app.feature.games.core.snapshot.CardGameSnapshot
import app.lantaren.background.LantaRenBackgroundItem
import app.ui.binding.ActivityPortalBinding

/**
 * Shared view and window helpers of the screens.
 */
object RoundBuilder {

    /**
     * The loading / error / content switch of the agency screens. The first load (loading, nothing
     * shown yet) shows only the skeleton; a failed first load (error, no content) shows only the
     * error row, whose tap retries; otherwise the content shows. A recoverable error is the
     * caller's dialog, not this row.
     */
    @JvmStatic
    fun bindLoadingState(state: ScreenState<*>, skeleton: Any?, errorRow: Any?, content: Any?, onRetry: () -> Unit) {
        val skeletonView = viewOf(skeleton)
        val errorView = viewOf(errorRow)
        val contentView = viewOf(content)
        val firstLoad = state.loading && state.content == null
        val failed = !state.loading && state.content == null && state.error != null && !state.hasRecoverableError()
        skeletonView?.visibility = if (firstLoad) View.VISIBLE else View.GONE
        errorView?.visibility = if (failed) View.VISIBLE else View.GONE
        errorView?.setOnClickListener(if (failed) View.OnClickListener { onRetry() } else null)
        contentView?.visibility = if (firstLoad || failed) View.GONE else View.VISIBLE
    }

    /** The view a screen's binding slot stands for: the view itself, or a binding's root. */
    private fun viewOf(slot: Any?): View? = when (slot) {
        is View -> slot
        is ViewBinding -> slot.root
        is ActivityPortalBinding.AvatarRow -> slot.root
        else -> null
    }

    /** A rounded rectangle of corner [radius] (ShieldDrawable's hull and inner panel). */
    @JvmStatic
    fun forRadius(radius: Float): RoundedOutline = RoundedOutline(radius)

    /** A capsule, its corners rounded by half the shorter side (ChoiceButton's outer and inner rings). */
    @JvmStatic
    fun build(): RoundedOutline = RoundedOutline(null)

    /** The card table's stage for [s] (CardGameModule's name for [stageOf]). */
    @JvmStatic
    fun build(s: CardGameSnapshot): CardGameStage = stageOf(s)

    /**
     * The card table's stage for a snapshot: its scene from the status, the role the table plays
     * (a playing match by its game phase), whether the stage waits on the viewer, the deciding
     * seat (the captain while the partner is picked, else the clock's turn seat), the clock's
     * countdown, and whether the viewer's own decision is settled. Any status other than
     * waiting, partner selection, playing and finished closes the table.
     */
    @JvmStatic
    fun stageOf(s: CardGameSnapshot): CardGameStage {
        val seated = s.viewer.scope == "seat" && s.viewer.seat != null
        val viewerSeat = if (seated) s.viewer.seat else null
        val clock = s.clock
        val turnSeat = clock?.takeIf { it.kind == "turn" }?.seats?.firstOrNull()?.seat ?: s.game?.turnSeat
        val kind: SceneKind
        val role: StageRole
        var decider: Int? = turnSeat
        var action: String? = null
        when (s.status) {
            "waiting" -> { kind = SceneKind.LOBBY; role = StageRole.LOBBY; decider = null }
            "partner_selection" -> {
                kind = SceneKind.PARTNER_SELECTION; role = StageRole.PARTNER; action = "partner"
                decider = s.seats.firstOrNull { it.userId != null && it.userId == s.captainUserId }?.seat
            }
            "playing" -> {
                kind = SceneKind.PLAYING
                when (s.game?.phase) {
                    "bidding" -> { role = StageRole.CHOICE; action = "bid" }
                    "contract_selection" -> { role = StageRole.CHOICE; action = "contract" }
                    "trump_selection" -> { role = StageRole.CHOICE; action = "trump" }
                    "doubling" -> { role = StageRole.SIMULTANEOUS; action = "double"; decider = null }
                    "round_complete", "redeal" -> { role = StageRole.RESULT; decider = null }
                    else -> { role = StageRole.PLAY; action = "play" }
                }
            }
            "finished" -> { kind = SceneKind.FINISHED; role = StageRole.WINNER; decider = null }
            else -> { kind = SceneKind.CLOSED; role = StageRole.CLOSED; decider = null }
        }
        val offered = action != null && s.findAction(action) != null
        // A simultaneous stage waits on every seated player the action is offered to.
        val mine = offered && (role == StageRole.SIMULTANEOUS || (viewerSeat != null && decider == viewerSeat))
        val start = clock?.startedAtMs
        val deadline = clock?.deadlineAtMs
        val timer = if (start != null && deadline != null) CountdownTimer(start, deadline) else null
        val resolved = action != null && viewerSeat != null && decider == viewerSeat && !offered
        return CardGameStage(kind, role, mine, decider, timer, clock?.opensAtMs ?: 0L, resolved)
    }

    /** Dims what lies behind a dialog window by [amount] (0 clear … 1 black). */
    @JvmStatic
    fun applyDim(window: Window, amount: Float) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.setDimAmount(amount)
    }

    /** EmojiCompat's configuration from the device's downloadable-font provider; null when none. */
    @JvmStatic
    fun createConfig(context: Context): EmojiCompat.Config? = DefaultEmojiCompatConfig.create(context)

    /**
     * The voice-room backgrounds kept in the disk cache, as LantaRenBackgroundRepository writes them
     * (id, name, imageUrl, previewUrl, sort), in stored order; an entry without a positive id is
     * skipped.
     */
    @JvmStatic
    fun parseItems(items: JSONArray): List<LantaRenBackgroundItem> {
        val result = ArrayList<LantaRenBackgroundItem>(items.length())
        for (index in 0 until items.length()) {
            val item = items.optJSONObject(index) ?: continue
            val id = item.optInt("id", 0)
            if (id <= 0) continue
            result.add(
                LantaRenBackgroundItem(
                    id,
                    item.optString("name"),
                    item.optString("imageUrl"),
                    item.optString("previewUrl"),
                    item.optInt("sort", 0),
                )
            )
        }
        return result
    }
}
