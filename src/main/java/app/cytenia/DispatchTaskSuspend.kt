package app.cytenia

import app.realtime.ChatRealtime

internal suspend fun C2CMessageSyncContext.dispatchTask() {
    // Suspends for as long as the flow emits, saving each item in arrival order; nulls are skipped
    // by saveCyteNia.
    ChatRealtime.c2cMessageEvents.collect { dto -> saveCyteNia(dto) }
}
