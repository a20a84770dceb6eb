package app.ui.binding

import android.view.View
import androidx.viewbinding.ViewBinding

/** The loading include of WalletDialogBinding (variant 1); the transfer page leaves it empty. */
class LoadingState(private val root: View) : ViewBinding {
    override fun getRoot(): View = root
}
