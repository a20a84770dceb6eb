/*
 * Inflates the custom request form layout and passes its views to the constructor, so the activity
 * reads them as typed, non-null fields instead of looking each one up itself. The class keeps no
 * state besides these references, and inflate is the one place shown that fills them.
 */
package com.solvifen.app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solvifen.app.R
import com.solvifen.app.feature.rewardscenter.ui.LoopingVideoView

/**
 * Views of res/layout/activity_custom_request_form.xml (CustomRequestFormActivity): the header
 * with its counter, the cover slot, the name or WhatsApp number, the clip picker and preview, and
 * the submit row.
 */
class ActivityCustomRequestFormBinding(
    val root: LinearLayout,
    val scrollRoot: View,
    val iconMore: ImageView,
    val titleText: TextView,
    val counterText: TextView,
    val reasonText: TextView,
    val coverSlot: View,
    val iconShare: ImageView,
    val previewImage: ImageView,
    val nameInput: EditText,
    val phoneRow: View,
    val dialCodeText: TextView,
    val phoneInput: EditText,
    val bottomDivider: View,
    val loopingVideo: LoopingVideoView,
    val pagesLayout: TextView,
    val rowOne: View,
    val replaceVideo: Button,
    val removeVideo: Button,
    val toolbarRow: View,
    val submitButton: Button,
    val progressIndicator: View,
) {
    companion object {
        /**
         * Lets Java callers write ActivityCustomRequestFormBinding.inflate(inflater) without going
         * through Companion.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityCustomRequestFormBinding {
            // Inflated with no parent and not attached, so the caller must attach root itself, for
            // example with setContentView. The cast throws ClassCastException if the layout's top
            // element is not a LinearLayout.
            val root = inflater.inflate(R.layout.activity_custom_request_form, null, false) as LinearLayout
            // Arguments are positional and must follow the constructor's parameter order. Each
            // findViewById infers its type from its parameter, so a view of the wrong class fails
            // its cast, and a missing id fails the non-null parameter. Two views of the same type,
            // such as the two Buttons, would compile if swapped but be bound the wrong way round.
            return ActivityCustomRequestFormBinding(
                root,
                root.findViewById(R.id.scrollRoot),
                root.findViewById(R.id.iconMore),
                root.findViewById(R.id.titleText),
                root.findViewById(R.id.counterText),
                root.findViewById(R.id.reasonText),
                root.findViewById(R.id.coverSlot),
                root.findViewById(R.id.iconShare),
                root.findViewById(R.id.previewImage),
                root.findViewById(R.id.nameInput),
                root.findViewById(R.id.phoneRow),
                root.findViewById(R.id.dialCodeText),
                root.findViewById(R.id.phoneInput),
                root.findViewById(R.id.bottomDivider),
                root.findViewById(R.id.loopingVideo),
                root.findViewById(R.id.pagesLayout),
                root.findViewById(R.id.rowOne),
                root.findViewById(R.id.replaceVideo),
                root.findViewById(R.id.removeVideo),
                root.findViewById(R.id.toolbarRow),
                root.findViewById(R.id.submitButton),
                root.findViewById(R.id.progressIndicator),
            )
        }
    }
}
