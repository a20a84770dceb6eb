/*
 * Feeds a RecyclerView in one of two modes, fixed by which constructor is used. The handler
 * constructor gives podium mode: a single item, bound through FamilyPodiumViewHolder, that shows
 * up to three ranked entries from top3 with their labels. The selectedCountryId constructor gives
 * country list mode, where rows come from dataList. Each item's row type comes from comparing it
 * with the header and footer markers set in that constructor: the header becomes a clickable
 * action row, the footer a plain section title, and GatewayCountryModel items become selectable
 * country rows. Country views are built in code, sized with dpToPx, and their clicks go through
 * ClickDispatcher or DispatchClickListener with this adapter.
 */
package app.chat2

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.audience.RecyclerItemHolder
import app.callbacks2.LambdaDispatcher
import app.country.GatewayCountryModel
import app.family.ui.FamilyActionHandler
import app.family.ui.FamilyPodiumViewHolder
import app.family.ui.FamilyRankModel
import app.ui.binding.ItemFamilyPodiumBinding
import com.solvifen.app.R
import com.solvifen.app.feature.user.AvatarFrameView
import com.google.android.material.card.MaterialCardView

/**
 * Adapter با دو حالت:
 *  - [MODE_COUNTRY_LIST]: ردیف‌های انتخاب کشور، همراه با یک ردیف عملیات و یک عنوان بخش.
 *  - [MODE_PODIUM]: یک آیتم که سه نفر برتر ([top3]) را نشان می‌دهد.
 */
class PodiumAdapter private constructor(
    val mode: Int,
    val handler: FamilyActionHandler?,
    val selectedCountryId: Int?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // ----------------------------------------------------- Country list mode
    var dispatcher: LambdaDispatcher? = null
    /**
     * Holds the country mode rows; the header and footer marker objects must be items in this list
     * for those rows to appear, since rows are matched by equality and not by position. This
     * property has no setter logic, so callers that replace it must notify the adapter themselves.
     */
    var dataList: List<Any?> = emptyList()
    /**
     * Set to ChatStateStore.ARCHIVE_STATE by the country constructor; any dataList item equal to
     * it is shown as the action row.
     */
    var header: Any? = null
    /**
     * Set to ChatStateStore.PIN_STATE by the country constructor; a matching item becomes the
     * section title. The header is checked first, so an item equal to both is shown as the header.
     */
    var footer: Any? = null

    // ----------------------------------------------------- Podium mode
    var top3: List<FamilyRankModel> = emptyList()
    /**
     * Paired with top3 entry 0 when binding; the second and third labels pair with entries 1 and 2
     * in the same way.
     */
    var firstLabel: String? = null
    var secondLabel: String? = null
    var thirdLabel: String? = null

    /**
     * Podium mode; the handler is required here because onCreateViewHolder asserts it non-null in
     * that mode.
     */
    constructor(handler: FamilyActionHandler) : this(MODE_PODIUM, handler, null)

    /**
     * Country list mode; a null selectedCountryId means no row is drawn as selected.
     */
    constructor(selectedCountryId: Int?, dispatcher: LambdaDispatcher) :
        this(MODE_COUNTRY_LIST, null, selectedCountryId) {
        this.dispatcher = dispatcher
        header = ChatStateStore.ARCHIVE_STATE
        footer = ChatStateStore.PIN_STATE
    }

    /**
     * Podium mode always reports one item, even when top3 is empty.
     */
    override fun getItemCount(): Int = when (mode) {
        MODE_PODIUM -> 1
        else -> dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        return when (mode) {
            // The default implementation returns 0, and onCreateViewHolder ignores the view type
            // in this mode anyway.
            MODE_PODIUM -> super.getItemViewType(position)
            else -> {
                // Throws if position is outside dataList, so getItemCount and the list must stay
                // in step.
                val item = dataList[position]
                when {
                    item == header -> VIEW_TYPE_HEADER
                    item == footer -> VIEW_TYPE_FOOTER
                    else -> VIEW_TYPE_COUNTRY
                }
            }
        }
    }

    /**
     * Country mode views are built in code rather than inflated, and onBindViewHolder depends on
     * the child order set up here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (mode) {
            MODE_PODIUM -> {
                return FamilyPodiumViewHolder(
                    ItemFamilyPodiumBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                    handler!!,
                )
            }
            else -> {
                val ctx = parent.context
                val view = when (viewType) {
                    VIEW_TYPE_HEADER -> {
                        LinearLayout(ctx).apply {
                            orientation = LinearLayout.HORIZONTAL
                            gravity = Gravity.CENTER_VERTICAL
                            setBackgroundResource(R.drawable.bg_desk_item)
                            // dpToPx rounds each size to whole pixels, e.g. 12dp at density 2.625
                            // is 31.5, plus 0.5 gives 32 px.
                            val pad = dpToPx(ctx, 12f)
                            setPaddingRelative(pad, 0, pad, 0)
                            layoutParams = RecyclerView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                dpToPx(ctx, 48f),
                            )
                            val icon = ImageView(ctx).apply {
                                setImageResource(R.drawable.img_30)
                            }
                            addView(icon, LinearLayout.LayoutParams(dpToPx(ctx, 18f), dpToPx(ctx, 18f)))
                            val title = TextView(ctx).apply {
                                setText(R.string.country_filter_manage_regions)
                                textSize = 14f
                                typeface = HomeRoomCache2.typefaceOfWeight(900)
                                setTextColor(-14935509)
                                includeFontPadding = false
                            }
                            addView(title, LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                            ).apply { marginStart = dpToPx(ctx, 10f) })
                            val hint = TextView(ctx).apply {
                                setText(R.string.country_filter_manage_regions_hint)
                                textSize = 12f
                                typeface = HomeRoomCache2.typefaceOfWeight(700)
                                setTextColor(-9541500)
                                includeFontPadding = false
                                maxLines = 1
                                ellipsize = TextUtils.TruncateAt.END
                                textAlignment = View.TEXT_ALIGNMENT_VIEW_END
                            }
                            // Width 0 with weight 1 gives the hint the space left after the icon
                            // and title; the single ellipsized line and end alignment keep it on
                            // the end side.
                            addView(hint, LinearLayout.LayoutParams(
                                0,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                1f,
                            ).apply { marginStart = dpToPx(ctx, 10f) })
                        }
                    }
                    VIEW_TYPE_FOOTER -> {
                        TextView(ctx).apply {
                            setText(R.string.country_filter_select_all)
                            textSize = 12f
                            typeface = HomeRoomCache2.typefaceOfWeight(800)
                            setTextColor(-9541500)
                            includeFontPadding = false
                            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                            layoutParams = RecyclerView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                            ).apply {
                                topMargin = dpToPx(ctx, 16f)
                                bottomMargin = dpToPx(ctx, 6f)
                            }
                        }
                    }
                    else -> {
                        // Country row: child 0 is a placeholder flag view and child 1 is the name
                        // text; binding replaces child 0 and reads child 1, so this order must be
                        // kept.
                        LinearLayout(ctx).apply {
                            orientation = LinearLayout.HORIZONTAL
                            gravity = Gravity.CENTER_VERTICAL
                            val pad = dpToPx(ctx, 10f)
                            setPaddingRelative(pad, 0, pad, 0)
                            layoutParams = RecyclerView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                dpToPx(ctx, 44f),
                            )

                            // Only a placeholder: onBindViewHolder swaps it for an EmojiView on
                            // every bind.
                            val flag = View(ctx)
                            addView(flag, LinearLayout.LayoutParams(dpToPx(ctx, 24f), dpToPx(ctx, 17f)))

                            val name = TextView(ctx).apply {
                                textSize = 13f
                                includeFontPadding = false
                                maxLines = 1
                                ellipsize = TextUtils.TruncateAt.END
                                textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                            }
                            addView(name, LinearLayout.LayoutParams(
                                0,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                1f,
                            ).apply { marginStart = dpToPx(ctx, 8f) })
                        }
                    }
                }
                return RecyclerItemHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (mode) {
            MODE_PODIUM -> {
                // In this mode onCreateViewHolder only ever creates FamilyPodiumViewHolder.
                val podiumHolder = holder as FamilyPodiumViewHolder
                // bind runs once per slot with that slot's card, avatar, name, value and label
                // views; top3 entries 0, 1 and 2 go to slots 1, 2 and 3.
                val binding = podiumHolder.binding
                podiumHolder.bind(
                    binding.rankCard1 as MaterialCardView, binding.avatarCard1 as MaterialCardView,
                    binding.avatar1 as AvatarFrameView, binding.nameText1, binding.valueText1,
                    binding.labelText1 as TextView, top3.getOrNull(0), firstLabel,
                )
                podiumHolder.bind(
                    binding.rankCard2 as MaterialCardView, binding.avatarCard2 as MaterialCardView,
                    binding.avatar2 as AvatarFrameView, binding.nameText2 as TextView,
                    binding.valueText2 as TextView, binding.labelText2 as TextView, top3.getOrNull(1), secondLabel,
                )
                podiumHolder.bind(
                    binding.rankCard3 as MaterialCardView, binding.avatarCard3 as MaterialCardView,
                    binding.avatar3 as AvatarFrameView, binding.nameText3 as TextView,
                    binding.valueText3 as TextView, binding.labelText3 as TextView, top3.getOrNull(2), thirdLabel,
                )
            }
            else -> {
                val item = dataList[position]
                when {
                    item == header -> {
                        // Only the click listener is set; the header's content is fixed when its
                        // view is built.
                        holder.itemView.setOnClickListener(ClickDispatcher(this, 3))
                    }
                    item == footer -> {
                        // عنوان بخش؛ نیازی به bind ندارد.
                    }
                    item is GatewayCountryModel -> {
                        val card = holder.itemView as LinearLayout
                        val ctx = card.context
                        // selectedCountryId is a constructor val, so which row is selected cannot
                        // change for this adapter's lifetime.
                        val selected = selectedCountryId != null && item.id == selectedCountryId

                        // A new rounded background is set on every bind, so a recycled row never
                        // keeps the previous item's colour; the radius is 8dp converted without
                        // rounding.
                        card.background = GradientDrawable().apply {
                            setColor(if (selected) -14935509 else -526598)
                            cornerRadius = ctx.resources.displayMetrics.density * 8f
                        }

                        // flag view جایگزین
                        card.removeViewAt(0)
                        // Child 0 was removed just above, so inserting at 0 keeps the name
                        // TextView at index 1 for the lookup below; each bind creates a fresh
                        // EmojiView.
                        val flagView = EmojiView(ctx, item.getFlag(ctx))
                        card.addView(flagView, 0,
                            LinearLayout.LayoutParams(dpToPx(ctx, 24f), dpToPx(ctx, 17f)))

                        // name
                        val nameView = card.getChildAt(1) as TextView
                        nameView.text = item.getDisplayName(ctx)
                        nameView.setTextColor(if (selected) -1 else -14935509)
                        nameView.typeface = if (selected)
                            HomeRoomCache2.typefaceOfWeight(800)
                        else
                            HomeRoomCache2.typefaceOfWeight(700)

                        card.isSelected = selected
                        // The row is described for accessibility by the same country name that is
                        // displayed.
                        card.contentDescription = nameView.text
                        // The clicked country model is passed to the listener together with this
                        // adapter.
                        card.setOnClickListener(DispatchClickListener(this, 3, item))
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Used only in country mode to choose between the three built layouts.
         */
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_FOOTER = 1
        private const val VIEW_TYPE_COUNTRY = 2

        // حالت‌های adapter.
        const val MODE_COUNTRY_LIST = 0
        const val MODE_PODIUM = 1

        @JvmStatic
        fun dpToPx(ctx: Context, dp: Float): Int {
            // Adding 0.5 before truncating rounds to the nearest pixel for non-negative sizes,
            // e.g. 10dp at density 2.625 is 26.25, plus 0.5 gives 26.75, truncated to 26.
            return (dp * ctx.resources.displayMetrics.density + 0.5f).toInt()
        }
    }
}
