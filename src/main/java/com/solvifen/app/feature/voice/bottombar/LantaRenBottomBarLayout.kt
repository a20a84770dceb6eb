/*
 * Arranges the visible children of a bottom bar: an optional centre child sits at the horizontal
 * middle, the children before it go to the start side and the children after it go to the end
 * side, with at most three per side. ui_getmenu builds a LayoutPlan of pixel slots from the width,
 * and applyLayout pairs each child with its slot and passes the pair to a callback. onMeasure and
 * onLayout each rebuild the plan and differ only in the callback they use. The centre and
 * expandable ids come from styled attributes or from setters, and each change requests a new
 * layout.
 */
package com.solvifen.app.feature.voice.bottombar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import app.math.ListHashing
import app.startup.ThemeAttrs
import app.util5.PathParser
import app.vip.center.ActionDispatcher2
import feature.voice.bottombar.BarItems
import feature.voice.bottombar.BottomBarMetrics
import feature.voice.bottombar.LayoutPlan
import feature.voice.bottombar.Slot
import feature.voice.bottombar.SpanLayout

/**
 * 语音房底部栏容器。中心项固定在中间；其前后的可见子项分别排列在两侧的槽位中。
 * 开始侧只有一个可展开项（[expandableItemId]）时，它占据整个开始侧区域。
 *
 * 本类只执行布局；[ui_getmenu] 只负责计算各个容器槽位。
 */
class LantaRenBottomBarLayout(
  context: Context,
  attrs: AttributeSet?,
) : ViewGroup(context, attrs, 0) {

  /**
   * If this is NO_ID or no visible child has this id, every visible child goes to the start side.
   */
  var centerItemId: Int = View.NO_ID
    set(value) {
      field = value
      requestLayout()
    }

  /**
   * This id takes effect only when its child is the one and only start-side child.
   */
  var expandableItemId: Int = View.NO_ID
    set(value) {
      field = value
      requestLayout()
    }

  /**
   * The dp values are converted to pixels once; maxPerSide both limits each side and sets the slot
   * spacing.
   */
  private val metrics = BottomBarMetrics(
    itemWidth = 40f * resources.displayMetrics.density,
    itemHeight = 36f * resources.displayMetrics.density,
    margin = 10f * resources.displayMetrics.density,
    maxPerSide = 3,
  )

  private val preferredHeight = PathParser.roundFloatToIntChecked(52f * resources.displayMetrics.density)

  private val secondaryHeight = PathParser.roundFloatToIntChecked(
    36f * resources.displayMetrics.density
  )

  init {
    // Attribute indices 0 and 1 are read through the setters, which request a layout; recycle
    // returns the TypedArray to the pool.
    context.obtainStyledAttributes(attrs, ThemeAttrs.idsButtonStyle).apply {
      centerItemId = getResourceId(0, View.NO_ID)
      expandableItemId = getResourceId(1, View.NO_ID)
      recycle()
    }
  }

  /**
   * zip pairs children with slots up to the shorter list; a plan from ui_getmenu has exactly one
   * slot per child.
   */
  fun applyLayout(
    group: BarItems,
    action: (View, Slot) -> Unit,
  ) {
    val slots = group.plan
    group.center?.let { action.invoke(it, slots.center) }
    
    
    
    group.starts.zip(slots.starts).forEach {
       (mainView, secondarSlot) -> action.invoke(mainView, secondarSlot)
    }
    group.ends.zip(slots.ends).forEach { (tertiary, slot) ->
      //对指定的容器编号槽执行给定的动作
      action.invoke(tertiary,slot)
    }

  }

  fun ui_getmenu(width: Int) : BarItems{
    val visibleChildren = (0 until childCount)
      .map(::getChildAt)
      .filter { it.visibility != View.GONE }

    
    val childLGD = if (centerItemId == View.NO_ID) null else visibleChildren.firstOrNull { it.id == centerItemId }

    // When there is no centre child, middleIndex equals the list size, so every visible child
    // becomes a start item.
    val middleIndex = if (childLGD != null) visibleChildren.indexOf(childLGD) else visibleChildren.size
    // 中心项之前的子项
    val startItems = visibleChildren.subList(0, middleIndex)
    val trailingItems = if (childLGD == null) emptyList() else visibleChildren.subList(middleIndex + 1, visibleChildren.size)

    val width_m = width.toFloat()

    val startCount = startItems.size
    val endCount = trailingItems.size
    val expandableAtStart = expandableItemId != View.NO_ID && startItems.firstOrNull()?.id == expandableItemId

    val maxPerSide = metrics.maxPerSide
    // More than maxPerSide children on either side throws IllegalArgumentException during measure
    // or layout.
    require(startCount in 0..maxPerSide && endCount in 0..maxPerSide) {
      "At most $maxPerSide items per side (start=$startCount, end=$endCount)"
    }

    val itemWidth = metrics.itemWidth
    // For example, a width of 1080 px and an itemWidth of 120 px put the centre slot at 480.
    val centerStart = width_m / 2f - itemWidth / 2f
    val center = Slot(centerStart, itemWidth)

    val margin = metrics.margin
    // 根据槽位数、槽位大小与可用宽度计算间距
    val startStep = ListHashing.computeSpacing((maxPerSide * 2).toFloat(), metrics.itemHeight, width_m - (2 * margin) - itemWidth, (maxPerSide * 2).toFloat())
    val startBoundary = margin
    val endBoundary = width_m - margin
    // firstEnd is the start region's width, from the margin up to the gap before the centre slot;
    // secondStart and secondEnd give the end region's start and width.
    val firstEnd = centerStart - startStep - startBoundary
    val secondStart = centerStart + itemWidth + startStep
    val secondEnd = endBoundary - secondStart

    val starts = if (expandableAtStart && startCount == 1) {
      // A lone expandable child fills the whole start region.
      listOf(Slot(start = startBoundary, size = firstEnd))
    } else {
      (0 until startCount).map {
        // Slots are spaced (firstEnd − itemHeight)/2 apart, so slot 2 ends at the gap; with fewer
        // children, the slots still begin at the margin.
        val cherck = (firstEnd - metrics.itemHeight) / (maxPerSide - 1)
        Slot(start = startBoundary + it * cherck, size = metrics.itemHeight)
      }
    }

    // View 最外侧项目固定，后续项目向中心推进。
    val endStep = (secondEnd - metrics.itemHeight) / (maxPerSide - 1)
    // Using the last endCount indices anchors the outer edge: index 2 starts at secondStart +
    // secondEnd − itemHeight, so it ends at endBoundary, and fewer items leave the inner slots
    // empty.
    val ends = (maxPerSide - endCount until maxPerSide).map {
      Slot(start = secondStart + it * endStep, size = metrics.itemHeight)
    }

    val layout = LayoutPlan(center, starts, ends)
    return BarItems(childLGD, startItems, trailingItems, layout)
  }

  /**
   * The plan is rebuilt from the final width and given to SpanLayout along with the RTL flag and
   * the size.
   */
  override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    val width = r - l
    val height = b - t
    val isRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL

    applyLayout(
      ui_getmenu(width),
      SpanLayout(isRtl, width, height),
    )
  }

  /**
   * The width is taken as offered, and the height resolves the 52 dp preference against the spec.
   */
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val width = MeasureSpec.getSize(widthMeasureSpec)
    val height = View.resolveSize(preferredHeight, heightMeasureSpec)

    applyLayout(
      ui_getmenu(width),
      { view, slot -> ActionDispatcher2(this, 3)(view, slot) },
    )

    setMeasuredDimension(width, height)
  }

  /**
   * Returning false means this is not a scrolling container, so children show their pressed state
   * immediately.
   */
  override fun shouldDelayChildPressedState(): Boolean = false

  companion object {
    @JvmField val DEFAULT_FLAG = 0
  }
}
