package hostcards

import android.content.Context
import bindings.PendingAgencyBinding

/**
 * MiroLixActivity's pending join request card: holds its views and the screen's actions for it;
 * the cancel button asks the screen to cancel the request.
 */
class PendingAgencyBinder(
    val binding: PendingAgencyBinding,
    val onCancel: () -> Any?,
    val onOpenProfile: (Int) -> Unit,
    val onOpenRank: () -> Any?,
) {
    val context: Context = binding.root.context

    init {
        binding.btnCancel.setOnClickListener { onCancel() }
    }
}
