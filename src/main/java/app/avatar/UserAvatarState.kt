package app.avatar

import java.util.concurrent.ConcurrentHashMap

/**
 * The latest head image and nickname known for each user, as profile loads report them.
 */
object UserAvatarState {
    private val entries = ConcurrentHashMap<Int, Pair<String, String>>()

    fun update(userId: Int, headImage: String, nickName: String) {
        entries[userId] = headImage to nickName
    }
}
