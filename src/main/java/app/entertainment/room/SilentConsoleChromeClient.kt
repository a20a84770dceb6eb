package app.entertainment.room

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient

/** The game pages' chrome client: their console messages are handled here and not logged. */
class SilentConsoleChromeClient : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean = true
}
