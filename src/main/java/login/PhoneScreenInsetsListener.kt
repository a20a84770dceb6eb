/*
 * Recomputes top offsets whenever window insets are applied: the statusBar top inset plus
 * insetOffset is added to three base values given at construction. Because those bases are stored
 * rather than read back from the views, repeated inset passes replace the margins and padding
 * instead of stacking them. Each mode casts the activity to one screen type (0 phone login, 1
 * password login, any other value verify code) and writes to that screen's binding views. The
 * activity passed in must match the mode, or the cast throws.
 */
package login

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.core.refresh.BaseActivity
import com.solvifen.app.feature.auth.PhoneLoginActivity
import com.solvifen.app.feature.auth.PhonePasswordLoginActivity
import com.solvifen.app.feature.auth.PhoneVerifyCodeActivity

// Shifts the decorative images and the content container below the status bar; mode picks the screen.
class PhoneScreenInsetsListener(
    private val insetOffset: Int,
    private val firstImageParams: ViewGroup.MarginLayoutParams?,
    private val secondImageParams: ViewGroup.MarginLayoutParams?,
    private val activity: BaseActivity,
    private val paddingTop: Int,
    private val marginTop: Int,
    private val secondMarginTop: Int,
    private val mode: Int,
) : OnApplyWindowInsetsListener {
    /**
     * Every branch returns the insets it received, so they are not consumed here.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        when (mode) {
            0 -> {
                // Worked example: a statusBar top of 24 and insetOffset 8 give top 32; with
                // marginTop 40 the first image's top margin becomes 72, and with paddingTop 16 the
                // container's top padding becomes 48.
                val statusBar = insets.getInsets(1)
                val top = statusBar.top + insetOffset
                // On this screen the first params go to fieldOrIcon, the second to iconPrimary and
                // the padding to contentLayout.
                val phoneLoginActivity = activity as PhoneLoginActivity
                // A null params object skips that image; otherwise the same object is changed and
                // assigned again on each pass, and assigning layoutParams requests a new layout.
                if (firstImageParams != null) {
                    firstImageParams.topMargin = marginTop + top
                    (phoneLoginActivity.binding.fieldOrIcon as ImageView).layoutParams = firstImageParams
                }
                if (secondImageParams != null) {
                    secondImageParams.topMargin = secondMarginTop + top
                    (phoneLoginActivity.binding.iconPrimary as ImageView).layoutParams = secondImageParams
                }
                // Only the top padding is replaced; left, right and bottom are kept from the
                // container's current padding.
                val scrollContainer = phoneLoginActivity.binding.contentLayout as LinearLayout
                val paddingLeft = scrollContainer.paddingLeft
                val newPaddingTop = paddingTop + top
                val paddingRight = (phoneLoginActivity.binding.contentLayout as LinearLayout).paddingRight
                val paddingBottom = (phoneLoginActivity.binding.contentLayout as LinearLayout).paddingBottom
                scrollContainer.setPadding(paddingLeft, newPaddingTop, paddingRight, paddingBottom)
                return insets
            }

            1 -> {
                val statusBar = insets.getInsets(1)
                val top = statusBar.top + insetOffset
                // Same steps as mode 0, but the first params go to iconPrimary, the second to
                // contentLayout and the padding to optionLayout.
                val passwordLoginActivity = activity as PhonePasswordLoginActivity
                if (firstImageParams != null) {
                    firstImageParams.topMargin = marginTop + top
                    (passwordLoginActivity.binding.iconPrimary as ImageView).layoutParams = firstImageParams
                }
                if (secondImageParams != null) {
                    secondImageParams.topMargin = secondMarginTop + top
                    (passwordLoginActivity.binding.contentLayout as ImageView).layoutParams = secondImageParams
                }
                val scrollContainer = passwordLoginActivity.binding.optionLayout as LinearLayout
                val paddingLeft = scrollContainer.paddingLeft
                val newPaddingTop = paddingTop + top
                val paddingRight = (passwordLoginActivity.binding.optionLayout as LinearLayout).paddingRight
                val paddingBottom =
                    (passwordLoginActivity.binding.optionLayout as LinearLayout).paddingBottom
                scrollContainer.setPadding(paddingLeft, newPaddingTop, paddingRight, paddingBottom)
                return insets
            }

            else -> {
                val statusBar = insets.getInsets(1)
                val top = statusBar.top + insetOffset
                // On the verify-code screen, icon, footer and overlay receive the first margin,
                // the second margin and the padding.
                val verifyCodeActivity = activity as PhoneVerifyCodeActivity
                if (firstImageParams != null) {
                    firstImageParams.topMargin = marginTop + top
                    (verifyCodeActivity.binding.icon as ImageView).layoutParams = firstImageParams
                }
                if (secondImageParams != null) {
                    secondImageParams.topMargin = secondMarginTop + top
                    (verifyCodeActivity.binding.footer as ImageView).layoutParams = secondImageParams
                }
                val scrollContainer = verifyCodeActivity.binding.overlay as LinearLayout
                val paddingLeft = scrollContainer.paddingLeft
                val newPaddingTop = paddingTop + top
                val paddingRight = (verifyCodeActivity.binding.overlay as LinearLayout).paddingRight
                val paddingBottom =
                    (verifyCodeActivity.binding.overlay as LinearLayout).paddingBottom
                scrollContainer.setPadding(paddingLeft, newPaddingTop, paddingRight, paddingBottom)
                return insets
            }
        }
    }
}
