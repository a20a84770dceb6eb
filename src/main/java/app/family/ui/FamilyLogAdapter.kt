/*
 * Inflates and binds one of two row layouts for a family log list, picked once by the
 * constructor's viewType rather than per item. onCreateViewHolder looks up each required child
 * view, throws if any is missing, wraps the views in a binding object and sizes the row drawables
 * once. onBindViewHolder then reads the item at the position and fills the text from its amounts,
 * ids and timestamps. Rows are diffed by the item callback given to the constructor.
 */
package app.family.ui

import androidx.viewbinding.ViewBindings
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.layout.segment.formatThousands
import app.audience.AudienceDiffCallback
import app.util5.PathParser
import app.logtable.DateFormatting
import app.notification.EarningsRowBinding
import app.ui.binding.DetailRowBinding
import com.solvifen.app.R
import java.util.Locale

/**
 * Viewbinding diff adapter for the family laundering log and family earnings
 * list. `viewType` selects the layout and bind path: `0` → laundering row
 * (`item_family_laundering_log`), any other value → earnings row
 * (`item_family_earnings_log`).
 */
class FamilyLogAdapter(
    itemCallback: DiffUtil.ItemCallback<Any>,
    val viewType: Int,
) : ListAdapter<Any, RecyclerView.ViewHolder>(itemCallback) {

    companion object {
        @JvmField
        val itemDiff = AudienceDiffCallback<Any>(14)
        @JvmField
        val memberDiff = AudienceDiffCallback<Any>(13)
    }

    /**
     * The viewType argument RecyclerView passes in is never read, so every holder this adapter
     * creates uses the layout chosen at construction, whatever getItemViewType returns.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (this.viewType) {
            0 -> { // item_family_laundering_log.xml
                val root = LayoutInflater.from(parent.context).inflate(R.layout.item_family_laundering_log, parent, false)
                // A missing child view fails fast with the full resource name in the message, so a
                // layout that no longer matches its binding is caught when the first row is
                // created, not later at bind time.
                val labelText =
                    ViewBindings.findChildViewById(root, R.id.labelText) as TextView?
                        ?: throw NullPointerException(
                            "Missing required view with ID: " +
                                root.resources.getResourceName(R.id.labelText),
                        )
                val valueText =
                    ViewBindings.findChildViewById(root, R.id.valueText) as TextView?
                        ?: throw NullPointerException(
                            "Missing required view with ID: " +
                                root.resources.getResourceName(R.id.valueText),
                        )
                // The trailing integer goes to the binding constructor as shown; the row root must
                // be a LinearLayout or this cast throws.
                val binding = DetailRowBinding(
                    root as LinearLayout,
                    labelText,
                    valueText,
                    3,
                )
                // Sizing the start drawable here runs once per holder rather than on every bind,
                // so recycled rows keep the size without redoing the work.
                PathParser.setStartDrawableSize(labelText, 2131232620, 10)
                FamilyBindingViewHolder(binding)
            }

            else -> { // item_family_earnings_log.xml
                val root = LayoutInflater.from(parent.context).inflate(R.layout.item_family_earnings_log, parent, false)
                val percentText =
                    ViewBindings.findChildViewById(root, R.id.percentText) as TextView?
                        ?: throw NullPointerException(
                            "Missing required view with ID: " +
                                root.resources.getResourceName(R.id.percentText),
                        )
                val rewardText =
                    ViewBindings.findChildViewById(root, R.id.rewardText) as TextView?
                        ?: throw NullPointerException(
                            "Missing required view with ID: " +
                                root.resources.getResourceName(R.id.rewardText),
                        )
                val spendText =
                    ViewBindings.findChildViewById(root, R.id.spendText) as TextView?
                        ?: throw NullPointerException(
                            "Missing required view with ID: " +
                                root.resources.getResourceName(R.id.spendText),
                        )
                // The earnings layout's info line is looked up under the valueText id, and the
                // binding stores it as infoText.
                val infoText =
                    ViewBindings.findChildViewById(root, R.id.valueText) as TextView?
                        ?: throw NullPointerException(
                            "Missing required view with ID: " +
                                root.resources.getResourceName(R.id.valueText),
                        )
                val nameText =
                    ViewBindings.findChildViewById(root, R.id.nameText) as TextView?
                        ?: throw NullPointerException(
                            "Missing required view with ID: " +
                                root.resources.getResourceName(R.id.nameText),
                        )
                // The argument order must match the EarningsRowBinding constructor: root, then
                // percent, reward, spend, info and name views, then the integer.
                val binding = EarningsRowBinding(
                    root as LinearLayout,
                    percentText,
                    rewardText,
                    spendText,
                    infoText,
                    nameText,
                    10,
                )
                // Both money fields get the same drawable and size, applied once when the holder
                // is created.
                PathParser.setStartDrawableSize(spendText, 2131232620, 10)
                PathParser.setStartDrawableSize(rewardText, 2131232620, 10)
                FamilyEarningsViewHolder(binding)
            }
        }
    }

    /**
     * Binding relies on the same viewType as creation; every list item must be a
     * FamilyClaimLogModel when it is 0 and a FamilyEarningsLog otherwise, or the cast below
     * throws.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (this.viewType) {
            0 -> {
                val vh = holder as FamilyBindingViewHolder
                val item = getItem(position) as FamilyClaimLogModel
                val binding = vh.binding
                binding.labelText.text = formatThousands(item.amount)
                // A createdAt of zero or below is treated as having no time and shows the shared
                // placeholder string instead of a formatted date.
                binding.valueText.text =
                    if (item.createdAt > 0) {
                        DateFormatting.formatTimestamp(
                            binding.root.context,
                            item.createdAt.toLong(),
                        )
                    } else {
                        binding.root.context.getString(R.string.common_placeholder)
                    }
            }

            else -> {
                val vh = holder as FamilyEarningsViewHolder
                val item = getItem(position) as FamilyEarningsLog
                val binding = vh.binding

                val context = binding.root.context
                binding.nameText.text = item.spenderNick
                // The uid is turned into a string, trimmed and prefixed, so a uid of 42 becomes
                // "ID:42".
                val spenderId = "ID:" + item.spenderUid.toString().trim()
                val time = if (item.createdAt > 0) {
                    DateFormatting.formatTimestamp(
                        binding.root.context,
                        item.createdAt.toLong(),
                    )
                } else {
                    binding.root.context.getString(R.string.common_placeholder)
                }
                // The id and the time (or the placeholder) are put into one localized format
                // string, so the order and wording of the info line are set by the resource.
                binding.infoText.text = context.getString(
                    R.string.family_earnings_log_info_format,
                    spenderId,
                    time,
                )
                binding.spendText.text = formatThousands(item.spend)
                binding.rewardText.text = formatThousands(item.reward)
                // percentBp is read as hundredths of a percent: 1234 / 100.0 = 12.34, shown as
                // "12.34%". Locale.US keeps the dot as the decimal separator on every device, and
                // %% prints a literal percent sign.
                binding.percentText.text =
                    String.format(Locale.US, "%.2f%%", item.percentBp / 100.0)
            }
        }
    }
}
