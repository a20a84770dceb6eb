package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.card.MaterialCardView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.solvifen.app.R

/**
 * Views of res/layout/activity_edit_family_info.xml (EditFamilyInfoActivity), under the names the
 * screen uses: the back button [secondaryImage], the logo [badgeView] with its pick button
 * [avatarImage] and the logo error [titleText], the name [emptyText] and notice [listView] fields
 * with their counters [subtitleText] and [countText], the join-approval switch [emptyStateHolder],
 * the manage-family card [labelViews], the save button [actionView], the scrolling form
 * [progressBar] and the loading overlay [statusText].
 */
class ActivityEditFamilyInfoBinding(
    val contentContainer: ConstraintLayout,
    val secondaryImage: ImageView,
    val progressBar: ScrollView,
    val badgeView: ImageView,
    val avatarImage: ImageView,
    val titleText: TextView,
    val emptyText: EditText,
    val subtitleText: TextView,
    val listView: EditText,
    val countText: TextView,
    val emptyStateHolder: SwitchMaterial,
    val labelViews: MaterialCardView,
    val actionView: TextView,
    val statusText: LoadingOverlay,
) {
    val root: ConstraintLayout get() = contentContainer

    /** The blocking overlay (a LoadingOverlayView) shown while the detail loads or a save runs. */
    class LoadingOverlay(val primary: View)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityEditFamilyInfoBinding {
            val root = inflater.inflate(R.layout.activity_edit_family_info, null, false) as ConstraintLayout
            return ActivityEditFamilyInfoBinding(
                root,
                root.findViewById(R.id.edit_family_back),
                root.findViewById(R.id.edit_family_form),
                root.findViewById(R.id.edit_family_logo),
                root.findViewById(R.id.edit_family_logo_pick),
                root.findViewById(R.id.edit_family_logo_error),
                root.findViewById(R.id.edit_family_name),
                root.findViewById(R.id.edit_family_name_count),
                root.findViewById(R.id.edit_family_notice),
                root.findViewById(R.id.edit_family_notice_count),
                root.findViewById(R.id.edit_family_join_approval),
                root.findViewById(R.id.edit_family_manage),
                root.findViewById(R.id.edit_family_save),
                LoadingOverlay(root.findViewById(R.id.edit_family_loading)),
            )
        }
    }
}
