package dalmenix

import app.chat2.ColorSpec

/**
 * Suspending wrapper that clears the given store.
 */
suspend fun storeClear(store: ColorSpec) {
                store.clear()
            }
