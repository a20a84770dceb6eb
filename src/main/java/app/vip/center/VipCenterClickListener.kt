/*
 * Handles several VIP center buttons with one listener, choosing behaviour by bindingVariant. 0
 * finishes the activity, and values other than 0 to 2 refresh the view model. 1 shows a
 * confirmation dialog for the selected level's default package. 2 opens a full-height bottom sheet
 * that lists friends for the same package. In the sheet, one shared Ref cell, one adapter and one
 * view holder connect the search watcher, the coroutine loader and the result taps. The loader's
 * job is handed to the dismiss listener.
 */
package app.vip.center

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvifen.app.feature.vip.ui.VipCenterActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.agency.AgencyRepository
import app.ui.binding.ButtonRowBinding
import kotlinx.coroutines.launch
import java.text.NumberFormat
import java.util.Locale
import kotlin.jvm.internal.Ref

class VipCenterClickListener(val outerThis: VipCenterActivity, val bindingVariant: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (bindingVariant) {
            0 -> outerThis.finish()
            1 -> {
                // No dialog appears without a selection, on a locked page, or when the default
                // package is missing or has an id of zero or less.
                val detail = outerThis.selectedLevelDetail ?: return
                val (page, level) = detail
                if (page.locked) return
                val defaultPkg = level.default_package
                if (defaultPkg == null || defaultPkg.id <= 0) return

                val response = page.response
                // Looks up the user's current level by id and strips spaces. If no level matches,
                // it falls back to "VIP" plus the id, for example id 3 gives "VIP3".
                val currentLevelName = response.levels.firstOrNull { it.id == response.user.vip_level_id }?.name?.replace(" ", "")
                    ?: ("VIP" + response.user.vip_level_id)
                val levelName = level.name.replace(" ", "")
                // US integer grouping, so 12500 diamonds become "12,500".
                val diamonds = NumberFormat.getIntegerInstance(Locale.US).format(defaultPkg.diamonds)
                val days = defaultPkg.days.toString()
                val itemBinding = ButtonRowBinding.inflate(LayoutInflater.from(outerThis))
                // Each of the four DialogAction cases uses its own string with a different
                // argument order. A new case or a changed resource must keep the arguments
                // matching the placeholders.
                val message = when (outerThis.viewModel.resolveAction(response, level)) {
                    DialogAction.BUY_NEW -> outerThis.getString(2131889720, levelName, diamonds, days)
                    DialogAction.EXTEND_SAME -> outerThis.getString(2131889719, levelName, days, diamonds)
                    DialogAction.UPGRADE -> outerThis.getString(2131889723, currentLevelName, levelName, diamonds, days)
                    DialogAction.DOWNGRADE -> outerThis.getString(2131889722, levelName, days, diamonds, currentLevelName)
                }
                itemBinding.message.text = message
                val dialog = outerThis.createPrivilegeDialog(itemBinding.root)
                // Both listeners are attached after createPrivilegeDialog because each needs the
                // dialog reference.
                itemBinding.positive.setOnClickListener(VipDialogDismissListener(dialog, 0))
                itemBinding.negative.setOnClickListener(VipCenterClickListener2(dialog, outerThis, 0))
                dialog.show()
            }
            2 -> {
                val detail = outerThis.selectedLevelDetail ?: return
                val (page, level) = detail
                if (page.locked) return
                val defaultPkg = level.default_package ?: return
                if (defaultPkg.id <= 0) return

                val levelName = level.name.replace(" ", "")
                // Built once per sheet and wrapped into the ActionDispatcher, so a tap on any
                // result refers to this level's default package.
                val selectedPkg3 = SelectedPackage(outerThis, levelName, defaultPkg, 0)
                val sheetView = LayoutInflater.from(outerThis).inflate(2131559020, null, false)
                // The local function returns Nothing, so it can sit on the right of each elvis and
                // report the missing view's resource name in the thrown exception.
                fun missingView(id: Int): Nothing =
                    throw NullPointerException("Missing required view with ID: " + sheetView.resources.getResourceName(id))
                val searchInput = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(sheetView, 2131362776) as EditText? ?: missingView(2131362776)
                val progress = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(sheetView, 2131363985) as ProgressBar? ?: missingView(2131363985)
                val resultsRv = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(sheetView, 2131364265) as RecyclerView? ?: missingView(2131364265)
                val statusText = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(sheetView, 2131365114) as TextView? ?: missingView(2131365114)
                val levelBodyText = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(sheetView, 2131365435) as TextView? ?: missingView(2131365435)
                val giftBodyText = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(sheetView, 2131365436) as TextView? ?: missingView(2131365436)
                val root = sheetView as LinearLayout
                // This single holder is passed to both the search watcher and the loader, so both
                // work on the same sheet views.
                val quickLayout = AgencyRepository(root, searchInput, progress, resultsRv, statusText, levelBodyText, giftBodyText)

                val dialog = BottomSheetDialog(outerThis).apply {
                    setContentView(root)
                    // Clears the background of the container that hosts the inflated layout.
                    root.parent?.let { (it as? View)?.setBackgroundColor(Color.TRANSPARENT) }
                    // The sheet opens fully expanded, and skipCollapsed makes dismissal skip the
                    // collapsed state.
                    behavior.apply { skipCollapsed = true; state = BottomSheetBehavior.STATE_EXPANDED }
                    setOnShowListener(VipDialogShowListener(this, outerThis, 0))
                }
                giftBodyText.text = outerThis.getString(2131889747, levelName)
                levelBodyText.text = outerThis.getString(2131889746, defaultPkg.days.toString(), NumberFormat.getIntegerInstance(Locale.US).format(defaultPkg.diamonds))

                // A shared mutable cell that starts as an empty list. The loader later replaces it
                // with the response, and the watcher holds the same reference.
                val resultRef = Ref.ObjectRef<Any?>()
                resultRef.element = emptyList<Any>()
                val adapter = FramesAdapter(ActionDispatcher(dialog, 0, selectedPkg3))
                resultsRv.layoutManager = LinearLayoutManager(outerThis)
                resultsRv.adapter = adapter

                searchInput.addTextChangedListener(VipSearchWatcher(quickLayout, resultRef, adapter, 0))

                // Launched in lifecycleScope, so the load is tied to the activity's lifecycle.
                val loaderJob = outerThis.lifecycleScope.launch {
                    VipPageLoader(outerThis, resultRef, quickLayout, adapter).load()
                }
                // The loader's job is given to the dismiss listener along with variant 0.
                dialog.setOnDismissListener(DismissDispatcher(loaderJob, 0))
                dialog.show()
            }
            else -> outerThis.viewModel.refresh(true)
        }
    }
}
