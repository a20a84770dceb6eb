package app.support.chat

/**
 * A state that exposes a stable string key for identifying it.
 */
interface KeyedState {
    val key: String
}
