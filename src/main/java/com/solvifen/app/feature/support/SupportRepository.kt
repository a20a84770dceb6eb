package com.solvifen.app.feature.support

import app.network.SupportChatApi
import app.support.chat.ChatMessage
import app.support.chat.MessageRole
import app.support.chat.SupportThread
import com.solvifen.app.core.network.model.SupportMessageDto
import com.solvifen.app.core.network.model.SupportSendMessageRequestDto
import effects.LazyServiceFactory
import java.util.UUID

/**
 * The support chat's server side for SupportChatActivity, over [SupportChatApi] (the signed-in session identifies
 * the user, so [loadThread] and [sendMessage] only take the id their callers hold). Errors are thrown.
 */
internal class SupportRepository(
    private val api: SupportChatApi = LazyServiceFactory(22).invoke() as SupportChatApi,
) {
    /** The latest page of the thread, oldest first; the pending list starts empty (the screen keeps its own). */
    suspend fun loadThread(userId: Int): SupportThread {
        val response = api.getSupportThread("", PAGE_SIZE)
        val messages = response.messages.map { toMessage(it) }.sortedWith(compareBy({ it.createdAt }, { it.id }))
        return SupportThread(messages, emptyList(), response.has_more, response.conversation)
    }

    suspend fun sendMessage(userId: Int, text: String, attachmentUrl: String?) {
        api.sendSupportMessage(
            SupportSendMessageRequestDto(UUID.randomUUID().toString(), text.ifEmpty { null }, attachmentUrl),
        )
    }

    companion object {
        const val PAGE_SIZE = 50

        fun toMessage(dto: SupportMessageDto): ChatMessage = ChatMessage(
            dto.id,
            dto.client_msg_id ?: dto.id,
            if (dto.sender == "user") MessageRole.USER else MessageRole.AGENT,
            dto.text.orEmpty(),
            dto.agent_name,
            dto.created_at_ms,
            dto.attachments?.firstOrNull()?.url,
        )
    }
}
