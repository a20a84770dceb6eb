package app.settings.ui

import androidx.recyclerview.widget.RecyclerView
import app.account.model.BlacklistUserModel
import app.ui.binding.ConstraintCardBinding

/** Blacklist row; [originalColor] keeps the subtitle's initial text color. */
class UnblockHolder(val binding: ConstraintCardBinding, val onUnblock: (BlacklistUserModel) -> Unit) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Read once at construction, before any row can recolor the subtitle, so it can be restored.
     */
    val originalColor = binding.subtitleText.currentTextColor
}
