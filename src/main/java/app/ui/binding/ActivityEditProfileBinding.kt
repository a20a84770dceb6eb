/*
 * Inflates the profile edit layout and holds its views as fields, from the app bar with the save
 * button and its loading wave down to the album slots and the blocking overlay. One call to
 * inflate finds every view, and the caller then attaches root itself. The three album images and
 * their three delete buttons are separate fields, and only the shared number in each name links an
 * image to its delete button.
 */
package app.ui.binding

import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.appbar.AppBarLayout
import com.solvifen.app.R
import com.solvifen.app.core.ui.VoiceWaveRefreshView
import com.solvifen.app.core.ui.loading.LoadingOverlayView
import com.solvifen.app.core.ui.userid.UserIdBadgeView

/** Views of res/layout/activity_edit_profile.xml (the profile edit screen). */
class ActivityEditProfileBinding(
    val root: FrameLayout,
    val appBar: AppBarLayout,
    val toolbar: Toolbar,
    val backButton: ImageView,
    val titleText: TextView,
    val saveButton: TextView,
    val saveLoadingView: VoiceWaveRefreshView,
    val scrollView: NestedScrollView,
    val contentLayout: LinearLayout,
    val avatarContainer: FrameLayout,
    val avatarImage: ImageView,
    val avatarEditIcon: ImageView,
    val avatarLoadingView: VoiceWaveRefreshView,
    val userIdBadge: UserIdBadgeView,
    val nicknameEdit: EditText,
    val nicknameCounter: TextView,
    val signatureEdit: EditText,
    val signatureCounter: TextView,
    val birthdayRow: LinearLayout,
    val birthdayText: TextView,
    val areaRow: LinearLayout,
    val areaText: TextView,
    val regionRow: LinearLayout,
    val regionText: TextView,
    val interestsFlexbox: FlexboxLayout,
    val albumImage1: ImageView,
    val albumImage2: ImageView,
    val albumImage3: ImageView,
    val albumDelete1: ImageView,
    val albumDelete2: ImageView,
    val albumDelete3: ImageView,
    val securityRow: LinearLayout,
    val loadingOverlay: LoadingOverlay,
) {
    /** The blocking overlay shown while the profile loads or saves, with its spinner. */
    class LoadingOverlay(val overlay: LoadingOverlayView, val progressBar: ProgressBar)

    /**
     * Holds the only factory shown; the constructor can also be called directly with views
     * obtained some other way.
     */
    companion object {
        /**
         * Exposes inflate to Java as a static method on the binding class.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityEditProfileBinding {
            // Passing no parent means layout_ attributes on the XML root yield no LayoutParams
            // until the view is added somewhere; the cast fails unless the root element is a
            // FrameLayout or a subclass.
            val root = inflater.inflate(R.layout.activity_edit_profile, null, false) as FrameLayout
            // Each findViewById takes its view type from the constructor parameter at the same
            // position, so this order must match the declaration exactly; many neighbours share a
            // type (ImageView, TextView, LinearLayout), and a swap would still compile but bind
            // the wrong view. The spinner loadingProgress is searched from root rather than from
            // the overlay, so the first view with that id anywhere in the layout is used.
            return ActivityEditProfileBinding(
                root,
                root.findViewById(R.id.appBar),
                root.findViewById(R.id.toolbar),
                root.findViewById(R.id.backButton),
                root.findViewById(R.id.titleText),
                root.findViewById(R.id.saveButton),
                root.findViewById(R.id.saveLoadingView),
                root.findViewById(R.id.scrollView),
                root.findViewById(R.id.contentLayout),
                root.findViewById(R.id.avatarContainer),
                root.findViewById(R.id.avatarImage),
                root.findViewById(R.id.avatarEditIcon),
                root.findViewById(R.id.avatarLoadingView),
                root.findViewById(R.id.userIdBadge),
                root.findViewById(R.id.nicknameEdit),
                root.findViewById(R.id.nicknameCounter),
                root.findViewById(R.id.signatureEdit),
                root.findViewById(R.id.signatureCounter),
                root.findViewById(R.id.birthdayRow),
                root.findViewById(R.id.birthdayText),
                root.findViewById(R.id.areaRow),
                root.findViewById(R.id.areaText),
                root.findViewById(R.id.regionRow),
                root.findViewById(R.id.regionText),
                root.findViewById(R.id.interestsFlexbox),
                root.findViewById(R.id.albumImage1),
                root.findViewById(R.id.albumImage2),
                root.findViewById(R.id.albumImage3),
                root.findViewById(R.id.albumDelete1),
                root.findViewById(R.id.albumDelete2),
                root.findViewById(R.id.albumDelete3),
                root.findViewById(R.id.securityRow),
                LoadingOverlay(root.findViewById(R.id.loadingOverlay), root.findViewById(R.id.loadingProgress)),
            )
        }
    }
}
