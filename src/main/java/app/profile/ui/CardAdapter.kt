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
import dispatch.DispatchRunnable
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

// Variant 0 lists relationship cards; any other variant lists dated rows.
class CardAdapter : ListAdapter<Any, RecyclerView.ViewHolder> {
    /**
     * Fixed by the constructor used; every view-type, create and bind branch switches on it.
     */
    val variant: Int
    val itemClick: Function1<*, *>
    val clickListener: Function<*>

    constructor(itemClick: RewardsCallbackAdapter, clickListener: LambdaDispatcher) : super(KeyedDiff.pairDiff) {
        variant = 1
        this.itemClick = itemClick
        this.clickListener = clickListener
    }

    /**
     * The relationship-card variant, with its own diff callback.
     */
    constructor(itemClick: ViewActionHandler, clickListener: () -> Unit) : super(CardDiff.cardItems) {
        variant = 0
        this.itemClick = itemClick
        this.clickListener = clickListener
    }

    override fun getItemViewType(position: Int): Int {
        when (variant) {
            // In variant 0 the add item gets type 1; every card gets type 0.
            0 -> return if (getItem(position) is AddCardItem) 1 else 0
            else -> {
                val item = getItem(position)

                // Rows in the dated variant must be KeyedItem; anything else fails the cast.
                val base: KeyedItem = item as KeyedItem
                if (base is Day) return 0
                if (base is Card) {
                    // Congrats cards get type 2, other cards type 1, day headers type 0.
                    return if (base.item.kind == ItemKind.CONGRATS) 2 else 1
                }
                throw NoWhenBranchMatchedException()
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        when (variant) {
            0 -> {
                val inflater = LayoutInflater.from(parent.context)
                return if (viewType == 1) {
                    val v = inflater.inflate(2131558846, parent, false)
                    PlainViewHolder(v)
                } else {
                    val v = inflater.inflate(2131558847, parent, false)
                    PartnerCardHolder(this, v)
                }
            }
            else -> {
                val inflater = LayoutInflater.from(parent.context)
                return if (viewType == 0) {
                    val v = inflater.inflate(2131558850, parent, false)
                    TextHolder(v)
                } else {
                    // Type 1 maps to the party layout, type 2 to the button layout.
                    if (viewType != 2) {
                        val v_party = inflater.inflate(2131558848, parent, false)
                        PartyHolder(this, v_party)
                    } else {
                        val v_room = inflater.inflate(2131558849, parent, false)
                        ButtonHolder(this, v_room)
                    }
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
                // Variant 0 items are either a RelationshipCard or the AddCardItem singleton;
                // anything else throws.
                val entry = getItem(position) as CardGameSession
                if (entry is RelationshipCard) {
                    val cardHolder = holder as PartnerCardHolder
                    val itemView = cardHolder.itemView
                    val context = itemView.context
                    val resources = context.resources
                    val density = resources.displayMetrics.density
                    val kind = entry.kind
                    // Maps the kind's ordinal to a palette; only three kinds are handled.
                    val palette = when (kind.ordinal) {
                        0 -> CardPalette.PRIMARY
                        1 -> CardPalette.SECONDARY
                        2 -> CardPalette.TERTIARY
                        else -> throw NoWhenBranchMatchedException()
                    }
                    itemView.background = GlowBackgroundDrawable(density, kind)
                    // Clips the card to the outline of the glow background.
                    itemView.clipToOutline = true
                    val drawable = GradientDrawable()
                    drawable.cornerRadius = 10.0f * density
                    drawable.setColor(palette.fillColor)
                    // The stroke is density in whole pixels, at least 1; at density 0.75 it rounds
                    // down to 0 and is raised to 1.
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
                    // Levels below 1 are shown as 1.
                    val levelLabel = context.getString(2131886700, kindName, if (level >= 1) level else 1)
                    // The size is reset to 11sp on each bind so a shrink from a recycled row does
                    // not carry over.
                    var textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11.0f, resources.displayMetrics)
                    val levelText = cardHolder.levelText
                    levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                    levelText.text = levelLabel
                    // Shrink the label to fit 78dp, but not below 70% of its size.
                    val maxWidth = density * 78.0f
                    val measured = levelText.paint.measureText(levelLabel)
                    if (measured > 0.0f && maxWidth > 0.0f && measured > maxWidth) {
                        // E.g. at density 2 the limit is 156px; a 200px label gives ratio 0.78 and
                        // an 11sp size scaled by 0.78; a 260px label would give 0.6, held at 0.7.
                        val ratio = maxWidth / measured
                        textSize *= if (ratio < 0.7f) 0.7f else ratio
                    }
                    levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                    ImageLoader.load(cardHolder.avatarImage, entry.partnerHeadImage)
                    cardHolder.nicknameText.text = entry.partnerNickName
                    // Negative day counts show as 0, which also picks the plural form.
                    val linkedDays = if (entry.linkedDays >= 0) entry.linkedDays else 0
                    cardHolder.linkedDaysText.text = linkedDays.toString()
                    cardHolder.linkedDaysLabel.text = resources.getQuantityString(2131755089, linkedDays)
                    itemView.setOnClickListener(ListClickListener(cardHolder.adapter, 22, entry))
                } else {
                    if (entry != AddCardItem) throw NoWhenBranchMatchedException()
                    holder.itemView.setOnClickListener { (clickListener as () -> Unit)() }
                }
            }
            else -> {
                val item = getItem(position)

                val base = item as KeyedItem
                if (base is Day) {
                    (holder as TextHolder).label.setText(base.label)
                    return
                }
                // Only Day and Card rows are valid here.
                if (base !is Card) throw NoWhenBranchMatchedException()

                // Holders that are neither button nor party get no binding.
                if (holder !is ButtonHolder) {
                    if (holder !is PartyHolder) {
                        return
                    }

                    val holder_party = holder
                    val data = base.item
                    val card = holder_party.itemView
                    val context = card.getContext()
                    val photoUrl = AppUtils.normalizeHttpsUrl(data.imageUrl)
                    // A card counts as party congrats exactly when its image URL normalizes to
                    // non-null; that flag drives the views below.
                    val isPartyCongrats = photoUrl != null
                    holder_party.shareButton.setVisibility(if (isPartyCongrats) View.VISIBLE else View.GONE)
                    holder_party.divider.setVisibility(if (isPartyCongrats) View.GONE else View.VISIBLE)
                    holder_party.badgeView.setVisibility(if (isPartyCongrats) View.VISIBLE else View.GONE)
                    // The new marker shows as a title row on congrats cards and as dots on others.
                    holder_party.titleRow.setVisibility(if (base.isNew && isPartyCongrats) View.VISIBLE else View.GONE)
                    holder_party.dotsView.setVisibility(if (base.isNew && !isPartyCongrats) View.VISIBLE else View.GONE)

                    val partyIcon = holder_party.logo
                    if (isPartyCongrats) {
                        Glide.with(partyIcon)
                            .load(photoUrl)
                            .placeholder(ColorDrawable(context.getColor(2131100856)))
                            .centerCrop()
                            .into(partyIcon)
                    } else {
                        // Clearing the image stops a recycled holder showing the previous row's
                        // picture.
                        Glide.with(partyIcon).clear(partyIcon)
                    }

                    val formattedTime = NotificationUtils.formatTimestamp(context, data.createdAtMs)
                    holder_party.titleText.setText(formattedTime)

                    val bodyText = data.title
                    holder_party.subtitleText.setVisibility(if (bodyText.length > 0) View.VISIBLE else View.GONE)
                    holder_party.subtitleText.setText(bodyText)

                    val countText = data.body
                    holder_party.countText.setVisibility(if (countText.length > 0) View.VISIBLE else View.GONE)
                    holder_party.countText.setText(countText)

                    holder_party.avatarFrame.setVisibility(View.GONE)

                    // Posted so it runs after the count text has been laid out.
                    holder_party.countText.post(DispatchRunnable(holder_party, 24, data))

                    AppHelpers.bindBannerItem(card, data.dest)

                    val isShowroom = if (data.route == null) View.GONE else View.VISIBLE
                    holder_party.timeText.setVisibility(isShowroom)
                    holder_party.timeText.setText(data.ctaLabel)

                    val showroomPrimary = if (isPartyCongrats) 2131101059 else 2131100811
                    holder_party.timeText.setBackgroundResource(if (isPartyCongrats) 2131231478 else 2131231479)
                    holder_party.timeText.setTextColor(context.getColor(showroomPrimary))
                    // Congrats cards lift the button by 2dp; others have no elevation.
                    val dp6 = if (isPartyCongrats) 2 * context.getResources().getDisplayMetrics().density else 0f
                    holder_party.timeText.setElevation(dp6)

                    val holderRoute = holder_party.p
                    val routeText = data.route
                    // Without a route the button gets no listener, and it is also hidden above.
                    holder_party.timeText.setOnClickListener(if (routeText != null) LedgerActionListener(holderRoute, 7, routeText) else null)

                    holder_party.actionButton.setOnClickListener(LedgerActionListener(holderRoute, 8, data))

                    return
                }

                val bindCard = holder as ButtonHolder
                val bindTxt = base
                // The presenter's click listener must be a LambdaDispatcher, so only adapters
                // built with the dated-row constructor can reach here.
                AppHelpers.bindRoomCard(bindCard.itemView, bindTxt.item, bindTxt.isNew, false, bindCard.p.clickListener as LambdaDispatcher)
                bindCard.button.setOnClickListener(LedgerActionListener(bindCard.p, 9, bindTxt))
            }
        }
    }
}
