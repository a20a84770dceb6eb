package app.cache

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Counts the host-center cache writes that drop older cached entries. Screens collect [state] and rebind when it moves;
 * the loads publish through [cleaned].
 */
object CacheCleaner {
    private val mutableState = MutableStateFlow(0)
    val state: StateFlow<Int> = mutableState.asStateFlow()

    fun cleaned() {
        mutableState.update { it + 1 }
    }
}
