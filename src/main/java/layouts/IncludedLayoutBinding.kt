package layouts

import android.view.View
import androidx.viewbinding.ViewBinding

/** An included bar of app.ui.binding.WalletDialogBinding's transfer page (its toolbar): the screen reads its root. */
class IncludedLayoutBinding(private val root: View) : ViewBinding {
    override fun getRoot(): View = root
}
