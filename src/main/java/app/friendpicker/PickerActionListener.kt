package app.friendpicker

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.core.view.isVisible
import com.solvifen.app.core.network.model.toJson
import org.json.JSONArray
import org.json.JSONObject
import app.search.SearchUserModel
import recent.readRecentUsers
import ui.toast.ToastHelper
import java.util.Locale

/**
 * One listener type serves every picker control; the mode passed at construction picks the branch,
 * and any mode above 6 confirms.
 */
class PickerActionListener(
    val fragment: FriendPickerDialog,
    val mode: Int
) : View.OnClickListener {

    // mode selects which picker control this listener is attached to
    override fun onClick(v: View?) {
        when (mode) {
            // close the picker
            0 -> {
                fragment.hideKeyboard()
                fragment.safeDismiss()
            }

            // clear the query
            1 -> {
                fragment.setQuery("", preview = false)
            }

            // paste a user id from the clipboard
            2 -> {
                val context = fragment.context ?: return
                val clipboardText = fragment.clipboardManager
                    ?.primaryClip
                    ?.takeIf { it.itemCount > 0 }
                    ?.getItemAt(0)
                    ?.coerceToText(context)
                val privacy = fragment.pickerState?.mode ?: return
                // With ANYONE privacy only a parsed user id is accepted; otherwise trimmed
                // non-empty clipboard text is used as typed when it does not parse as an id.
                val userId = if (privacy == PrivacySetting.ANYONE) {
                    UserIdParser.parseUserId(clipboardText)
                } else {
                    clipboardText?.toString()
                        ?.trim()
                        ?.takeIf { it.isNotEmpty() }
                        ?.let { input ->
                            UserIdParser.parseUserId(input) ?: input
                        }
                }
                // Null covers an empty clipboard, blank text, and text that cannot be parsed under
                // ANYONE privacy.
                if (userId == null) {
                    ToastHelper.showCenteredToast(context, 2131889013)
                } else {
                    fragment.hideKeyboard()
                    fragment.setQuery(userId, preview = true)
                    val message = fragment.getString(2131889014, userId)
                    // The application context is passed to the toast so it does not hold on to the
                    // picker's own context.
                    val toast = Toast.makeText(context.applicationContext, message, Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                }
            }

            // hide the keyboard
            3 -> {
                fragment.hideKeyboard()
            }

            // show the confirmation page for the selected user
            4 -> {
                val user = fragment.selectedUser ?: return
                val state = fragment.pickerState ?: return
                val binding = fragment.binding ?: return

                fragment.hideKeyboard()
                fragment.sheetController.isEnabled = true

                val customView = binding.headerContainer
                // The header layout is inflated only once; reopening the confirmation page reuses
                // the views that were already added.
                if (customView.childCount == 0) {
                    state.layoutFunction(customView)
                }

                binding.titleView.text = state.title
                val subtitle = state.subtitle
                binding.subtitleView.text = subtitle
                binding.subtitleView.isVisible = !subtitle.isNullOrBlank()

                fragment.avatarLoader.invoke(binding.avatarImage, user.headImage)
                binding.nameText.text = FriendPickerDialog.displayName(user)
                binding.userBadge.setIdFrom(
                    null, user.displayId, user.userId, user.idStyle
                )

                // Rows are cleared first so that showing the page again does not stack duplicate
                // rows.
                binding.infoRows.removeAllViews()
                state.count?.let { count ->
                    fragment.addInfoRow(
                        binding,
                        fragment.getString(2131889002),
                        String.format(Locale.US, "%,d", count),
                        true
                    )
                }
                state.rows(user).forEach { row ->
                    fragment.addInfoRow(
                        binding,
                        row.first,
                        row.second,
                        showIcon = false
                    )
                }

                val footer = state.footer(user)
                binding.footerText.apply {
                    text = footer
                    isVisible = !footer.isNullOrBlank()
                }

                binding.noticeText.setText(
                    if (state.mode == PrivacySetting.FRIENDS) {
                        2131888990
                    } else {
                        2131888991
                    }
                )
                // INVISIBLE rather than GONE keeps the search layout's space, so the sheet height
                // stays put while the confirmation page is shown.
                binding.mainPanel.visibility = View.INVISIBLE
                binding.infoPanel.visibility = View.VISIBLE
            }

            // back to the list
            5 -> {
                fragment.showFriendsView()
            }

            // cancel the confirmation
            6 -> {
                fragment.showFriendsView()
            }

            // confirm the selection and remember the user as a recent recipient
            else -> {
                val state = fragment.pickerState ?: return
                val user = fragment.selectedUser ?: return
                // This guard with the flag set below makes a second tap ignored until the first
                // confirm is handled, so onConfirm runs once.
                if (fragment.hasPendingLoad) return

                fragment.hasPendingLoad = true

                if (state.mode == PrivacySetting.ANYONE) {
                    val context = fragment.requireContext()
                    val currentUserId = fragment.userId
                    // The current user is never stored in their own recent list, and ids of zero
                    // or less are skipped.
                    if (currentUserId != null && user.userId > 0 && user.userId != currentUserId) {
                        // The chosen user goes first and any earlier entry for them is dropped,
                        // giving a most-recent-first list of at most 8 with no duplicates.
                        val recentUsers = buildList<SearchUserModel> {
                            this += user
                            this += readRecentUsers(context, currentUserId)
                                .filterNot { it.userId == user.userId }
                        }.take(8)
                        val payload = JSONArray().apply {
                            recentUsers.forEach { item ->
                                put(JSONObject().apply {
                                    put("user_id", item.userId)
                                    // Null optional fields are left out rather than written as
                                    // JSON null, so a reader must treat a missing key as absent.
                                    if (item.displayId != null) {
                                        put("display_id", item.displayId)
                                    }
                                    put("nick_name", item.nickName)
                                    if (item.headImage != null) {
                                        put("head_image", item.headImage)
                                    }
                                    put("vip_level", item.vipLevel)
                                    if (item.vipNameColor != null) {
                                        put("vip_name_color", item.vipNameColor)
                                    }
                                    item.nameStyle?.let { style ->
                                        put("name_style", style.toJson())
                                    }
                                    item.idStyle?.let { idStyle ->
                                        put("id_style", idStyle.toJson())
                                    }
                                })
                            }
                        }.toString()
                        // The list is keyed per signed-in user, so accounts on one device keep
                        // separate recent lists.
                        context.applicationContext.getSharedPreferences(
                            "recipient_picker",
                            Context.MODE_PRIVATE
                        ).edit().putString("recent_$currentUserId", payload).apply()
                    }
                }

                fragment.finishSelection()
                state.onConfirm(user)
            }
        }
    }
}
