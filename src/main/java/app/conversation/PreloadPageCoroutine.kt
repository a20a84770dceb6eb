package app.conversation

import app.voice.packagecache.ObvoTorRepository
import kotlinx.coroutines.CancellationException

/**
 * Loads the background packages of [kind] into the sheet. Either way the kind is then recorded in
 * loadingKinds, so a failed load shows the empty state instead of the spinner.
 */
internal suspend fun PreloadPageCoroutine(sheet: VoiceBackdropPackageSheet, kind: Int) {
    try {
        sheet.packagesByKind[kind] = ObvoTorRepository.fetchPackages(kind, sheet.context?.applicationContext)
    } catch (e: CancellationException) {
        throw e
    } catch (_: Exception) {
    }
    sheet.loadingKinds.add(kind)
    sheet.refreshUi()
}
