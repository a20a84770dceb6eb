package app.chat2

/** 委托 ChatController 执行 loadRooms。 */
suspend fun ChatController.initialLoad(loadRequest: LoadRequest) {
    // Any exception from loadRooms reaches the caller unchanged.
    loadRooms(loadRequest)
}
