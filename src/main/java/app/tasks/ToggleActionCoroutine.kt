package app.tasks

import app.dispatch4.MultiTypeDispatcher
import app.feed.PostEvents
import app.post.DynamicPostModel
import java.util.concurrent.CancellationException

/**
 * Beğeni isteğini gönderir ve sonucu yayınlar; hata veya iptalde orijinal gönderi yayınlanır.
 * Her durumda gönderi bekleyenler kümesinden çıkarılır.
 */
class ToggleActionCoroutine(
    val momentViewModel: MultiTypeDispatcher,
    val item: DynamicPostModel,
    val liked: Boolean,
    val likedItem: DynamicPostModel,
    val pendingIds: LinkedHashSet<Int>
) {
    /**
     * The pending id is removed on success, failure and cancellation alike.
     */
    suspend operator fun invoke() {
        try {
            val result = momentViewModel.togglePostLike(item.id, liked)
            // Sonuç yoksa gönderinin mevcut beğeni durumu kullanılır
            val (isNowLiked, newCount) = result ?: Pair(item.isLikedByViewer, item.likeCount)
            // Like state is taken from the result, but other fields come from `likedItem`.
            val confirmed = likedItem.copy(
                isLikedByViewer = isNowLiked ?: liked,
                likeCount = newCount,
            )
            PostEvents.publish(confirmed)
        } catch (e: CancellationException) {
            PostEvents.publish(item)
            throw e
        } catch (e: Exception) {
            PostEvents.publish(item)
        } finally {
            pendingIds.remove(item.id)
        }
    }
}
