package app.chat2

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun ChatController.refreshMyCard(context: Context, id: Int) {
    // The card is loaded on the IO dispatcher and applied after returning to the caller's context,
    // so the adapter is touched only there.
    val card = withContext(Dispatchers.IO) {
        loadCardContext(id, context)
    }
    if (card != null) {
        // Only replace the card while the adapter still shows the placeholder state.
        if (myCardAdapter.state == MyCardPlaceholder) {
            myCardAdapter.setState(card)
        }
    }
}
