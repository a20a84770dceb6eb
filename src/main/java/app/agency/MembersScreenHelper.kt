/*
 * Binds agency screen views from plain values: each helper sets text, colours, drawables and
 * visibility on a view binding, hiding optional parts when their value is null or empty. Icons are
 * sized and tinted through getTintedDrawable, which setStartDrawable, applyErrorStyle and
 * showEmptyState's action use; colour arguments are resource ids resolved with Context.getColor.
 * bindTextInput shares one DispatchRunnable between the text watcher and EditorActionHandler, so
 * both work on the same query. applyBottomPadding and setupHeader hand a view's original padding
 * to an InsetPaddingListener, and createPullRefresh fixes the pull distances for setupPullRefresh.
 */
package app.agency

import com.solvifen.app.R
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import app.core.refresh.PullRefreshController
import app.core.refresh.RefreshConfig
import app.core.refresh.setupPullRefresh
import app.dispatch.DispatchRunnable
import actions.CapturedAction
import app.dispatch4.ComponentHolder
import app.dispatch4.ToolbarBinding
import app.logtable.ClickDispatcher
import app.mirolix.BadgeTone
import databinding.ActivityDordemexPortalPasswordBinding
import app.valnoto.RoomActionLambda
import app.ui.binding.AvatarRowBinding
import app.ui.binding.ChipsBinding
import app.ui.binding.MultiLayoutRowBinding
import app.ui.window.AgencyRowBinder
import app.ui.binding.HeaderBinding
import app.ui.binding.StatRowBinding
import app.ui.binding.TopicItemBinding
import app.ui.binding.TripleTextBinding
import app.ui.follow.InsetPaddingListener
import app.text.NicknameFormatter
import app.util.AppHelpers
import app.util.getMemberCodeText
import app.ui.util.bindOptionalText
import app.util2.AppUtils
import app.voice.room.SeatApplyClickListener
import com.solvifen.app.core.ui.PullRefreshLayout

/**
 * An empty initial keeps the field's current text and hides the clear button; a non-empty one is
 * set and shows it. The same pending runnable goes to both listeners, so the editor action can
 * cancel the queued query and run it immediately.
 */
fun bindTextInput(holder: ComponentHolder, hint: String, initial: String = "", delayMillis: Long = 350L, onQuery: (String) -> Unit) {
    val input = holder.tertiary as EditText
    input.hint = hint
    if (initial.isNotEmpty()) input.setText(initial)
    val clearButton = holder.secondary as ImageView
    clearButton.visibility = if (initial.isNotEmpty()) View.VISIBLE else View.GONE
    val pending = DispatchRunnable(onQuery, input)
    input.addTextChangedListener(ClearButtonWatcher(holder, input, pending, delayMillis))
    input.setOnEditorActionListener(EditorActionHandler(input, pending, holder))
    clearButton.setOnClickListener(EditTextClickAction(input, 0))
}

/**
 * The label takes weight 1 and the bar the given weight, so with the default 2 the spare width
 * splits 1:2; a null text hides the label entirely. The params are changed in place, so
 * requestLayout is what applies the new weights.
 */
fun setBarText(bar: AvatarRowBinding, text: String?, weight: Float = 2f) {
    val densityWidth = bar.labelView
    densityWidth.visibility = if (text != null) View.VISIBLE else View.GONE
    densityWidth.text = text
    val kb = densityWidth.layoutParams as LinearLayout.LayoutParams
    kb.weight = 1f
    val kb2 = bar.barView.layoutParams as LinearLayout.LayoutParams
    kb2.weight = weight
    densityWidth.requestLayout()
}

/**
 * Muted counterpart of applyErrorStyle: grey fill, hint text colour and no start icon.
 */
fun applyMutedText(view: TextView, text: String) {
    val isolate = DateFormats.wrapInIsolate(text)
    val context = view.context
    view.backgroundTintList = ColorStateList.valueOf(context.getColor(R.color.ta_window_card_muted))
    view.setTextColor(context.getColor(R.color.ta_text_hint))
    view.setCompoundDrawablesRelative(null, null, null, null)
    view.text = isolate
}

fun showEmptyState(
    empty: ChipsBinding,
    iconRes: Int,
    colors: PortalColor,
    title: String,
    subtitle: String,
    actionText: CharSequence? = null,
    actionStyle: InviteStyle? = null,
    actionIcon: Int? = null,
    onAction: (() -> Unit)? = null
) {
    val context = empty.root.context
    val color = context.getColor(colors.backgroundColor)
    // The icon background is two ovals: a halo at alpha 102 of 255 and a solid dot inset 10dp per
    // side; at density 3 the inset is 30px, so the dot is 60px smaller across.
    val halo = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(ColorUtils.setAlphaComponent(color, 102))
    }
    val dot = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(color)
    }
    val px = (10 * context.resources.displayMetrics.density).toInt()
    val layer = LayerDrawable(arrayOf(halo, dot)).apply { setLayerInset(1, px, px, px, px) }
    val icon = empty.icon
    icon.background = layer
    icon.setImageResource(iconRes)
    icon.imageTintList = ColorStateList.valueOf(context.getColor(colors.iconColor))
    val titleView = empty.label
    titleView.text = title
    val subtitleView = empty.value
    subtitleView.text = subtitle
    val actionView = empty.status
    actionView.visibility = if (actionText != null) View.VISIBLE else View.GONE
    actionView.text = actionText
    actionView.setOnClickListener(ClickDispatcher(3, onAction))
    // With a style the icon is tinted white, otherwise red; with neither style nor icon the
    // action's drawables are left untouched.
    if (actionStyle != null) {
        actionStyle.applyTo(actionView)
        setStartDrawable(actionView, actionIcon, 17f, android.R.color.white)
    } else if (actionIcon != null) {
        setStartDrawable(actionView, actionIcon, 17f, R.color.v4_state_red)
    }
}

fun setupHeader(header: ToolbarBinding, activity: Activity, title: String, onAction: (() -> Unit)?) {
    (header.second as ImageView).setOnClickListener(SeatApplyClickListener(activity, 20))
    (header.fourth as TextView).text = title
    (header.third as ImageView).apply {
        // The action button shows only when onAction is given, though its listener is set either
        // way.
        visibility = if (onAction != null) View.VISIBLE else View.GONE
        setOnClickListener(ActionClickListener(1, onAction))
    }
    val container = header.first as FrameLayout
    // 记下原始顶部 padding,交给 insets 监听器处理
    val paddingTop = container.paddingTop
    ViewCompat.setOnApplyWindowInsetsListener(container, InsetPaddingListener(paddingTop, 7))
}

fun bindItemRow(row: StatRowBinding, iconRes: Int, colors: PortalColor, title: String, subtitle: String, hideDivider: Boolean, note: String?) {
    row.dividerView.visibility = if (hideDivider) View.GONE else View.VISIBLE
    bindIconTint(row.iconView, iconRes, colors)
    row.labelText.text = title
    row.valueText.text = subtitle
    row.hintText.apply {
        // Null and empty notes both hide the hint line.
        visibility = if (note.isNullOrEmpty()) View.GONE else View.VISIBLE
        text = note
    }
}

fun getTintedDrawable(context: Context, resId: Int, sizeDp: Float, tintColor: Int): Drawable? {
    // mutate gives this drawable its own state, so the tint does not change other drawables loaded
    // from the same resource. Bounds are a square of sizeDp converted to px and truncated: 12dp at
    // density 2.75 gives 33px. A missing resource yields null.
    return context.getDrawable(resId)?.mutate()?.apply {
        val px = (sizeDp * context.resources.displayMetrics.density).toInt()
        setBounds(0, 0, px, px)
        setTint(context.getColor(tintColor))
    }
}

// 设定徽章 drawable + tint + 背景色,三件套统一入口
fun bindIconTint(view: ImageView, iconRes: Int, colors: PortalColor) {
    val context = view.context
    view.setImageResource(iconRes)
    view.imageTintList = ColorStateList.valueOf(context.getColor(colors.iconColor))
    view.backgroundTintList = ColorStateList.valueOf(context.getColor(colors.backgroundColor))
}

/** A stat row: the label with [iconRes] at its start, the value, and the note (hidden when empty). */
fun bindRow(row: TripleTextBinding, label: String, value: String, note: String?, iconRes: Int) {
    row.title.text = label
    // Uses the icon's intrinsic bounds and no tint, unlike setStartDrawable.
    row.title.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0)
    row.value.text = value
    row.subtitle.visibility = if (note.isNullOrEmpty()) View.GONE else View.VISIBLE
    row.subtitle.text = note
}

fun bindKpi(kpi: TripleTextBinding, label: String, value: String, note: String?, valueColor: Int) {
    kpi.title.text = label
    kpi.value.apply {
        text = value
        // valueColor is a colour resource id, not a colour value.
        setTextColor(kpi.root.context.getColor(valueColor))
    }
    kpi.subtitle.apply {
        visibility = if (note.isNullOrEmpty()) View.GONE else View.VISIBLE
        text = note
    }
}

fun bindRowList(layout: LinearLayout, list: List<KeyValueItem>) {
    val inflater = LayoutInflater.from(layout.context)
    // 子 view 数量与数据条数对齐,多删少补
    while (layout.childCount > list.size) {
        layout.removeViewAt(layout.childCount - 1)
    }
    while (layout.childCount < list.size) {
        val view = inflater.inflate(R.layout.item_seat_row, layout, false)
        layout.addView(view)
        TopicItemBinding.bind(view)
    }
    // Reused rows keep earlier settings, so every row sets divider, avatar, margin, text, colour
    // and typeface each time.
    list.forEachIndexed { i, item ->
        val binding = TopicItemBinding.bind(layout.getChildAt(i))
        // Only the first row hides its divider, so dividers appear between rows.
        binding.divider.visibility = if (i > 0) View.VISIBLE else View.GONE
        binding.avatar.visibility = View.GONE
        val keyView = binding.title
        keyView.text = item.key
        (keyView.layoutParams as LinearLayout.LayoutParams).apply {
            // With the avatar hidden, the key's start margin is zeroed and the params reassigned
            // so the change takes effect.
            marginStart = 0
            keyView.layoutParams = this
        }
        val valueView = binding.subtitle
        valueView.apply {
            text = item.value
            maxLines = 3
            setTextColor(layout.context.getColor(item.valueColor))
            typeface = if (item.bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }
}

fun bindMemberCard(binding: MultiLayoutRowBinding, member: BrokerMemberUi, hideDivider: Boolean, onClick: (() -> Unit)?) {
    val context = (binding.rootView as View).context
    (binding.dividerView as View).apply {
        visibility = if (hideDivider) View.GONE else View.VISIBLE
        // 有排名时分隔线起点让出排名列的宽度
        val marginPx = ((if (member.rank != null) 82 else 50) * resources.displayMetrics.density).toInt()
        (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // Comparing first avoids reassigning layoutParams, and so requesting layout, when the
            // margin is already right; at density 2 the margin is 164px with a rank and 100px
            // without.
            if (it.marginStart != marginPx) {
                it.marginStart = marginPx
                layoutParams = it
            }
        }
    }
    (binding.footerView as TextView).apply {
        visibility = if (member.rank != null) View.VISIBLE else View.GONE
        // The rank is converted to Long for formatAmount; a null rank hides the footer.
        text = member.rank?.let { DateFormats.formatAmount(it.toLong()) }
    }
    // A name that decodes to empty falls back to the ta_window_title_line5 string, which then
    // feeds both the avatar placeholder and the name text.
    val name = NicknameFormatter.decodeText(member.name).ifEmpty { context.getString(R.string.ta_window_title_line5) }
    AgencyRowBinder.bindAvatarPlaceholder(15.0f, member.userId, binding.headerBinding as HeaderBinding, name, member.avatar)
    (binding.countView as TextView).text = name
    (binding.actionView as TextView).text = getMemberCodeText(context, member.displayId)
    // AttributionDefaults hides the attribution line; Direct and Broker show it, with Broker
    // passing its name to bindStatusBadge.
    when (val attribution = member.attribution) {
        AttributionDefaults -> (binding.bottomView as TextView).visibility = View.GONE
        is Direct -> {
            (binding.bottomView as TextView).visibility = View.VISIBLE
            AppHelpers.bindEmptyState(binding.bottomView as TextView)
        }
        is Broker -> {
            (binding.bottomView as TextView).visibility = View.VISIBLE
            AppHelpers.bindStatusBadge(binding.bottomView as TextView, attribution.name)
        }
    }
    (binding.badgeView as View).visibility = if (member.hours == null && member.daysMet == null) View.GONE else View.VISIBLE
    (binding.subtitleView as TextView).apply {
        visibility = if (member.hours != null) View.VISIBLE else View.GONE
        // Text and icon are set only when hours exist; a hidden view keeps its previous text.
        if (member.hours != null) {
            text = context.getString(R.string.ta_template_w0, DateFormats.wrapInIsolate(DateFormats.formatOneDecimal(member.hours)))
            setStartDrawable(this, R.drawable.ht_icon_clock_line, 12f, R.color.ta_chart_secondary_gold)
        }
    }
    (binding.titleView as TextView).apply {
        visibility = if (member.daysMet != null) View.VISIBLE else View.GONE
        if (member.daysMet != null) {
            // The plural form is chosen by the daysMet count.
            text = AppUtils.getQuantityText(R.plurals.ta_quantity_w4, member.daysMet, context)
            setStartDrawable(this, R.drawable.ht_icon_check_line, 12f, R.color.ta_chart_secondary_gold)
        }
    }
    AppUtils.bindBalance(binding.avatarView as TextView, member.gold)
    (binding.extraBinding as TextView).apply {
        visibility = if (member.target != null) View.VISIBLE else View.GONE
        // bindOptionalText runs with this TextView as receiver and the target's title.
        member.target?.let { bindOptionalText(it.title) }
    }
    (binding.statusView as View).apply {
        // The listener is set and the view made clickable even when onClick is null.
        setOnClickListener(ClickDispatcher(4, onClick))
        isClickable = true
    }
}

fun applyBottomPadding(scroll: NestedScrollView) {
    // The padding is read before the listener is installed so the listener gets the layout's own
    // value; turning clipToPadding off lets content scroll through the padded area.
    val paddingBottom = scroll.paddingBottom
    scroll.apply {
        clipToPadding = false
        ViewCompat.setOnApplyWindowInsetsListener(this, InsetPaddingListener(paddingBottom, 8))
    }
}

fun applyErrorStyle(view: TextView, percent: Int) {
    // Formats the percent, wraps it with wrapInIsolate, and styles the view red with an 11dp
    // exclamation icon.
    val isolate = DateFormats.wrapInIsolate(DateFormats.formatPercent(percent))
    val context = view.context
    view.backgroundTintList = ColorStateList.valueOf(context.getColor(R.color.ta_window_fill_red))
    view.setTextColor(context.getColor(R.color.v4_state_red))
    view.setCompoundDrawablesRelative(
        getTintedDrawable(view.context, R.drawable.ht_icon_exclamation_line, 11f, R.color.v4_state_red),
        null, null, null
    )
    view.text = isolate
}

fun createPullRefresh(
    swipe: PullRefreshLayout,
    scroll: View,
    content: View,
    dots: View,
    onRefresh: (() -> Unit)?
): PullRefreshController {
    // A null onRefresh becomes a no-op lambda. childScrollUp casts the CapturedAction result to
    // Boolean, so that result must be a Boolean. The config caps the pull at 48, holds at 34 while
    // refreshing and sets both nudge ends to 38.
    return setupPullRefresh(
        swipe = swipe,
        refreshContent = content,
        refreshDots = dots,
        childScrollUp = { CapturedAction(scroll, 14).invoke() as Boolean },
        applyPull = { RoomActionLambda(content.paddingTop,content, 1).invoke(it) },
        refreshAction = onRefresh ?: {},
        config = RefreshConfig(
            maxPullDistance = 48.0f,
            refreshingHoldDistance = 34f,
            nudgeStart = 38f,
            nudgeEnd = 38f,
        )
    )
}

fun bindRow(row: AgencyPicker, iconRes: Int, colors: PortalColor, title: String, sub: String) {
    bindIconTint(row.sixthView, iconRes, colors)
    row.eighthView.text = title
    row.seventhView.apply {
        text = sub
        // Only an empty sub hides the second line.
        visibility = if (sub.isNotEmpty()) View.VISIBLE else View.GONE
    }
}

/** TextView 设置 start drawable(按 sizeDp + tintColor) */
fun setStartDrawable(view: TextView, iconRes: Int?, sizeDp: Float, tintColor: Int) {
    // A null iconRes clears the start drawable. setCompoundDrawablesRelative needs bounds set,
    // which getTintedDrawable does.
    val drawable = iconRes?.let { getTintedDrawable(view.context, it, sizeDp, tintColor) }
    view.setCompoundDrawablesRelative(drawable, null, null, null)
}

/** Shows [text] on a badge in the colours of [tone]: its background and its text colour. */
fun setupBadgeAvatar(badge: TextView, tone: BadgeTone, text: String) {
    badge.setBackgroundResource(tone.background)
    badge.setTextColor(badge.context.getColor(tone.textColor))
    badge.text = text
}

/** Styles a screen's bottom submit bar: the button greys out while disabled; [label], when given, is its text. */
fun styleSubmit(row: ActivityDordemexPortalPasswordBinding.SubmitRow, label: String?) {
    val context = row.button.context
    // Entries match in order: the first matches a not-enabled button and takes the disabled
    // colour; the empty state set matches anything, so it must come last to apply only when
    // enabled.
    row.button.backgroundTintList = ColorStateList(
        arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
        intArrayOf(context.getColor(R.color.text_disabled), context.getColor(R.color.green_text)),
    )
    if (label != null) row.button.text = label
}
