/*
 * Shows a list that mixes relationship cards with a single add-card entry, and diffs new lists
 * through CardDiff.cardItems. getItemViewType marks the add entry as type 1. onCreateViewHolder
 * builds a plain holder for that type and a PartnerCardHolder for every other type.
 * onBindViewHolder styles each card from its kind and fills in the partner data. Each card holder
 * keeps a reference back to this adapter, and the card's click listener receives that adapter
 * together with the entry. The add entry instead calls the clickListener passed to the
 * constructor.
 */
package app.profile.ui

import app.entertainment.room.ListClickListener
import app.entertainment.room.ViewActionHandler
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.callbacks2.LambdaDispatcher
import com.bumptech.glide.Glide
import app.helpers.AppHelpers
import app.chat.deps.PlainViewHolder
import app.image.ImageLoader
import app.callbacks2.ButtonHolder
import app.callbacks2.Card
import app.callbacks2.Day
import app.callbacks2.ItemKind
import app.callbacks2.KeyedDiff
import app.callbacks2.KeyedItem
import app.callbacks2.NotificationUtils
import app.callbacks2.PartyHolder
import app.mirolix.RewardsCallbackAdapter
import app.callbacks2.TextHolder
import app.recharge.agency.LedgerActionListener
import app.util3.AppUtils

// Variant 0 lists relationship cards; the dated-row variant of another version stands in CardAdapter2.
class CardAdapter : ListAdapter<Any, RecyclerView.ViewHolder> {
    /**
     * Selects the branch in the when blocks. The only constructor sets it to 0, and
     * onBindViewHolder binds nothing for any other value.
     */
    val variant: Int
    val itemClick: Function1<*, *>
    /**
     * Stored as a bare Function, so onBindViewHolder casts it back to () -> Unit before calling
     * it.
     */
    val clickListener: Function<*>

    constructor(itemClick: ViewActionHandler, clickListener: () -> Unit) : super(CardDiff.cardItems) {
        variant = 0
        this.itemClick = itemClick
        this.clickListener = clickListener
    }

    override fun getItemViewType(position: Int): Int {
        // Whatever the variant, an AddCardItem gives type 1 and every other item gives 0, and
        // onCreateViewHolder maps these two types to its two layouts.
        when (variant) {
            else -> return if (getItem(position) is AddCardItem) 1 else 0
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        when (variant) {
            else -> {
                val inflater = LayoutInflater.from(parent.context)
                return if (viewType == 1) {
                    val v = inflater.inflate(2131558846, parent, false)
                    PlainViewHolder(v)
                } else {
                    val v = inflater.inflate(2131558847, parent, false)
                    PartnerCardHolder(this, v)
                }
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        when (variant) {
            0 -> {
                // Every item must be a CardGameSession, and anything else fails this cast with a
                // ClassCastException.
                val entry = getItem(position) as CardGameSession
                if (entry is RelationshipCard) {
                    val cardHolder = holder as PartnerCardHolder
                    val itemView = cardHolder.itemView
                    val context = itemView.context
                    val resources = context.resources
                    val density = resources.displayMetrics.density
                    val kind = entry.kind
                    // Kind ordinals 0, 1 and 2 map to the three palettes, and any further ordinal
                    // throws.
                    val palette = when (kind.ordinal) {
                        0 -> CardPalette.PRIMARY
                        1 -> CardPalette.SECONDARY
                        2 -> CardPalette.TERTIARY
                        else -> throw NoWhenBranchMatchedException()
                    }
                    itemView.background = GlowBackgroundDrawable(density, kind)
                    itemView.clipToOutline = true
                    val drawable = GradientDrawable()
                    drawable.cornerRadius = 10.0f * density
                    drawable.setColor(palette.fillColor)
                    // The stroke width is the density truncated to whole pixels, with a floor of
                    // 1. Density 2.75 gives 2, and density 0.75 gives 0, which is raised to 1.
                    val strokeWidth = density.toInt()
                    drawable.setStroke(if (strokeWidth < 1) 1 else strokeWidth, palette.strokeColor)
                    cardHolder.cardContainer.background = drawable
                    val ring = GradientDrawable()
                    ring.shape = GradientDrawable.OVAL
                    ring.setStroke(if (strokeWidth < 1) 1 else strokeWidth, palette.strokeColor)
                    cardHolder.divider.background = ring
                    cardHolder.badgeImage.setImageResource(kind.iconRes)
                    val kindName = context.getString(kind.titleRes)
                    val level = entry.level
                    // Levels below 1, including 0 and negative values, are shown as level 1.
                    val levelLabel = context.getString(2131886700, kindName, if (level >= 1) level else 1)
                    var textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11.0f, resources.displayMetrics)
                    val levelText = cardHolder.levelText
                    // The 11sp size is applied before measuring, so the paint measures the label
                    // at full size and the final size is set again afterwards.
                    levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                    levelText.text = levelLabel
                    // Shrink the label to fit 78dp, but not below 70% of its size.
                    val maxWidth = density * 78.0f
                    val measured = levelText.paint.measureText(levelLabel)
                    // Example at density 2: the limit is 156px. A 200px label is scaled by 0.78. A
                    // 260px label would be scaled by 0.6, which is raised to 0.7.
                    if (measured > 0.0f && maxWidth > 0.0f && measured > maxWidth) {
                        val ratio = maxWidth / measured
                        textSize *= if (ratio < 0.7f) 0.7f else ratio
                    }
                    levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                    ImageLoader.load(cardHolder.avatarImage, entry.partnerHeadImage)
                    cardHolder.nicknameText.text = entry.partnerNickName
                    // A negative day count is shown as 0, and the same clamped count selects the
                    // plural form of the label.
                    val linkedDays = if (entry.linkedDays >= 0) entry.linkedDays else 0
                    cardHolder.linkedDaysText.text = linkedDays.toString()
                    cardHolder.linkedDaysLabel.text = resources.getQuantityString(2131755089, linkedDays)
                    itemView.setOnClickListener(ListClickListener(cardHolder.adapter, 22, entry))
                } else {
                    // Only the AddCardItem object may reach this branch, and any other non-card
                    // session throws.
                    if (entry != AddCardItem) throw NoWhenBranchMatchedException()
                    holder.itemView.setOnClickListener { (clickListener as () -> Unit)() }
                }
            }
        }
    }
}
