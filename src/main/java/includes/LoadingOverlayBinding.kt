package includes

import android.view.View
import com.solvifen.app.core.ui.loading.LoadingOverlayView

/** The included loading overlay of a screen: its root is the overlay itself. */
class LoadingOverlayBinding(val primary: LoadingOverlayView) {

    companion object {
        @JvmStatic
        fun bind(view: View): LoadingOverlayBinding = LoadingOverlayBinding(view as LoadingOverlayView)
    }
}
