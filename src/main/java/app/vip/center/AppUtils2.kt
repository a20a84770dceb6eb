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
import app.gift.socket.ItemCollector
import composer.CardComposer
import displayid.DisplayIdFormatter
import logging.Logger
import app.text.NicknameFormatter
import app.bootstrap.VoiceChatUtils

/**
 * A member of another version that stood in [AppUtils]' companion: the wallet ledger counterparty label (a ledger item with ledgerType and counterparty fields). Nothing calls it. Kept out of the build, under its own name.
 */
object AppUtils2 {
    fun describeWalletCounterparty(
        context: Context,
        dto: FinancialWalletLedgerItemDto,
        counterparty: FudWalletCounterparty?
    ): String? {
        val walletLabel = context.getString(2131890385)
        // This depends on the ordinal order of the ledger type enum.
        return when (AppHelpers.ledgerType(dto).ordinal) {
            4 ->
                context.getString(
                    2131886628,
                    walletLabel,
                    context.getString(2131890423)
                )
            5, 6 ->
                walletLabel
            else -> if (counterparty != null) {
                // Users show as "ID:<formatted id>". Agencies show as "@code", or a fallback
                // label when the code is blank.
                val displayId = when (val origin = counterparty.origin) {
                    is User ->
                        "ID:" + DisplayIdFormatter.format(origin.userId, origin.specialIdCode, null).trim()
                    is Agency -> {
                        val code = origin.code?.trim().orEmpty()
                        if (code.isNotEmpty()) "@$code" else context.getString(2131890376)
                    }
                }
                val name = counterparty.displayName.trim()
                if (name.isEmpty()) displayId
                else context.getString(2131886628, name, displayId)
            } else {
                // Without a counterparty, the fallbacks are tried in order: user id, then
                // "@code", then name. The result may be null.
                AppHelpers.counterpartyUserId(dto)?.let {
                    "ID:" + it.toInt().toString().trim()
                } ?: AppHelpers.counterpartyCode(dto)?.takeIf { it.isNotBlank() }?.let {
                    "@$it"
                } ?: AppHelpers.counterpartyName(dto)?.takeIf { it.isNotBlank() }
            }
        }
    }
}
