package overlay

import android.view.View
import androidx.viewbinding.ViewBinding

/** An included overlay slot of app.ui.binding.WalletDialogBinding (variant 1); the transfer page leaves it empty. */
class ErrorOverlayBinding(private val root: View) : ViewBinding {
    override fun getRoot(): View = root
}
