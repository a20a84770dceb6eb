package app.withdraw

import com.solvifen.app.R
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.labels.WithdrawLabels
import app.ui.binding.WithdrawDetailRowBinding
import app.ui.util.LeadVisual
import app.ui.sheet.AppBottomSheetFragment
import app.wallet2.PhaseTimer
import com.solvifen.app.core.network.model.WithdrawalDto
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.text.DateFormat
import java.util.Date
import java.util.Locale

/**
 * Item detail sheet.
 *
 * Contains: closeButton, title, subtitle, statusText, amount, note,
 * timelineContainer (built dynamically), detailsContainer (built
 * dynamically, with a copyable payout reference row).
 *
 * Reuses the shared WithdrawDetailRowBinding partial inflated programmatically
 * into [binding.detailsContainer].
 */
class WithdrawalDetailSheet : AppBottomSheetFragment() {

    /**
     * Holds the view binding only between onCreateView and onDestroyView. Clearing it in
     * onDestroyView means any use after that point fails at the `binding!!` in onViewCreated or
     * addRow instead of touching views that are gone.
     */
    private var binding: SheetWithdrawalDetailBinding? = null

    /**
     * Decoded once in onCreate and read by every build step. If the item JSON argument is missing
     * or decodes to null, error() throws, so the sheet fails instead of showing an empty record.
     */
    private lateinit var item: WithdrawalDto
    /**
     * Code-to-name lookups handed to WithdrawLabels for the country row. They stay empty until
     * onCreate parses them.
     */
    private var countries: Map<String, String> = emptyMap()
    private var methods: Map<String, String> = emptyMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // KotlinJsonAdapterFactory lets Moshi map the Kotlin constructor parameters of
        // WithdrawalDto by reflection.
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        item = moshi.adapter(WithdrawalDto::class.java)
            .fromJson(requireArguments().getString(ARG_ITEM_JSON) ?: error("Missing ARG_ITEM_JSON"))
            ?: error("Failed to decode WithdrawalDto from ARG_ITEM_JSON")
        // These reads use `arguments?.`, so they tolerate missing arguments. The item read above
        // goes through requireArguments, which does not.
        countries = WithdrawalBundleBuilder.parseJsonToMap(arguments?.getString(ARG_COUNTRIES_JSON))
        methods = WithdrawalBundleBuilder.parseJsonToMap(arguments?.getString(ARG_METHODS_JSON))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = SheetWithdrawalDetailBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        PhaseTimer.log("withdraw.detail.sheet.open", "ref=${item.reference} status=${item.status}")
        // The binding is non-null here because onCreateView has already run and set it.
        val b = binding!!
        b.closeButton.setOnClickListener { dismiss() }

        val ctx = requireContext()
        b.title.text = ctx.getString(R.string.withdraw_item_detail_title)

        val style = LeadVisual.buildStatusBadge(ctx, item.status)
        b.statusText.text = style.label
        b.statusText.setTextColor(style.foreground)
        b.statusText.backgroundTintList = ColorStateList.valueOf(style.background)

        // Shows the total debit when it is positive and otherwise falls back to the requested
        // amount. For example, totalDebitCents 0 and amountCents 2500 give "25.00". Locale.US
        // keeps the decimal point a dot.
        val debit = item.totalDebitCents.takeIf { it > 0 } ?: item.amountCents
        b.amount.text = ctx.getString(R.string.withdraw_amount_fmt_usd, "%.2f".format(Locale.US, debit / 100.0))

        b.subtitle.visibility = View.GONE

        // The note is trimmed first, so a note made only of whitespace hides the view just like a
        // null note.
        val note = item.confirmationNote?.trim()
        if (!note.isNullOrEmpty()) {
            b.note.text = ctx.getString(R.string.withdraw_note_prefix, note)
            b.note.setTextColor(0xFF15803D.toInt())
            b.note.backgroundTintList = ColorStateList.valueOf(0xFFDCFCE7.toInt())
            b.note.visibility = View.VISIBLE
        } else {
            b.note.visibility = View.GONE
        }

        // Both builders clear their container before adding rows, so calling them again replaces
        // the rows rather than duplicating them.
        buildTimeline(b.timelineContainer)
        buildDetails(b.detailsContainer)
    }

    /** Builds the status timeline rows. */
    private fun buildTimeline(container: ViewGroup) {
        container.removeAllViews()
        val ctx = requireContext()
        // Normalises the status before matching, so " Rejected " matches the "rejected" branch.
        val status = item.status.trim().lowercase(Locale.US)
        // A zero or negative approval time counts as absent, the same as null.
        val approvedAt = item.approvedAt?.takeIf { it > 0 }

        fun keyFor(step: TimelineStepKey, state: StepState, at: Long?, note: String? = null) =
            StepKey(step, state, at, note)

        // The submitted step is always first and always DONE. Its date is null when createdAt is
        // not positive.
        val keys = arrayListOf(
            keyFor(TimelineStepKey.SUBMITTED, StepState.DONE, item.createdAt.takeIf { it > 0 }),
        )
        when (status) {
            "rejected" -> {
                // A rejected item shows an approved step only if it carries an approval time. The
                // rejection step follows and shows the trimmed reason as its detail.
                approvedAt?.let { keys += keyFor(TimelineStepKey.APPROVED, StepState.DONE, it) }
                val rejectionNote = item.rejectionReason?.trim()?.takeIf { it.isNotEmpty() }
                keys += keyFor(TimelineStepKey.REJECTED, StepState.FAILED, item.rejectedAt?.takeIf { it > 0 }, rejectionNote)
            }
            "canceled", "cancelled" -> {
                // Both spellings of the status lead here. The cancel step is dated with updatedAt,
                // because no separate cancel time is read.
                keys += keyFor(TimelineStepKey.CANCELLED, StepState.FAILED, item.updatedAt?.takeIf { it > 0 })
            }
            else -> {
                val confirmedAt = item.confirmedAt?.takeIf { it > 0 }
                // A confirmation time counts as completion, and completion implies approval. So
                // status "pending" with no times leaves both steps UPCOMING. An item with
                // approvedAt set but not confirmed gets approved DONE and completed UPCOMING.
                val completed = status == "completed" || confirmedAt != null
                val approved = completed || status == "approved" || approvedAt != null
                keys += keyFor(TimelineStepKey.APPROVED, if (approved) StepState.DONE else StepState.UPCOMING, approvedAt)
                keys += keyFor(TimelineStepKey.COMPLETED, if (completed) StepState.DONE else StepState.UPCOMING, confirmedAt)
            }
        }

        // Each key becomes one inflated row, added in list order, so the list order is the order
        // shown on screen.
        keys.forEachIndexed { i, key ->
            val row = layoutInflater.inflate(R.layout.view_timeline_row, container, false)
            val dot = row.findViewById<View>(R.id.timelineDot)
            val line = row.findViewById<View>(R.id.timelineLine)
            val labelView = row.findViewById<TextView>(R.id.timelineLabel)
            val dateView = row.findViewById<TextView>(R.id.timelineDate)
            val detailView = row.findViewById<TextView>(R.id.timelineDetail)

            labelView.text = when (key.stage) {
                TimelineStepKey.SUBMITTED -> ctx.getString(R.string.withdraw_status_step_submitted)
                TimelineStepKey.APPROVED -> ctx.getString(R.string.withdraw_status_step_approved)
                TimelineStepKey.COMPLETED -> ctx.getString(R.string.withdraw_status_step_completed)
                TimelineStepKey.CANCELLED -> ctx.getString(R.string.withdraw_status_step_cancelled)
                TimelineStepKey.REJECTED -> ctx.getString(R.string.withdraw_status_step_rejected)
            }

            // Timestamps below 10^12 are taken as seconds and converted to milliseconds.
            val dateText = key.at?.let { ms ->
                val normalized = if (ms < 1_000_000_000_000L) ms * 1000L else ms
                // The date is formatted in English in the device's default time zone, for example
                // 1700000000 seconds becomes 1700000000000 ms before formatting.
                DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.ENGLISH).format(Date(normalized))
            } ?: if (key.state == StepState.UPCOMING) ctx.getString(R.string.withdraw_status_step_upcoming) else null
            // A step with no time shows the "upcoming" text when UPCOMING. A DONE or FAILED step
            // with no time hides the date view.
            dateView.text = dateText
            dateView.visibility = if (dateText == null) View.GONE else View.VISIBLE

            when (key.state) {
                StepState.DONE -> dot.setBackgroundResource(R.drawable.bg_timeline_dot_done)
                StepState.UPCOMING -> {
                    // Upcoming steps reuse the done dot drawable but tint it and the label with
                    // the pending color.
                    dot.setBackgroundResource(R.drawable.bg_timeline_dot_done)
                    dot.backgroundTintList = ContextCompat.getColorStateList(ctx, R.color.withdraw_status_pending)
                    labelView.setTextColor(ctx.getColor(R.color.withdraw_status_pending))
                }
                StepState.FAILED -> {
                    // Failed steps use the other dot drawable and the rejected color for the
                    // label.
                    dot.setBackgroundResource(R.drawable.bg_timeline_dot)
                    labelView.setTextColor(ctx.getColor(R.color.withdraw_status_rejected))
                }
            }

            // Only the rejection step with a non-blank reason carries a detail. For other rows the
            // detail view is left as the layout inflates it.
            key.detail?.let {
                detailView.text = it
                detailView.visibility = View.VISIBLE
            }
            // The connector below the last row is hidden. INVISIBLE keeps its space, so the row
            // height matches the rows above it.
            line.visibility = if (i == keys.lastIndex) View.INVISIBLE else View.VISIBLE

            container.addView(row)
        }
    }

    /** Builds the detail rows. */
    private fun buildDetails(container: ViewGroup) {
        container.removeAllViews()
        val ctx = requireContext()
        val inflater = LayoutInflater.from(ctx)

        val ref = item.reference
        // A null or blank reference shows "-" so the row is never empty.
        addRow(inflater, getString(R.string.withdraw_row_reference), if (ref.isNullOrBlank()) "-" else ref, monospace = true)
        addRow(inflater, getString(R.string.withdraw_row_method), WithdrawLabels.methodLabel(methods, item.methodCode), monospace = false)
        addRow(inflater, getString(R.string.withdraw_row_country), WithdrawLabels.countryLabel(countries, item.countryCode), monospace = false)
        // The requested amount is always listed. The fee row below appears only when feeCents is
        // positive.
        addRow(inflater, getString(R.string.withdraw_row_request), getString(R.string.common_usd_amount, "%.2f".format(Locale.US, item.amountCents / 100.0)))
        if (item.feeCents > 0) {
            addRow(inflater, getString(R.string.withdraw_row_fee), getString(R.string.common_usd_amount, "%.2f".format(Locale.US, item.feeCents / 100.0)))
        }
        // Uses the same debit rule as the header amount, so the two figures always agree.
        val debit = item.totalDebitCents.takeIf { it > 0 } ?: item.amountCents
        addRow(inflater, getString(R.string.withdraw_row_debited), getString(R.string.common_usd_amount, "%.2f".format(Locale.US, debit / 100.0)))
        val payoutRef = item.payoutReference?.trim()
        // Only a non-blank payout reference gets a row. That row is the only one built with the
        // copy action.
        if (!payoutRef.isNullOrEmpty()) {
            addRow(inflater, getString(R.string.withdraw_row_payout_ref), payoutRef, monospace = true, copyable = true)
        }
        val requesterNote = item.requesterNote?.trim()
        if (!requesterNote.isNullOrEmpty()) {
            addRow(inflater, getString(R.string.withdraw_row_request_note), requesterNote, monospace = false)
        }
    }

    /**
     * Always appends to binding.detailsContainer, whatever container buildDetails was given, and
     * needs a live binding. Callers rely on rows being added in call order.
     */
    private fun addRow(inflater: LayoutInflater, label: String, value: String, monospace: Boolean = false, copyable: Boolean = false) {
        val container = binding!!.detailsContainer
        // Insert divider if not the first row
        if (container.childCount > 0) {
            // A 1dp divider goes before every row except the first, so dividers only ever sit
            // between rows.
            val divider = View(container.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dpToPx(1),
                )
                setBackgroundColor(0xFFF3F4F6.toInt())
            }
            container.addView(divider)
        }
        // The row is inflated with the container as parent and then added again explicitly; this
        // relies on WithdrawDetailRowBinding.inflate not attaching it.
        val rowBinding = WithdrawDetailRowBinding.inflate(inflater, container, false)
        rowBinding.tvLabel.text = label
        rowBinding.tvValue.text = value
        if (monospace) rowBinding.tvValue.typeface = android.graphics.Typeface.MONOSPACE
        if (copyable) {
            // The 28dp copy icon is added to the row's root, which must be a ViewGroup that
            // accepts LinearLayout params, so it appears after the label and value.
            val copyBtn = ImageView(container.context).apply {
                layoutParams = LinearLayout.LayoutParams(dpToPx(28), dpToPx(28)).apply {
                    marginStart = dpToPx(6)
                }
                setPadding(dpToPx(6), dpToPx(6), dpToPx(6), dpToPx(6))
                setImageResource(R.drawable.ic_copy_24)
                contentDescription = getString(R.string.common_copy)
                setOnClickListener { copyToClipboard(label, value) }
            }
            rowBinding.root.addView(copyBtn)
            // Also copy on value tap.
            rowBinding.tvValue.setOnClickListener { copyToClipboard(label, value) }
        }
        container.addView(rowBinding.root)
    }

    private fun copyToClipboard(label: String, text: String) {
        // Returns without copying or showing a toast if the sheet is no longer attached to a
        // context.
        val ctx = context ?: return
        val cm = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        cm?.setPrimaryClip(ClipData.newPlainText(label, text))
        Toast.makeText(ctx, R.string.common_copied, Toast.LENGTH_SHORT).show()
    }

    /**
     * Truncates rather than rounds. For example, 6dp at density 2.625 is 15.75, which becomes
     * 15px.
     */
    private fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    /**
     * Bundle keys read in onCreate. Any code that builds the sheet's arguments must use the same
     * strings.
     */
    companion object {
        private const val ARG_ITEM_JSON = "item_json"
        private const val ARG_COUNTRIES_JSON = "countries_json"
        private const val ARG_METHODS_JSON = "methods_json"
    }

    /**
     * DONE and FAILED steps are colored as finished or failed, and UPCOMING steps are tinted as
     * pending with fallback text when there is no date.
     */
    private enum class StepState { DONE, FAILED, UPCOMING }
    private enum class TimelineStepKey { SUBMITTED, APPROVED, COMPLETED, CANCELLED, REJECTED }
    /**
     * One timeline row: its stage, its state, an optional raw timestamp in seconds or
     * milliseconds, and an optional detail line.
     */
    private data class StepKey(val stage: TimelineStepKey, val state: StepState, val at: Long?, val detail: String? = null)
}
