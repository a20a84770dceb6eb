package cybeza

import com.solvifen.app.R
import androidx.lifecycle.lifecycleScope
import com.solvifen.app.core.network.model.UpdateLantaRenIdentityRequestDto
import app.bootstrap.VoiceChatUtils
import kotlinx.coroutines.launch
import app.network.ApiClient
import ui.toast.ToastHelper

/** Values of [OptionClickListener.action]. */
internal const val ACTION_CLOSE = 0

internal const val ACTION_RETRY = 1

internal const val ACTION_SAVE = 2

/**
 * Click listener for the picker's buttons; [action] selects which one
 * the listener serves.
 *
 *  * [ACTION_CLOSE]       — header close tap. Dismisses the picker.
 *  * [ACTION_RETRY]       — failed-state retry. Re-fires
 *                           [IdentityPickerFragment.loadCategories].
 *  * [ACTION_SAVE]        — Save button (any other value). Sends the picked
 *                           identity and dismisses on success; leaves the
 *                           sheet open with a centred error Toast on failure
 *                           so the user can retry without re-picking.
 */
class OptionClickListener(

    val fragment: IdentityPickerFragment,

    val action: Int

) : android.view.View.OnClickListener {









    override fun onClick(v: android.view.View?) {

        when (action) {

            ACTION_CLOSE -> fragment.dismiss()

            ACTION_RETRY -> fragment.loadCategories()

            else -> {

                // Nothing is sent until a row has been picked; a null pick makes the tap a no-op.
                val pending = fragment.pickedId ?: return


                // Guards against a second tap launching a duplicate request while one is still in
                // flight.
                if (fragment.saving) return

                val current = fragment.currentId

                // Re-sending the identity the room already has would be a wasted request, so an
                // unchanged pick is ignored.
                if (pending == current) return

                // Set before the button is disabled so refreshSaveState keeps Save off for the
                // whole request.
                fragment.saving = true

                fragment.saveButton.isEnabled = false

                fragment.saveButton.setText(R.string.pick_saving)

                // Tied to the view lifecycle, so the request is cancelled if the view is destroyed
                // and the callbacks never touch a dead view.
                fragment.viewLifecycleOwner.lifecycleScope.launch {

                    runCatching {

                        ApiClient.lantaRenApi().updateRoomIdentity(

                            roomId = fragment.roomId,

                            body = UpdateLantaRenIdentityRequestDto(

                                classified_id = pending

                            ),

                            userId = fragment.viewerUserId

                        )

                    }.onSuccess { updated ->

                        // Hand the updated identity to the parent dialog.

                        (fragment.parentFragment as? RoomIdentityDialog)

                            ?.onIdentityUpdated(updated)


                        ToastHelper.showCenteredToast(
                            fragment.requireContext(),
                            R.string.saved_successfully
                        )

                        // Dismissed only after the parent has the new identity, so the dialog
                        // never shows the old value after the sheet closes.
                        fragment.dismiss()
                    }.onFailure { err ->

                        fragment.saving = false

                        // The label is restored before refreshSaveState so the button reads as
                        // Save again when it is re-enabled.
                        fragment.saveButton.setText(R.string.action_save)

                        // Re-enables Save only if the pick still differs from currentId, now that
                        // saving is false.
                        fragment.refreshSaveState()


                        val ctx = fragment.requireContext()

                        // Use the server's message only when the parsed error has a code
                        // and a non-blank message; otherwise fall back to the generic text.
                        val parsed = VoiceChatUtils.parseHttpException(err)

                        val trimmed = parsed?.message?.trim()

                        // A parsed error without a code, or with a blank message, shows
                        // update_failed instead of an empty or whitespace toast.
                        var message: String = if (parsed?.code == null || trimmed.isNullOrEmpty()) ctx.getString(R.string.update_failed) else trimmed

                        // The application context is used so the toast does not hold a reference
                        // to the fragment's context.
                        val toast = android.widget.Toast.makeText(
                            ctx.applicationContext,
                            message,
                            android.widget.Toast.LENGTH_SHORT
                        )

                        toast.setGravity(
                            android.view.Gravity.CENTER,
                            0,
                            0
                        )

                        toast.show()
                    }

                }

            }

        }

    }



}
