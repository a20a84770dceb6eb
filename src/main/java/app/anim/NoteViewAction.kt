package app.anim

import android.view.View
import android.view.ViewGroup

/**
 * End actions of a short on-screen note (a TextView added over the content, such as the voice
 * room bubble's "left the room" note). Kind 2 runs when the note has faded in: the note stays for
 * [SHOWN_MS], then fades out and leaves its parent (kind 3), so it never lingers over the screen.
 */
class NoteViewAction(val view: View, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            2 -> view.postDelayed({
                view.animate().alpha(0.0f).setDuration(FADE_MS).withEndAction(NoteViewAction(view, 3)).start()
            }, SHOWN_MS)
            else -> (view.parent as? ViewGroup)?.removeView(view)
        }
    }

    companion object {
        const val SHOWN_MS = 2500L
        const val FADE_MS = 180L
    }
}
