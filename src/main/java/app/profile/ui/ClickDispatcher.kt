/*
 * Turns a view click into one of many actions, chosen by the integer action code given when the
 * listener is built. Each code casts target to the one type its branch expects, then closes a
 * screen or sheet, runs a stored lambda, submits a post, or opens chat settings. The two publish
 * branches (14 and 18) check the uploading flag, the user id and the content before they start the
 * save coroutine.
 */
package app.profile.ui

import app.session2.UserSession2
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.chat2.ChatListFragment
import app.chat2.HomeActionsLambda
import app.dynamic.AddImageViewHolder
import app.dynamic.SubmitPostCoroutine
import app.dynamic.edit.EditAddViewHolder
import app.editpost.savePost
import app.greeting.RandomGreetingBottomSheet
import app.image.webp.DispatchRunnable
import app.log.EventLog
import app.sheet.CategoryPickerFragment
import app.ui.sheet.AppBottomSheetFragment
import ui.sheet.DialogShowHelper
import app.voice.menu.HostRoomDialog
import app.voice.seat.SeatRequestsBubble
import com.solvifen.app.feature.dynamic.create.DynamicCreatePostActivity
import com.solvifen.app.feature.dynamic.edit.DynamicEditPostActivity
import com.solvifen.app.feature.host.ui.AgencyRankActivity
import com.solvifen.app.feature.levels.ui.LevelsActivity
import com.solvifen.app.feature.main.c2c.C2CChatSettingsActivity
import com.solvifen.app.feature.dynamic.notices.MomentNoticesActivity
import com.solvifen.app.feature.rewardscenter.ui.RewardsHistoryActivity
import kotlinx.coroutines.launch

/**
 * target is kept as Any and cast only inside onClick, so a target that does not match its action
 * code fails on the click with a ClassCastException, not when the listener is built.
 */
class ClickDispatcher(val target: Any, val action: Int) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Codes with no branch (3, 7 to 9, 11 to 13, 17, 20, 21, 26, negatives and any above
            // 27) all fall to the else branch, which expects a HomeActionsLambda.
            when (action) {
                // Only this branch needs the clicked view, and v!! throws if the click arrives
                // with a null view.
                0 -> (target as ShortcutClickHandler).invoke(v!!)
                1 -> (target as Function0<*>).invoke()
                2 -> (target as Function0<*>).invoke()

                // Codes 4, 5, 10 and 16 all do the same thing, so any of them can be used for a
                // sheet's dismiss button.
                4 -> (target as AppBottomSheetFragment).safeDismiss()
                5 -> (target as AppBottomSheetFragment).safeDismiss()
                6 -> (target as AgencyRankActivity).finish()

                10 -> (target as AppBottomSheetFragment).safeDismiss()

                14 -> {
                    val activity = target as DynamicCreatePostActivity
                    // The uploading flag blocks a second submit while one is in flight; it and
                    // the button are set before the coroutine starts.
                    if (!activity.uploading) {
                        // With no user id the click does nothing at all: no toast and no loading
                        // state.
                        val userId = UserSession2.getUserId(activity)
                        if (userId != null) {
                            // The text is trimmed first, so text made only of spaces with no
                            // images selected counts as empty and shows the toast.
                            val content = (activity.etContent.text?.toString() ?: "").trim()
                            val noMedia = activity.selectedImages.isEmpty()
                            if (content.isBlank() && noMedia) {
                                Toast.makeText(activity, activity.getString(2131886918), Toast.LENGTH_SHORT).show()
                                activity.updatePublishButton()
                            } else {
                                activity.uploading = true
                                activity.chrome.setLoading(true)
                                activity.btnPublish.isEnabled = false
                                // The coroutine runs in the activity's lifecycleScope, so it is
                                // cancelled if the activity is destroyed mid-submit.
                                activity.lifecycleScope.launch {
                                    SubmitPostCoroutine(activity, content, userId).submit()
                                }
                            }
                        }
                    }
                }

                15 -> (target as AddImageViewHolder).addClickListener.invoke()
                16 -> (target as AppBottomSheetFragment).safeDismiss()

                18 -> {
                    val activity = target as DynamicEditPostActivity
                    // Same guard as case 14, read from the edit screen's own uploading flag.
                    if (!activity.uploading) {
                        val userId = UserSession2.getUserId(activity)
                        if (userId != null) {
                            val content = activity.chrome.editText.text?.toString()?.trim() ?: ""
                            if (content.isBlank() && activity.selectedImages.isEmpty()) {
                                // Here the resource id is handed straight to makeText instead of
                                // being resolved with getString first.
                                Toast.makeText(activity, 2131886918, Toast.LENGTH_SHORT).show()
                            } else {
                                activity.uploading = true
                                activity.chrome.setLoading(true)
                                // This call comes after uploading is set, so the publish button is
                                // refreshed while the flag already reads true.
                                activity.updatePublishButton()
                                activity.lifecycleScope.launch {
                                    activity.savePost(content, userId)
                                }
                            }
                        }
                    }
                }

                19 -> (target as EditAddViewHolder).addClickListener.invoke()

                22 -> (target as Function0<*>).invoke()
                23 -> (target as MomentNoticesActivity).finish()
                24 -> (target as LevelsActivity).finish()
                25 -> (target as RewardsHistoryActivity).finish()
                27 -> {
                    val fragment = target as ChatListFragment
                    // requireContext throws IllegalStateException if the fragment is not attached
                    // when the click arrives.
                    val context = fragment.requireContext()
                    fragment.startActivity(Intent(context, C2CChatSettingsActivity::class.java))
                }

                else -> (target as HomeActionsLambda).invoke()
            }

        }
    }
