/*
 * Holds a nullable, process-wide logger slot and an error helper that passes a tag and message on
 * to Logger. The two members work as a pair: logError reads the logger field on every call and
 * does nothing until that field holds a value. Because logger is a plain mutable global with no
 * locking, setting it takes effect for the next logError call.
 */
package app.vip.center

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.solvifen.app.R
import com.solvifen.app.core.network.model.AudienceUserProfileDto
import com.solvifen.app.core.network.model.FinancialWalletLedgerItemDto
import com.solvifen.app.core.network.model.DordeMexJoinRequestsDto
import com.solvifen.app.core.network.model.SystemNotificationItemDto
import com.solvifen.app.feature.dynamic.edit.DynamicEditPostActivity
import com.solvifen.app.feature.voice.roomchat.LantaRenChatView
import im.zego.zegoexpress.constants.ZegoRoomStateChangedReason
import java.util.Locale
import app.withdraw.Agency
import app.withdraw.User
import app.withdraw.FudWalletCounterparty
import org.json.JSONObject
import app.voice.room.ReconnectDecision
import app.voice.room.ReconnectReason
import app.voice.room.LantaRenEntry
import app.voice.room.ConnectionState
import app.voice.room.PublishMode
import app.voice.profile.PressScaleListener
import app.lantaren.chat.ChatMessageType
import app.lantaren.chat.LuckyWinPayload
import app.lantaren.chat.LantaRenChatItem
import app.lantaren.chat.MessageStatus
import app.cybeza.BlockReason
import app.cybeza.PrefetchScheduler
import app.callbacks2.SystemInboxActivity
import app.callbacks2.PromoPerson
import app.callbacks2.Room
import app.callbacks2.Place
import app.callbacks2.Profile
import app.callbacks2.OfficialInboxItem
import app.callbacks2.ItemKind
import app.callbacks2.NotificationUtils
import app.callbacks2.NotificationCategorizer
import app.callbacks2.NotificationCategory
import app.network.NetworkSnapshot
import app.network.ConnectionType
import app.sheet.ImageLoader
import app.sheet.LoadHandle
import app.media3.AnimationChoice
import app.media3.AnimationDecision
import app.media3.AnimationInputs
import app.media3.ResourceStatus
import app.helpers.AppHelpers
import app.session2.UserSession
import agency.requests.DordeMexRequestRow
import composer.CardComposer
import displayid.DisplayIdFormatter
import logging.Logger
import app.text.NicknameFormatter
import app.bootstrap.VoiceChatUtils

/**
 * Members of another version that stood in [AppUtils]' companion: the `logger` field and logError (nothing sets or calls them; `logging.Logger` stands nowhere). (handleChatMessage, a room chat message into the chat view through an ItemCollector, stands in AppUtils: LantaRenActivity.handleRawEvent calls it.) Kept out of the build, under its own name.
 */
object AppUtils2 {
        @JvmField
        var logger: Logger? = null

        /**
         * Returns early while logger is null, so any call made before the field is set drops the
         * message without raising an error.
         */
        fun logError(tag: String, message: String) {
            if (logger == null) {
                return
            }
            // The message goes through Logger's static log method with a fixed first argument of
            // 6, not through the instance stored in the field. The field only decides whether this
            // line runs.
            Logger.log(6, tag, message)
        }
}
