/*
 * Shows a bottom sheet listing regions as tappable rows, with the row whose id matches selectedId
 * highlighted and check-marked. The host sets regions, selectedId, onSelected and optionally
 * titleRes before the view is created; onViewCreated reads them once to build the rows, and an
 * empty list dismisses the sheet at once. onCreateDialog makes the sheet open fully expanded, and
 * onStart clears the sheet and window backgrounds.
 */
package app.region

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solvifen.app.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class RegionPickerDialog : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_region_picker, container, false)

    override fun onStart() {
        super.onStart()
        val sheet = dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        sheet?.let {
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * Plain fields, not saved in arguments: a fragment recreated by the system starts with an
     * empty list and dismisses itself.
     */
    var regions: List<AppRegion> = emptyList()
    var selectedId: Int = 0
    var onSelected: ((AppRegion) -> Unit)? = null
    var titleRes: Int = R.string.select_region

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (regions.isEmpty()) {
            dismiss()
            return
        }

        view.findViewById<TextView>(R.id.tvTitle).setText(titleRes)

        val list = view.findViewById<LinearLayout>(R.id.llRegionList)
        // Clears the container, then adds one row per region in list order.
        list.removeAllViews()
        regions.forEach { region ->
            list.addView(createRegionItemView(requireContext(), region, region.id == selectedId) {
                // The tapped region goes to the callback; nothing else happens here on a tap.
                onSelected?.invoke(region)
            })
        }
    }

    private fun createRegionItemView(
        context: Context,
        region: AppRegion,
        isSelected: Boolean,
        onClick: () -> Unit
    ): LinearLayout {
        // Converts dp to pixels, truncating; at density 1.5, 4.px() is 6 and 52.px() is 78.
        val dp = context.resources.displayMetrics.density
        fun Int.px() = (this * dp).toInt()

        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            isClickable = true
            isFocusable = true
            // this. targets the row's selected state; the bare name would be the function
            // parameter.
            this.isSelected = isSelected
            setPadding(4.px(), 0, 4.px(), 0)

            val outValue = TypedValue()
            // Resolving the theme attribute gives the ripple resource used as the row's touch
            // feedback.
            context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
            setBackgroundResource(outValue.resourceId)

            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                52.px() 
            )
        }

        row.addView(TextView(context).apply {
            text = region.localizedName(context)
            setTextColor(if (isSelected) 0xFF7C3AED.toInt() else 0xFF111827.toInt())
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            // Zero width with weight 1 lets the text fill the space left of the check icon.
            layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f
            )
        })

        row.addView(ImageView(context).apply {
            setImageResource(R.drawable.ic_action_check)
            imageTintList = android.content.res.ColorStateList.valueOf(0xFF7C3AED.toInt())
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            // INVISIBLE rather than GONE keeps the icon's space, so text width is the same in
            // every row.
            visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
            layoutParams = LinearLayout.LayoutParams(20.px(), 20.px()).apply {
                marginStart = 12.px()
            }
        })

        row.setOnClickListener { onClick() }
        return row
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState)).apply {
            val sheetDialog = this as BottomSheetDialog
            // Expanding on show keeps a long list from opening at the partial peek height.
            setOnShowListener {
                sheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }
}
