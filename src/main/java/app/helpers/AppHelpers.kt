package app.helpers

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import androidx.fragment.app.FragmentManager
import app.layout.segment.openGameWebView
import app.locale.LocaleUtil
import app.media.VoiceMediaHelper
import app.prize.PrizeArt
import app.prize.SpecialIdShape
import app.shop.ItemsLoadedEvent
import app.voucher.daysUntil
import com.solvifen.app.R
import com.solvifen.app.core.network.model.RewardInboxItemDto
import com.solvifen.app.core.network.model.VoucherItemDto
import com.solvifen.app.feature.games.model.GameCatalogItemDto
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import tech.renlefen.logger.LogUtils

/** Small helpers shared by screens, game bridges and stores: logging, digit normalising, web views, caches. */
object AppHelpers {

    /** The last store inventory load, kept per user; the loader drops it when it is stale or for another user. */
    class InventoryCacheEntry(val userId: Int, val cachedAtMs: Long, val event: ItemsLoadedEvent)

    @JvmStatic
    var cachedEntry: InventoryCacheEntry? = null

    /** Stores [event] as the cached inventory of [userId], stamped with the current time. */
    @JvmStatic
    fun updateCacheC(userId: Int, event: ItemsLoadedEvent) {
        cachedEntry = InventoryCacheEntry(userId, System.currentTimeMillis(), event)
    }

    /** Writes [message] followed by the error's stack trace to the file log under [tag]. */
    @JvmStatic
    fun logErrorToFile(error: Throwable, message: StringBuilder, tag: String) {
        message.append(LogUtils.getErrorInfo(error))
        LogUtils.file(tag, message.toString())
    }

    /** The log tag of the event runtime for [tag] ("TRuntime." prefix, cut to Android's 23 characters before API 26). */
    @JvmStatic
    fun runtimeTag(tag: String): String {
        val full = "TRuntime.$tag"
        return if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O && full.length > 23) full.substring(0, 23) else full
    }

    /** Logs [format] filled with [arg] at debug level under the runtime tag of [tag], when that level is on. */
    @JvmStatic
    fun logDebugFormat(arg: Any?, tag: String, format: String) {
        val logTag = runtimeTag(tag)
        if (Log.isLoggable(logTag, Log.DEBUG)) {
            Log.d(logTag, String.format(format, arg))
        }
    }

    /** Replaces Arabic-Indic (U+0660..U+0669) and Eastern Arabic-Indic (U+06F0..U+06F9) digits with ASCII digits. */
    @JvmStatic
    fun normalizeArabicDigits(raw: String): String {
        val out = StringBuilder(raw.length)
        for (ch in raw) {
            out.append(
                when (ch) {
                    in '\u0660'..'\u0669' -> '0' + (ch - '\u0660')
                    in '\u06F0'..'\u06F9' -> '0' + (ch - '\u06F0')
                    else -> ch
                }
            )
        }
        return out.toString()
    }

    /** Stops [view], takes it off its parent and destroys it. */
    @JvmStatic
    fun destroyWebView(view: WebView) {
        view.stopLoading()
        (view.parent as? ViewGroup)?.removeView(view)
        view.removeAllViews()
        view.destroy()
    }

    /** Opens [game] in the default (Baishun) game sheet of room [roomId]; false when the sheet could not be shown. */
    @JvmStatic
    fun openGame(fm: FragmentManager, roomId: Int, game: GameCatalogItemDto): Boolean =
        fm.openGameWebView(roomId, game)

    /** The intent that opens the main screen; see [VoiceMediaHelper.createMainIntent]. */
    @JvmStatic
    fun createMainIntent(context: Context, forceHomeTabOnce: Boolean, openChatTabOnce: Boolean, flags: Int): Intent =
        VoiceMediaHelper.createMainIntent(context, forceHomeTabOnce, openChatTabOnce, flags)

    /** A copy of [entries], so later changes to them don't reach the caller. */
    @JvmStatic
    fun <T> snapshot(entries: Collection<T>): List<T> = ArrayList(entries)

    /**
     * A borderless full-screen dialog whose content is [scrimView], tinted black at [scrimAlpha]
     * (0..1); the caller adds its panel to the scrim and decides what a tap on it does.
     */
    @JvmStatic
    fun createFloatingDialog(activity: Activity, scrimAlpha: Float, scrimView: ViewGroup): Dialog {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        scrimView.setBackgroundColor(Color.argb((scrimAlpha.coerceIn(0f, 1f) * 255).toInt(), 0, 0, 0))
        dialog.setContentView(
            scrimView,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
        )
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        return dialog
    }

    /** Slides the reward toast [view] down out of sight and takes it off its parent. */
    @JvmStatic
    fun dismissRewardToast(view: View) {
        view.animate().cancel()
        view.animate()
            .translationY(view.height.toFloat().coerceAtLeast(view.translationY))
            .alpha(0f)
            .setDuration(180L)
            .withEndAction { (view.parent as? ViewGroup)?.removeView(view) }
            .start()
    }

    /** The label of a reward's asset type; an unknown type reads as its own words ("lucky_box" gives "Lucky box"). */
    @JvmStatic
    fun getAssetTypeLabel(context: Context, assetType: String): String =
        when (assetType.trim().lowercase(Locale.ROOT)) {
            "frame" -> context.getString(R.string.reward_inbox_asset_frame)
            "bubble" -> context.getString(R.string.reward_inbox_asset_bubble)
            "car" -> context.getString(R.string.reward_inbox_asset_car)
            "custom_bg" -> context.getString(R.string.reward_inbox_asset_custom_bg)
            "special_id" -> context.getString(R.string.reward_inbox_asset_special_id)
            "id_style" -> context.getString(R.string.reward_inbox_asset_id_style)
            "name_style" -> context.getString(R.string.reward_inbox_asset_name_style)
            "home_effect" -> context.getString(R.string.reward_inbox_asset_home_effect)
            else -> assetType.trim().replace('_', ' ').replaceFirstChar { it.titlecase(Locale.ROOT) }
        }

    /** The reward's display name, or its asset type's label when the name is blank (VIP with its level, 1 when missing). */
    @JvmStatic
    fun getRewardDisplayName(context: Context, item: RewardInboxItemDto): String {
        item.display_name?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
        if (item.asset_type.equals("vip", ignoreCase = true)) {
            val levelId = (item.extras?.get("level_id") as? Number)?.toInt()?.takeIf { it > 0 } ?: 1
            return context.getString(R.string.reward_inbox_asset_vip, levelId)
        }
        return getAssetTypeLabel(context, item.asset_type)
    }

    /** "valid for N days" for a reward lasting [days]; null for none (zero or less), which hides the line. */
    @JvmStatic
    fun getMemberCountText(context: Context, days: Int): String? =
        if (days <= 0) null else context.resources.getQuantityString(R.plurals.custom_bg_valid_days, days, days)

    /** "Gift from <nickname>" when the reward was given by a user with a name; else null. */
    @JvmStatic
    fun grantedByText(context: Context, item: RewardInboxItemDto): String? {
        val giver = item.granted_by_user_nickname?.trim().orEmpty()
        return if (giver.isNotEmpty() && item.granted_by_user_id > 0) {
            context.getString(R.string.reward_inbox_gift_from, giver)
        } else {
            null
        }
    }

    /**
     * The reward's expiry line at [nowSec] (seconds, like expires_at): "expired" once passed,
     * "expires <date>" before; null when it has no expiry (zero or less).
     */
    @JvmStatic
    fun buildExpiryText(context: Context, item: RewardInboxItemDto, nowSec: Long): String? {
        val expiresAt = item.expires_at.toLong()
        if (expiresAt <= 0) return null
        if (expiresAt <= nowSec) return context.getString(R.string.reward_inbox_duration_expired)
        val date = DateFormat
            .getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, LocaleUtil.getAppLocale(context))
            .format(Date(expiresAt * 1000))
        return context.getString(R.string.reward_inbox_duration_expires, date)
    }

    /** "N days left" until [removesAt] (seconds) from [now]; null when it has no removal time or it has passed. */
    @JvmStatic
    fun getRemainingDaysText(context: Context, removesAt: Int, now: Long): String? {
        val days = daysUntil(removesAt.toLong(), now)
        return if (removesAt > 0 && days > 0) context.resources.getQuantityString(2131755083, days, days) else null
    }

    /** The voucher's title, or the label of its asset type (its kind when the type is blank) when the title is blank. */
    @JvmStatic
    fun getVoucherDisplayName(context: Context, item: VoucherItemDto): String =
        item.title.trim().ifEmpty { getAssetTypeLabel(context, item.asset_type.ifBlank { item.kind }) }

    /**
     * The art of a reward for PrizePreviewView. A special id takes its lengths and charset from the
     * extras as the management vouchers carry them ("alnum" when missing) and its code when the
     * reward fixes one; a diamonds reward names its amount in asset_ref_id.
     */
    @JvmStatic
    fun toShopItemModel(item: RewardInboxItemDto): PrizeArt {
        val image = item.preview_image?.takeIf { it.isNotBlank() } ?: item.asset_image?.takeIf { it.isNotBlank() }
        val specialId = if (item.asset_type.equals("special_id", ignoreCase = true)) {
            SpecialIdShape(
                (item.extras?.get("exact_length") as? Number)?.toInt() ?: 0,
                (item.extras?.get("max_length") as? Number)?.toInt() ?: 0,
                item.special_id_charset_policy ?: "alnum",
                item.special_id_direct_code?.takeIf { it.isNotBlank() },
            )
        } else null
        return PrizeArt(
            assetType = item.asset_type,
            displayName = item.display_name,
            previewImage = image,
            hasArtwork = image != null,
            specialId = specialId,
            animation = item.animation,
            nameStyle = item.name_style,
            idStyle = item.id_style,
            diamonds = if (item.asset_type.equals("diamonds", ignoreCase = true)) item.asset_ref_id.toLong() else 0L,
        )
    }

    /** Whether a wallet ledger entry's direction ("credit" or "debit") brings money in. */
    @JvmStatic
    fun isIncoming(direction: String): Boolean = direction.trim().equals("credit", ignoreCase = true)

    /**
     * The wallet's recent FUD rows with one row per withdrawal: of the rows that share a
     * withdrawal id (its reserve, then its payout or refund) only the newest stays, in its place.
     */
    @JvmStatic
    fun dedupeWithdrawals(
        items: List<com.solvifen.app.core.network.model.FinancialWalletLedgerItemDto>,
    ): List<com.solvifen.app.core.network.model.FinancialWalletLedgerItemDto> {
        val newest = HashMap<Int, com.solvifen.app.core.network.model.FinancialWalletLedgerItemDto>()
        for (item in items) {
            val id = item.metaJson?.withdrawalId ?: continue
            val kept = newest[id]
            if (kept == null || item.createdAt > kept.createdAt) newest[id] = item
        }
        return items.filter { item -> item.metaJson?.withdrawalId?.let { newest[it] === item } ?: true }
    }
}
