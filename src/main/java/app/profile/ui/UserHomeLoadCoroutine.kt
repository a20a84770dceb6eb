/*
 * Resolves the room to show on the user home. No room resets roomState, while a joinable room is
 * opened through up to three tries. An HttpException from the last try is mapped by status and
 * body to a snackbar, a passcode prompt or a relaunch, and the panel always leaves its loading
 * look.
 */
package app.profile.ui

import com.google.android.material.snackbar.Snackbar
import com.solvifen.app.R
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.joincode.JoinBlockedEvent
import app.joincode.RoomInfoLoader
import app.dispatch3.VoiceBubbleManager
import app.ui.binding.RoomPanelBinding
import app.util3.AppUtils
import app.session2.LantaRenBanNoticeTracker
import app.joincode.NoActiveRoom
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import retrofit2.HttpException

suspend fun UserHomeActivity.loadUserHome(profileId: Int) {
		try {
			val roomInfoResult = RoomInfoLoader.fetchCurrentRoom(roomRepository, userId)

			when (roomInfoResult) {
				is NoActiveRoom -> {
					viewModel.roomState.value = NoRoomState()
				}
				is JoinBlockedEvent -> {
					val roomId = roomInfoResult.roomId
					val hostUserId = roomInfoResult.hostUserId
			
					// Each step runs only when the one before returns false, so getLantaRen is
					// reached only if neither VoiceBubbleManager call opened the room.
					val handled = VoiceBubbleManager.openRoom(this, roomId)
					if (!handled) {
				    val usedLast = VoiceBubbleManager.openRoomWithPassword(roomId, this, null)
						if (!usedLast) {
					try {
								val repository = roomRepository
								repository.getLantaRen(roomId, profileId, null)
								VoiceBubbleManager.launchRoom(this, roomId)
							} catch (err: HttpException) {
								// Reading the error body may fail; treat that as an empty body
								val raw = runCatching { err.response()?.errorBody()?.string() }.getOrNull().orEmpty().trim()
						
						        // blocked_by_host is checked before VOICE_ROOM_BANNED, so a 403
						        // body holding both shows the blocked message.
						        if (err.code() == 403 && raw.contains("blocked_by_host", ignoreCase = true)) {
						            Snackbar.make(
						                binding.pagerView,
						                R.string.error_blocked_by_host,
						                Snackbar.LENGTH_LONG
						            ).show()
						        } else if (err.code() == 403 && raw.contains("VOICE_ROOM_BANNED", ignoreCase = true)) {
						            // The ban notice is skipped while the tracker reports it
						            // suppressed.
						            if (!LantaRenBanNoticeTracker.isSuppressed()) {
						                Snackbar.make(
						                    binding.pagerView,
						                    R.string.error_voice_room_banned,
						                    Snackbar.LENGTH_LONG
						                ).show()
						            }
									} else if (raw.isPasswordRequiredError()) {
										// Asks for input only when the host id is positive and
										// equals the current user's id. For example, host 42 with
										// userId "42" prompts, while a missing or non-numeric id
										// becomes 0 and never matches.
										val needsInput = hostUserId > 0 && hostUserId == (currentUserState?.userId?.toIntOrNull() ?: 0)
						                if (needsInput) {
						                    launchPasscode(roomId, profileId, currentUserState?.nickName, currentUserState?.signature)
						                } else {
						                    lifecycleScope.launch { launchUserHome(roomId, profileId) }
						                }
						            } else {
						                // Any other code and body are mapped to a message by
						                // AppUtils.
						                val messageRes = AppUtils.getJoinErrorResId(err.code(), raw)
						                Snackbar.make(binding.pagerView, messageRes, Snackbar.LENGTH_LONG).show()
						            }
							} catch (e: CancellationException) {
								throw e
							} catch (e: Exception) {
								// A non-HTTP failure falls back to one fixed message.
								Snackbar.make(binding.pagerView, 2131889912, Snackbar.LENGTH_LONG).show()
							}
			    }
		    }
			}
			}
		} finally {
			// Runs on success, failure and cancellation alike.
			page2Job = null
			(binding.pageTwoSection as RoomPanelBinding).primaryText.isVisible = true
			(binding.pageTwoSection as RoomPanelBinding).progressArea.isVisible = false
		}
	}
