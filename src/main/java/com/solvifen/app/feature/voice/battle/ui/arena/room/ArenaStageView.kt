/*
 * Draws a game stage as a fixed stack of children: a full-size background image, a scoreboard, a
 * gauge, a backdrop, nine seat avatars, a mark icon, two choice buttons and an action area. Sizes
 * and positions come from a CardLayoutMetrics spec in dp, which measureScaled and placeScaled
 * convert to pixels with the display density. Until layoutSpec is set, only the background is
 * measured and laid out. Setting the spec rebuilds the backdrop drawable, resizes the seats and
 * requests a new layout. reducedEffects is passed on to the gauge and every seat, and detaching
 * stops the TimerTracker built around the scoreboard.
 */
package com.solvifen.app.feature.voice.battle.ui.arena.room

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.arena.timer.ArenaClickListener
import app.arena.timer.TimerTracker
import app.badge2.ShieldDrawable
import app.layout2.CardLayoutMetrics
import app.layout4.ArenaLayer
import app.layout4.ChoiceButton
import app.layout4.GameActionView
import app.layout4.GaugeView
import app.layout4.MarkIconView
import app.layout4.ScoreboardView
import app.layout4.VoiceSeatAvatarView
import app.voice.profile.ActionInvoker

class ArenaStageView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
  private val density: Float = resources.displayMetrics.density

  private val backgroundView: ImageView = ImageView(context).apply {
    scaleType = ImageView.ScaleType.CENTER_CROP
    setImageResource(2131230956)
    importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
  }
  val scoreboard = ScoreboardView(context)
  val bar = GaugeView(context)
  private val stageBackground = View(context)
  /**
   * Seat 0 is sized and placed from the qr* fields, and seats 1 to 8 form a grid of four columns
   * and two rows.
   */
  private val seats = List(9) { VoiceSeatAvatarView(context) }
  private val avatarView = MarkIconView(context)
  private val leftButton = ChoiceButton(context)
  private val rightButton = ChoiceButton(context)
  val actionArea = GameActionView(context)

  private val effectController = TimerTracker(scoreboard)
  /**
   * The value reaches only the gauge and the seats; the scoreboard and the other children are not
   * told.
   */
  var reducedEffects: Boolean = false
    set(value) {
      field = value
      bar.reducedEffects = value
      seats.forEach { it.setReducedEffects(value) }
    }

  var primaryLayer: ArenaLayer? = null
  var secondaryLayer: ArenaLayer? = null
  var onControlClick: (Any?) -> Unit = { }
  var onStartClick: () -> Unit = { }

  var layoutSpec: CardLayoutMetrics? = null
    set(value) {
      // Assigning a spec equal to the current one skips rebuilding the drawable and the layout
      // pass.
      if (field == value) return
      field = value
      // A null spec keeps the old backdrop and seat sizes, but measure and layout then skip
      // everything except the background.
      value?.let { spec ->
        stageBackground.background = ShieldDrawable(spec)
        seats.forEachIndexed { index, seat ->
          if (index == 0) {
            // A qrSize of 120 gives a third size argument of 100.
            val qrWidth = spec.qrSize - 20f
            seat.configureSize(spec.labelWidth, spec.scaledLabelWidth, qrWidth)
          } else {
            seat.configureSize(spec.textWidth, spec.imageSize, spec.scaledImageSize)
          }
        }
      }
      requestLayout()
    }

  /**
   * The order in which children are added is their drawing order, so the background is at the
   * bottom and the action area on top; clipChildren = false lets children draw past their own
   * bounds.
   */
  init {
    clipChildren = false
    // Direction stays left-to-right whatever the locale, matching the left-based x coordinates in
    // onLayout.
    layoutDirection = View.LAYOUT_DIRECTION_LTR
    addView(backgroundView)
    addView(scoreboard)
    addView(bar)
    addView(stageBackground)
    seats.forEach(::addView)
    addView(avatarView)
    addView(leftButton)
    addView(rightButton)
    addView(actionArea)

    // Both buttons use the same listener type, told apart only by the index 0 or 1.
    leftButton.setOnClickListener(ArenaClickListener(this, 0))
    rightButton.setOnClickListener(ArenaClickListener(this, 1))
    actionArea.onStartClick = ActionInvoker(this, 6)
  }

  /**
   * The given sizes are used whatever the spec mode, so wrap_content takes the full size the
   * parent offers.
   */
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val width = MeasureSpec.getSize(widthMeasureSpec)
    val height = MeasureSpec.getSize(heightMeasureSpec)
    setMeasuredDimension(width, height)
    backgroundView.measure(
      MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
      MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY),
    )
    val spec = layoutSpec ?: return
    scoreboard.measureScaled(spec.contentWidth, spec.headerHeight)
    bar.measureScaled(spec.titleWidth, spec.buttonHeight)
    stageBackground.measureScaled(spec.rightEdge, spec.actionOffset)
    seats.forEachIndexed { index, seat ->
      if (index == 0) seat.measureScaled(spec.qrSize, spec.qrRightX)
      else seat.measureScaled(spec.blockSize, spec.iconX)
    }
    // These fixed dp sizes match the offsets in onLayout (62/2=31, 64/2=32, 300/2=150), which
    // centre these views on their x anchors.
    avatarView.measureScaled(62f, 62f)
    leftButton.measureScaled(64f, 54f)
    rightButton.measureScaled(64f, 54f)
    actionArea.measureScaled(300f, 36f)
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    backgroundView.layout(0, 0, right - left, bottom - top)
    val spec = layoutSpec ?: return
    scoreboard.placeScaled(spec.paddingLeft, spec.footerHeight)
    bar.placeScaled(spec.innerPadding, spec.titleY)
    stageBackground.placeScaled(spec.dividerHeight, spec.subtitleY)

    seats.forEachIndexed { index, seat ->
      if (index == 0) {
        seat.placeScaled(spec.qrX, spec.qrY)
        return@forEachIndexed
      }
      // Indices 1–4 fill row 0 and 5–8 fill row 1; for example, index 6 gives column 1 and row 1,
      // so x = columnCenters[1] − cellSize/2 and y = rowTops[1] − 13.
      val column = when (index) {
        1, 5 -> 0
        2, 6 -> 1
        3, 7 -> 2
        4, 8 -> 3
        else -> null
      }
      val row = when (index) {
        in 1..4 -> 0
        in 5..8 -> 1
        else -> null
      }
      if (column != null && row != null) {
        seat.placeScaled(
          spec.columnCenters[column] - spec.cellSize / 2,
          spec.rowTops[row] - 13f,
        )
      }
    }
    avatarView.placeScaled(spec.width / 2 - 31f, spec.footerY - 31f)
    leftButton.placeScaled(spec.badgeX - 32f, spec.badgeY)
    rightButton.placeScaled(spec.badgeRight - 32f, spec.badgeY)
    actionArea.placeScaled(spec.width / 2 - 150f, spec.footerTop)
  }

  override fun onDetachedFromWindow() {
    // The tracker is stopped before the base class detaches.
    effectController.stop()
    super.onDetachedFromWindow()
  }

  /**
   * Adding 0.5 and then truncating rounds to the nearest pixel: 62 dp at density 2.75 is 170.5,
   * which becomes 171 px.
   */
  fun View.measureScaled(width: Float, height: Float) {
    measure(
      MeasureSpec.makeMeasureSpec((width * density + 0.5f).toInt(), MeasureSpec.EXACTLY),
      MeasureSpec.makeMeasureSpec((height * density + 0.5f).toInt(), MeasureSpec.EXACTLY),
    )
  }

  /**
   * This reads measuredWidth and measuredHeight, so the view must already have been measured
   * through measureScaled.
   */
  fun View.placeScaled(x: Float, y: Float) {
    val left = (x * density + 0.5f).toInt()
    val top = (y * density + 0.5f).toInt()
    layout(left, top, left + measuredWidth, top + measuredHeight)
  }

  companion object {
    @JvmField val DEFAULT_STAGE_STATE = 0
  }
}
