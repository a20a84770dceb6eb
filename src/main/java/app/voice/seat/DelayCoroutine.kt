/*
 * Suspends for a given number of milliseconds through the coroutine delay.
 */
package app.voice.seat

import kotlinx.coroutines.delay

public class DelayCoroutine {
    public suspend operator fun invoke(delayMs: Long) {
        delay(delayMs)
    }
}
