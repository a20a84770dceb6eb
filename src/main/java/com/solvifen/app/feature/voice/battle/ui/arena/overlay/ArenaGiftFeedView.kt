package com.solvifen.app.feature.voice.battle.ui.arena.overlay

import kotlin.collections.ArrayDeque

import app.lanrerel.LanreRelGiftChip
import app.lanrerel.Team
import O7.CardLayoutMetrics
import app.battle.intro.AnimationListener
import app.battle.intro.ChipView

import android.content.Context
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout

/**
 * Gift feed overlay for the battle arena. Holds one stack of [ChipView]s per team
 * and places them according to the current [layoutSpec]:
 *
 * - **Stable ids**: chips are keyed by [LanreRelGiftChip.id] so combos update
 *   the SAME view in place (no removal flicker).
 * - **Pop on combo update**: when a chip's combo count increments, we run a
 *   small scale pulse (1.15 → 1.00) so the "x5" feels alive.
 * - **Entry / exit**: new chips fade and scale in; removed chips fade out while
 *   moving up.
 * - **Restacking**: chips that change slot slide into their new position.
 */
class ArenaGiftFeedView(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs) {

    val density: Float = resources.displayMetrics.density
    private val tracker = ArrayDeque<Any>()

    /** chipId → ChipView for each team, held in display order so we can layout deterministically. */
    private val redItemViews = linkedMapOf<Long, ChipView>()
    private val blueItemViews = linkedMapOf<Long, ChipView>()

    /** chipId → last-seen comboCount, used for pop-on-update detection. */
    private val giftCounts = HashMap<Long, Int>()

    var layoutSpec: CardLayoutMetrics? = null
        set(value) {
            field = value
            layoutChips(Team.RED)
            layoutChips(Team.BLUE)
        }

    /**
     * When true, the combo pulse is skipped and new chips only fade in.
     */
    var reducedEffects: Boolean = false

    init {
        clipChildren = false
        clipToPadding = false
        isClickable = false
        isFocusable = false
        // Forced LTR keeps leftMargin measured from the left edge under RTL locales.
        layoutDirection = LAYOUT_DIRECTION_LTR
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
    }

    fun updateChips(team: Team, chips: List<LanreRelGiftChip>) {
        val current = if (team == Team.RED) redItemViews else blueItemViews
        // Ids the map lost track of count as combo 1, so any later count above 1 is treated as an
        // increase.
        val previousCounts = current.keys.associateWith { giftCounts[it] ?: 1 }
        val newChips = chips.filter { it.id !in previousCounts }
        val updatedChips = chips.filter { it.id in previousCounts && (previousCounts[it.id] ?: -1) < it.comboCount }
        // Equal or lower counts only rebind; the stored count keeps its old maximum, so a pulse
        // needs a count above it.
        val continuingChips = chips.filter { it.id in previousCounts && (previousCounts[it.id] ?: -1) >= it.comboCount }
        val removedIds = (previousCounts.keys - chips.map { it.id }).toSet()

        for (chipId in removedIds) {
            val view = current.remove(chipId) ?: continue
            giftCounts.remove(chipId)
            view.animate().cancel()
            // Detached views get no animation frames, so the chip is dropped at once instead of
            // fading out.
            if (!isAttachedToWindow) {
                removeView(view)
            } else {
                val exitOffset = -10f * density
                view.animate()
                    .alpha(0f).translationY(exitOffset)
                    .setDuration(260L)
                    .setListener(AnimationListener(this, view, 0))
                    .start()
            }
        }

        for (chip in continuingChips) {
            current[chip.id]?.bind(chip)
        }

        for (chip in updatedChips) {
            val view = current[chip.id] ?: continue
            view.bind(chip)
            giftCounts[chip.id] = chip.comboCount
            if (!reducedEffects && isAttachedToWindow) {
                // Cancel first and force full alpha so an unfinished entry fade cannot leave the
                // pulsing chip half transparent.
                view.animate().cancel()
                view.alpha = 1f
                view.scaleX = 1.15f
                view.scaleY = 1.15f
                view.animate()
                    .scaleX(1f).scaleY(1f).translationY(0f)
                    .setInterpolator(DecelerateInterpolator())
                    .setDuration(220L)
                    .start()
            }
        }

        for (chip in newChips) {
            val view = ChipView(context).apply {
                bind(chip)
            }
            addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            current[chip.id] = view
            giftCounts[chip.id] = chip.comboCount
            // While detached, chips appear at full size and opacity with no entry animation.
            if (!isAttachedToWindow) continue

            view.alpha = 0f
            view.pivotY = 0f
            // Scale from the top edge, 18dp in from the left, so the chip grows downward and
            // rightward.
            view.pivotX = 18f * density
            if (reducedEffects) {
                view.animate().alpha(1f).setDuration(300L).start()
            } else {
                view.scaleX = 0.6f
                view.scaleY = 0.6f
                view.animate()
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setInterpolator(OvershootInterpolator(2.0f))
                    .setDuration(300L)
                    .start()
            }
        }

        // Rebuild in the order of `chips` so map position equals slot index; fading-out chips are
        // gone from the map and free their slot.
        val ordered = linkedMapOf<Long, ChipView>()
        for (chip in chips) {
            current[chip.id]?.let { ordered[chip.id] = it }
        }
        current.clear()
        current.putAll(ordered)
        layoutChips(team)
    }

    fun layoutChips(team: Team) {
        val spec = layoutSpec ?: return

        val current = if (team == Team.RED) redItemViews else blueItemViews
        current.values.forEachIndexed { index, view ->
            val params = view.layoutParams as LayoutParams
            // Slots are 28dp apart: index 2, feedTop 40, density 2 gives (56 + 40) * 2 = 192px.
            val targetTop = ((index * 28f + spec.feedTop) * density).toInt()
            val alignment = if (team == Team.RED) spec.widthY else spec.heightX
            // Only views already laid out slide, so a first placement lands directly.
            val shouldAnimate = params.topMargin != targetTop && view.isLaidOut
            // Taken before topMargin is overwritten: moving from 248px to 192px starts at
            // translationY 56 and eases to 0.
            val delta = (params.topMargin - targetTop).toFloat()
            params.topMargin = targetTop
            params.leftMargin = (alignment * density).toInt()
            view.layoutParams = params
            if (shouldAnimate && isAttachedToWindow) {
                // Start from the previous slot and slide into the new one.
                view.translationY = delta
                view.animate()
                    .translationY(0f)
                    .setDuration(200L).setInterpolator(DecelerateInterpolator()).start()
            }
        }
    }
}
