package com.solvifen.app.feature.deeplink

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.solvifen.app.R
import kotlinx.coroutines.launch

/**
 * DeepLinkRouterActivity's room route of another version: it fetched the room through
 * `AppHttp`/`AppApi`/`Params2Service`, parsed it with `Envelope`/`Cmdy`/`parseChatRoomFromJoin` and opened a
 * `LiveRoomActivity`, none of which stand in any file. The program joins a deep-linked room through
 * `app.deeplink.DeepLinkJoinRoom`. Kept out of the build, under its own name so the two never meet.
 */
internal fun DeepLinkRouterActivity.routeToTarget2(roomId: Int, userId: Int) {
        lifecycleScope.launch {
            routeSurface.post {
                AppHttp.get(
                    AppApi.getRoomInfo(),
                    Params2Service.roomInfoQuery(roomId, userId),
                ) { body, code, resp ->
                    try {
                        // A room is parsed only when the envelope has a payload. Otherwise the
                        // router just finishes.
                        val chatRoom = if (Envelope.asPayloadObject(code, body) != null) parseChatRoomFromJoin(Cmdy.asObject(resp)) else null
                        // The user id is read again when the response arrives, falling back to the
                        // one captured earlier.
                        val uid = UserSession.getUserId(this@DeepLinkRouterActivity) ?: userId
                        if (chatRoom == null || uid <= 0) {
                            // The response can arrive after the activity is finishing or
                            // destroyed, so finish is guarded.
                            if (!isFinishing && !isDestroyed) finish()
                        } else if (chatRoom.type.isTypeUnsupported()) {
                            AlertDialog.Builder(
                                this@DeepLinkRouterActivity,
                                R.style.Theme_SolviFen_Dialog,
                            )
                                .setMessage(R.string.room_type_unsupported)
                                .setPositiveButton(getString(R.string.yes_str)) { _, _ ->
                                    if (!isFinishing && !isDestroyed) finish()
                                }
                                .setCancelable(false)
                                .show()
                        } else {
                            // resultLauncher finishes the router when the room activity returns,
                            // whatever the result.
                            resultLauncher.launch(
                                Intent(this@DeepLinkRouterActivity, LiveRoomActivity::class.java).apply {
                                    putExtra("extra_room", chatRoom)
                                    putExtra("extra_user_id", uid)
                                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                },
                            )
                        }
                    } catch (e: Exception) {
                        // Any parse error ends routing without showing an error.
                        if (!isFinishing && !isDestroyed) finish()
                    }
                }
            }
        }
}
