/*
 * Inflates the create-family screen's layout and holds its views for the screen to use. inflate
 * builds the root detached, looks up each child by id, and passes them to the constructor in
 * parameter order, wrapping the loading overlay in the nested Loading holder.
 */
package app.dispatch4

import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.solvifen.app.R
import com.solvifen.app.core.ui.loading.LoadingOverlayView

/** Views of res/layout/activity_create_family.xml (the create-family screen). */
class CreateFamilyBinding(
    val root: FrameLayout,
    val rootLayout: ConstraintLayout,
    val backButton: ImageView,
    val scrollView: ScrollView,
    val coverImage: ImageView,
    val statusText: TextView,
    val coverError: TextView,
    val nameInput: EditText,
    val nameError: TextView,
    val descriptionInput: EditText,
    val visibilitySwitch: SwitchCompat,
    val secondaryButton: TextView,
    val submitButton: AppCompatButton,
    val loading: Loading,
) {
    /** The blocking overlay shown while the cover uploads or the family is created. */
    class Loading(val loadingOverlay: LoadingOverlayView)

    companion object {
        /**
         * JvmStatic lets Java callers write CreateFamilyBinding.inflate without going through the
         * Companion.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): CreateFamilyBinding {
            // The layout is inflated with no parent and not attached, so the caller attaches the
            // root itself. The cast throws ClassCastException if the layout's root is not a
            // FrameLayout.
            val root = inflater.inflate(R.layout.activity_create_family, null, false) as FrameLayout
            // Each findViewById takes its type from the constructor parameter it fills, so the
            // argument order must match the parameter order.
            return CreateFamilyBinding(
                root,
                root.findViewById(R.id.rootLayout),
                root.findViewById(R.id.backButton),
                root.findViewById(R.id.scrollView),
                root.findViewById(R.id.coverImage),
                root.findViewById(R.id.statusText),
                root.findViewById(R.id.coverError),
                root.findViewById(R.id.nameInput),
                root.findViewById(R.id.nameError),
                root.findViewById(R.id.descriptionInput),
                root.findViewById(R.id.visibilitySwitch),
                root.findViewById(R.id.secondaryButton),
                root.findViewById(R.id.submitButton),
                Loading(root.findViewById(R.id.loadingOverlay)),
            )
        }
    }
}
