package com.solvifen.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.viewbinding.ViewBinding
import com.solvifen.app.R

/**
 * Views of res/layout/activity_complete_profile.xml (CompleteProfileActivity): the top guideline the
 * insets move ([footer]), back, the container the current step is drawn into, and next.
 */
class ActivityCompleteProfileBinding(
    private val rootView: ConstraintLayout,
    val footer: Guideline,
    val back: View,
    val stepContainer: FrameLayout,
    val next: Button,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityCompleteProfileBinding {
            val root = inflater.inflate(R.layout.activity_complete_profile, null, false) as ConstraintLayout
            return ActivityCompleteProfileBinding(
                root,
                root.findViewById(R.id.complete_profile_footer),
                root.findViewById(R.id.complete_profile_back),
                root.findViewById(R.id.complete_profile_step_container),
                root.findViewById(R.id.complete_profile_next),
            )
        }
    }
}
