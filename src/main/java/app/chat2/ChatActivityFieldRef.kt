/*
 * Exposes one property of a ChatMessagesActivity as a Kotlin mutable property reference, picked by
 * propertyIndex. The constructor hands receiver, owner, name, signature and flags to
 * MutablePropertyReference0Impl. On each call, get and set cast the stored receiver to
 * ChatMessagesActivity and then read or write the chosen property. Indices 0 to 15 have their own
 * get branches, and any other index reads recordFile.
 */
package app.chat2

import android.media.MediaPlayer
import android.media.MediaRecorder
import app.chatitem.QuotedMessage
import com.solvifen.app.feature.main.ChatMessagesActivity
import java.io.File
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * flags comes first here but is passed last to the superclass, so callers must order their
 * arguments by this constructor and not by the superclass.
 */
class ChatActivityFieldRef(
    flags: Int,
    private val propertyIndex: Int,
    owner: Class<*>,
    receiver: Any?,
    name: String,
    signature: String,
) : MutablePropertyReference0Impl(receiver, owner, name, signature, flags) {
    /**
     * Values come back boxed as Any?. For example, index 1 returns unreadCount as a boxed Int, and
     * index 8 returns recordStartTime as a boxed Long.
     */
    override fun get(): Any? = when (propertyIndex) {
        0 -> (receiver as ChatMessagesActivity).quotedMessage
        1 -> (receiver as ChatMessagesActivity).unreadCount
        2 -> (receiver as ChatMessagesActivity).isBlocked
        3 -> (receiver as ChatMessagesActivity).loadJob
        4 -> (receiver as ChatMessagesActivity).draftText
        5 -> (receiver as ChatMessagesActivity).mediaPlayer
        6 -> (receiver as ChatMessagesActivity).playingMessageId
        7 -> (receiver as ChatMessagesActivity).playbackJob
        8 -> (receiver as ChatMessagesActivity).recordStartTime
        9 -> (receiver as ChatMessagesActivity).recordTickRunnable
        10 -> (receiver as ChatMessagesActivity).typingRunnable
        11 -> (receiver as ChatMessagesActivity).hasMoreHistory
        12 -> (receiver as ChatMessagesActivity).recordCanceled
        13 -> (receiver as ChatMessagesActivity).recordLocked
        14 -> (receiver as ChatMessagesActivity).pollRunnable
        15 -> (receiver as ChatMessagesActivity).mediaRecorder
        else -> (receiver as ChatMessagesActivity).recordFile
    }

    /**
     * value is cast to the chosen property's type, so a value of another type throws
     * ClassCastException. A null value fails the casts to non-null Int and Long used for
     * unreadCount and recordStartTime.
     */
    override fun set(value: Any?) {
        // Every index without its own branch, 13 included, writes recordFile.
        when (propertyIndex) {
            0 -> (receiver as ChatMessagesActivity).quotedMessage = value as QuotedMessage?
            1 -> (receiver as ChatMessagesActivity).unreadCount = value as Int
            2 -> (receiver as ChatMessagesActivity).isBlocked = value as Boolean?
            3 -> (receiver as ChatMessagesActivity).loadJob = value as kotlinx.coroutines.Job?
            4 -> (receiver as ChatMessagesActivity).draftText = value as String?
            5 -> (receiver as ChatMessagesActivity).mediaPlayer = value as MediaPlayer?
            6 -> (receiver as ChatMessagesActivity).playingMessageId = value as Long?
            7 -> (receiver as ChatMessagesActivity).playbackJob = value as kotlinx.coroutines.Job?
            8 -> (receiver as ChatMessagesActivity).recordStartTime = value as Long
            9 -> (receiver as ChatMessagesActivity).recordTickRunnable = value as Runnable?
            10 -> (receiver as ChatMessagesActivity).typingRunnable = value as Runnable?
            11 -> (receiver as ChatMessagesActivity).hasMoreHistory = value as Boolean?
            12 -> (receiver as ChatMessagesActivity).recordCanceled = value as Boolean?
            14 -> (receiver as ChatMessagesActivity).pollRunnable = value as Runnable?
            15 -> (receiver as ChatMessagesActivity).mediaRecorder = value as MediaRecorder?
            else -> (receiver as ChatMessagesActivity).recordFile = value as File?
        }
    }
}
