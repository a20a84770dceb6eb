/*
 * Shows a bottom sheet with a rank list for the family name read through familyNameLazy.
 * onCreateView inflates the layout and builds the binding by looking up each required child view
 * in turn, throwing if one is absent. onViewCreated attaches a FamilyRankAdapter to the list, then
 * either shows the empty state at once for a blank name or shows the loading state and launches
 * familySearchCoroutine. onStart sizes and expands the sheet, and onDestroyView drops the binding.
 */
package app.family.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.callbacks2.LambdaDispatcher
import app.chat2.ClickDispatcher
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.ui.binding.SettingsScreenBinding
import kotlinx.coroutines.launch

class FamilyListSheetFragment : BottomSheetDialogFragment() {

    val sourceLazy = lazy(FamilyListSheetArgs(this, 0))

    val familyNameLazy = lazy(FamilyListSheetArgs(this, 1))

    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: FamilyRankAdapter

    /**
     * Non-null only between onCreateView and onDestroyView, so the fragment does not hold
     * destroyed views.
     */
    var binding: SettingsScreenBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131559003, container, false)
        // Id of the first required child view that could not be found
        var missingId = 2131362087
        // Each view that is found moves missingId on to the next id before its lookup, so when one
        // fails the exception names exactly that view.
        val closeIcon = ViewBindings.findChildViewById<ImageView>(view, 2131362087)
        if (closeIcon != null) {
            missingId = 2131362653
            val handleView = ViewBindings.findChildViewById<View>(view, 2131362653)
            if (handleView != null) {
                missingId = 2131362712
                val emptyLayout = ViewBindings.findChildViewById<LinearLayout>(view, 2131362712)
                if (emptyLayout != null) {
                    missingId = 2131362983
                    val dividerView = ViewBindings.findChildViewById<View>(view, 2131362983)
                    if (dividerView != null) {
                        missingId = 2131363985
                        val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, 2131363985)
                        if (progressBar != null) {
                            missingId = 2131364291
                            val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, 2131364291)
                            if (recyclerView != null) {
                                missingId = 2131365114
                                val labelText = ViewBindings.findChildViewById<TextView>(view, 2131365114)
                                if (labelText != null) {
                                    missingId = 2131365467
                                    val titleText = ViewBindings.findChildViewById<TextView>(view, 2131365467)
                                    if (titleText != null) {
                                        missingId = 2131365488
                                        // This view is only checked for presence and is not passed
                                        // to the binding.
                                        if (ViewBindings.findChildViewById<TextView>(view, 2131365488) != null) {
                                            val root = view as ConstraintLayout
                                            binding = SettingsScreenBinding(
                                                root, closeIcon, handleView, emptyLayout,
                                                dividerView, progressBar, recyclerView, labelText, titleText
                                            )
                                            return root
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its package:type/entry name for the error
        // message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter = FamilyRankAdapter(LambdaDispatcher(this, 24))

        val b = binding!!
        val list = b.action as RecyclerView
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        // Turns off the overscroll effect at the list edges.
        list.overScrollMode = View.OVER_SCROLL_NEVER

        (b.icon as ImageView).setOnClickListener(ClickDispatcher(this, 10))
        (b.subtitle as TextView).text = getString(2131887132, familyNameLazy.value as String)

        // A blank family name skips the search and goes straight to the empty state.
        if ((familyNameLazy.value as String).isBlank()) {
            setLoadingState(loading = false, empty = true)
            return
        }
        setLoadingState(loading = true, empty = false)
        lifecycleScope.launch { familySearchCoroutine() }
    }

    override fun onStart() {
        super.onStart()
        // If the dialog is not a BottomSheetDialog or the sheet container is missing, the default
        // sizing is kept.
        val dlg = dialog as? BottomSheetDialog ?: return
        val sheet = dlg.findViewById<View>(R.id.design_bottom_sheet) ?: return
        sheet.setBackgroundResource(android.R.color.transparent)
        // On a 2400 px tall screen this is 1488 px; the same value sets both the sheet height and
        // its peek height.
        val peek = (resources.displayMetrics.heightPixels * 0.62f).toInt()
        sheet.layoutParams = sheet.layoutParams.apply { height = peek }
        BottomSheetBehavior.from(sheet).apply {
            peekHeight = peek
            // skipCollapsed makes a sheet that has been expanded skip the collapsed state when it
            // is dragged down to hide.
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Exactly one view is visible: the overlay while loading, the content when loaded and empty,
     * and the action view when loaded with data.
     */
    fun setLoadingState(loading: Boolean, empty: Boolean) {
        // Once onDestroyView has cleared the binding, calls do nothing.
        val b = binding ?: return
        (b.overlay as View).visibility = if (loading) View.VISIBLE else View.GONE
        (b.content as View).visibility = if (!loading && empty) View.VISIBLE else View.GONE
        (b.action as View).visibility = if (!loading && !empty) View.VISIBLE else View.GONE
    }
}
