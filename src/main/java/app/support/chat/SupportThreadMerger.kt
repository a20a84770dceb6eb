package app.support.chat

internal object SupportThreadMerger {

    /**
     * Equal timestamps are ordered by id. Messages with a null id never reach this sort.
     */
    private val messageOrder: Comparator<ChatMessage> =
        compareBy<ChatMessage>({ it.timestampMs }, { it.id })

    fun reconcilePending(
        thread: SupportThread,
        incoming: List<ChatMessage>,
    ): SupportThread {
        // With no incoming messages, the thread is returned unchanged, pending included.
        if (incoming.isEmpty()) return thread
        val pending = thread.pending
        // When several pending messages share a sender id, the last one's image wins.
        val imageForSender =
            pending
                .filter { it.imageUrl != null }
                .associate { message -> message.senderId to message.imageUrl }
        // Messages sharing an id are merged; a missing sender id or image is taken from
        // the earlier entry, or the image from a pending message with the same sender id.
        val byId = LinkedHashMap<String, ChatMessage>()
        // An incoming message with a known id replaces the stored entry, and the result is then
        // re-sorted.
        for (message in thread.confirmed + incoming) {
            // Messages without an id are dropped.
            val id = message.id ?: continue
            val previous = byId[id]
            byId[id] = message.copy(
                senderId = message.senderId ?: previous?.senderId,
                imageUrl = message.imageUrl
                    ?: previous?.imageUrl
                    ?: imageForSender[message.senderId],
            )
        }
        val confirmed = byId.values.sortedWith(messageOrder)
        // A null sender id is never added here, so pending messages with a null sender id always
        // stay.
        val confirmedKeys = confirmed.mapNotNullTo(hashSetOf()) { it.senderId }
        return thread.copy(
            confirmed = confirmed,
            pending = pending.filter { it.senderId !in confirmedKeys },
        )
    }
}
