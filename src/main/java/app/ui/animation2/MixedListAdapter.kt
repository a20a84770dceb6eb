/*
 * Drives two RecyclerView lists from one adapter class, chosen by the constructor used: the
 * three-argument one builds quick-entry tiles, and the no-argument one builds a ledger list backed
 * by its own ArrayList and a counterparty HashMap keyed by item id. Counting, inflating and
 * binding all branch on the stored viewType field, not on the viewType RecyclerView passes in, so
 * each instance serves exactly one row layout. In ledger mode, setItems replaces the rows up to
 * limit and applyStatusMap merges counterparty data and rebinds only matching rows. The map is
 * read at bind time, so either call may come first.
 */
package app.ui.animation2

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import androidx.core.graphics.ColorUtils
import app.chat2.ChatHomeFunction
import app.chat2.QuickEntry
import app.chat2.QuickEntryViewHolder
import app.recharge.agency.LedgerActionListener
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.helpers.AppHelpers
import app.vip.center.AppUtils
import app.settings.ui.ActionClickListener
import ledger.toKindStyle
import ledger.toLedgerType
import app.withdraw.FudWalletCounterparty
import app.withdraw.LinearViewHolder
import files.WithdrawSelectionBinding
import app.locale.LocaleUtil
import com.solvifen.app.R
import com.solvifen.app.core.network.model.FinancialWalletLedgerItemDto
import java.text.DateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import kotlin.math.abs

/**
 * One adapter for three lists; viewType is fixed by the constructor used and selects how data,
 * values, extra and limit are read. The tab list (viewType 0, which nothing builds) stands in the
 * kept-out MixedListAdapter2.
 */
internal class MixedListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set once per constructor, 1 or 2; every branch treats any value other than 1 as the ledger
     * list.
     */
    val viewType: Int
    /**
     * In mode 1 this is the ChatHomeFunction called per entry for its badge count; in mode 2 it is
     * the ledger ArrayList that setItems mutates in place.
     */
    val data: Any
    /**
     * In mode 1 this is the title line count (2); in mode 2 it is the most rows setItems keeps
     * (5).
     */
    var limit: Int = 0
    /**
     * In mode 2 this is the id-to-counterparty map that applyStatusMap fills and binding reads.
     */
    val extra: Any
    /**
     * Holds the quick-entry list in mode 1 and stays null in mode 2, so only mode-1 branches may
     * cast it.
     */
    var values: Any? = null

    /** The ledger list's row tap (viewType 2), which a row's ActionClickListener (kind 4) reports. */
    var onItemClick: ((FinancialWalletLedgerItemDto) -> Any?)? = null

    /**
     * Quick-entry mode: values supplies the rows and data supplies the badge counts.
     */
    constructor(
        values: List<QuickEntry>,
        data: ChatHomeFunction,
        extra: ChatHomeFunction,
    ) : super() {
        viewType = 1
        this.values = values
        this.data = data
        this.extra = extra
        this.limit = 2
    }

    /**
     * Ledger mode starts empty; rows arrive only through setItems.
     */
    constructor() : super() {
        viewType = 2
        limit = 5
        data = ArrayList<FinancialWalletLedgerItemDto>()
        extra = HashMap<Int, FudWalletCounterparty?>()
    }

    /**
     * Mode 1 counts the entry list, and every other mode counts the ledger list.
     */
    override fun getItemCount(): Int {
        return when (viewType) {
            1 -> (values as List<QuickEntry>).size
            else -> (data as ArrayList<*>).size
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (viewType) {
            1 -> {
                val h = holder as QuickEntryViewHolder
                val entry = (values as List<QuickEntry>)[position]
                val context = h.itemView.context
                // Known keys get their own tint color, and any other key falls back to
                // R.color.utility_icon.
                val colorRes = when (entry.key) {
                    "online_chat" -> R.color.create_room
                    "team" -> R.color.red_500
                    "friend_requests" -> R.color.yellow_600
                    "event_promo" -> R.color.purple_500
                    "system_notifications" -> R.color.red_500
                    else -> R.color.utility_icon
                }
                val color = context.getColor(colorRes)
                h.icon.setImageResource(entry.iconRes)
                // Alpha 0x1A is 26 of 255, so the tile background is the key color at about 10%
                // opacity.
                h.background.backgroundTintList = ColorStateList.valueOf(ColorUtils.setAlphaComponent(color, 0x1A))
                h.title.setText(entry.title)
                h.title.setLines(limit)
                val function = data as ChatHomeFunction
                // The function's result must be a Number, or the cast throws while binding.
                val count = (function(entry) as Number).toInt()
                // Negative counts are clamped to 0, which hides the badge the same way as zero.
                val hValue = if (count >= 0) count else 0
                h.badge.apply {
                    if (hValue > 0) {
                        visibility = View.VISIBLE
                        // A count of 7 shows "7", and 150 shows "99+".
                        text = if (hValue > 99) "99+" else hValue.toString()
                    } else {
                        visibility = View.GONE
                    }
                }
                h.background.setOnClickListener(LedgerActionListener(this, 27, entry))
            }
            else -> {
                val h = holder as LinearViewHolder
                val item = (data as ArrayList<FinancialWalletLedgerItemDto>)[position]
                val view = h.itemView
                val context = view.context
                LocaleUtil.getAppLocale(context)
                val info = item.toLedgerType().toKindStyle()
                val isIncoming = AppHelpers.isIncoming(item.direction)
                val binding = h.binding
                (binding.titleText as TextView).text = context.getString(info.labelKey)
                // An id with no map entry passes null as the counterparty.
                val extra = AppUtils.describeWalletCounterparty(
                    context,
                    item,
                    (this.extra as HashMap<Int, FudWalletCounterparty?>)[item.id],
                )
                val extraView = binding.detailText as TextView
                // Clearing the text as well as hiding the view keeps a recycled row from carrying
                // over an older description.
                if (extra == null || extra.isBlank()) {
                    extraView.visibility = View.GONE
                    extraView.text = ""
                } else {
                    extraView.visibility = View.VISIBLE
                    extraView.text = extra
                }
                // Dates always format in English with a medium date and short time. For example,
                // createdAt 1_700_000_000 is below 10^12, so it becomes 1_700_000_000_000 ms.
                val formatter = DateFormat.getDateTimeInstance(
                    DateFormat.MEDIUM,
                    DateFormat.SHORT,
                    Locale.ENGLISH,
                )
                // Values below 10^12 are taken as seconds and converted to milliseconds.
                val ts = if (item.createdAt < 1_000_000_000_000L) item.createdAt * 1_000L else item.createdAt
                (binding.timeText as TextView).text = formatter.format(Date(ts))
                val sign = if (isIncoming) "+" else "-"
                // The amount's own sign is dropped, and the sign comes only from direction; for
                // example, -12345 cents with an outgoing direction shows "-" with "123.45".
                val amount = String.format(Locale.US, "%.2f", abs(item.amountCents) / 100.0)
                val d = context.getString(R.string.wallet_amount_usd, sign, amount)
                val amountView = binding.amountText as TextView
                amountView.text = d
                val colorRes = if (isIncoming) {
                    R.color.chat_others_text
                } else {
                    R.color.button_danger_text
                }
                amountView.setTextColor(context.getColor(colorRes))
                val color = ColorStateList.valueOf(info.backgroundColor)
                (binding.iconBackground as View).backgroundTintList = color
                val icon = binding.icon as ImageView
                icon.setImageResource(info.iconRes)
                icon.imageTintList = ColorStateList.valueOf(info.foregroundColor)
                view.setOnClickListener(ActionClickListener(this, 4, item))
            }
        }
    }

    /**
     * The viewType parameter is ignored, since an instance only ever makes one row layout.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        return when (this.viewType) {
            1 -> {
                val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_quick_entry, parent, false)
                QuickEntryViewHolder(inflate)
            }
            else -> {
                val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_enter_bank, parent, false)
                // missingId always holds the id currently being looked up, so the exception names
                // the first absent child in order: ivBadge, ivSelected, tvBank, tvCard, tvName,
                // tvTag.
                var missingId = R.id.ivBadge
                val icon = ViewBindings.findChildViewById(inflate, R.id.ivBadge) as ImageView?
                if (icon != null) {
                    missingId = R.id.ivSelected
                    val iconBackground = ViewBindings.findChildViewById<View>(inflate, R.id.ivSelected)
                    if (iconBackground != null) {
                        missingId = R.id.tvBank
                        val amountText = ViewBindings.findChildViewById(inflate, R.id.tvBank) as TextView?
                        if (amountText != null) {
                            missingId = R.id.tvCard
                            val detailText = ViewBindings.findChildViewById(inflate, R.id.tvCard) as TextView?
                            if (detailText != null) {
                                missingId = R.id.tvName
                                val timeText = ViewBindings.findChildViewById(inflate, R.id.tvName) as TextView?
                                if (timeText != null) {
                                    missingId = R.id.tvTag
                                    val titleText = ViewBindings.findChildViewById(inflate, R.id.tvTag) as TextView?
                                    if (titleText != null) {
                                        val layout = inflate as LinearLayout
                                        // The ids map to binding fields in this order: ivBadge to
                                        // icon, ivSelected to iconBackground, tvBank to
                                        // amountText, tvCard to detailText, tvName to timeText and
                                        // tvTag to titleText.
                                        val b = WithdrawSelectionBinding(
                                            layout,
                                            icon,
                                            iconBackground,
                                            amountText,
                                            detailText,
                                            timeText,
                                            titleText,
                                            7,
                                        )
                                        return LinearViewHolder(b)
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached only when one of the lookups above returned null.
                throw NullPointerException(
                    "Missing required view with ID: " + inflate.resources.getResourceName(missingId),
                )
            }
        }
    }

    /**
     * The old size is captured before clearing so the removal notice matches what RecyclerView
     * holds, and the removal is sent before the insertion. For example, 8 new items give 5
     * inserted rows.
     */
    fun setItems(newItems: List<FinancialWalletLedgerItemDto>) {
        val list = data as ArrayList<FinancialWalletLedgerItemDto>
        val size = list.size
        list.clear()
        notifyItemRangeRemoved(0, size)
        list.addAll(newItems.take(limit))
        notifyItemRangeInserted(0, list.size)
    }

    /**
     * An empty map returns before any merge or notify. Otherwise new keys overwrite old ones, null
     * values included, and only rows whose id appears in the map are rebound.
     */
    fun applyStatusMap(newItems: Map<Int, FudWalletCounterparty?>) {
        if (newItems.isEmpty()) return
        (extra as HashMap<Int, FudWalletCounterparty?>).putAll(newItems)
        (data as ArrayList<FinancialWalletLedgerItemDto>).forEachIndexed { index, item ->
            if (newItems.containsKey(item.id)) {
                notifyItemChanged(index)
            }
        }
    }
}
