/*
 * Renders an agency ranking list with five row kinds: a header with period tabs, a date range and
 * a top-three podium, ranked agency rows, a skeleton strip, an empty-state row and an error row
 * with a retry button. getItemViewType maps each item class to a view type. onCreateViewHolder
 * uses that type to inflate the matching binding and attach click listeners once, and
 * bindViewHolder casts the holder's binding back by item class to fill it. The adapter-wide dimmed
 * flag is read on every full bind to set row alpha and to suppress the podium fade-in. Header
 * animations rely on view tags written by earlier binds, so the first bind of a header places
 * everything instantly and later binds animate.
 */
package app.mirolix

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.core.view.updatePaddingRelative
import androidx.recyclerview.widget.ListAdapter
import androidx.viewbinding.ViewBinding
import app.badge.ActionDispatcher
import app.image.ImageLoader
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import app.ui.error.HcRankStatItemBinding
import app.ui.animation2.OnLayoutChangeDispatcher
import app.ui.skeleton.HcRankSkeletonStripBinding
import app.layout.segment.bindStatItem
import app.vip.center.ActivityCallbackAdapter
import com.solvifen.app.R
import com.solvifen.app.core.network.model.AgencyRankItemDto
import app.ui.binding.DualViewBinding
import app.ui.binding.ListRowBinding
import com.solvifen.app.databinding.ItemHcRankHeaderBinding
import com.solvifen.app.databinding.ItemHcRankRowBinding
import com.solvifen.app.databinding.ItemHcRankPodiumSlotBinding

/**
 * Items are untyped and diffed with RowDiffCallback.ROW_DIFF. Any item whose class is not matched
 * falls to view type 5, the retry layout. The click listeners built in onCreateViewHolder receive
 * the adapter itself, not the individual callback properties.
 */
class AgencyRankAdapter(
    val onPeriodSelected: ActivityCallbackAdapter,
    val onAgencyClick: ActivityCallbackAdapter,
    val onRetry: ActionDispatcher,
) : ListAdapter<Any, BindingViewHolder>(RowDiffCallback.ROW_DIFF) {

        /**
         * Read only during binding. Setting it does not rebind anything by itself, so only rows
         * bound afterwards switch to alpha 0.45 and lose the podium fade-in.
         */
        var dimmed: Boolean = false

        /**
         * Steps run in a fixed order: top spacer, period tab colors and sliding indicator,
         * sub-period labels and indicators, date and end texts, then either the skeleton podium or
         * the three podium slots.
         */
        private fun bindHeaderItem(binding: ItemHcRankHeaderBinding, header: HeaderItem) {
            val ctx = binding.root.context
            binding.topSpace.updateLayoutParams<ViewGroup.LayoutParams> {
                height = header.topSpace
            }

            // Any system value other than "monthly", including null, is shown as weekly.
            val isMonthly = header.system == "monthly"
            // The indicator only gets a tag after its first placement, so later binds animate.
            val animate = binding.tabIndicator.tag != null
            animateTextColor(binding.monthlyTab, isMonthly, animate)
            animateTextColor(binding.weeklyTab, !isMonthly, animate)

            val selectedTab = if (isMonthly) binding.monthlyTab else binding.weeklyTab
            // The indicator is sized and placed from the tab's measured width and x. When the tab
            // has not been laid out yet, or a layout is pending, that work is handed to
            // AlignOnLayoutChangeListener to run after the next layout pass.
            if (selectedTab.isLaidOut && !selectedTab.isLayoutRequested) {
                val indicator = binding.tabIndicator
                if (indicator.width != selectedTab.width) {
                    indicator.updateLayoutParams<ViewGroup.LayoutParams> {
                        width = selectedTab.width
                    }
                }
                // The tab's x is relative to tabContainer, so the container's x is added. For
                // example, a tab at 120 inside a container at 16 gives 136.
                val desiredX = selectedTab.x + binding.tabContainer.x
                // Sliding happens only once the indicator has been placed and shown before.
                // Otherwise it jumps straight to the target and is revealed, instead of sliding in
                // from its initial position.
                if (indicator.tag != null && indicator.isVisible) {
                    if (indicator.x != desiredX) {
                        indicator.animate()
                            .x(desiredX)
                            .setDuration(240L)
                            .setInterpolator(SLIDE_INTERPOLATOR)
                            .start()
                    }
                } else {
                    indicator.x = desiredX
                    indicator.isVisible = true
                }
                // Tagging marks the indicator as placed, which is what makes animate true on the
                // next header bind.
                indicator.tag = selectedTab.id
            } else {
                selectedTab.addOnLayoutChangeListener(
                    AlignOnLayoutChangeListener(binding.tabIndicator, selectedTab, binding)
                )
            }

            binding.currentLabel.setText(if (isMonthly) R.string.hc_rank_monthly_word else R.string.hc_rank_weekly_word)
            binding.previousLabel.setText(
                if (isMonthly) R.string.hc_rank_prev_month_label else R.string.hc_rank_prev_week_label
            )

            // The tab whose period matches gets bold text and an opaque indicator. A period that
            // is neither "current" nor "previous" leaves both tabs unselected.
            updateTabStyle(
                binding.currentLabel,
                binding.currentIndicator,
                header.period == "current",
                animate,
            )
            updateTabStyle(
                binding.previousLabel,
                binding.previousIndicator,
                header.period == "previous",
                animate,
            )

            // Invisible rather than gone keeps the date row's space when dates are null. The ends
            // icon and text collapse completely instead.
            binding.dateLayout.isInvisible = header.dates == null
            binding.dateRangeText.text = header.dates
            binding.endsIcon.isGone = header.ends == null
            binding.endsText.apply {
                isGone = header.ends == null
                text = header.ends
            }

            // A null top list is treated like an empty one, so the skeleton podium replaces the
            // real podium.
            val top = header.top ?: emptyList()
            binding.podium.isVisible = top.isNotEmpty()
            binding.skeletonPodium.isVisible = top.isEmpty()

            if (top.isEmpty()) {
                // Placeholders follow the podium order second, first, third: a 66 dp center
                // flanked by two 52 dp slots, with inner heights of 46, 64 and 36 dp.
                setAvatarSizes(binding.skeletonSecond, 52, 46)
                setAvatarSizes(binding.skeletonFirst, 66, 64)
                setAvatarSizes(binding.skeletonThird, 52, 36)
            } else {
                // The podium tag holds the previous id list. The 320 ms fade from alpha 0 runs
                // only when animating, a previous list exists, the ids differ and the list is not
                // dimmed. For example, going from [7,3,9] to [3,7,9] fades, while identical ids do
                // not.
                val ids = top.map { it.agencyId }
                if (animate && binding.podium.tag != null && binding.podium.tag != ids && !dimmed) {
                    binding.podium.alpha = 0f
                    binding.podium.animate().alpha(1f).setDuration(320L).start()
                }
                binding.podium.tag = ids
                // getOrNull allows fewer than three entries, and bindRankItem hides any slot that
                // gets null.
                bindRankItem(ctx, binding.firstPlace, top.getOrNull(0), 1)
                bindRankItem(ctx, binding.secondPlace, top.getOrNull(1), 2)
                bindRankItem(ctx, binding.thirdPlace, top.getOrNull(2), 3)
            }
        }

    /**
     * Both onBindViewHolder overloads call this method. Every item is fully rebound whatever the
     * payloads hold; payloads only decide whether alpha is reset.
     */
    fun bindViewHolder(
        holder: BindingViewHolder,
        position: Int,
        payloads: List<Any>,
    ) {
        // Only a full bind cancels running view animations and resets alpha from dimmed. Partial
        // binds leave in-flight fades, such as the podium's, untouched.
        if (payloads.isEmpty()) {
            val alpha = if (dimmed) 0.45f else 1f
            holder.getRowViews().forEach {
                it.animate().cancel()
                it.alpha = alpha
            }
        }
        // Each cast relies on getItemViewType and onCreateViewHolder mapping the same item class
        // to the same binding, so changing one without the other throws ClassCastException.
        when (val item = getItem(position)) {
            is HeaderItem -> {
                val binding = holder.binding as ItemHcRankHeaderBinding
                bindHeaderItem(binding, item)
            }

            is Row -> {
                val binding = holder.binding as ItemHcRankRowBinding
                val ctx = binding.root.context
                val agency = item.item
                binding.divider.isVisible = item.divider

                binding.rank.text = DateFormats.formatCount(agency.rank.toLong())
                val mine = item.mine
                binding.rank.setTextColor(ctx.getColor(if (mine) 2131100034 else 2131100061))

                val avatar = binding.avatar
                val agencyId = agency.agencyId
                val name = agency.name
                // The image view is hidden right after the load call, so the row shows initials on
                // a gradient circle.
                ImageLoader.load(avatar.image, null, 2131230981)
                avatar.image.isGone = true
                avatar.initials.text = DateFormats.capitalize(name)
                avatar.initials.textSize = 16f
                val gradients = DateFormats.colorPairs
                // floorMod keeps the index in range even for negative ids, so an agency keeps the
                // same gradient on every bind. For example, id -1 with 5 pairs picks index 4.
                // colorPairs must not be empty.
                avatar.initials.background = GradientDrawable(
                    GradientDrawable.Orientation.TL_BR,
                    gradients[Math.floorMod(agencyId, gradients.size)],
                ).apply {
                    shape = GradientDrawable.OVAL
                }

                binding.name.text = agency.name
                binding.mineTag.isVisible = mine
                binding.agentCode.text = agency.agentCode
                ViewUtils.bindCountBadge(binding.level, agency.level, false)
                // A fixed mask is written instead of any score value from the item.
                binding.score.text = "******"

                // The user's row is widened by 8 dp on each side through negative margins, and
                // matching padding keeps its content aligned with the other rows. It also gains 4
                // dp vertical margins and a highlight background.
                val margin = ViewUtils.dpToPx(ctx, 8f)
                binding.content.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    marginStart = if (mine) -margin else 0
                    marginEnd = if (mine) -margin else 0
                    topMargin = if (mine) ViewUtils.dpToPx(ctx, 4f) else 0
                    bottomMargin = if (mine) ViewUtils.dpToPx(ctx, 4f) else 0
                }
                if (mine) {
                    binding.content.setBackgroundResource(R.drawable.bg_hc_mine_row)
                    binding.content.updatePaddingRelative(start = margin, top = ViewUtils.dpToPx(ctx, 10f), end = margin, bottom = ViewUtils.dpToPx(ctx, 10f))
                } else {
                    // Background and padding are reset here because a recycled holder may have
                    // last shown the user's row.
                    binding.content.background = null
                    binding.content.updatePaddingRelative(start = 0, top = ViewUtils.dpToPx(ctx, 12f), end = 0, bottom = ViewUtils.dpToPx(ctx, 12f))
                }
            }

            is EmptyItem -> {
                val binding = holder.binding as ListRowBinding
                bindStatItem(binding, item.item)
            }

            is SkeletonStripKey -> Unit
            is ErrorState -> Unit
        }
    }

    /**
     * These numbers must match the branches in onCreateViewHolder. ErrorState and any unknown item
     * both get 5.
     */
    override fun getItemViewType(position: Int) = when (getItem(position)) {
        is HeaderItem -> 1
        is Row -> 2
        is SkeletonStripKey -> 3
        is EmptyItem -> 4
        else -> 5
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        // The empty payload list makes this count as a full bind.
        bindViewHolder(holder, position, ArrayList())
    }

    override fun onBindViewHolder(
        holder: BindingViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        bindViewHolder(holder, position, payloads)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): BindingViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val sideInset = ViewUtils.dpToPx(parent.context, 16f)
        val binding: ViewBinding = when (viewType) {
            1 -> {
                ItemHcRankHeaderBinding.inflate(inflater, parent, false).apply {
                    // Listeners are attached once per created holder, not on every bind. Each gets
                    // the adapter and a distinct index: 0 to 3 for the header tabs and 4 for
                    // retry.
                    monthlyTab.setOnClickListener(TabClickListener(this@AgencyRankAdapter, 0))
                    weeklyTab.setOnClickListener(TabClickListener(this@AgencyRankAdapter, 1))
                    currentTab.setOnClickListener(TabClickListener(this@AgencyRankAdapter, 2))
                    previousTab.setOnClickListener(TabClickListener(this@AgencyRankAdapter, 3))
                    tabContainer.addOnLayoutChangeListener(OnLayoutChangeDispatcher(this, 12))
                }
            }

            2 -> ItemHcRankRowBinding.inflate(inflater, parent, false)

            3 -> {
                HcRankSkeletonStripBinding.inflate(inflater, parent, false).apply {
                    root.updatePadding(
                        left = sideInset,
                        right = sideInset,
                    )
                }
            }

            4 -> {
                ListRowBinding.inflate(inflater, parent).apply {
                    root.resetHeaderLayout()
                }
            }

            else -> {
                HcRankStatItemBinding.inflate(inflater, parent, false).apply {
                    root.resetHeaderLayout()
                    retry.setOnClickListener(TabClickListener(this@AgencyRankAdapter, 4))
                }
            }
        }
        return BindingViewHolder(binding)
    }

    companion object {

        val PAYLOAD_LOCK = Any()

        val SLIDE_INTERPOLATOR = FastOutSlowInInterpolator()

        /**
         * The three rank tables and AVATAR_SIZES_DP are indexed by rank - 1, so bindRankItem
         * accepts only ranks 1 to 3.
         */
        val RANK_BACKGROUNDS = intArrayOf(
            R.drawable.bg_hc_gold_trophy,
            R.drawable.bg_hc_silver_trophy,
            R.drawable.bg_hc_bronze_trophy,
        )

        val RANK_LEVEL_BACKGROUNDS = intArrayOf(
            R.drawable.bg_hc_gold_level,
            R.drawable.bg_hc_silver_level,
            R.drawable.bg_hc_bronze_level,
        )

        val RANK_TEXT_COLORS = intArrayOf(
            R.color.hc_rank_gold,
            R.color.hc_rank_silver_text,
            R.color.hc_rank_bronze_text,
        )

        // Pedestal heights in dp, indexed by rank - 1.
        val AVATAR_SIZES_DP = intArrayOf(98, 78, 66)

        /**
         * Removes the background and elevation and applies an 8 dp top margin and 16 dp side
         * margins. The view's layout params must be MarginLayoutParams, or updateLayoutParams
         * throws.
         */
        fun LinearLayout.resetHeaderLayout() {
            background = null
            elevation = 0f
            updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = ViewUtils.dpToPx(context, 8f)
                marginStart = ViewUtils.dpToPx(context, 16f)
                marginEnd = ViewUtils.dpToPx(context, 16f)
            }
        }

        /**
         * Lists the views whose alpha follows dimmed on a full bind: the header's podium, skeleton
         * podium and date row, or a ranked row's root. Any other holder returns none.
         */
        fun BindingViewHolder.getRowViews(): List<View> {
            return when (val binding = binding) {
                is ItemHcRankHeaderBinding -> listOf(binding.podium, binding.skeletonPodium, binding.dateLayout)
                is ItemHcRankRowBinding -> listOf(binding.root)
                else -> emptyList()
            }
        }

        /**
         * first becomes a square of containerDp on both sides, while second only has its height
         * changed.
         */
        private fun setAvatarSizes(binding: DualViewBinding, containerDp: Int, avatarDp: Int) {
            val ctx = binding.root.context
            binding.first.updateLayoutParams<ViewGroup.LayoutParams> {
                val size = ViewUtils.dpToPx(ctx, containerDp.toFloat())
                width = size
                height = size
            }
            binding.second.updateLayoutParams<ViewGroup.LayoutParams> {
                height = ViewUtils.dpToPx(ctx, avatarDp.toFloat())
            }
        }

        private fun bindRankItem(
            ctx: Context,
            binding: ItemHcRankPodiumSlotBinding,
            item: AgencyRankItemDto?,
            rank: Int,
        ) {
            // Invisible rather than gone keeps the podium's three-column spacing when a slot is
            // empty.
            if (item == null) {
                binding.container.isInvisible = true
                return
            }
            binding.container.isVisible = true

            // Rank 1 gets the crown plus a larger avatar (76 vs 58 dp), initials, name, score and
            // pedestal text. Ranks 2 and 3 share the smaller sizes.
            val isGold = rank == 1
            binding.crown.isVisible = isGold

            // Any rank other than 1 or 2 falls to the last resource.
            val trophyRes = when (rank) {
                1 -> 2131231234
                2 -> 2131231235
                else -> 2131231236
            }
            binding.avatarFrame.setBackgroundResource(trophyRes)

            val avatarSizeDp = if (isGold) 76f else 58f
            val sizePx = ViewUtils.dpToPx(ctx, avatarSizeDp)
            val avatar = binding.avatar
            avatar.root.updateLayoutParams<ViewGroup.LayoutParams> {
                width = sizePx
                height = sizePx
            }
            val agencyId = item.agencyId
            val name = item.name
            val initialsSize = if (isGold) 28f else 22f
            // As in ranked rows, the image is hidden after loading, so the slot shows initials on
            // a gradient tinted by agencyId.
            ImageLoader.load(avatar.image, null, 2131230981)
            avatar.image.isGone = true
            avatar.initials.text = DateFormats.capitalize(name)
            avatar.initials.textSize = initialsSize
            val gradients = DateFormats.colorPairs
            avatar.initials.background = GradientDrawable(
                GradientDrawable.Orientation.TL_BR,
                gradients[Math.floorMod(agencyId, gradients.size)],
            ).apply {
                shape = GradientDrawable.OVAL
            }

            with(binding.rankBadge) {
                setBackgroundResource(RANK_BACKGROUNDS[rank - 1])
                setTextColor(
                    ctx.getColor(
                        when (rank) {
                            1 -> 2131100025
                            2 -> 2131100026
                            else -> 2131100027
                        }
                    )
                )
                text = DateFormats.formatCount(rank.toLong())
            }

            binding.name.text = item.name
            binding.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isGold) 14f else 13f)

            binding.score.apply {
                text = "******"
                setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isGold) 13f else 12f)
                setTextColor(ctx.getColor(RANK_TEXT_COLORS[rank - 1]))
            }
            ViewUtils.bindCountBadge(binding.level, item.level, true)

            // Pedestal heights come from AVATAR_SIZES_DP: rank 1 gets 98 dp, rank 2 gets 78 and
            // rank 3 gets 66, so first place stands tallest.
            with(binding.pedestal) {
                setBackgroundResource(RANK_LEVEL_BACKGROUNDS[rank - 1])
                updateLayoutParams<ViewGroup.LayoutParams> {
                    height = ViewUtils.dpToPx(ctx, AVATAR_SIZES_DP[rank - 1].toFloat())
                }
                text = DateFormats.formatCount(rank.toLong())
                setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    if (isGold) 34f else 26f,
                )
            }
        }

        /**
         * Returns early when the color is already at the target, so repeated binds start no
         * animator. ofArgb blends in ARGB space through the view's textColor setter over 240 ms,
         * the same duration as the indicator slide.
         */
        fun animateTextColor(
            view: TextView,
            selected: Boolean,
            animate: Boolean,
        ) {
            val target = view.context.getColor(
                if (selected) R.color.hc_rank_tab_on else R.color.hc_rank_tab_off
            )
            if (view.currentTextColor == target) return
            if (animate) {
                ObjectAnimator.ofArgb(
                    view,
                    "textColor",
                    view.currentTextColor,
                    target,
                ).setDuration(240L).start()
            } else {
                view.setTextColor(target)
            }
        }

        /**
         * Text color and weight change immediately, and only the indicator's alpha fades, over 160
         * ms. The non-animated path cancels any pending fade first so that a late animation cannot
         * overwrite the alpha it sets.
         */
        fun updateTabStyle(view: TextView, indicator: View, selected: Boolean, animate: Boolean) {
            view.setTextColor(
                view.context.getColor(
                    if (selected) R.color.hc_rank_tab_text_on else R.color.hc_rank_tab_text_off
                )
            )
            with(view)
            {
                setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)

            }
            val target = if (selected) 1f else 0f
            if (animate) {
                indicator.animate().alpha(target).setDuration(160L).start()
            } else {
                indicator.animate().cancel()
                indicator.alpha = target
            }
        }
    }
}
