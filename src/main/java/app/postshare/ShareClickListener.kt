/*
 * Shares a post with friends picked in SharePostDialogFragment, or toggles selection of every
 * friend the current filter shows, chosen by the kind passed in. Confirm reads the fragment's post
 * fields and selectedIds and builds one message request, sends it to each selected friend in turn,
 * then reports the result and dismisses on any success. The fragment's sendJob marks a send in
 * flight: it is set on launch and cleared in finally, and both this class and updateButtons read
 * it to block a second send.
 */
package app.postshare

import com.solvifen.app.R
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.network.ApiClient
import app.profile.relations.ProfileRelationUserModel
import app.session2.UserSession2
import com.solvifen.app.core.network.model.SendC2CMessageRequestDto
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Holds no state of its own: every click reads the fragment's fields at that moment.
 */
class ShareClickListener(
    private val fragment: SharePostDialogFragment,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            KIND_CONFIRM -> {
                // With no valid post (postId 0 when the argument was missing), the click does
                // nothing.
                if (fragment.postId <= 0) return
                // Copied so later selection changes don't alter the recipients of a running send.
                val ids = fragment.selectedIds.toList()
                if (ids.isEmpty()) {
                    Toast.makeText(fragment.requireContext(), R.string.post_share_empty_selection, Toast.LENGTH_SHORT).show()
                    return
                }
                // A send already running blocks another, so a double tap can't send twice.
                if (fragment.sendJob != null) return

                val context = fragment.requireContext()
                // With no signed-in user id, the click quietly does nothing.
                val currentUserId = UserSession2.getUserId(context) ?: return
                // Example: 200 characters of trimmed content give its first 140 plus "…", 141
                // characters; 140 or fewer pass unchanged.
                val preview = fragment.postContent.trim().let {
                    if (it.length <= 140) it else it.take(140) + "…"
                }
                // An anonymous post, or a blank author name, falls back to the localized anonymous
                // label.
                val author = if (fragment.anonymous) context.getString(R.string.post_share_author_anonymous)
                else fragment.authorName.trim().ifEmpty { context.getString(R.string.post_share_author_anonymous) }
                val thumbUrl = fragment.thumbUrl?.takeIf { it.isNotBlank() }
                val isAnonymous = fragment.anonymous

                fragment.sendJob = fragment.viewLifecycleOwner.lifecycleScope.launch {
                    try {
                        fragment.setBusyState(true)
                        // The same fields go into this JSON, appended to the text, and into the
                        // string metadata map below, where is_anonymous becomes "1" or "0".
                        val encodedPayload = JSONObject()
                            .put("kind", "dynamic_post_share")
                            .put("post_id", fragment.postId)
                            .put("preview_text", preview)
                            .put("author_name", author)
                            .put("is_anonymous", isAnonymous)
                            .apply {
                                if (thumbUrl != null) put("thumb_url", thumbUrl)
                            }
                        val markerText = fragment.getString(R.string.post_share_message_template, author)
                        // The text is the localized marker, a blank line, then "#dyn_post:"
                        // followed directly by the JSON.
                        val messageText = buildString {
                            append(markerText)
                            append("\n\n")
                            append("#dyn_post:")
                            append(encodedPayload.toString())
                        }
                        val extraData = mutableMapOf(
                            "kind" to "dynamic_post_share",
                            "post_id" to fragment.postId.toString(),
                            "preview_text" to preview,
                            "author_name" to author,
                            "is_anonymous" to if (isAnonymous) "1" else "0"
                        ).apply {
                            if (thumbUrl != null) put("thumb_url", thumbUrl)
                        }
                        val request = SendC2CMessageRequestDto(text = messageText, metadata = extraData)
                        var successCount = 0
                        var failureCount = 0
                        // Sends one at a time, so one friend's failure only bumps failureCount and
                        // the rest are still tried.
                        ids.forEach { targetUserId ->
                            try {
                                ApiClient.c2cChatApi().sendC2CMessage(
                                    peerUserId = targetUserId,
                                    userId = currentUserId,
                                    payload = request
                                )
                                successCount += 1
                            } catch (e: CancellationException) {
                                // Rethrown so a cancelled send ends the loop instead of counting
                                // as a failure.
                                throw e
                            } catch (_: Exception) {
                                failureCount += 1
                            }
                        }
                        when {
                            successCount > 0 && failureCount == 0 -> {
                                Toast.makeText(context, R.string.post_share_sent, Toast.LENGTH_SHORT).show()
                                fragment.dismiss()
                            }
                            // Example: 3 targets with 2 sent gives the partial toast with 2 and 3,
                            // and the dialog still closes; with 0 sent it stays open.
                            successCount > 0 -> {
                                Toast.makeText(
                                    context,
                                    context.getString(R.string.post_share_sent_partial, successCount, ids.size),
                                    Toast.LENGTH_SHORT
                                ).show()
                                fragment.dismiss()
                            }
                            else -> Toast.makeText(context, R.string.common_load_failed, Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: CancellationException) {
                        throw e
                    } catch (_: Exception) {
                        Toast.makeText(context, R.string.common_load_failed, Toast.LENGTH_SHORT).show()
                    } finally {
                        // The busy overlay is lifted only when the coroutine was not cancelled;
                        // sendJob is cleared either way so confirm works again.
                        if (isActive) fragment.setBusyState(false)
                        fragment.sendJob = null
                    }
                }
            }
            KIND_SELECT_ALL -> {
                // Only the friends the current filter shows are affected; selected ids hidden by
                // the filter stay as they are.
                val visibleIds = fragment.filteredFriends.map(ProfileRelationUserModel::userId)
                if (visibleIds.isEmpty()) return
                // Example: visible [1,2,3] with {1,2} selected adds all, giving {1,2,3}; a second
                // click finds none missing and removes all three.
                val shouldSelect = visibleIds.any { it !in fragment.selectedIds }
                if (shouldSelect) {
                    fragment.selectedIds.addAll(visibleIds)
                } else {
                    fragment.selectedIds.removeAll(visibleIds.toSet())
                }
                // Every visible row may have changed its check state, so the whole list is
                // redrawn.
                fragment.adapter.notifyDataSetChanged()
                fragment.updateButtons()
            }
        }
    }

    companion object {
        const val KIND_CONFIRM = 0
        const val KIND_SELECT_ALL = 1
    }
}
