/*
 * Reloads the given page of comments by delegating to the activity's page loader.
 */
package app.dynamic.comments

import com.solvifen.app.feature.dynamic.comments.DynamicCommentsActivity

suspend fun reloadComments(activity: DynamicCommentsActivity, page: Int) {
    activity.loadCommentsPage(page)
}
