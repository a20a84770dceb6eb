/*
 * Binds withdraw accounts into cards in a RecyclerView list. submitAccounts stores the selection
 * and the country, method and method-field lookup maps, then hands the new list to ListAdapter,
 * which diffs it with AccountDiffCallback; onBindViewHolder reads that stored state for each row.
 * Each bind builds a title from method and country labels, an optional name, a field summary, a
 * missing-field status, a default marker and a waiting time. It then styles the card by selection
 * and frozen state and attaches click listeners. The maps should be submitted together with the
 * list, because binds read whatever submitAccounts last stored.
 */
package app.withdraw

import com.solvifen.app.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.sud.net.MultiTaskRunnable
import app.util4.ImageLoader
import com.solvifen.app.core.network.model.WithdrawAccountDto
import java.util.Locale

internal class AccountsAdapter(
    private val onSelect: WithdrawAccountActions,
    private val onAction: WithdrawAccountActions,
) : ListAdapter<WithdrawAccountDto, RecyclerView.ViewHolder>(AccountDiffCallback.INSTANCE) {

    /**
     * Bind-time state that only submitAccounts replaces; every bind reads the current values, so
     * rows rebound later see the latest maps and selection.
     */
    private var selectedId: Int? = null
    private var countryNames: Map<String, String> = emptyMap()
    private var methodNames: Map<String, String> = emptyMap()
    private var methodFields: Map<String, List<*>> = emptyMap()

    fun submitAccounts(
        items: List<WithdrawAccountDto>,
        selectedId: Int?,
        countryNameByCode: Map<String, String>,
        methodNameByCode: Map<String, String>,
        methodFieldsByCode: Map<String, List<*>>,
    ) {
        // The old selection and field map are captured before being overwritten, so the
        // MultiTaskRunnable passed as submitList's commit callback receives both previous and new
        // values; ListAdapter runs that callback once the new list is committed.
        val oldSelected = this.selectedId
        val oldFields = this.methodFields
        this.selectedId = selectedId
        this.countryNames = countryNameByCode
        this.methodNames = methodNameByCode
        this.methodFields = methodFieldsByCode
        submitList(
            items,
            MultiTaskRunnable(oldSelected, selectedId, oldFields, methodFieldsByCode, this, 5),
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_wallet_account, parent, false)
        return WithdrawAccountViewHolder(view, onActions = onAction, onSelect = onSelect)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates WithdrawAccountViewHolder.
        val itemHolder = holder as WithdrawAccountViewHolder
        val item = getItem(position)
        val selected = selectedId
        val countryMap = countryNames
        val methodMap = methodNames
        val fieldsMap = methodFields
        val context = itemHolder.itemView.context

        // Codes are trimmed and upper-cased with Locale.US so lookups don't vary with the device
        // locale; e.g. " abc " becomes "ABC", and if the map lacks that key or holds a blank name,
        // the label is "ABC" itself.
        val methodKey = item.methodCode.trim().uppercase(Locale.US)
        val methodLabel = methodMap[methodKey].orEmpty().ifBlank { methodKey }
        val countryKey = item.countryCode.trim().uppercase(Locale.US)
        val countryLabel = countryMap[countryKey].orEmpty().ifBlank { countryKey }
        val titleText =
            context.getString(
                R.string.withdraw_account_card_title,
                methodLabel,
                context.getString(R.string.withdraw_account_country_line, countryKey.countryFlag(), countryLabel)
            )

        itemHolder.titleView.text = titleText
        val fullName = item.fullName.trim()
        // A blank name hides the subtitle and also clears its text, so a recycled holder never
        // keeps a previous account's name.
        if (fullName.isBlank()) {
            itemHolder.subtitleView.visibility = View.GONE
            itemHolder.subtitleView.text = ""
        } else {
            itemHolder.subtitleView.visibility = View.VISIBLE
            itemHolder.subtitleView.text = fullName
        }

        val fields = fieldsMap[methodKey].orEmpty()
        // Each (key, label) pair from fieldLabels becomes "label: value", joined with " · "; two
        // pairs give "A: 1 · B: 2". If this yields nothing, the trimmed phone is shown instead,
        // and the line is hidden when both are blank.
        val generatedSummary =
            fieldLabels(item, fields).joinToString(" · ") { (key, label) ->
                val value = item.extraFields.valueOrEmpty(key)
                "$label: $value"
            }
        val phoneSummary = item.phone?.trim().orEmpty()
        val lineText = if (generatedSummary.isBlank()) phoneSummary else generatedSummary
        if (lineText.isBlank()) {
            itemHolder.amountView.visibility = View.GONE
            itemHolder.amountView.text = ""
        } else {
            itemHolder.amountView.visibility = View.VISIBLE
            itemHolder.amountView.text = lineText
        }

        val notReadyPrefix = context.getString(R.string.withdraw_account_not_ready_prefix)
        // The status line joins the missing entries with the localized separator and stays hidden
        // when missingFields returns none.
        val missing = missingFields(item, fields, notReadyPrefix)
        if (missing.isEmpty()) {
            itemHolder.statusView.visibility = View.GONE
        } else {
            itemHolder.statusView.visibility = View.VISIBLE
            itemHolder.statusView.text =
                context.getString(
                    R.string.withdraw_account_missing_summary,
                    missing.joinToString(context.getString(R.string.withdraw_action_list_separator)),
                )
        }

        itemHolder.detailView.visibility = if (item.isDefault == 1) View.VISIBLE else View.GONE

        // The remaining wait is usableAfter minus the current time, clamped at zero: usableAfter
        // 1000 with a current time of 1200 gives 0 and hides the date line. Any positive remainder
        // shows the date line, while dimming is decided separately by ImageLoader.isLongDuration.
        val nowMs = ImageLoader.currentEpochSeconds()
        val remainingMs = (item.usableAfter - nowMs).coerceAtLeast(0L)
        val isFrozen = ImageLoader.isLongDuration(remainingMs)
        if (remainingMs > 0L) {
            itemHolder.dateView.visibility = View.VISIBLE
            itemHolder.dateView.text =
                context.getString(
                    R.string.withdraw_account_usable_after,
                    ImageLoader.formatRemainingTime(context, remainingMs),
                )
        } else {
            itemHolder.dateView.visibility = View.GONE
        }

        // Dimming covers the divider, texts and icon, but not the status, detail or date views.
        val contentAlpha = if (isFrozen) 0.55f else 1f
        listOf(
            itemHolder.divider,
            itemHolder.titleView,
            itemHolder.subtitleView,
            itemHolder.amountView,
            itemHolder.iconView,
        ).forEach { view ->
            view.alpha = contentAlpha
        }

        val card = itemHolder.card
        // A row is highlighted only when a selection exists and matches its id; a null selection
        // leaves every card plain.
        if (selected != null && item.id == selected) {
            itemHolder.iconView.setImageResource(R.drawable.icon_account_selected)
            card.setCardBackgroundColor(0x148B5CF6)
            val density = context.resources.displayMetrics.density
            // 1.5dp is converted to pixels and truncated, so density 2.0 gives 3px and density 1.0
            // gives 1px.
            card.strokeWidth = (1.5f * density).toInt()
            card.setStrokeColor(context.getColor(R.color.accent))
        } else {
            itemHolder.iconView.setImageResource(R.drawable.icon_account_check_stroke)
            card.setCardBackgroundColor(context.getColor(android.R.color.white))
            card.strokeWidth = 0
            card.setStrokeColor(context.getColor(android.R.color.transparent))
        }
        // Listeners are replaced on every bind because holders are recycled; the card and the
        // actions button get separate listeners for the same item that differ only in the last
        // argument.
        val cardClick = AccountClickListener(itemHolder, item, 0)
        card.setOnClickListener(cardClick)
        val menuClick = AccountClickListener(itemHolder, item, 1)
        itemHolder.actionsButton.setOnClickListener(menuClick)
    }
}
