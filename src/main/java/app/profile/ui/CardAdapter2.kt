/*
 * Turns a keyed list of dated rows into three views. Day rows become text headers, and Card rows
 * become party cards or, for the CONGRATS kind, button cards. The view type chosen for an item
 * must agree with the holder created for it and the branch that binds it. Party cards switch most
 * of their look on whether the item has a usable image URL. Card taps are routed through
 * LedgerActionListener, and button cards reach the adapter's clickListener through their holder.
 */
package app.profile.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.callbacks2.ButtonHolder
import app.callbacks2.Card
import app.callbacks2.Day
import app.callbacks2.ItemKind
import app.callbacks2.KeyedItem
import app.callbacks2.LambdaDispatcher
import app.callbacks2.NotificationUtils
import app.callbacks2.PartyHolder
import app.callbacks2.TextHolder
import app.helpers.AppHelpers
import app.mirolix.RewardsCallbackAdapter
import app.recharge.agency.LedgerActionListener
import app.util3.AppUtils
import com.bumptech.glide.Glide
import dispatch.DispatchRunnable

/**
 * CardAdapter's dated-row variant of another version (day headers, party and room cards): its constructor and its view-type, create and bind branches. No file
 * builds it, and it reads what stands in no file (`dispatch.DispatchRunnable` kind 24,
 * `NotificationUtils.formatTimestamp`, `AppHelpers.bindBannerItem`/`bindRoomCard`). Kept out of the
 * build, under its own name so the two never meet.
 */
class CardAdapter2 {

    /**
     * Both listeners are kept on the adapter because holders reach them through their adapter
     * reference, as the button card bind does with clickListener.
     */
    constructor(itemClick: RewardsCallbackAdapter, clickListener: LambdaDispatcher) : super(KeyedDiff.pairDiff) {
        variant = 1
        this.itemClick = itemClick
        this.clickListener = clickListener
    }

    // getItemViewType
            else -> {
                val item = getItem(position)

                // Every item is cast to KeyedItem; one that is neither a Day nor a Card ends in
                // the exception below.
                val base: KeyedItem = item as KeyedItem
                if (base is Day) return 0
                if (base is Card) {
                    // Only CONGRATS cards get type 2, and every other card gets type 1.
                    return if (base.item.kind == ItemKind.CONGRATS) 2 else 1
                }
                throw NoWhenBranchMatchedException()
            }

    // onCreateViewHolder
            else -> {
                val inflater = LayoutInflater.from(parent.context)
                return if (viewType == 0) {
                    val v = inflater.inflate(2131558850, parent, false)
                    TextHolder(v)
                } else {
                    // Any type other than 0 and 2, including 1, inflates a party card, so this
                    // branch must stay in step with the types given above.
                    if (viewType != 2) {
                        val v_party = inflater.inflate(2131558848, parent, false)
                        PartyHolder(this, v_party)
                    } else {
                        val v_room = inflater.inflate(2131558849, parent, false)
                        ButtonHolder(this, v_room)
                    }
                }
            }

    // onBindViewHolder
            else -> {
                val item = getItem(position)

                val base = item as KeyedItem
                if (base is Day) {
                    (holder as TextHolder).label.setText(base.label)
                    return
                }
                if (base !is Card) throw NoWhenBranchMatchedException()

                // A holder that is neither kind returns here without being bound.
                if (holder !is ButtonHolder) {
                    if (holder !is PartyHolder) {
                        return
                    }

                    val holder_party = holder
                    val data = base.item
                    val card = holder_party.itemView
                    val context = card.getContext()
                    val photoUrl = AppUtils.normalizeHttpsUrl(data.imageUrl)
                    // Whether normalizeHttpsUrl yields a URL decides the share button, badge,
                    // divider, new marker and button style. With isNew true and a photo, the title
                    // row shows and the dots hide; without a photo, only the dots show.
                    val isPartyCongrats = photoUrl != null
                    holder_party.shareButton.setVisibility(if (isPartyCongrats) View.VISIBLE else View.GONE)
                    holder_party.divider.setVisibility(if (isPartyCongrats) View.GONE else View.VISIBLE)
                    holder_party.badgeView.setVisibility(if (isPartyCongrats) View.VISIBLE else View.GONE)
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
                        // Clearing the image when there is no photo keeps a recycled row from
                        // showing the previous card's picture, or a load that finishes late.
                        Glide.with(partyIcon).clear(partyIcon)
                    }

                    val formattedTime = NotificationUtils.formatTimestamp(context, data.createdAtMs)
                    holder_party.titleText.setText(formattedTime)

                    val bodyText = data.title
                    // An empty title hides the subtitle, though its text is still set, so a
                    // recycled row never keeps old text.
                    holder_party.subtitleText.setVisibility(if (bodyText.length > 0) View.VISIBLE else View.GONE)
                    holder_party.subtitleText.setText(bodyText)

                    val countText = data.body
                    holder_party.countText.setVisibility(if (countText.length > 0) View.VISIBLE else View.GONE)
                    holder_party.countText.setText(countText)

                    holder_party.avatarFrame.setVisibility(View.GONE)

                    // The posted runnable runs after the row's pending layout, with this holder
                    // and item.
                    holder_party.countText.post(DispatchRunnable(holder_party, 24, data))

                    AppHelpers.bindBannerItem(card, data.dest)

                    // The button shows only when the item has a route.
                    val isShowroom = if (data.route == null) View.GONE else View.VISIBLE
                    holder_party.timeText.setVisibility(isShowroom)
                    holder_party.timeText.setText(data.ctaLabel)

                    val showroomPrimary = if (isPartyCongrats) 2131101059 else 2131100811
                    holder_party.timeText.setBackgroundResource(if (isPartyCongrats) 2131231478 else 2131231479)
                    holder_party.timeText.setTextColor(context.getColor(showroomPrimary))
                    // The elevation is 2 dp converted to pixels for photo cards, for example 6 px
                    // at density 3, and 0 otherwise.
                    val dp6 = if (isPartyCongrats) 2 * context.getResources().getDisplayMetrics().density else 0f
                    holder_party.timeText.setElevation(dp6)

                    val holderRoute = holder_party.adapter
                    val routeText = data.route
                    // A null listener when there is no route removes a previous item's listener
                    // from a recycled row.
                    holder_party.timeText.setOnClickListener(if (routeText != null) LedgerActionListener(holderRoute, 7, routeText) else null)

                    holder_party.actionButton.setOnClickListener(LedgerActionListener(holderRoute, 8, data))

                    return
                }

                // Only CONGRATS cards reach this branch.
                val bindCard = holder as ButtonHolder
                val bindTxt = base
                AppHelpers.bindRoomCard(bindCard.itemView, bindTxt.item, bindTxt.isNew, false, bindCard.adapter.clickListener as LambdaDispatcher)
                bindCard.button.setOnClickListener(LedgerActionListener(bindCard.adapter, 9, bindTxt))
            }
}
