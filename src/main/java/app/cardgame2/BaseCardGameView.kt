package app.cardgame2

import android.content.Context

import app.layout.TableLayoutBuilder

/**
 * Base for card game views; subclasses report and set a busy state and show progress or messages
 * through a table layout builder.
 */
abstract class BaseCardGameView(context: Context) : ScrimOverlayView(context) {
    abstract var busy: Boolean
    abstract val mode: String
    abstract val variant: String
    abstract fun updateProgress(builder: TableLayoutBuilder, value: Double)
    abstract fun showMessage(builder: TableLayoutBuilder, title: String?, message: String?)
}
