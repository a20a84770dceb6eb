/*
 * Holds a suspending lambda that returns whatever the chained call yields, as Any?.
 */
package app.voice.room

import kotlinx.coroutines.CoroutineScope

val deferredFetch: suspend CoroutineScope.() -> Any? = {
    app.network.A_2.q().a()
}
