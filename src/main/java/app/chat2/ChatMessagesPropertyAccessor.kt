/*
 * Exposes ChatMessagesActivity fields through a Kotlin mutable property reference, and
 * propertyIndex picks the field that both get and set use. The receiver is cast on every call, so
 * any other receiver throws ClassCastException. Several indices point to the same field:
 * historyPage is 3, 19 and 26, historyHasMore is 4, 20 and 27, historyLoading is 5, 13 and 28, and
 * the pairs 2/21, 6/15, 9/18 and 10/14 also match. A write through one index is therefore seen
 * through its twins.
 */
package app.chat2

import com.solvifen.app.feature.main.ChatMessagesActivity
import kotlinx.coroutines.Deferred

// ChatMessagesActivity 字段的属性引用，propertyIndex 决定读写哪个字段
class ChatMessagesPropertyAccessor(arity: Int, val propertyIndex: Int, owner: java.lang.Class<*>, receiver: Any, name: String, signature: String) : kotlin.jvm.internal.MutablePropertyReference0Impl(receiver, owner, name, signature, arity) {

    /**
     * Each field comes back boxed as Any?, so numeric fields are returned as boxed Int or Long
     * values.
     */
    override fun get(): Any? {
        val activity = receiver as ChatMessagesActivity
        return when (propertyIndex) {
            // 29 is the open chat's refetch job; any index above 29 reads keyboardVisible.
            0 -> activity.giftTabsDeferred
            1 -> activity.giftCategoriesDeferred
            2 -> activity.peerOnline
            3 -> activity.historyPage
            4 -> activity.historyHasMore
            5 -> activity.historyLoading
            6 -> activity.peerBlocked
            7 -> activity.peerFollowed
            8 -> activity.lastReadTime
            9 -> activity.refreshing
            10 -> activity.sendingMessage
            11 -> activity.keyboardVisible
            12 -> activity.giftPanelVisible
            13 -> activity.historyLoading
            14 -> activity.sendingMessage
            15 -> activity.peerBlocked
            16 -> activity.selectedGiftTab
            17 -> activity.voiceGiftsDeferred
            18 -> activity.refreshing
            19 -> activity.historyPage
            20 -> activity.historyHasMore
            21 -> activity.peerOnline
            22 -> activity.peerUserId
            23 -> activity.peerNickName
            24 -> activity.peerHeadImage
            25 -> activity.unreadCount
            26 -> activity.historyPage
            27 -> activity.historyHasMore
            28 -> activity.historyLoading
            29 -> activity.autoRefreshJob
            else -> activity.keyboardVisible
        }
    }

    /**
     * The setter covers fewer indices than the getter. 28 and anything above 29 all fall
     * through to writing historyLoading, so the value must be a Boolean.
     */
    @Suppress("UNCHECKED_CAST")
    override fun set(value: Any?) {
        val activity = receiver as ChatMessagesActivity
        // Numeric fields are cast to Number and then narrowed with toInt or toLong, so a Double
        // 2.9 becomes 2 and a Long 3000000000 for historyPage wraps to -1294967296; null throws
        // here.
        when (propertyIndex) {
            // Generics are erased, so this cast checks only that the value is a Deferred and not
            // its element type.
            0 -> activity.giftTabsDeferred = value as Deferred<Nothing>?
            1 -> activity.giftCategoriesDeferred = value as Deferred<Nothing>?
            2 -> activity.peerOnline = value as Boolean?
            3 -> activity.historyPage = (value as Number).toInt()
            // A Boolean? cast lets null through but throws ClassCastException for any non-Boolean
            // value.
            4 -> activity.historyHasMore = value as Boolean?
            5 -> activity.historyLoading = value as Boolean?
            6 -> activity.peerBlocked = value as Boolean?
            7 -> activity.peerFollowed = value as Boolean?
            8 -> activity.lastReadTime = (value as Number).toLong()
            9 -> activity.refreshing = value as Boolean?
            10 -> activity.sendingMessage = value as Boolean?
            11 -> activity.keyboardVisible = value as Boolean?
            12 -> activity.giftPanelVisible = value as Boolean?
            13 -> activity.historyLoading = value as Boolean?
            14 -> activity.sendingMessage = value as Boolean?
            15 -> activity.peerBlocked = value as Boolean?
            16 -> activity.selectedGiftTab = (value as Number).toInt()
            17 -> activity.voiceGiftsDeferred = value as Deferred<Nothing>?
            18 -> activity.refreshing = value as Boolean?
            19 -> activity.historyPage = (value as Number).toInt()
            20 -> activity.historyHasMore = value as Boolean?
            21 -> activity.peerOnline = value as Boolean?
            22 -> activity.peerUserId = (value as Number).toInt()
            // Text fields accept null as well as any String.
            23 -> activity.peerNickName = value as String?
            24 -> activity.peerHeadImage = value as String?
            25 -> activity.unreadCount = (value as Number).toInt()
            26 -> activity.historyPage = (value as Number).toInt()
            27 -> activity.historyHasMore = value as Boolean?
            29 -> activity.autoRefreshJob = value as kotlinx.coroutines.Job?
            else -> activity.historyLoading = value as Boolean?
        }
    }
}
