/*
 * Shows unclaimed Special ID licenses as cards with generated art, a title, a meta line of
 * duration and claim deadline, and a claim button. The owner sets typeById before submitting a
 * list, so onBindViewHolder can find each license's type and pass its length limits to code
 * generation. Clicks on the button and on the card go to the listener through LicenseViewHolder
 * and LicenseClickListener.
 */
package specialid

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.audience.AudienceDiffCallback
import app.entertainment.room.ViewActionHandler
import app.input.validation.ClaimDeadlineState
import app.prize.PrizeArtUtils
import binding.CardBinding
import com.solvifen.app.core.network.model.SpecialIdLicenseDto
import com.solvifen.app.core.network.model.SpecialIdTypeDto
import com.solvifen.app.feature.rewardscenter.showcase.SpecialIdArtView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Adapter for owned (unclaimed) Special ID licenses displayed in the manage screen.
 */
class LicenseAdapter(val listener: ViewActionHandler) : ListAdapter<Any, RecyclerView.ViewHolder>(diffCallback) {
    /** Cached for length-aware code generation; refreshed on each reload. */
    var typeById: Map<Any?, SpecialIdTypeDto> = emptyMap()

    /**
     * Each required child is checked in order, with missingId naming the one being looked up, so a
     * missing view raises an exception naming its resource.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(2131558875, parent, false)
        var missingId = 2131362083
        val claimButton = ViewBindings.findChildViewById<TextView>(view, 2131362083)
        if (claimButton != null) {
            missingId = 2131364746
            // This child is only checked for presence and is not passed into the binding.
            if (ViewBindings.findChildViewById<FrameLayout>(view, 2131364746) != null) {
                missingId = 2131364763
                val artView = ViewBindings.findChildViewById<SpecialIdArtView>(view, 2131364763)
                if (artView != null) {
                    missingId = 2131365257
                    val metaText = ViewBindings.findChildViewById<TextView>(view, 2131365257)
                    if (metaText != null) {
                        missingId = 2131365481
                        val titleText = ViewBindings.findChildViewById<TextView>(view, 2131365481)
                        if (titleText != null) {
                            val binding = CardBinding(view as ConstraintLayout, claimButton, artView, metaText, titleText, 11)
                            return LicenseViewHolder(binding, listener)
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as LicenseViewHolder
        // Items must be SpecialIdLicenseDto, since the cast is unchecked.
        val item = getItem(position) as SpecialIdLicenseDto
        // This is null when typeById has no entry for the license's type, and then both lengths
        // given to generateCode fall back to 0.
        val type = typeById[item.type_id]
        val binding = vh.binding
        val context = binding.root.context
        val code = PrizeArtUtils.generateCode(
            type?.exact_length ?: 0,
            type?.max_length ?: 0,
            item.charset_policy
        )
        binding.artView.code = code
        var typeTitle = item.type_title
        // A blank type title is replaced by a string resource, so the title is never left blank.
        if (typeTitle.isBlank()) {
            typeTitle = context.getString(2131889482)
        }
        binding.titleText.text = typeTitle

        val parts = ArrayList<String>()
        val durationDays = item.duration_days
        // Zero or negative days add nothing to the meta line. One day and several days use
        // different string resources, and the latter is formatted with the count.
        val durationText = when {
            durationDays <= 0 -> null
            durationDays == 1 -> context.getString(2131889464)
            else -> context.getString(2131889463, durationDays)
        }
        if (durationText != null) {
            parts.add(durationText)
        }
        val deadline = item.claim_deadline_at
        // Deadlines that are past or within a day are highlighted.
        val urgent = if (deadline > 0L) {
            // Seconds left until the deadline by the current clock. For example, a deadline one
            // hour away gives 3600, which is under a day and so yields TODAY.
            val secondsLeft = deadline - System.currentTimeMillis() / 1000L
            val state = when {
                secondsLeft <= 0L -> ClaimDeadlineState.EXPIRED
                secondsLeft < 86400L -> ClaimDeadlineState.TODAY
                else -> ClaimDeadlineState.FUTURE
            }
            // Both EXPIRED and TODAY mark the line as urgent, and a deadline of 0 or less is never
            // urgent.
            state != ClaimDeadlineState.FUTURE
        } else {
            false
        }
        if (deadline > 0L) {
            parts.add(context.getString(2131889489, dateFormat.format(Date(deadline * 1000L))))
        }
        val metaText = binding.metaText
        // The parts are joined with a middle dot, so with neither a duration nor a deadline the
        // text is empty.
        metaText.text = parts.joinToString(" \u00b7 ")
        metaText.setTextColor(if (urgent) context.getColor(2131101027) else -2147477200)

        // Both listeners wrap the same holder and item and differ only in the last integer.
        binding.claimButton.setOnClickListener(LicenseClickListener(vh, item, 0))
        binding.root.setOnClickListener(LicenseClickListener(vh, item, 1))
    }

    companion object {
        val dateFormat = SimpleDateFormat("MMM d", Locale.ENGLISH)

        val diffCallback = AudienceDiffCallback<Any>(5)
    }
}
