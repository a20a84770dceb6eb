package app.chat.c2c

suspend fun updateMessageStatus(repository: ChatScreenDepsHolder, chatId: Long): Result<Unit> = runCatching {
    val depsHolder = repository.deps
    val outbox = depsHolder.chatDb.chatCleaner()
    val paidGift = outbox.deleteOlderThanAsync(chatId)
    // Only when an entry comes back is it saved again, with status 1 and one more retry counted.
    if (paidGift != null) {
      outbox.save(
          paidGift.copy(
              status = 1,
              createdAt = paidGift.createdAt,
              retryCount = paidGift.retryCount + 1,
          ),
      )
    }
  }
