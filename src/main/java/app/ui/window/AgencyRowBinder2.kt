/*
 * Turns one room socket audience event into cache updates and a batch of view work.
 * handleAudienceEvent reads the event's payload and queues a viewer-count update when the event is
 * for the current room. For "user_joined" it builds an AudienceUserProfileDto and
 * AudienceMemberDto from the payload's fields, merges the member into VoiceMemberCache's flow for
 * the room and into the caller's profile cache, then queues a chat entry and a UserJoinedTask; for
 * "user_left" it only drops the member from VoiceMemberCache. Cache writes happen at once on the
 * calling thread, while every queued task goes to runOnUiThread together, in one BatchTask at the
 * end.
 */
package app.ui.window

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ComponentInfo
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import batching.BatchTask
import app.ui.binding.AvatarBinding
import app.ui.binding.HeaderBinding
import app.cards.CardParser
import app.lantaren.chat.LantaRenChatUserPresentation
import chatactions.ChatViewTask
import com.solvifen.app.core.network.model.AudienceMemberDto
import com.solvifen.app.core.network.model.AudienceUserProfileDto
import com.solvifen.app.core.network.model.MiroLixAgencyDto
import com.solvifen.app.core.network.model.NameStyleDto
import com.solvifen.app.core.network.model.idStyleFromJson
import com.solvifen.app.core.network.model.nameStyleFromJson
import com.solvifen.app.feature.family.ui.FamilyActivity
import com.solvifen.app.feature.games.model.GameCatalogItemDto
import com.solvifen.app.feature.voice.roomchat.LantaRenChatView
import app.belvera.BelveRa
import decor.CallMessage
import dialogs.DialogLauncher
import app.mirolix.BadgeTone
import app.mirolix.DateFormats
import app.entertainment.room.GameWebFragment
import app.entertainment.room.ListClickListener
import app.bootstrap.VoiceChatUtils
import kotlinx.coroutines.flow.MutableStateFlow
import layouts.ErrorOverlayBinding
import app.util4.ImageLoader
import messages.SystemMessagesController
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import org.json.JSONObject
import parsing.ColorParser
import app.badge.ProfileModel
import app.voice.room.VoiceMemberCache
import roomchat.RoomMessageHandler
import roomevents.RoomEventFilter
import roomevents.UserJoinedTask
import com.google.android.material.shape.CornerTreatment
import com.google.android.material.shape.CutCornerTreatment
import com.google.android.material.shape.RoundedCornerTreatment
import styling.CornerStyle
import androidx.core.view.WindowCompat
import tasks.CallbackTask
import app.text.GradientSpec
import app.text.NicknameFormatter
import app.text.ShimmerMode
import app.text.TextShimmerHelper
import app.wallet2.WalletLazyProvider
import app.withdraw.PinResetFragment
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.time.Instant
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.TextStyle
import java.time.temporal.IsoFields
import java.util.Locale
import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KType
import kotlin.reflect.KTypeParameter
import kotlin.reflect.jvm.internal.KTypeImpl
import kotlin.reflect.jvm.internal.KotlinReflectionInternalError
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.ClassKind

/**
 * A member of another version that stood in [AgencyRowBinder]'s companion: the room audience event handler (UserJoinedTask, the room message handler of another shape). Nothing calls it. Kept out of the build, under its own name.
 */
object AgencyRowBinder2 {
    /**
     * Handles room audience events: updates the viewer count, the room's cached member list and
     * profile cache on "user_joined", and drops the member on "user_left". UI work is batched onto
     * [runOnUiThread].
     */
    @JvmStatic
    fun handleAudienceEvent(
        eventType: String,
        event: JSONObject,
        roomId: Int,
        currentUserId: Int,
        updateViewerCount: Boolean,
        setViewerCountText: (Int) -> Unit,
        userProfileCache: MutableMap<Int, AudienceUserProfileDto>,
        context: Context,
        chatView: LantaRenChatView,
        systemMessagesController: SystemMessagesController,
        messageHandler: RoomMessageHandler,
        onUnparsedJoin: () -> Unit,
        runOnUiThread: (() -> Unit) -> Unit,
    ) {
        // The payload may be missing; every read below checks for null. A missing payload means no
        // audience count, user id 0 and therefore no parsed member.
        val payload = event.optJSONObject("payload")
        // Worked out once, this result gates the viewer-count update, both member-cache writes and
        // the unparsed-join callback.
        val isCurrentRoom = RoomEventFilter.isCurrentRoom(roomId, payload)
        // The capacity of 3 matches the most tasks one event can add: the viewer count, the chat
        // entry and the UserJoinedTask.
        val uiTasks = ArrayList<Any>(3)
        // -1 marks "no count": {"current_audience": 12} gives 12, while an absent key gives -1 and
        // skips the update. A count of 0 is still shown.
        val audienceCount = if (payload != null) payload.optInt("current_audience", -1) else -1
        if (isCurrentRoom && audienceCount >= 0 && updateViewerCount) {
            // The setter is not called here; it is wrapped so that it runs inside the batch handed
            // to runOnUiThread.
            uiTasks.add(CallbackTask(setViewerCountText, audienceCount, 5))
        }
        if (eventType == "user_joined") {
            val member: AudienceMemberDto?
            val joinedUserId = if (payload != null) payload.optInt("user_id", 0) else 0
            if (payload != null && joinedUserId > 0) {
                val specialIdCode = VoiceChatUtils.optTrimmedString(payload, "special_id_code")
                // Without a display id the numeric user id is shown instead: user 42 gets "42".
                val displayId = VoiceChatUtils.optTrimmedString(payload, "display_id") ?: joinedUserId.toString()
                val nickName = VoiceChatUtils.optTrimmedString(payload, "user_nick_name") ?: ""
                val headImage = VoiceChatUtils.optTrimmedString(payload, "user_head_image")
                val headImageWebp = VoiceChatUtils.optTrimmedString(payload, "user_head_image_webp")
                val mysterious = payload.optBoolean("is_mysterious_in_room", false)
                val userLevel = payload.optInt("user_level", 0)
                val rawReceiverLevel = payload.optInt("receiver_level", 1)
                // Clamped to at least 1: a receiver_level of 0 or -3 becomes 1, and a missing key
                // also gives 1.
                val receiverLevel = if (rawReceiverLevel < 1) 1 else rawReceiverLevel
                val hasVipLevel = payload.optInt("vip_level_id", 0) > 0
                // Admin is accepted either as a JSON boolean or as a non-zero number, so both true
                // and 1 mark an admin.
                val isAdmin = payload.optBoolean("is_admin", false) || payload.optInt("is_admin", 0) != 0
                val sex = payload.optInt("sex", 0)
                val birthday = VoiceChatUtils.optTrimmedString(payload, "birthday")
                val vipLevelId = payload.optInt("vip_level_id", 0)
                // isVip and hasVipLevel both come from the same test, a vip_level_id above 0.
                val isVip = payload.optInt("vip_level_id", 0) > 0
                val vipIcon = VoiceChatUtils.optTrimmedString(payload, "vip_icon")
                val vipNameColor = VoiceChatUtils.optTrimmedString(payload, "vip_name_color")
                val nameStyle = nameStyleFromJson(payload.optJSONObject("name_style"))
                val idStyle = idStyleFromJson(payload.optJSONObject("id_style"))
                val dailyTopRank = payload.optInt("daily_top_rank", 0)
                // Only ranks 1 to 3 are kept; a rank of 5, or the default 0, becomes null.
                val topRank = if (dailyTopRank in 1..3) dailyTopRank else null
                val profile = AudienceUserProfileDto(
                    joinedUserId, specialIdCode, displayId, null, null, nickName, headImage, headImageWebp,
                    mysterious, null, userLevel, receiverLevel, null, null, null, null, null, hasVipLevel,
                    isAdmin, false, sex, birthday, vipLevelId, isVip, vipIcon, 0, vipNameColor, nameStyle,
                    idStyle, topRank, null,
                )
                // When a nested "member" object is present, its is_host and is_admin win and the
                // top-level flags are ignored. A key missing from that object reads as false.
                val memberJson = payload.optJSONObject("member")
                member = AudienceMemberDto(
                    profile,
                    if (memberJson != null) memberJson.optBoolean("is_host")
                    else payload.optBoolean("is_host", false) || payload.optInt("is_host", 0) != 0,
                    if (memberJson != null) memberJson.optBoolean("is_admin")
                    else payload.optBoolean("is_admin", false) || payload.optInt("is_admin", 0) != 0,
                    null,
                )
            } else {
                member = null
            }
            if (member != null) {
                if (isCurrentRoom) {
                    // A room with no cached flow gets an empty one, so the merge below always has
                    // a list to work on.
                    val membersFlow = VoiceMemberCache.membersByRoom.getOrPut(roomId) {
                        MutableStateFlow(emptyList())
                    }
                    val members = membersFlow.value
                    // Members are matched by user id alone, so a rejoin with changed fields
                    // replaces the entry where it stands.
                    val index = members.indexOfFirst { it.user.user_id == member.user.user_id }
                    // An equal member already cached causes no list change; only the room's
                    // refresh time is updated.
                    if (index >= 0 && members[index] == member) {
                        VoiceMemberCache.lastRefreshAt[roomId] = SystemClock.elapsedRealtime()
                    } else {
                        // The size stays the same when an entry is replaced and grows by one when
                        // appending. With 4 cached members and a new joiner the list becomes 5,
                        // with the joiner last.
                        val updated = ArrayList<AudienceMemberDto>(members.size + if (index >= 0) 0 else 1)
                        members.forEachIndexed { position, existing ->
                            if (position == index) {
                                updated.add(member)
                            } else {
                                updated.add(existing)
                            }
                        }
                        if (index < 0) {
                            updated.add(member)
                        }
                        // A new list is built rather than changing the flow's current value in
                        // place.
                        VoiceMemberCache.replaceMembers(roomId, updated)
                    }
                }
                val user = member.user
                // The profile cache and the chat entry are updated even for events from another
                // room, since only the member list is gated by isCurrentRoom.
                userProfileCache[user.user_id] = user
                val presentation = LantaRenChatUserPresentation(
                    user.user_id, user.nick_name, user.head_image, user.user_level, user.receiver_level,
                    user.sex, user.birthday, user.vip_icon, user.noble_level, user.vip_name_color,
                    user.name_style, user.daily_top_rank, user.is_admin, user.is_mysterious_in_room,
                )
                uiTasks.add(ChatViewTask(chatView, 6, presentation))
            }
            // This fallback runs only when the payload gave no usable member and the event is for
            // this room.
            if (member == null && isCurrentRoom) {
                onUnparsedJoin()
            }
            // A UserJoinedTask is queued for every join, including unparsed ones and other rooms'
            // joins. It gets the raw payload, which may be null.
            uiTasks.add(
                UserJoinedTask(
                    messageHandler, payload, systemMessagesController, currentUserId,
                    userProfileCache, context, chatView,
                ),
            )
        } else if (eventType == "user_left") {
            val leftUserId = if (payload != null) payload.optInt("user_id", 0) else 0
            // A leave changes only the member cache and queues no task of its own; a viewer-count
            // task may still be queued from above.
            if (leftUserId > 0 && isCurrentRoom) {
                VoiceMemberCache.removeMember(roomId, leftUserId)
            }
        }
        // When nothing was queued, for example a leave without an audience count, runOnUiThread is
        // not called at all.
        if (uiTasks.isNotEmpty()) {
            runOnUiThread(BatchTask(2, uiTasks))
        }
    }
}
