/*
 * Bottom sheet where the user picks interests by group. onCreate fills selectedItems from saved
 * state, or else from arguments, mapping each entry to the matching catalogue string.
 * onViewCreated then builds a section per group, with a chip per interest and a counter. Chip taps
 * change selectedItems through InterestChipListener, and each tap redraws that group's counter.
 * Done sends a copy of the set to listener and dismisses, while Cancel dismisses without sending.
 * onSaveInstanceState writes the set back under the same key, so edits survive recreation.
 */
package app.profile.edit

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.badge.InterestLabels
import app.ui.util.LeadVisual
import app.ui.sheet.AppBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import callbacks.SelectionCallback
import com.solvifen.app.R
import com.google.android.flexbox.FlexboxLayout
import java.util.ArrayList

class InterestPickerSheet : AppBottomSheetFragment() {

    /**
     * A plain property, not kept in saved state, so after recreation it is null unless set again.
     */
    var listener: SelectionCallback? = null

    /**
     * Insertion-ordered and free of duplicates; the order is kept in the list sent on Done.
     */
    val selectedItems = linkedSetOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state is checked first, so the user's edits take precedence over the initial
        // arguments after recreation.
        val initial =
            savedInstanceState?.getStringArrayList(ARG_SELECTED)
                ?: arguments?.getStringArrayList(ARG_SELECTED)
                ?: arrayListOf()
        selectedItems.clear()

        // Map each saved entry onto the matching known interest; unknown entries are kept as they are.
        val normalizedSelection = initial
            .mapNotNull { raw -> raw.trim().ifEmpty { null } }
            .map { trimmed ->
                InterestGroups.groups
                    .flatMap { it.items }
                    .firstOrNull { raw -> InterestLabels.normalizeInterest(raw) == InterestLabels.normalizeInterest(trimmed) }
                    ?: trimmed
            }
            .toSet()
        selectedItems.addAll(normalizedSelection)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.sheet_profile_interest_picker, container, false)

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putStringArrayList(ARG_SELECTED, ArrayList(selectedItems))
    }

    override fun onStart() {
        super.onStart()
        val height = requireActivity().window.decorView.height
        val view = requireView()
        // Before the window is laid out, its height is 0, so null is passed instead of a zero
        // limit. A 2000px window gives a limit of 1700.
        val maxHeight = (height * 0.85f).toInt()
        LeadVisual.configureBottomSheet(this, view, if (maxHeight <= 0) null else maxHeight)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val container = view.findViewById<ViewGroup>(R.id.interestGroupsContainer)
        InterestGroups.groups.forEachIndexed { index, group ->
            val inflater = LayoutInflater.from(container.context)
            val groupView = inflater
                .inflate(R.layout.item_profile_interest_group, container, false)
            val isFirst = index == 0
            if (isFirst) {
                groupView.setPadding(
                    groupView.paddingLeft,
                    0,
                    groupView.paddingRight,
                    groupView.paddingBottom
                )
            }
            groupView.findViewById<TextView>(R.id.groupLabel).setText(group.labelRes)
            val counterView = groupView.findViewById<TextView>(R.id.groupCounter)
            val chipWrap = groupView.findViewById<FlexboxLayout>(R.id.chipWrap)

            group.items.forEach { interest ->
                val chip = inflater.inflate(R.layout.item_interest_chip, chipWrap, false) as TextView
                chip.text = InterestLabels.displayInterest(
                    chip.context,
                    interest
                )
                // Selection is found by exact string match, which is why onCreate maps saved
                // entries onto catalogue strings.
                chip.isSelected = selectedItems.contains(interest)
                chip.setOnClickListener(
                    InterestChipListener(
                        chip,
                        group,
                        this,
                        interest,
                        counterView
                    )
                )
                chipWrap.addView(chip)
            }
            // Sets each counter once on build; after that, only chip taps update it.
            updateCounter(group, this, counterView)
            container.addView(groupView)
        }

        view.findViewById<View>(R.id.btnCancel).setOnClickListener { safeDismiss() }
        view.findViewById<View>(R.id.btnDone).setOnClickListener {
            // A copy is sent, so later changes to the set do not reach the receiver. Entries that
            // matched no catalogue item are included.
            listener?.onSubmit(ArrayList(selectedItems))
            safeDismiss()
        }
    }

    /**
     * The dialog below is built with the same overlay, so the theme matches either way.
     */
    override fun getTheme(): Int = R.style.ThemeOverlay_App_BottomSheetDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), R.style.ThemeOverlay_App_BottomSheetDialog)

    companion object {
        private const val ARG_SELECTED = "arg_selected"

        fun updateCounter(group: InterestGroup, sheet: InterestPickerSheet, counter: TextView) {
            val selectedCount = InterestGroups.countSelected(group, sheet.selectedItems)
            // Shows the group's count against the limit of 3. A restored selection can exceed it:
            // 4 shows "4/3" in the error colour, 3 uses primary, and fewer use the secondary text
            // colour.
            counter.text = "$selectedCount/3"
            val colorRes = when {
                selectedCount > 3 -> R.color.error
                selectedCount == 3 -> R.color.primary
                else -> R.color.text_secondary
            }
            counter.setTextColor(counter.context.getColor(colorRes))
        }
    }
}
