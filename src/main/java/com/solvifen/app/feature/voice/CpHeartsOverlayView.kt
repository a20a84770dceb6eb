package com.solvifen.app.feature.voice

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * The voice room's CP hearts overlay (`R.id.hearts_overlay`): a see-through layer over the seats on
 * which the hearts of CP-linked seats sit at their avatars. While the game's seat strip is raised
 * above the seats, the strip hands the overlay its own avatar lookup ([seatAvatarOverride]: seat
 * number → avatar view) and asks it to [refresh] as the strip's rows move; dropping the lookup puts
 * the hearts back on the room's own seats (EntertainmentRoomController). The seat renderer
 * (VoiceSeatRenderer) hands it the linked seats ([setCpHeartSeatIds]), the linked pairs
 * ([setCpPairHeartLinks], drawn as a line between the two avatars) and per-seat avatar overrides;
 * the room's own seats are found through [seatAvatarLookup].
 */
class CpHeartsOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    /** Where a seat's avatar is while the game strip covers the seats; null: the room's own seats. */
    var seatAvatarOverride: ((Int) -> View?)? = null

    /** Where a seat's avatar is on the room's own seats (the room sets it with its seat views). */
    var seatAvatarLookup: ((Int) -> View?)? = null

    private var heartSeatIds: Set<Int> = emptySet()
    private var pairLinks: List<Pair<Int, Int>> = emptyList()
    private var avatarOverrides: Map<Int, View>? = null
    private val density = resources.displayMetrics.density
    private val heartPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0xFF, 0x4F, 0x8B) }
    private val linkPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.argb(0xB0, 0xFF, 0x4F, 0x8B)
        style = Paint.Style.STROKE
        strokeWidth = 2f * density
    }
    private val heartPath = Path()
    private val selfLocation = IntArray(2)
    private val avatarLocation = IntArray(2)

    init {
        setWillNotDraw(false)
    }

    /** Re-reads where the avatars are and redraws on the next frame. */
    fun refresh() {
        postInvalidateOnAnimation()
    }

    fun setCpHeartSeatIds(seatIds: Collection<Int>) {
        heartSeatIds = seatIds.toSet()
        refresh()
    }

    fun setCpPairHeartLinks(links: List<Pair<Int, Int>>) {
        pairLinks = links.toList()
        refresh()
    }

    /** Avatar views to use for some seats instead of the room's own; null or empty: none. */
    fun setCpSeatAvatarOverrides(overrides: Map<Int, View>?) {
        avatarOverrides = overrides
        refresh()
    }

    /** Drops every heart and link drawn. */
    fun clearEffects() {
        heartSeatIds = emptySet()
        pairLinks = emptyList()
        invalidate()
    }

    private fun avatarOf(seatId: Int): View? =
        seatAvatarOverride?.invoke(seatId) ?: avatarOverrides?.get(seatId) ?: seatAvatarLookup?.invoke(seatId)

    /** The centre of [seatId]'s avatar in this view's coordinates, or null when it is not shown. */
    private fun centreOf(seatId: Int): Pair<Float, Float>? {
        val avatar = avatarOf(seatId)?.takeIf { it.isShown && it.width > 0 } ?: return null
        getLocationInWindow(selfLocation)
        avatar.getLocationInWindow(avatarLocation)
        return (avatarLocation[0] - selfLocation[0] + avatar.width / 2f) to (avatarLocation[1] - selfLocation[1] + avatar.height / 2f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for ((a, b) in pairLinks) {
            val from = centreOf(a) ?: continue
            val to = centreOf(b) ?: continue
            canvas.drawLine(from.first, from.second, to.first, to.second, linkPaint)
        }
        val size = 7f * density
        for (seatId in heartSeatIds) {
            val avatar = avatarOf(seatId) ?: continue
            val (cx, cy) = centreOf(seatId) ?: continue
            // The heart sits at the avatar's lower edge.
            val x = cx
            val y = cy + avatar.height / 2f - size
            heartPath.reset()
            heartPath.moveTo(x, y + size)
            heartPath.cubicTo(x - size * 2, y - size / 2, x - size / 2, y - size * 1.5f, x, y - size / 3)
            heartPath.cubicTo(x + size / 2, y - size * 1.5f, x + size * 2, y - size / 2, x, y + size)
            heartPath.close()
            canvas.drawPath(heartPath, heartPaint)
        }
    }
}
