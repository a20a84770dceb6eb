package cybeza

import com.solvifen.app.R
import app.bootstrap.VoiceChatUtils
import com.solvifen.app.core.network.model.UpdateLantaRenIdentityRequestDto
import app.network.ApiClient
import ui.toast.ToastHelper

/**
 * Save flow. Sends [request] to update the room identity. Success
 * hands the returned identity to the parent [RoomIdentityDialog],
 * shows a success toast and dismisses the sheet.
 *
 * Failure semantics:
 *  * Re-enable input + restore button label so the user can retry without
 *    re-typing.
 *  * Show the parsed server message under the input, or a generic
 *    message when there is none.
 */
suspend fun RoomFieldEditSheet.updateIdentity(
    request: UpdateLantaRenIdentityRequestDto
) {

    // Any exception from the request is caught here and handled in onFailure, not thrown to the
    // caller.
    runCatching {

        ApiClient.lantaRenApi().updateRoomIdentity(roomId, request, viewerUserId)

    }.onSuccess { dto ->

        // Hand the updated identity to the parent dialog.
        (parentFragment as? RoomIdentityDialog)?.onIdentityUpdated(dto)

        // Shown before dismiss while requireContext still has an attached context.
        ToastHelper.showCenteredToast(
            requireContext(),
            R.string.saved_successfully
        )

        // Dismissed only after the parent has the new identity.
        dismiss()

    }.onFailure { err ->

        // Re-enable input on failure so the user can take another shot.
        saving = false

        // Input is re-enabled so the user can edit and retry without typing the value again.
        input.isEnabled = true

        saveButton.setText(R.string.action_save)

        // Use the server's message only when the parsed error has a code
        // and a non-blank message; otherwise fall back to the generic text.
        val ctx = requireContext()

        // A parsed error without a code, or with a blank message, falls back to the generic
        // update_failed text.
        val parsed = VoiceChatUtils.parseHttpException(err)

        val trimmed = parsed?.message?.trim()

        // Trimmed so a message of only spaces counts as blank.
        errorView.text = if (parsed?.code == null || trimmed.isNullOrEmpty()) ctx.getString(R.string.update_failed) else trimmed

        errorView.visibility = android.view.View.VISIBLE

        // Save is enabled only while the input validates.
        saveButton.isEnabled = getValidatedInput() != null

    }

}
