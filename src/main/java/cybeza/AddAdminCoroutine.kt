/*
 * Adds a user as room admin in the background and reflects the outcome in the list, the admin
 * counter and a toast. The server call's outcome is folded into either Unit or the caught
 * Throwable, so one branch handles every failure and the code after it runs only on success. On
 * success the id joins adminUserIds before updateSubtitle runs, so the counter and the placeholder
 * state both count the new admin.
 */
package cybeza

import android.view.Gravity
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.solvifen.app.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import app.network.ApiClient
import org.json.JSONObject
import retrofit2.HttpException
import ui.toast.ToastHelper

internal fun FilterViewModel.startAdd(userId: Int) {
    lifecycleScope.launch {
        val result = try {
            ApiClient.getLocalCache().setUserAdmin(
                roomId = roomId,
                targetUserId = userId,
                viewerUserId = viewerUserId,
                makeAdmin = true
            )
            Unit
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            t
        }
        if (result is Throwable) {
            adapter.notifyUserChanged(
                userId = userId,
                payload = UserRowView.PayloadRemoveHide(adding = false)
            )
            if (result is HttpException && result.code() == 403) {
                // A body that can't be read gives null and a body that isn't JSON gives an empty
                // string; both miss the check below and end in the generic failure toast.
                val detail = try {
                    result.response()?.errorBody()?.string()
                        ?.takeIf { it.isNotBlank() }
                        ?.let { raw ->
                            try {
                                JSONObject(raw).optString("detail").trim()
                            } catch (_: Exception) {
                                ""
                            }
                        }
                } catch (_: Exception) {
                    null
                }
                if (detail == "room_admin_limit_reached") {
                    // This follows the server's answer even when the local admin count is below
                    // 13, and all rows are rebound only when the flag actually changes.
                    if (!adapter.placeholderVisible) {
                        adapter.placeholderVisible = true
                        adapter.notifyItemRangeChanged(0, adapter.items.size)
                    }
                    val toastContext = requireContext()
                    val limitMessage = toastContext.getString(2131890191, "13")
                    Toast.makeText(toastContext.applicationContext, limitMessage, Toast.LENGTH_SHORT).apply {
                        setGravity(Gravity.CENTER, 0, 0)
                    }.show()
                    return@launch
                }
            }
            // Reached by every failure other than a 403 with the admin-limit detail, after the row
            // was already notified with adding = false.
            ToastHelper.showCenteredToast(requireContext(), R.string.chat_admin_add_fail)
            return@launch
        }
        adapter.notifyUserChanged(
            userId = userId,
            payload = UserRowView.PayloadRemoveHide(adding = true)
        )
        adminUserIds += userId
        updateSubtitle()
        // Profile and identity refreshes happen only when the parent is a LantaRenFragment.
        val parent = parentFragment
        if (parent is LantaRenFragment) {
            parent.refreshUserProfile(userId, force = true)
            parent.refreshIdentity(force = true)
        }
        ToastHelper.showCenteredToast(requireContext(), R.string.chat_admin_add_success)
    }
}
