package dalmenix

import app.chat2.ColorSpec

/**
 * Suspending wrapper returning whatever the store loads.
 */
suspend fun storeLoad(store: ColorSpec) =
               store.load()
