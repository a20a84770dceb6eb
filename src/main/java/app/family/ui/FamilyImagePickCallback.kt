/*
 * Acts as either an activity-result callback or a window-insets listener for the family info
 * editing screen, chosen by kind. With kind 1 the result is a nullable Uri, and a non-null one
 * starts AvatarSelectionCoroutine in the activity's lifecycle scope. Any other kind treats the
 * result as an ActivityResult carrying cropped image bytes. The insets handler stores each
 * original padding or margin on the activity on its first pass, so later passes add insets to that
 * base instead of stacking them.
 */
package app.family.ui

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.solvifen.app.feature.family.ui.EditFamilyInfoActivity
import kotlinx.coroutines.launch

class FamilyImagePickCallback(
    val activity: EditFamilyInfoActivity,
    val kind: Int,
) : OnApplyWindowInsetsListener, ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        when (kind) {
            1 -> {
                val uri = result as Uri?
                if (uri != null) {
                    activity.lifecycleScope.launch(block = AvatarSelectionCoroutine(activity, uri))
                }
            }
            else -> {
                val activityResult = result as ActivityResult
                // -1 is Activity.RESULT_OK; any other result code leaves the current logo as it
                // is.
                if (activityResult.resultCode == -1) {
                    val bytes = activityResult.data?.getByteArrayExtra("extra_cropped_bytes")
                    if (bytes != null) {
                        activity.logoBytes = bytes
                        // The new local bytes replace any remote logo URL, so only one logo source
                        // is held after a crop.
                        activity.logoUrl = null
                        activity.binding.fakeLogo.visibility = View.GONE
                        Glide.with(activity).load(bytes).c().into(activity.binding.logoImageView)
                        activity.updateCounters()
                        activity.updateSaveButton()
                    }
                }
            }
        }
    }

    // ── Window inset handling ──
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusTop = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        val header = activity.binding.header
        // The first pass stores the header's top padding in pendingLogoHeight; with a 16 px base
        // and a 24 px status bar the padding stays 40 px on every pass instead of growing by 24
        // each time.
        val basePadding = activity.pendingLogoHeight ?: header.paddingTop.also {
            activity.pendingLogoHeight = it
        }
        header.setPadding(
            header.paddingLeft,
            basePadding + statusTop,
            header.paddingRight,
            header.paddingBottom,
        )
        val navigationBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        // The taller of the navigation bar and the keyboard decides the lift; with 48 and 300 the
        // value is 300.
        val maxPadding = maxOf(navigationBottom, imeBottom)
        val scrollView = activity.binding.scrollView
        val defaultBottom = activity.defaultPaddingBottom ?: scrollView.paddingBottom.also {
            activity.defaultPaddingBottom = it
        }
        scrollView.setPadding(
            scrollView.paddingLeft,
            scrollView.paddingTop,
            scrollView.paddingRight,
            defaultBottom,
        )
        val layoutParams = activity.binding.settingsButton.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            val baseMargin = activity.pendingLogoWidth ?: layoutParams.bottomMargin.also {
                activity.pendingLogoWidth = it
            }
            // The stored margin is capped at 10 dp; at density 3.0 a base of 50 px becomes 30 px,
            // and maxPadding is added on top.
            layoutParams.bottomMargin = maxPadding + minOf(baseMargin, (activity.resources.displayMetrics.density * 10.0f).toInt())
            activity.binding.settingsButton.layoutParams = layoutParams
        }
        // While the keyboard is showing, the focused view is scrolled into sight so the keyboard
        // does not cover it.
        if (imeBottom > 0) {
            val currentFocus = activity.currentFocus
            if (currentFocus != null) {
                activity.scrollToView(currentFocus)
            }
        }
        // Returning the insets unconsumed lets child views receive them too.
        return insets
    }
}
