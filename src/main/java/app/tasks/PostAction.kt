/*
 * Runs one of several deferred UI actions, chosen by an integer code, against an object whose
 * concrete type that code implies; each branch casts the target, and a mismatched pair throws
 * ClassCastException. Most activity branches first check that the activity is not finishing or
 * destroyed. The largest branch handles a tapped push notification: it turns the launching
 * intent's extras into a pending-navigation record in shared preferences, sends logged-out users
 * to EntryActivity, cancels the matching notification, then launches the built destination and
 * finishes itself. Other branches scroll lists, finish a screen, continue the splash flow, slide
 * in a banner or stop a refresh animation.
 */
package app.tasks

import com.solvifen.app.R
import android.content.Context
import android.content.Intent
import android.opengl.GLES20
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.solvifen.app.core.notifications.PushClickRouterActivity
import com.solvifen.app.core.ui.VoiceWaveRefreshView
import com.solvifen.app.feature.dynamic.ui.MomentMediaGridView
import com.solvifen.app.feature.support.SupportChatActivity
import com.solvifen.app.feature.wallet.recharge.RechargeWebViewActivity
import com.solvifen.app.ui.EntryActivity
import com.solvifen.app.ui.MainActivity
import androidx.media3.common.util.GlUtil
import launch.ActivityLauncher
import navigation.PendingNavigation
import androidx.core.app.NotificationManagerCompat
import app.image.webp.DispatchRunnable
import app.session2.UserSession2 as SessionStore
import app.voice.NamedThreadFactory
import app.core.refresh.WaveState
import app.core.refresh.SvgaAnimator
import app.chat.deps.ChatInputDeps

/** Runs the action selected by [kind] against [target]. */
class PostAction(val target: Any, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> (target as MomentMediaGridView).requestLayout()
            // Kind 3 invokes the scrollToBottom function held by the dependencies object rather
            // than calling a view directly.
            3 -> (target as ChatInputDeps).scrollToBottom.invoke()
            8 -> {
                val activity = target as PushClickRouterActivity
                // Returning here skips all routing, so a router that is already closing neither
                // writes the pending record nor starts another activity.
                if (activity.isFinishing || activity.isDestroyed) return
                val incomingIntent = activity.intent
                // A missing extra and a null intent both yield an empty type, which falls to the
                // else branch and clears any stored pending navigation.
                val type = incomingIntent?.getStringExtra("type")?.trim().orEmpty()
                when (type) {
                    "c2c.new_message" -> {
                        // The extra is parsed without trimming, so "42" gives 42, but " 42" or
                        // "abc" gives null and then 0, which clears the pending record instead of
                        // saving a chat target.
                        val peerUserId = incomingIntent?.getStringExtra("peer_user_id")?.toIntOrNull() ?: 0
                        val peerName = incomingIntent?.getStringExtra("title")?.trim().orEmpty()
                        if (peerUserId > 0) {
                            // Each record overwrites type and owner and removes keys that belong
                            // to other types, so a value left by an earlier notification cannot
                            // carry over into this one.
                            activity.applicationContext
                                .getSharedPreferences("pending_navigation_store", Context.MODE_PRIVATE)
                                .edit()
                                .putString("type", "c2c")
                                .putInt("owner_user_id", PendingNavigation.ownerUserId(activity))
                                .putInt("peer_user_id", peerUserId)
                                .putString("peer_name", peerName)
                                .remove("room_id")
                                .remove("open_event_promo")
                                .apply()
                        } else {
                            PendingNavigation.clear(activity)
                        }
                    }
                    "friend_request.new" -> {
                        activity.applicationContext
                            .getSharedPreferences("pending_navigation_store", Context.MODE_PRIVATE)
                            .edit()
                            .putString("type", "friend_requests")
                            .putInt("owner_user_id", PendingNavigation.ownerUserId(activity))
                            .remove("peer_user_id")
                            .remove("peer_name")
                            .remove("room_id")
                            .remove("open_event_promo")
                            .apply()
                    }
                    "inbox.system_new" -> {
                        val eventKey = incomingIntent?.getStringExtra("event_key")?.trim().orEmpty()
                        // Only keys starting with "admin." set the promo flag: "admin.sale" gives
                        // true, while "" or "user.x" give false.
                        val promo = eventKey.startsWith("admin.")
                        activity.applicationContext
                            .getSharedPreferences("pending_navigation_store", Context.MODE_PRIVATE)
                            .edit()
                            .putString("type", "system_inbox")
                            .putInt("owner_user_id", PendingNavigation.ownerUserId(activity))
                            .putBoolean("open_event_promo", promo)
                            .remove("peer_user_id")
                            .remove("peer_name")
                            .remove("room_id")
                            .apply()
                    }
                    "moments.notice" -> PendingNavigation.save(activity, "moment_notices")
                    "special_id.open" -> {
                        // Unlike the other inline branches, this one also removes the item and
                        // event keys.
                        activity.applicationContext
                            .getSharedPreferences("pending_navigation_store", Context.MODE_PRIVATE)
                            .edit()
                            .putString("type", "special_id")
                            .putInt("owner_user_id", PendingNavigation.ownerUserId(activity))
                            .remove("peer_user_id")
                            .remove("peer_name")
                            .remove("room_id")
                            .remove("open_event_promo")
                            .remove("item_id")
                            .remove("item_title")
                            .remove("item_body")
                            .remove("item_created_at")
                            .remove("event_key")
                            .apply()
                    }
                    "support.new_message" -> PendingNavigation.save(activity, "support")
                    else -> PendingNavigation.clear(activity)
                }
                // The pending record is written before this check, so it is already stored when a
                // logged-out user is sent to EntryActivity; CLEAR_TOP with SINGLE_TOP reuses an
                // EntryActivity already in the task instead of stacking another.
                if (!SessionStore.isLoggedIn(activity)) {
                    val intent = Intent(activity, EntryActivity::class.java).apply {
                        addFlags(
                            android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP,
                        )
                    }
                    activity.startActivity(intent)
                    // Passing 0 for both animations makes the hand-off from this router screen
                    // instant.
                    activity.overridePendingTransition(0, 0)
                    activity.finish()
                    return
                }
                // The type is read again from the activity's current intent and matched against
                // the same keys as above to choose which notification tag to cancel.
                val currentType = activity.intent?.getStringExtra("type")?.trim().orEmpty()
                // clear the notification that was tapped, by tag and by its known id
                when (currentType) {
                    "inbox.system_new" -> if (!"system_inbox".isBlank()) {
                        // Each tag is cancelled under id 0 and under a second fixed id, so a
                        // notification posted with that tag under either id is removed.
                        val canceller = NotificationManagerCompat.from(activity)
                        canceller.cancel("system_inbox", 0)
                        canceller.cancel("system_inbox", -354723722)
                    }
                    "c2c.new_message" -> {
                        val peerUserId = activity.intent?.getStringExtra("peer_user_id")?.toIntOrNull() ?: 0
                        if (peerUserId > 0) {
                            // For peer 42 the tag is "c2c_peer_42", and the second id is that tag
                            // string's hashCode(), computed here rather than fixed.
                            val tag = "c2c_peer_" + peerUserId.coerceAtLeast(0)
                            if (!tag.isBlank()) {
                                val canceller = NotificationManagerCompat.from(activity)
                                canceller.cancel(tag, 0)
                                canceller.cancel(tag, tag.hashCode())
                            }
                        }
                    }
                    "friend_request.new" -> if (!"friend_requests".isBlank()) {
                        val canceller = NotificationManagerCompat.from(activity)
                        canceller.cancel("friend_requests", 0)
                        canceller.cancel("friend_requests", -1813145531)
                    }
                    "moments.notice" -> if (!"moments_notices".isBlank()) {
                        val canceller = NotificationManagerCompat.from(activity)
                        canceller.cancel("moments_notices", 0)
                        canceller.cancel("moments_notices", 440108751)
                    }
                    "support.new_message" -> if (!"support_chat".isBlank()) {
                        val canceller = NotificationManagerCompat.from(activity)
                        canceller.cancel("support_chat", 0)
                        canceller.cancel("support_chat", -1544989240)
                    }
                }
                // When buildLaunchIntent gives null, MainActivity is the fallback destination.
                val intent = PendingNavigation.buildLaunchIntent(activity) ?: Intent(activity, MainActivity::class.java)
                // Chat launches keep only the flags the built intent already has; every other type
                // clears activities above an existing instance of the destination and reuses it.
                if (currentType != "c2c.new_message") {
                    intent.addFlags(
                        android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP,
                    )
                }
                ActivityLauncher.start(activity, intent)
                activity.overridePendingTransition(0, 0)
                // Finishing removes the router from the back stack, so pressing back in the
                // destination does not return to it.
                activity.finish()
            }
            9 -> {
                val act = target as RechargeWebViewActivity
                // Kind 9 closes the recharge screen only if it is not already closing, so a late
                // post does not finish it a second time.
                if (act.isFinishing || act.isDestroyed) return
                act.finish()
            }
            11 -> {
                val splashActivity = target as EntryActivity
                if (splashActivity.isFinishing || splashActivity.isDestroyed) return
                // A non-null hint lets the splash navigate at once; null defers the decision to
                // work run on a new background thread.
                val loginState = SessionStore.getAuthenticatedRouteHint(splashActivity)
                if (loginState != null) {
                    splashActivity.navigateAfterSplash(loginState)
                    return
                }
                // The flag is set before the executor starts, so it is already true when the
                // submitted runnable runs.
                splashActivity.navigationPending = true
                val boot = java.util.concurrent.Executors.newSingleThreadExecutor(NamedThreadFactory(3))
                // The executor is passed into the runnable it executes, together with the
                // activity.
                boot.execute(DispatchRunnable(splashActivity, 29, boot))
            }
            15 -> (target as SupportChatActivity).scrollToBottom()
            17 -> {
                val holder = target as gift.banner.GiftComboBanner
                // Width is 0 before the banner has been laid out, and then the slide-in is skipped
                // and the banner stays where it is. For width 300 the banner starts at
                // translationX -300, fully left of its slot, and decelerates back to 0 over 220
                // ms.
                val width = (holder.bannerView as View).width.toFloat()
                if (width > 0f) {
                    (holder.bannerView as View).translationX = -width
                    val interpolator = DecelerateInterpolator()
                    (holder.slider as SvgaAnimator).animate(
                        translationX = 0f,
                        durationMs = 220L,
                        interpolator = interpolator,
                    )
                }
            }
            else -> {
                // Every kind not listed above lands here, so the target must be a
                // VoiceWaveRefreshView. The loop animation is cancelled only while the view is
                // finishing and the animator has started; in any other phase it keeps running.
                val refreshView = target as VoiceWaveRefreshView
                if (refreshView.phase == WaveState.FINISHING && refreshView.loopAnimator.isStarted) {
                    refreshView.loopAnimator.cancel()
                }
            }
        }
    }
}
