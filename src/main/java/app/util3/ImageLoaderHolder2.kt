/*
 * Builds the notification cards of the agency inbox, tracks chat message persistence and removes
 * notifications of peers whose count has dropped to zero. The card builder branches on the
 * concrete ContentSource type. Each branch picks a title and body from string resources, with
 * fallback strings whenever an optional field is null. Each branch then returns a NotificationCard
 * whose last two arguments, when given, are a deep link and its label. The other two methods stand
 * alone: one replaces the chat syncer's stored messages, and the other reads the active status bar
 * notifications and cancels those tagged for peers mapped to zero. No state is shared between the
 * three methods, so they can be called in any order.
 */
package app.util3

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Path
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.sqlite.SQLiteConnection
import app.agency.DateFormats
import app.agency.source.AgentSource
import app.agency.source.ContentSource
import app.agency.source.FamilyMemberSource
import app.agency.source.FamilyRequestSource
import app.agency.source.MemberJoinedSource
import app.agency.source.SharePaidSource
import app.cardgame3.GameException
import app.bootstrap.ChatMessage
import app.bootstrap.ChatSyncer
import app.callbacks2.ActionRow
import app.callbacks2.Badge
import app.callbacks2.SystemInboxActivity
import app.callbacks2.NotificationCard
import app.callbacks2.NotificationTone
import app.callbacks2.Row
import app.callbacks2.RowSection
import app.callbacks2.Text
import androidx.room.util.TableInfo
import app.image.AppImageLoader
import app.labels.ShareLabels
import app.notify.CancelManager
import app.session2.UserSession
import app.settings.ui.PasswordInput
import app.text.NicknameFormatter
import app.lantaren.chat.FloorIncrementOperator
import app.lantaren.chat.GiftChatPayload
import app.lantaren.chat.IdGenerator
import app.lantaren.chat.LantaRenChatItem
import com.solvifen.app.R
import com.solvifen.app.core.network.model.AudienceUserProfileDto
import com.solvifen.app.core.network.model.NameStyleDto
import com.solvifen.app.feature.h5.ui.H5WebViewActivity
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Members of another version that stood in [ImageLoaderHolder]'s companion: the agency notification card composer (agent sources, action rows), the chat message chunked writer and the peer notification canceller. Nothing calls them, and the classes they name stand nowhere in this tree. Kept out of the build, under its own name.
 */
object ImageLoaderHolder2 {
    /**
     * Dispatches on the source's runtime type with an if/else-if chain. Each branch returns a
     * NotificationCard built from the tone, badge, title and content list, and agent,
     * family-member, member-joined and share-paid cards also carry the my-agency deep link and
     * label. A source of any type outside these five throws instead of returning.
     */
    fun buildAgentDialog(inputFragment: SystemInboxActivity, contentSource: ContentSource): NotificationCard {
        if (contentSource is AgentSource) {
            val agentSource: AgentSource = contentSource
            // isVerified picks the fixed verified texts for both title and body. Otherwise the
            // agency and agent fields decide the wording.
            val isVerified: Boolean = agentSource.isVerified
            val string: String = if (isVerified) {
                inputFragment.getString(R.string.agency_notification_dialog_agent_title_verified)
            } else {
                val agencyName = agentSource.agencyName
                // An unverified agent with a known agency gets that name, decoded by
                // NicknameFormatter, in the title. Without an agency name the title falls back to
                // the apply title.
                if (agencyName != null) inputFragment.getString(
                    R.string.agency_notification_dialog_agent_title_with_agency,
                    NicknameFormatter.decodeText(agencyName)
                ) else inputFragment.getString(R.string.agency_notification_dialog_agent_title_apply)
            }
            val string2: String = if (isVerified) {
                inputFragment.getString(R.string.agency_notification_dialog_agent_body_verified)
            } else {
                val str: String? = agentSource.agentName
                if (str != null) {
                    val joinedAt: Int? = agentSource.joinedAt
                    // The agency body needs both agentName and joinedAt, with the join date
                    // formatted and then localized. If either is null, the fallback body is used.
                    if (joinedAt != null) inputFragment.getString(
                        R.string.agency_notification_dialog_agent_body_agency,
                        NicknameFormatter.decodeText(str),
                        DateFormats.localize(DateFormats.formatDate(joinedAt))
                    ) else inputFragment.getString(R.string.agency_notification_dialog_agent_body_agency_fallback)
                } else inputFragment.getString(R.string.agency_notification_dialog_agent_body_agency_fallback)
            }
            var url: String? = agentSource.url
            url = if (url != null && url.startsWith("https://")) {
                url
            } else {
                "https://agent.streamapp.example"
            }
            val string3: String = inputFragment.getString(R.string.agency_notification_dialog_agent_row_link)
            val linkText: String = url.removePrefix("https://").trimEnd('/')
            val isApproved = agentSource.isApproved
            // The link row is always built. Its last flag is true until the agent is approved.
            val row: Row = Row(
                string3,
                88,
                linkText,
                !isApproved
            )
            val accountId = agentSource.accountId
            // The account id row is added only when accountId is non-null.
            val row2: Row? = if (accountId != null) Row(
                inputFragment.getString(R.string.agency_notification_dialog_agent_row_id),
                104,
                accountId,
                false
            ) else null
            // Once approved, the password row shows the "changed" text instead of the stored
            // password. Before approval the row appears only if a password is present.
            val row3: Row? = if (isApproved) Row(
                inputFragment.getString(R.string.agency_notification_dialog_agent_row_password),
                60,
                inputFragment.getString(R.string.agency_notification_dialog_agent_password_changed),
                false
            ) else {
                val password = agentSource.password
                if (password != null) Row(
                    inputFragment.getString(R.string.agency_notification_dialog_agent_row_password),
                    96,
                    password,
                    false
                ) else null
            }
            val agencyId = agentSource.agencyId
            val row4: Row? =
                if (agencyId != null) Row(inputFragment.getString(R.string.agency_notification_dialog_agent_row_agency_id), 104, agencyId, false) else null
            // listOfNotNull keeps the order link, account id, password, agency id and drops the
            // rows that are null, so the list holds one to four rows.
            val rows: List<Row> = listOfNotNull(row, row2, row3, row4)
            val text: Text = Text(string2)
            var primaryButton: ActionRow? = ActionRow(
                inputFragment.getString(R.string.agency_notification_dialog_agent_primary_button),
                false
            )
            // The primary button appears only for a verified agent that is not yet approved.
            // The secondary button and the my-agency link appear whenever the agent is not
            // approved.
            if (!isVerified || isApproved) {
                primaryButton = null
            }
            val rowSection: RowSection = RowSection(rows)
            val secondaryButton: ActionRow? = if (isApproved) null else ActionRow(
                inputFragment.getString(
                    R.string.agency_notification_dialog_agent_secondary_button
                ),
                true
            )
            // Content order is body text, primary button, rows, secondary button, with absent
            // buttons dropped. Once approved, the deep link and its label are both null.
            return NotificationCard(
                NotificationTone.AGENCY,
                Badge.KEY,
                string,
                listOfNotNull(text, primaryButton, rowSection, secondaryButton),
                if (isApproved) null else "solvifen://my-agency",
                if (isApproved) null else inputFragment.getString(R.string.agency_notification_open_my_agency)
            )
        } else if (contentSource is FamilyRequestSource) {
            // With an applicant name the title names them; a null name gives the fallback title.
            val r1: String = contentSource.applicantName?.let {
                inputFragment.getString(
                    R.string.agency_notification_dialog_family_request_title_with_agent,
                    NicknameFormatter.decodeText(it)
                )
            } ?: inputFragment.getString(R.string.agency_notification_dialog_family_request_title_fallback)
            // Maps requestType by ordinal. Adding a new constant without a branch here throws
            // at runtime.
            val typeText: Int = when (contentSource.requestType.ordinal) {
                0 -> 2131888093
                1 -> 2131888101
                2 -> 2131888098
                else -> throw NoWhenBranchMatchedException()
            }
            // The resolved request-type string is inserted into the apply body template.
            val body: String = inputFragment.getString(
                R.string.agency_notification_dialog_family_request_body_apply,
                inputFragment.getString(typeText)
            )
            return NotificationCard(
                NotificationTone.FAMILY,
                Badge.DOOR,
                r1,
                listOf(Text(body))
            )
        } else if (contentSource is FamilyMemberSource) {
            // A null family name selects the fallback title.
            val r1: String = contentSource.familyName?.let {
                inputFragment.getString(
                    R.string.agency_notification_dialog_family_member_title,
                    NicknameFormatter.decodeText(it)
                )
            } ?: inputFragment.getString(R.string.agency_notification_dialog_family_member_title_fallback)
            val f4: Int? = contentSource.daysLeft
            // Null means no deadline and 0 means dismissal is scheduled. Any other value,
            // negatives included, is shown as a count in the deadline text.
            val body: String = if (f4 == null) {
                inputFragment.getString(R.string.agency_notification_dialog_no_deadline)
            } else if (f4 == 0) {
                inputFragment.getString(R.string.agency_notification_dialog_dismissal_scheduled)
            } else {
                // For example, daysLeft = 3 formats the number 3, localizes it and inserts it into
                // the deadline text.
                inputFragment.getString(
                    R.string.agency_notification_dialog_dismissal_deadline,
                    DateFormats.localize(DateFormats.formatNumber(f4))
                )
            }
            return NotificationCard(
                NotificationTone.FAMILY,
                Badge.DOOR,
                r1,
                listOf(Text(body)),
                "solvifen://my-agency",
                inputFragment.getString(R.string.agency_notification_open_my_agency)
            )
        } else if (contentSource is MemberJoinedSource) {
            // The title names the agency when agencyName is non-null, otherwise the fallback title
            // is used.
            val r1: String = contentSource.agencyName?.let {
                inputFragment.getString(
                    R.string.agency_notification_dialog_member_joined_title_with_agency,
                    NicknameFormatter.decodeText(it)
                )
            } ?: inputFragment.getString(R.string.agency_notification_dialog_member_joined_title_fallback)
            // The body names the agent when agentName is non-null, otherwise the fallback body is
            // used.
            val s3: String = contentSource.agentName?.let {
                inputFragment.getString(
                    R.string.agency_notification_dialog_member_joined_body_with_agent,
                    NicknameFormatter.decodeText(it)
                )
            } ?: inputFragment.getString(R.string.agency_notification_dialog_member_joined_body_fallback)
            return NotificationCard(
                NotificationTone.SUCCESS,
                Badge.CHECK,
                r1,
                listOf(Text(s3)),
                "solvifen://my-agency",
                inputFragment.getString(R.string.agency_notification_open_my_agency)
            )
        } else {
            // Any ContentSource type not handled above throws.
            if (contentSource !is SharePaidSource) {
                throw NoWhenBranchMatchedException()
            }
            // ShareLabels.describe's result for the payer goes into the title. When it is null,
            // the fallback title is used.
            val r3: String? = ShareLabels.describe(inputFragment, contentSource.payer)
            val r1: String = r3?.let {
                inputFragment.getString(R.string.agency_notification_dialog_share_paid_title_with_from, it)
            } ?: inputFragment.getString(R.string.agency_notification_dialog_share_paid_title_fallback)
            // The formatted day, a space and the month-day format string are joined first, then
            // the whole string is localized at once.
            val paidDate: String = DateFormats.localize(
                DateFormats.formatDay(contentSource.paidAt) + " " +
                    inputFragment.getString(R.string.agency_notification_dialog_share_paid_month_day_format)
            )
            // Zero, negative or missing income falls back to the text without an amount.
            // Otherwise income also selects the plural form.
            val income: Int? = contentSource.income?.takeIf { it > 0 }
            val body: String = if (income != null) {
                // Income serves both as the plural quantity and, formatted and localized, as the
                // second format argument after the paid date. For example, 1500 selects the form
                // for 1500 and shows that number.
                inputFragment.resources.getQuantityString(
                    R.plurals.agency_notification_dialog_share_paid_body_income,
                    income,
                    paidDate,
                    DateFormats.localize(DateFormats.formatNumber(income))
                )
            } else {
                inputFragment.getString(R.string.agency_notification_dialog_share_paid_body_without_income, paidDate)
            }
            return NotificationCard(
                NotificationTone.FAMILY,
                Badge.WALLET,
                r1,
                listOf(Text(body)),
                "solvifen://my-agency",
                inputFragment.getString(2131888091)
            )
        }
    }

    /**
     * Suspends for the clear and then for a single persist call. Items past the 300th are dropped,
     * and an empty list leaves the store cleared with nothing written.
     */
    suspend fun sendInChunks(syncer: ChatSyncer, items: ArrayList<ChatMessage>) {
        // Clears the stored messages before keeping the first 300 of the new ones.
        syncer.clearMessages()
        syncer.persistMessages(items.take(300))
    }

    /**
     * The map holds a count per peer user id, and only peers whose count is 0 lose their
     * notifications.
     */
    fun cancelPeerNotifications(context: Context, linkedHashMap: LinkedHashMap<Int, Int>) {
        val tags: List<String?> = try {
            // If listing active notifications fails or the service is missing, the tag list is
            // empty and nothing is cancelled.
            val statusBarNotificationArr = context.getSystemService(NotificationManager::class.java)?.activeNotifications
                ?: emptyArray()
            // Null tags are collected here too and are only filtered out when the loop below runs.
            val arrayList = ArrayList<String?>(statusBarNotificationArr.size)
            for (statusBarNotification in statusBarNotificationArr) {
                arrayList.add(statusBarNotification.tag)
            }
            arrayList
        } catch (error: Throwable) {
            emptyList()
        }
        val arrayList3 = ArrayList<String>()
        // Only tags of the form c2c_peer_<int> whose peer maps to exactly 0 are cancelled.
        // Peers missing from the map, or with a non-zero value, keep their notifications.
        // Duplicate tags are cancelled once.
        for (tag in tags.filterNotNull().distinct()) {
            val strippedPrefix: String? =
                if (tag.startsWith("c2c_peer_")) tag.removePrefix("c2c_peer_") else null
            // "c2c_peer_42" yields 42. "c2c_peer_abc" and a bare "c2c_peer_" yield null, so the
            // tag is skipped.
            val peerUserId: Int = strippedPrefix?.toIntOrNull() ?: continue
            val remaining = linkedHashMap[peerUserId]
            // With the map {42: 0, 7: 3}, the tag for peer 42 is queued for cancelling, while peer
            // 7 and any unmapped peer are kept.
            if (remaining == null || remaining != 0) {
                continue
            }
            arrayList3.add(tag)
        }
        for (str in arrayList3) {
            if (str.isBlank()) {
                continue
            }
            // A new CancelManager is created for each tag that is cancelled.
            val mgr = CancelManager(context)
            // The same tag is cancelled under id 0 and under its hashCode, so a notification
            // posted under either id is removed.
            mgr.cancel(0, str)
            mgr.cancel(str.hashCode(), str)
        }
    }
}
