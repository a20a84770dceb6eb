package agency2

import app.conversation.AmountBreakdown
import com.solvifen.app.feature.voice.background.ui.LantaRenBackgroundActivity

/**
 * Runs the action selected by [kind] on [receiver]: 15 refreshes the room background screen's backdrops. The other
 * kinds of another version stand in the kept-out ActionDispatcher2.
 */
internal class ActionDispatcher(private val kind: Int, private val receiver: Any) : () -> Unit {

    /**
     * Each kind expects a matching receiver type. A mismatched pair fails with ClassCastException
     * at the cast, not when the dispatcher is built.
     */
    override fun invoke() {
        when (kind) {
            15 -> {
                val background = receiver as LantaRenBackgroundActivity
                // The current section is copied into pendingSection before the branch, so the
                // fetch that runs matches the section being refreshed.
                background.pendingSection = background.section
                // Any section other than FREE falls back to the "mine" backdrops. The true
                // argument is passed on both paths.
                if (background.pendingSection == AmountBreakdown.FREE) background.fetchFreeBackdrops(true) else background.fetchMineBackdrops(true)
            }
        }
    }
}

