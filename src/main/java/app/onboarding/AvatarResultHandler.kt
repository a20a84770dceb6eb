/*
 * Routes two kinds of results back into the profile activity: a picked image address for action 1,
 * or a crop screen result for any other action. It also applies window insets to a footer
 * guideline. Gallery picks are handed on inside the activity's lifecycle coroutine scope. Crop
 * results replace the draft's avatar, then redraw either the photo slots or the whole current
 * step.
 */
package app.onboarding

import android.app.Activity
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.solvifen.app.feature.auth.complete.CompleteProfileActivity
import kotlinx.coroutines.launch

/**
 * One instance serves one action, and the same class can be registered both as a result callback
 * and as an insets listener.
 */
class AvatarResultHandler(val activity: CompleteProfileActivity, val action: Int) :
    OnApplyWindowInsetsListener, ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        when (this.action) {
            1 -> {
                // A null result, such as when the picker is closed without a choice, does nothing.
                val pickedUri = result as Uri?
                if (pickedUri != null) {
                    activity.lifecycleScope.launch {
                        activity.pickAvatarFromGallery(pickedUri)
                    }
                }
            }
            else -> {
                // Every action other than 1 treats the result as an ActivityResult; the cast
                // throws if it gets another type.
                val cropResult = result as ActivityResult
                if (cropResult.resultCode != Activity.RESULT_OK) {
                    OnboardingLog.log(AnalyticsCategory.UI, "avatar.crop.cancelled", null)
                    return
                }

                // A missing result intent or a missing extra both give null here.
                val croppedBytes = cropResult.data?.getByteArrayExtra("extra_cropped_bytes")
                if (croppedBytes == null) {
                    Log.w("AppOnboarding", OnboardingLog.buildLogMessage(AnalyticsCategory.UI, "avatar.crop.no_bytes", null))
                    return
                }

                OnboardingLog.log(
                    AnalyticsCategory.UI,
                    "avatar.crop.success",
                    mapOf("bytes" to croppedBytes.size),
                )
                activity.draft = activity.draft.copy(avatarChoice = CustomAvatarSource(croppedBytes))
                // On step 1 only the photo slots are redrawn; every other step is fully
                // re-rendered.
                if (activity.currentStep == 1) {
                    activity.refreshPhotoSlots()
                } else {
                    activity.renderCurrentStep()
                }
            }
        }
    }

    override fun onApplyWindowInsets(
        view: View,
        insets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        val topSafeArea = insets.getInsets(
            WindowInsetsCompat.Type.systemBars(),
        ).top
        // The top system bar inset in pixels becomes the guideline's begin offset.
        activity.binding.footer.setGuidelineBegin(topSafeArea)
        OnboardingLog.log(
            AnalyticsCategory.DESIGN,
            "insets.applied",
            mapOf("topPx" to topSafeArea),
        )
        // The insets are returned unchanged, so they are not consumed here.
        return insets
    }
}
