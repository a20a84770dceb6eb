/*
 * Renders invitation lists with a single adapter class: car images loaded through Glide, earning
 * records, or invitee records, chosen by the viewType fixed at construction. onCreateViewHolder
 * inflates the matching layout and, for earnings and invitees, checks that each required child
 * view exists. onBindViewHolder then casts both the list item and the holder to the types for that
 * same viewType. Items come from ListAdapter's list and are diffed with the supplied callback, so
 * the submitted list must hold only objects of the type that matches viewType, or the casts fail.
 */
package app.profile.ui

import androidx.viewbinding.ViewBindings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.badge.CarSummary
import app.invitation.EarningItemHolder
import app.invitation.InvitationEarningType
import app.invitation.InvitationFormat
import app.invitation.InviteeItemHolder
import app.invitation.OnDateClock
import app.invitation.TodayClock
import app.invitation.YesterdayClock
import app.text.NicknameFormatter
import app.ui.binding.HeaderBinding
import app.ui.rows.AgencyPicker
import support.SqlCipherLoader
import app.ui.window.AgencyRowBinder
import app.util3.AppUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.solvifen.app.core.network.model.InvitationEarningDto
import com.solvifen.app.core.network.model.InvitationInviteeDto
import java.time.Instant
import java.time.ZoneId

/**
 * The viewType property, not the per-position type RecyclerView passes in, selects both layout and
 * binding, so each instance renders one kind of row: 0 is car images, 1 is earnings, any other
 * value is invitees.
 */
class InvitationAdapter(
    diffCallback: DiffUtil.ItemCallback<Any>,
    val viewType: Int,
) : ListAdapter<Any, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * Both the item cast and the holder cast follow the adapter's viewType, so an item of another
     * type throws ClassCastException here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            0 -> {
                val item = getItem(position) as CarSummary
                val image = (holder as CarImageHolder).image
                val context = image.context
                val radius = context.resources.getDimensionPixelSize(2131165327)
                // Uses the normalized https form when AppUtils returns one, otherwise the raw
                // svgaUrl unchanged.
                val url = AppUtils.normalizeHttpsUrl(item.svgaUrl) ?: item.svgaUrl
                // The same drawable serves as placeholder while loading and as the error image;
                // corners are rounded after center-cropping, by a dimension read in pixels.
                Glide.with(context)
                    .load(url)
                    .transform(CenterCrop(), RoundedCorners(radius))
                    .placeholder(2131231555)
                    .error(2131231555)
                    .into(image)
            }
            1 -> {
                val item = getItem(position) as InvitationEarningDto
                // Only the row at position 0 hides its divider; every later row shows it.
                val isFirst = position == 0
                val binding = (holder as EarningItemHolder).binding
                val context = binding.root.context
                binding.dividerView.visibility = if (isFirst) View.GONE else View.VISIBLE

                val consumers = item.consumers
                // Maps the consumers code to an earning type: 2 is FIRST_BONUS, 3 is REVERSAL, and
                // any other value, including 0 or unknown codes, falls back to SHARE.
                val type = when (consumers) {
                    2 -> InvitationEarningType.FIRST_BONUS
                    3 -> InvitationEarningType.REVERSAL
                    else -> InvitationEarningType.SHARE
                }
                val description = binding.descriptionText
                val icon = binding.iconView
                // Branches on the enum's declaration order rather than its names, so reordering
                // the InvitationEarningType constants changes which icon, tint and text each type
                // gets. The background drawable is mutated before tinting so the tint does not
                // spread to other views sharing its state.
                when (type.ordinal) {
                    0 -> {
                        icon.setImageResource(2131232203)
                        icon.background.mutate().setTint(context.getColor(2131100078))
                        description.setText(2131887611)
                    }
                    1 -> {
                        icon.setImageResource(2131232206)
                        icon.background.mutate().setTint(context.getColor(2131100085))
                        // Only this branch uses ratio, dividing it by 100 before formatting; for
                        // example, ratio 250 becomes 2.5, which is formatted, placed in one
                        // string, then isolated and placed in the description string.
                        val ratio = context.getString(2131887609, InvitationFormat.formatDecimal(item.ratio / 100.0))
                        description.text = context.getString(2131887612, InvitationFormat.isolate(ratio))
                    }
                    2 -> {
                        icon.setImageResource(2131232208)
                        icon.background.mutate().setTint(context.getColor(2131100082))
                        description.setText(2131887613)
                    }
                    else -> throw NoWhenBranchMatchedException()
                }

                // A null nickname becomes an empty string before trimming and decoding, so the
                // name text is never set to null.
                val displayName = NicknameFormatter.decodeText(item.user_nick_name?.trim() ?: "")
                binding.nameText.text = displayName

                // Negative coin amounts get one text color, while zero and positive amounts share
                // the other; for example, -30 takes the first and 0 the second.
                val coin = item.coin.toLong()
                val amount = binding.amountText
                amount.text = InvitationFormat.formatSigned(coin)
                amount.setTextColor(context.getColor(if (coin < 0L) 2131100081 else 2131099825))

                // Today / yesterday show only the clock time, older entries show date and time
                val zone = ZoneId.systemDefault()
                // addtime is read as epoch seconds and compared by local date in the device's
                // default zone, so the today and yesterday split follows the device clock and time
                // zone.
                val time = Instant.ofEpochSecond(item.addtime).atZone(zone)
                val today = Instant.ofEpochMilli(System.currentTimeMillis()).atZone(zone).toLocalDate()
                val clock = time.format(InvitationFormat.timeFormatter)
                // Example: if today is the 10th, an entry on the 10th gets TodayClock, one on the
                // 9th gets YesterdayClock, and one on the 8th or earlier, or in the future, gets
                // OnDateClock with the full date.
                val label: Any = when (time.toLocalDate()) {
                    today -> TodayClock(clock)
                    today.minusDays(1L) -> YesterdayClock(clock)
                    else -> OnDateClock(time.format(InvitationFormat.dateFormatter), clock)
                }
                // Labels become text in a second step: today and yesterday wrap only the clock in
                // string resources, while older entries join date and clock with a space and
                // isolate them without any resource.
                val timeText = when (label) {
                    is TodayClock -> context.getString(2131887618, InvitationFormat.isolate(label.clock))
                    is YesterdayClock -> context.getString(2131887619, InvitationFormat.isolate(label.clock))
                    is OnDateClock -> InvitationFormat.isolate(label.date + " " + label.clock)
                    else -> throw NoWhenBranchMatchedException()
                }
                binding.timeText.text = timeText
            }
            else -> {
                val item = getItem(position) as InvitationInviteeDto
                val isFirst = position == 0
                val inviteeHolder = holder as InviteeItemHolder
                val binding = inviteeHolder.binding
                val context = binding.root.context
                binding.divider.visibility = if (isFirst) View.GONE else View.VISIBLE

                val displayName = NicknameFormatter.decodeText(item.nick_name?.trim() ?: "")
                val nameView = binding.nicknameText
                nameView.text = displayName
                AgencyRowBinder.applyNameStyle(
                    nameView,
                    item.name_style,
                    item.vip_name_color,
                    inviteeHolder.defaultTextColor,
                    Long.MAX_VALUE
                )
                AgencyRowBinder.bindAvatarPlaceholder(16.0f, item.user_id, binding.avatar, displayName, item.head_image)

                // Starts empty so a recycled row never keeps a previous invitee's bind date; only
                // a bind_time above zero, read as epoch seconds, produces the formatted date
                // string.
                var bindText = ""
                if (item.bind_time > 0L) {
                    val zone = ZoneId.systemDefault()
                    val date = Instant.ofEpochSecond(item.bind_time).atZone(zone)
                        .format(InvitationFormat.dateFormatter)
                    bindText = context.getString(2131887605, InvitationFormat.isolate(date))
                }
                binding.bindTimeText.text = bindText

                // Exactly one of the earned group and the not-recharged text is visible, both
                // driven by has_recharged.
                binding.earnedGroup.visibility =
                    if (item.has_recharged) View.VISIBLE else View.GONE
                binding.notRechargedText.visibility =
                    if (!item.has_recharged) View.VISIBLE else View.GONE
                // The earned text is written only for recharged invitees, otherwise its group is
                // just hidden. Negative diamonds use the same negative color as earning rows.
                if (item.has_recharged) {
                    val earned = binding.earnedText
                    earned.text = InvitationFormat.formatSigned(item.earned_diamonds)
                    earned.setTextColor(context.getColor(if (item.earned_diamonds < 0L) 2131100081 else 2131099825))
                }
            }
        }
    }

    /**
     * Ignores the type argument and inflates by the viewType property, matching the choice made in
     * onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context).inflate(2131558840, parent, false)
                return CarImageHolder(view)
            }
            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(2131558803, parent, false)
                // missingId is set to each id just before that lookup, so when a lookup returns
                // null the labelled break leaves the loop and the exception names the first
                // missing view.
                var missingId = 2131362653
                // do-while(false) runs once and serves only as a target for break@bind; reaching
                // its end without returning means a required view was absent.
                bind@ do {
                    val divider = ViewBindings.findChildViewById<View>(view, 2131362653) ?: break@bind
                    missingId = 2131363133
                    val icon = ViewBindings.findChildViewById(view, 2131363133) as ImageView? ?: break@bind
                    missingId = 2131364841
                    val amount = ViewBindings.findChildViewById(view, 2131364841) as TextView? ?: break@bind
                    missingId = 2131364867
                    val name = ViewBindings.findChildViewById(view, 2131364867) as TextView? ?: break@bind
                    missingId = 2131364936
                    val time = ViewBindings.findChildViewById(view, 2131364936) as TextView? ?: break@bind
                    missingId = 2131364937
                    val description = ViewBindings.findChildViewById(view, 2131364937) as TextView? ?: break@bind
                    // The inflated root is cast to FrameLayout, so this layout's root must be one;
                    // otherwise a ClassCastException is thrown instead of the missing-view error.
                    val root = view as FrameLayout
                    val binding = SqlCipherLoader(root, divider, icon, amount, name, time, description, 7)
                    return EarningItemHolder(binding)
                } while (false)
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(2131558804, parent, false)
                var missingId = 2131361920
                bind@ do {
                    // The avatar child is checked first and its HeaderBinding is created before
                    // any other lookup, which is why missingId starts at the avatar id.
                    val avatarView = ViewBindings.findChildViewById<View>(view, 2131361920) ?: break@bind
                    val avatar = HeaderBinding.bind(avatarView)
                    missingId = 2131362653
                    val divider = ViewBindings.findChildViewById<View>(view, 2131362653) ?: break@bind
                    missingId = 2131362677
                    val earnedLayout = ViewBindings.findChildViewById(view, 2131362677) as LinearLayout? ?: break@bind
                    missingId = 2131364860
                    val earned = ViewBindings.findChildViewById(view, 2131364860) as TextView? ?: break@bind
                    missingId = 2131364878
                    val bindTime = ViewBindings.findChildViewById(view, 2131364878) as TextView? ?: break@bind
                    missingId = 2131364888
                    val nickname = ViewBindings.findChildViewById(view, 2131364888) as TextView? ?: break@bind
                    missingId = 2131364893
                    val notRecharged = ViewBindings.findChildViewById(view, 2131364893) as TextView? ?: break@bind
                    val root = view as FrameLayout
                    val binding = AgencyPicker(
                        root, avatar, divider, earnedLayout, earned, bindTime, nickname,
                        notRecharged, 7
                    )
                    return InviteeItemHolder(binding)
                } while (false)
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
        }
    }
}
