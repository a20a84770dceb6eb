/*
 * Handles image results and window inset changes for CreateFamilyActivity. A cropped image arrives
 * as bytes and is stored and shown at once. A picked image Uri is passed to the activity's
 * avatarPickCoroutine. Inset handling pads the root layout and the scroll view and lifts the
 * submit button. Each view's original value is cached in a nullable activity field on first use,
 * so later passes add insets to that base instead of stacking.
 */
package app.family.ui

import android.app.Activity
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.solvifen.app.feature.family.ui.CreateFamilyActivity
import kotlinx.coroutines.launch

class CreateFamilyListener(
    @JvmField val activity: CreateFamilyActivity,
    @JvmField val mode: Int   // 0 = cropper result, otherwise picked image
) : ActivityResultCallback<Any?>, OnApplyWindowInsetsListener {

    override fun onActivityResult(result: Any?) {
        when (mode) {
            0 -> {
                // ── Cropped image result ──────────────────────────────────────────
                val activityResult = result as ActivityResult
                // A cancelled crop, or a result without the byte extra, leaves the cover, the
                // stored bytes and the submit state as they were.
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    val bytes = activityResult.data
                        ?.getByteArrayExtra("extra_cropped_bytes")
                    if (bytes != null) {
                        // The cover now comes from these bytes, and uploadedImageUrl is cleared.
                        // updateSubmitState runs last so it sees both changes.
                        activity.coverImageBytes = bytes
                        activity.uploadedImageUrl = null
                        (activity.binding.statusText as TextView).visibility = TextView.GONE
                        Glide.with(activity)
                            .load(bytes)
                            .centerCrop()
                            .into(activity.binding.coverImage as ImageView)
                        activity.updateSubmitState()
                    }
                }
            }
            else -> {
                // ── Picked image Uri ──────────────────────────────────────────────
                val uri = result as Uri?
                if (uri != null) {
                    // The coroutine runs in the activity's lifecycleScope, so it is cancelled if
                    // the activity is destroyed. A null Uri, as from a dismissed picker, does
                    // nothing.
                    activity.lifecycleScope.launch { activity.avatarPickCoroutine(uri) }
                }
            }
        }
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Top: shift the root layout below the status bar
        val topInset = insets.getInsets(1).top
        // minNameLength holds the root layout's original top padding, captured only once. For
        // example, a base of 16 px and a 24 px top inset give 40. A later pass with the same inset
        // still gives 40 rather than 64.
        if (activity.minNameLength == null) activity.minNameLength = (activity.binding.rootLayout as ConstraintLayout).paddingTop
        (activity.binding.rootLayout as View).setPadding(
            activity.binding.rootLayout.paddingLeft,
            (activity.minNameLength as Int) + topInset,
            activity.binding.rootLayout.paddingRight,
            activity.binding.rootLayout.paddingBottom
        )

        // Bottom: shift submit button above keyboard / nav bar
        val imeHeight  = insets.getInsets(8).bottom
        val navHeight  = insets.getInsets(2).bottom
        // The button clears whichever is taller. With a 48 px nav bar and a 300 px keyboard it
        // rises by 300; with the keyboard closed it rises by 48.
        val bottomInset = maxOf(navHeight, imeHeight)

        // The scroll view's bottom padding is cached the same way in scrollPaddingBottom. It grows
        // only by the nav bar height, never by the keyboard height.
        if (activity.scrollPaddingBottom == null) activity.scrollPaddingBottom = (activity.binding.scrollView as ScrollView).paddingBottom
        (activity.binding.scrollView as ScrollView).setPadding(
            activity.binding.scrollView.paddingLeft,
            activity.binding.scrollView.paddingTop,
            activity.binding.scrollView.paddingRight,
            (activity.scrollPaddingBottom as Int) + navHeight
        )

        val layoutParams = (activity.binding.submitButton as AppCompatButton).layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            if (activity.maxNameLength == null) activity.maxNameLength = layoutParams.bottomMargin
            layoutParams.bottomMargin = (activity.maxNameLength as Int) + bottomInset
            (activity.binding.submitButton as AppCompatButton).layoutParams = layoutParams
        }

        // Keep scrolled to focused field when keyboard opens
        if (imeHeight > 0) {
            activity.currentFocus?.let { activity.scrollToView(it) }
        }

        // The insets are returned unconsumed, so views further down the hierarchy still receive
        // them.
        return insets
    }
}
