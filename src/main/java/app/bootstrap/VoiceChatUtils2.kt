package app.bootstrap

import com.solvifen.app.R
import app.gift.send.Provider2
import app.bridge.ViewDelegateHolder2
import B7.ForegroundStartResult
import B7.VoiceNotificationState
import ui.sheet.DialogShowHelper
import app.ui.animation2.OnLayoutChangeDispatcher
import okhttp3.Protocol
import Q6.CountryPickerFragment
import Q6.CountryPickerListener
import Rb.FragmentDialogs
import androidx.core.view.WindowCompat
import app.onboarding.ProfileLambda
import app.friendpicker.FriendPickerDialog
import app.friendpicker.PrivacySetting
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import c9.SystemMessagesController
import com.bumptech.glide.Glide
import com.solvifen.app.feature.voice.VoiceForegroundService
import com.solvifen.app.feature.voice.roomchat.LantaRenChatView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.gift.socket.AuthSession
import app.locale.LocaleUtil
import app.pickerstate.PickerState
import k9.ActorSystemMessageTask
import kotlinx.coroutines.suspendCancellableCoroutine
import app.network.BanStatus
import app.withdraw.WithdrawGatewayError
import org.json.JSONArray
import org.json.JSONObject
import app.chat.model.AppForegroundTracker
import app.chat.model.ForegroundTrackerInstaller
import app.ui.sheet.AppBottomSheetFragment
import app.shop.UserCardMapper
import app.util3.ImageLoaderHolder
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException

/**
 * VoiceChatUtils' helpers of another version: the actor system notice of the room event handler
 * of another version (`c9.SystemMessagesController`, `k9.ActorSystemMessageTask`; its only caller is the kept-out
 * `app/gift/socket/RoomEventHandler.kt`), a bottom sheet set-up written against a minified BottomSheetBehavior whose
 * members no caller identifies, and a JSON POST over minified OkHttp names. Nothing of the program calls them. Kept
 * out of the build, under its own name so the two never meet.
 */
object VoiceChatUtils2 {

        /**
         * Applies an `actor_system` WS message: reads the actor's user id and nick name from
         * the payload and posts the notice on the UI thread.
         */
        @JvmStatic
        fun postActorSystemMessage(
            json: JSONObject,
            msgType: Int,
            context: Context,
            chatView: LantaRenChatView,
            systemMessagesController: SystemMessagesController,
            runOnUiThread: (Runnable) -> Unit,
            createdAt: Long?,
        ) {
            val payload = json.optJSONObject("payload") ?: return
            // -1 marks a missing actor id.
            val actorId = payload.optInt("actor_user_id", -1)
            val nickName = payload.optString("actor_nick_name", "").trim()
            // The literal text "null" is treated as missing, as optString may return it for a JSON
            // null.
            val actorNickName = if (nickName.isEmpty() || nickName.equals("null", ignoreCase = true)) null else nickName
            runOnUiThread(
                ActorSystemMessageTask(
                    createdAt,
                    chatView,
                    systemMessagesController,
                    context,
                    actorId,
                    actorNickName,
                    msgType,
                ),
            )
        }

        @JvmStatic
        fun configureBottomSheet(fragment: AppBottomSheetFragment, peekHeight: Int?) {
            fragment.dialog?.window?.let { WindowCompat.enableEdgeToEdge(it) }
            fragment.dialog?.findViewById<View>(com.solvifen.app.R.id.design_bottom_sheet)?.let { sheet ->
                val behavior = BottomSheetBehavior.from(sheet)

                peekHeight?.let { behavior.l = it }

                behavior.G(true)

                behavior.J = false

                behavior.H(true)

                behavior.Q = 0.25f

                // The tag keeps the layout listener from being added twice.
                if (sheet.getTag(com.solvifen.app.R.id.mask_opacity) == null) {
                    sheet.setTag(com.solvifen.app.R.id.mask_opacity, true)
                    sheet.addOnLayoutChangeListener(OnLayoutChangeDispatcher(behavior, 10))
                }
                // Applies the measured height right away when the sheet has already been laid out;
                // later changes come from the layout listener.
                if (sheet.height > 0) behavior.I(sheet.height)
                behavior.J(BottomSheetBehavior.STATE_EXPANDED)

                androidx.core.view.ViewCompat.requestApplyInsets(sheet)
            }
        }

        /** Sends [json] as an authorized POST to [url] and reports the result to [callback]. */
        @JvmStatic
        fun postJson(url: String, json: String, callback: Kf.a_2) {
            val mediaType = w3.g_2.s("application/json; charset=utf-8")
            val body = z3.i_2.f(json, mediaType)
            val builder = Jf.i_2.a(J3.e_2.o(), v2.b_2(), null)
            builder.S(url)
            builder.I("POST", body)
            builder.g("Authorization", "Bearer " + AuthSession.current.accessToken)
            val request = builder.l()
            Jf.b_2.b.a(request).d(ViewDelegateHolder2(callback, 16))
        }

}
