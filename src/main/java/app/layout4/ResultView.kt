/*
 * Prepares one team's result column on a ScoreboardView. bind maps a match Outcome to this team's
 * Result, then rebuilds the column outline, glow gradient and background badge, loads the star and
 * supporter avatars, and restyles the score paints. bind must run before glow or match is read,
 * since both are lateinit. getContentHeight reads the result that bind set, so a LOSE column
 * reports a smaller height.
 */
package app.layout4

import android.graphics.Path
import android.graphics.RectF
import android.view.View
import androidx.core.view.isVisible
import com.solvifen.app.R
import app.badge2.AvatarMode
import app.badge2.AvatarPalette
import app.badge2.CachedBadgeDrawable
import app.badge2.DrawUtils
import app.badge2.EmblemIcon
import app.badge2.IconShadowShape
import app.badge2.LayeredShapeDrawable
import app.badge2.LinearBrush
import app.badge2.ShadowLayer
import app.dispatch4.MultiTypeDispatcher
import app.image.ImageLoader
import app.lanrerel.Outcome
import app.shape.ShapeBuilder
import app.lanrerel.Team
import app.lanrerel.LanreRelResultColumn

/**
 * Holds the views, drawables and paints of one team's result column.
 */
internal class ResultView(host: ScoreboardView, val team: Team)
{
	val scoreboard = host
	val badge = ShapedImageView(host.context)
	val icons = ArrayList<CircleImageView>(3).apply {
		repeat(3) { add(CircleImageView(host.context)) }
	}
	/**
	 * Every colour choice in bind branches on this flag, so the two columns share one code path.
	 */
	val red = team == Team.RED
	lateinit var match: LanreRelResultColumn
	var result = Result.TIE
	var background = CachedBadgeDrawable(team)
	lateinit var glow: LayeredShapeDrawable
	val rim = EmblemIcon(team)
	val emblem = IconShadowShape(AvatarPalette.CROWN, -1, listOf(ShadowLayer(0f, 1f, 2f, 0x99000000.toInt())))
	val captionPaint = DrawUtils.createTextPaint(900, 9f * host.density, 0xffffffff.toInt())
	val subtitlePaint = DrawUtils.createTextPaint(800, 10.5f * host.density, 0xd9ffffff.toInt())
	val scorePaint = DrawUtils.createTextPaint(900, 23f * host.density, 0xffffffff.toInt())
	val headlinePaint = DrawUtils.createTextPaint(900, 12f * host.density, 0xffffffff.toInt())
	val accentPaint = DrawUtils.createTextPaint(800, 8.5f * host.density, 0xffffd36b.toInt())
	val dimPaint = DrawUtils.createTextPaint(800, 8.5f * host.density, 0x66ffffff)
	val mutedPaint = DrawUtils.createTextPaint(800, 8.5f * host.density, 0x8cffffff.toInt())
	val tagPaint = DrawUtils.createTextPaint(900, 9f * host.density, 0x99ffffff.toInt())
	val valuePaint = DrawUtils.createTextPaint(700, 9.5f * host.density, 0xffffffff.toInt())
	val hintPaint = DrawUtils.createTextPaint(800, 9f * host.density, 0xbfffffff.toInt())
	val footerPaint = DrawUtils.createTextPaint(700, 9f * host.density, 0x73FFFFFF)
	val path = Path()
	val bounds = RectF()

	fun bind(match: LanreRelResultColumn, outcome: Outcome) {
		this.match = match
		// Outcomes are mirrored by team: RED is a win for the red column and a loss for the blue
		// one.
		this.result = when(outcome) {
			Outcome.DRAW -> Result.TIE
			Outcome.RED -> if (red) Result.WIN else Result.LOSE
			Outcome.BLUE -> if (red) Result.LOSE else Result.WIN
			Outcome.NONE -> Result.NONE
		}

		// outline shape of the column
		val f = scoreboard.density * 10f
		val colorFilter = ShapeBuilder().point(0f, 0f, 0f, f)
			.point(0f, f, 0f, 0f)
			.point(1f, 0f, 0f, 0f)
			.point(1f, 0f, 1f, -f)
			.point(1f, -f, 1f, 0f)
			.point(0f, 0f, 1f, 0f)
			.build()

		// For the outer drawable (board gradient)
		glow = when(result) {
			// Win glow is the strongest: 0x66 alpha at the top, fading to 0x1A, plus a 1.5 dp edge
			// in the team colour.
			Result.WIN -> LayeredShapeDrawable(
				colorFilter,
				buildGradient(
					if (red) 0x66FF2D55 else 0x662F7BFF,
					if (red) 0x1AFF2D55 else 0x1A2F7BFF
				),
				1.5f * scoreboard.density,
				if (red) 0xD9FF5A6E.toInt() else 0xD978AAFF.toInt()
			)
			// Lose passes only the shape and gradient, with fainter alphas (0x33 to 0x0D) and no
			// width or edge colour.
			Result.LOSE -> LayeredShapeDrawable(
				colorFilter,
				buildGradient(
					if (red) 0x33FF2D55 else 0x332F7BFF,
					if (red) 0x0DFF2D55 else 0x0D2F7BFF
				)
			)
			else -> LayeredShapeDrawable(
				colorFilter,
				buildGradient(
					if (red) 0x42FF2D55 else 0x422F7BFF,
					if (red) 0x0FFF2D55 else 0x0F2F7BFF
				),
				1f * scoreboard.density,
				if (red) 0x73FF5A6E else 0x7378AAFF
			)
		}

		// For background and interior
		val backgroundColor: Int = when(result) {
			// Alpha encodes the result: 0xCC for a win, 0x80 for a loss, 0x99 for a tie or no
			// result.
			Result.WIN -> if(red) 0xCCFF3C50.toInt() else 0xCC3C8CFF.toInt()
			Result.LOSE -> if(red) 0x80FF3C50.toInt() else 0x803C8CFF.toInt()
			else -> if(red) 0x99FF3C50.toInt() else 0x993C8CFF.toInt()
		}

		// A missing star switches the badge to AvatarMode.NOBODY and hides the avatar view.
		val hasPlayer = match.star != null
		this.background = CachedBadgeDrawable(
			team,
			if (hasPlayer) AvatarMode.FILLED else AvatarMode.NOBODY,
			backgroundColor
		)
		// load the data
		badge.apply {
			visibility = if (hasPlayer) View.VISIBLE else View.GONE
			match.star?.let { loadImage(it.avatarUrl) }
		}
		// initialize sizes based on the result type
		scorePaint.textSize = (if (result == Result.LOSE) 18f else 23f) * scoreboard.density
		// A losing column gets a smaller (18 dp instead of 23 dp), pale-blue score and a muted
		// accent. Each branch resets the colour, so rebinding a reused view never keeps old
		// styling.
		scorePaint.color = if (result == Result.LOSE) 0xffbfd6ff.toInt() else 0xffffffff.toInt()
		accentPaint.color = if (result == Result.LOSE) 0x8cffffff.toInt() else 0xffffd36b.toInt()

		// show the supporters
		for ((index, icon) in icons.withIndex()) {
			// getOrNull hides the slots past the supporter count, e.g. two supporters leave the
			// third icon invisible. Supporters beyond three are ignored.
			val supporter = match.supporters.getOrNull(index)
			icon.isVisible = supporter != null
			supporter?.let { ImageLoader.load(icon, it.avatarUrl, R.drawable.no_picture_placeholder_small) }
		}
	}

	/**
	 * The constants add up to 157, so the height is 23 × 1.1 + 157 = 182.3 normally and 18 × 1.1 +
	 * 157 = 176.8 for LOSE. Unlike the paint sizes, this value is not multiplied by density.
	 */
	fun getContentHeight(): Float = (if (result == Result.LOSE) 18f else 23.0f) * 1.10f + 27f + 12f + 62f + 5f + 15f + 1f + 11f + 9f + 11f + 4f


	companion object {
		fun buildGradient(top: Int, bottom: Int): List<LinearBrush> {
		val colors = intArrayOf(top, bottom)
		// Gives evenly spaced stops, here 0 and 1, so top sits at one end of the 180° brush and
		// bottom at the other.
		val offsets = FloatArray(2) { it / (2-1f)}
		return listOf(
			LinearBrush(180f, MultiTypeDispatcher(colors, offsets))
		)
		}
	}
}
