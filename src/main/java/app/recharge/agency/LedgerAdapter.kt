/*
 * Binds one of two row kinds, fixed when the adapter is built: viewType 0 shows SearchUserItem
 * rows as avatar-and-name user entries, and viewType 1 shows RechargeAgencyLedgerItemDto rows as
 * dated, signed amounts. Rows are held as Any, so onBindViewHolder casts each item to the type its
 * mode expects, and a list of the other type throws ClassCastException. The mode picks the holder,
 * layout and diff callback, and each bound row's click hands its item to onItemClick. The second
 * constructor never reads dummy; it only gives that constructor a parameter list distinct from the
 * first.
 */
package app.recharge.agency

import com.solvifen.app.R
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.entertainment.room.ViewActionHandler
import app.logtable.DateFormatting
import com.solvifen.app.core.network.model.RechargeAgencyLedgerItemDto
import app.ui.util.LeadVisual
import app.agency.DateFormats
import app.util4.ImageLoader
import java.util.Locale
import kotlin.math.abs

/**
 * 代理账本适配器
 */
class LedgerAdapter private constructor(
    // 0：用户列表，1：记录列表
    private val viewType: Int,
    private val onItemClick: (Any) -> Any?,
    diffCallback: DiffUtil.ItemCallback<Any>
) : ListAdapter<Any, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * One diff callback instance is shared by every user-list adapter, while the ledger
     * constructor uses LedgerDiffCallback.itemInstance instead.
     */
    companion object {
        private val diffCallback = LedgerDiffCallback(1)
    }

    // 用户列表构造
    constructor(
        onItemClick: (Any) -> Any?
    ) : this(
        viewType = 0,
        onItemClick = onItemClick,
        diffCallback = diffCallback
    )

    // 记录列表构造
    constructor(
        onItemClick: ViewActionHandler,
        /* 占位 */
        dummy: Byte
    ) : this(
        viewType = 1,
        onItemClick = onItemClick,
        diffCallback = LedgerDiffCallback.itemInstance
    )

    /**
     * The viewType field set by the constructor chooses the holder, not the parameter, because
     * getItemViewType is not overridden, so all rows in one adapter share a single holder type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (this.viewType) {
            0 -> {
                val binding = LiveListViewBoleBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                AgencyRankStore(binding)
            }

            else -> {
                val binding = FragmentPersonalInfoBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                ChatMessage(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (this.viewType) {
            0 -> {
                val binding = (holder as AgencyRankStore).binding
                // This cast succeeds only while the submitted list holds SearchUserItem objects.
                val userItem = getItem(position) as SearchUserItem
                val user = userItem
                val context = binding.root.context
                // A null or blank nickname falls back to the localized unknown-agent label.
                val title = user.nickName.takeIf { !it.isNullOrBlank() } ?: context.getString(R.string.recharge_agency_agent_unknown)
                binding.title.text = title
                binding.secondary.isVisible = false
                binding.badge.setIdFrom(
                    id = user.userDisplayId,
                    uid = user.userId.toString(),
                    displayId = null,
                    style = null
                )
                ImageLoader.loadImage(binding.avatar, user.headImage, R.drawable.bg_avatar)
                binding.hint.visibility = View.GONE
                binding.container.apply {
                    isEnabled = true
                    alpha = 1f
                    // The listener is set again on every bind, so a recycled row reports the item
                    // now in it, not the one it showed before.
                    setOnClickListener { onItemClick(userItem) }
                }
            }

            else -> {
                val ledgerHolder = holder as ChatMessage
                val item = getItem(position) as RechargeAgencyLedgerItemDto
                val itemView = ledgerHolder.itemView
                val context = itemView.context
                val visual = LeadVisual.buildLedgerStyle(context, item)
                // The direction check ignores case, and any value other than credit, including
                // null, counts as a debit: it gets a minus sign and the spend colour.
                val credit = item.direction.equals("credit", ignoreCase = true)
                val isFud = item.currency.equals("FUD", ignoreCase = true)
                val binding = ledgerHolder.binding
                binding.cache.text = visual.title
                // The summary is chosen in order: the describeLedgerItem text, then the item's own
                // note, then a reference string built from reference_id.
                var summary = RechargeLedgerLabels.describeLedgerItem(context, item)
                val note = item.note?.takeIf { !it.isNullOrBlank() }
                    ?: context.getString(R.string.agency_ledger_reference, context.getString(R.string.fud_ledger_reason_agency), item.reference_id)
                if (summary.isNullOrBlank()) {
                    summary = note
                }
                // Hiding the button also clears its text, so a recycled row does not keep an
                // earlier summary.
                if (summary.isNullOrBlank()) {
                    binding.button.apply {
                        isVisible = false
                        text = ""
                    }
                } else {
                    binding.button.apply {
                        isVisible = true
                        text = summary
                    }
                }
                binding.list.text = DateFormatting.formatTimestamp(context, item.created_at)
                // The sign comes only from direction, since the amount is passed through abs. For
                // example, a non-FUD debit of 1500 or -1500 shows as -1,500. Locale.US keeps comma
                // grouping whatever the device locale. FUD amounts go through
                // DateFormats.formatAmount and get a " FUD" suffix.
                val sign = if (credit) "+" else "-"
                val amountText = if (isFud) {
                    "$sign${DateFormats.formatAmount(abs(item.amount))} FUD"
                } else {
                    "$sign${String.format(Locale.US, "%,d", abs(item.amount))}"
                }
                binding.label.apply {
                    text = amountText
                    setTextColor(this.context.getColor(if (credit) R.color.room_coin_earn else R.color.room_coin_spend))
                    // Both branches set the end drawable, so a recycled row never keeps a diamond
                    // icon from an earlier non-FUD item.
                    if (!isFud) {
                        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_agency_diamond_small, 0)
                    } else {
                        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    }
                }
                // The panel tint, icon and icon tint all come from the style
                // LeadVisual.buildLedgerStyle built for this item.
                binding.panel.backgroundTintList = ColorStateList.valueOf(visual.background)
                binding.sibling.apply {
                    setImageResource(visual.iconRes)
                    imageTintList = ColorStateList.valueOf(visual.foreground)
                }
                itemView.setOnClickListener { onItemClick(item) }
            }
        }
    }
}
