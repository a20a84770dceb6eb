/*
 * Holds a context and builds the chat repository lazily, on first use.
 */
package app.friends

import android.content.Context

class FriendsModule(
    val context: Context,
) {
    val repository: Lazy<ChatRepository> =
        lazy {
            ChatRepository(NetworkModule.provideProfileApi(context))
        }
}
