/*
 * Shows dialog_fullscreen_image in a dialog stretched to full width and height over a transparent,
 * undimmed background with a nearly clear status bar; neither back nor outside taps close it, so
 * callers close it through dismissSafely.
 */
package app.core.refresh

import com.solvifen.app.R
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

class FullscreenDialogFragment : DialogFragment() {

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.dialog_fullscreen_image, container, false)
  }

  override fun onStart() {
    super.onStart()
    dialog?.window?.apply {
      setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
      addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
      setStatusBarColor(Color.parseColor("#0D000000")) // Light smoke/fog - almost transparent
    }
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState)
    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
    dialog.window?.clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    // Cancellation is switched off on both the fragment and the dialog, so only code can close it.
    isCancelable = false
    dialog.setCancelable(false)
    dialog.setCanceledOnTouchOutside(false)
    return dialog
  }

  /** Whether the dialog is on screen now. */
  fun isShowing(): Boolean = dialog?.isShowing == true

  /** Closes the dialog if it is still attached, also after the host saved its state. */
  fun dismissSafely() {
    if (!isAdded) return
    // After onSaveInstanceState a plain dismiss() throws IllegalStateException, so the state-loss
    // variant is used then; a fragment that is not added is skipped.
    if (isStateSaved) dismissAllowingStateLoss() else dismiss()
  }
}
