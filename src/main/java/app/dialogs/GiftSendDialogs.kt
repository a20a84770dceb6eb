package app.dialogs

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.appcompat.app.AlertDialog

/** Window setup and the OK button of the paid-message result dialog (ImageLoader.showResultDialog). */
object GiftSendDialogs {
    /** On show: the dialog's own layout draws the card, so the window is transparent and 80% of the screen wide. */
    fun createDialogShowListener(dialog: AlertDialog, context: Context): DialogInterface.OnShowListener =
        DialogInterface.OnShowListener {
            val window = dialog.window ?: return@OnShowListener
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setLayout((context.resources.displayMetrics.widthPixels * 0.8f).toInt(), window.attributes.height)
        }

    fun createDialogDismissListener(dialog: AlertDialog): View.OnClickListener =
        View.OnClickListener { dialog.dismiss() }
}
