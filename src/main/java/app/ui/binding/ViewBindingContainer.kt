package app.ui.binding

import android.view.View
import androidx.viewbinding.ViewBinding

/** A binding over one container view of WalletDialogBinding's transfer page (its search/error row). */
class ViewBindingContainer(private val root: View) : ViewBinding {
    override fun getRoot(): View = root
}
