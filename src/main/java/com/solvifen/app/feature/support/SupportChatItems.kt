package com.solvifen.app.feature.support

import app.support.chat.ChatItem
import app.support.chat.ChatMessage
import app.support.chat.MessageRole
import app.support.chat.SupportThread
import java.util.Calendar
import java.util.TimeZone

/**
 * The support chat's rows: the server's messages, then the local bubbles that the server has not yet returned (a
 * sent bubble is matched by the user's confirmed message with the same text and attachment), with a day header
 * before each day's first message in [timeZone]. A loaded thread with no messages shows the welcome card.
 */
fun buildItems(thread: SupportThread, hasLoaded: Boolean, timeZone: TimeZone): List<ChatItem> {
    val unmatched = thread.confirmed.filter { it.role == MessageRole.USER }.toMutableList()
    val pending = thread.pending.filter { local ->
        if (local.failed) return@filter true
        val match = unmatched.indexOfFirst { it.text == local.text && it.attachmentUrl == local.attachmentUrl }
        if (match >= 0) unmatched.removeAt(match)
        match < 0
    }
    val messages: List<ChatMessage> = thread.confirmed + pending
    val items = ArrayList<ChatItem>()
    if (hasLoaded && messages.isEmpty()) items.add(ChatItem.Welcome)
    val calendar = Calendar.getInstance(timeZone)
    var lastDay = Long.MIN_VALUE
    for (message in messages) {
        calendar.timeInMillis = message.createdAt
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val day = calendar.timeInMillis
        if (day != lastDay) {
            items.add(ChatItem.DayHeader(day))
            lastDay = day
        }
        items.add(ChatItem.Message(message))
    }
    return items
}
