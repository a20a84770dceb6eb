/*
 * Collects post events for the screen while its lifecycle is at least CREATED, and cancels
 * collection once it is destroyed.
 */
package app.dynamic.comments

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.dynamic.comments.DynamicCommentsActivity

suspend fun repeatOnStart(activity: DynamicCommentsActivity) {
    activity.repeatOnLifecycle(Lifecycle.State.CREATED) { observeEvents(activity) }
}
