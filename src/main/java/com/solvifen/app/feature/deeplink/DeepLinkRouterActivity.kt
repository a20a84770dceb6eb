/*
 * Invisible trampoline activity that turns an incoming intent into one navigation and then
 * finishes. onCreate accepts either a room id carrying this process's random token, or a URI with
 * the app scheme or an http(s) URI on the allowed host. An accepted URI is tried in order as an
 * invite, the region screen and a wallet destination, and each of these hands off and finishes.
 * Failing those, a room id is pulled from the URI, and the activity finishes if there is none. A
 * positive room id waits for onPostResume, which posts routeToTarget once; resumeHandled and
 * routeStarted keep this to a single attempt per instance.
 */
package com.solvifen.app.feature.deeplink

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.bootstrap.VoiceChatUtils
import com.solvifen.app.R
import com.solvifen.app.feature.profile.region.RegionActivity
import com.solvifen.app.ui.EntryActivity
import app.dispatch3.VoiceBubbleManager
import app.deeplink.DeepLinkJoinRoom
import kotlinx.coroutines.launch
import navigation.ActivityNavigator
import app.session2.UserSession2 as UserSession
import app.util3.ViewFinder
import app.wallet2.parseDeepLink
import app.util2.AppUtils
import java.util.UUID

/**
 * Routes app deep links and share links to invites, the region screen, the wallet and rooms.
 */
class DeepLinkRouterActivity : AppCompatActivity() {

    /**
     * Room to open after resume; 0 means there is none, and only positive ids are stored.
     */
    private var pendingRoomId: Int = 0
    private var routeStarted = false
    private var resumeHandled = false
    private lateinit var routeSurface: FrameLayout
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        androidx.tracing.trace("DeepLinkRouterActivity") {
            super.onRestoreInstanceState(savedInstanceState)
        }
    }
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { finish() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        routeSurface = ViewFinder.contentFrame(this)

        // The token is a UUID created when the class loads, so a matching value can come only from
        // this process. Ids of 0 or less are dropped.
        val internalRoom = intent?.getIntExtra("extra_room_id", 0)?.takeIf {
            intent.getStringExtra("extra_internal_token") == internalToken && it > 0
        }
        val uri = intent?.data
        val schemeAllowed =
            internalRoom == null && (uri != null && run {
                val scheme = uri.scheme?.lowercase().orEmpty()
                val host = uri.host?.lowercase().orEmpty()
                scheme in allowedSchemes || ((scheme == "https" || scheme == "http") && host in allowedHosts)
            })

        if (schemeAllowed) {
        // Invite: /invite/<code> path, the app scheme's invite host, or an invite_code query parameter
        val invitePath = when {
            uri == null -> null
            // Example: /invite/ab12-34 yields "1234". A code with no digits becomes null, and
            // routing falls through to the later checks.
            uri.segs.size >= 2 && uri.segs[0].equals("invite", ignoreCase = true) -> uri.segs[1].digitsOnly()?.takeIf { it.isNotEmpty() }
            uri.scheme == "sampleapp" && uri.host == "invite" -> uri.segs.lastOrNull()?.digitsOnly()?.takeIf { it.isNotEmpty() }
            else -> uri.getQueryParameter("invite_code")?.digitsOnly()?.takeIf { it.isNotEmpty() }
        }
        if (invitePath != null) {
            // The code is saved before EntryActivity starts; the flags reuse an existing entry
            // instance rather than stacking a new one.
            VoiceChatUtils.savePendingInviteCode(this, invitePath)
            val entry = Intent(this, EntryActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            startActivity(entry)
            overridePendingTransition(0, 0)
            finish()
            return
        }

        if (uri != null && uri.scheme.equals("sampleapp", ignoreCase = true) &&
            uri.host.equals("profile", ignoreCase = true) &&
            uri.path.orEmpty().trim('/').equals("region", ignoreCase = true)
        ) {
            if (UserSession.isLoggedIn(this)) {
                ActivityNavigator.launch(this, Intent(this, RegionActivity::class.java))
            } else {
                // Clearing first leaves a single pending navigation in the store. The owner id is
                // 0 when no user id is known.
                applicationContext.getSharedPreferences("pending_navigation_store", MODE_PRIVATE)
                    .edit()
                    .clear()
                    .putString("type", "region")
                    .putInt("owner_user_id", UserSession.getUserId(applicationContext) ?: 0)
                    .apply()
                startActivity(Intent(this, EntryActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                })
            }
            overridePendingTransition(0, 0)
            finish()
            return
        }

        val walletDestination = uri
            ?.takeIf { it.scheme.equals("sampleapp", ignoreCase = true) && it.host.equals("wallet", ignoreCase = true) }
            ?.let { parseDeepLink(it.toString()) }
        // A null result means the URI is not a wallet destination, so routing moves on to the room
        // checks.
        if (walletDestination != null) {
            if (UserSession.isLoggedIn(this)) {
                ActivityNavigator.launch(this, AppUtils.walletDestinationIntent(walletDestination, this))
            } else {
                applicationContext.getSharedPreferences("pending_navigation_store", MODE_PRIVATE)
                    .edit()
                    .clear()
                    .putString("type", "wallet")
                    .putInt("owner_user_id", UserSession.getUserId(applicationContext) ?: 0)
                    .putString("route", AppUtils.walletDeepLink(walletDestination))
                    .apply()
                startActivity(Intent(this, EntryActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                })
            }
            overridePendingTransition(0, 0)
            finish()
            return
        }

        }
        // Room id: /room/<id> path, then the app scheme's room host, then a room_id query parameter
        pendingRoomId = when {
            internalRoom != null -> internalRoom
            !schemeAllowed -> null
            uri == null -> null
            else -> (if (uri.segs.size >= 2 && uri.segs[0] == "room") uri.segs[1].toIntOrNull()?.takeIf { it > 0 } else null)
                ?: (if (uri.scheme == "sampleapp" && uri.host == "room") uri.segs.lastOrNull()?.toIntOrNull()?.takeIf { it > 0 } else null)
                ?: uri.getQueryParameter("room_id")?.toIntOrNull()
        }?.takeIf { it > 0 } ?: 0
        // The activity finishes without routing when no room was found.
        if (pendingRoomId <= 0) finish()
    }

    override fun onPostResume() {
        super.onPostResume()
        // onPostResume can run again, for example after returning to this activity; the flag keeps
        // it to one post.
        if (!resumeHandled && pendingRoomId > 0) {
            resumeHandled = true
            // Posting defers the join until the resumed frame is handled.
            routeSurface.post { routeToTarget() }
        }
    }

    fun routeToTarget() {
        if (routeStarted) return
        routeStarted = true
        val roomId = pendingRoomId
        val userId = UserSession.getUserId(this) ?: 0
        // Without a signed-in user id there is nothing to join, so the activity just closes.
        if (roomId <= 0 || userId <= 0) {
            finish()
            return
        }

        // When this returns true the activity finishes without starting a join.
        if (VoiceBubbleManager.tryRestore(this, roomId, "", null, 24)) {
            finish()
            return
        }

        // The room is joined through the REST join, which opens it, asks for its passcode, or reports the refusal.
        lifecycleScope.launch { DeepLinkJoinRoom(roomId, userId, this@DeepLinkRouterActivity).invoke() }
    }

    /** Digits of an invite code, at most 12 of them. */
    private fun String?.digitsOnly() = this?.trim()?.filter { it.isDigit() }?.take(12)
    /**
     * Falls back to an empty list when pathSegments is null, so index checks above never see null.
     */
    private val Uri.segs get() = pathSegments ?: emptyList()

    private companion object {
        val internalToken = UUID.randomUUID().toString()
        val allowedSchemes = setOf("sampleapp")
        val allowedHosts = setOf("link.sampleapp.example")
    }
}
