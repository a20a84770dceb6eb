// The Java callers (SvgaManager, StateSaver) name this file's functions as AppHelpers.x.
@file:JvmName("AppHelpers")

package app.layout.segment

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.graphics.ColorUtils
import androidx.core.view.isVisible
import androidx.datastore.core.DataMigration
import androidx.fragment.app.FragmentManager
import app.agency.DateFormats
import app.agency.archive.ArchivePeriod
import app.agency.archive.DordeMexArchiveSlip
import app.entertainment.room.BaishunGameSheet
import app.events.EventTopic
import app.game.BuiltinCardGame
import app.mirolix.EmptyStateRow
import app.layout.CardFrame
import app.media.edit.ReportFragment
import app.media.edit.ReportTargetC2cMessage
import app.media.edit.ReportTargetDynamicComment
import app.media.edit.ReportTargetDynamicPost
import app.media.edit.ReportTargetUser
import app.media.edit.ReportTargetLantaRen
import app.post.DynamicPostModel
import app.postshare.SharePostDialogFragment
import app.media.edit.ReportTarget
import app.ui.binding.ListRowBinding
import app.util3.HexColorValidator
import app.withdraw.Locked
import app.withdraw.NotSet
import app.withdraw.PinResetFragment
import app.withdraw.PinReason
import app.withdraw.WithdrawPinMode
import app.util4.ImageLoader
import com.facebook.AccessToken
import com.facebook.AccessTokenManager
import com.facebook.AccessTokenSource
import com.facebook.FacebookException
import com.facebook.internal.Utility
import com.solvifen.app.core.network.model.DordeMexArchivePeriodItemDto
import com.solvifen.app.feature.family.ui.FamilyDetailActivity
import com.solvifen.app.feature.games.model.GameCatalogItemDto
import com.google.android.material.internal.CheckableImageButton
import com.google.android.material.textfield.TextInputLayout
import java.io.File
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Date
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.enums.EnumEntries
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import org.json.JSONObject
import ui.sheet.DialogShowHelper
import kotlin.jvm.internal.Ref
import app.bridge.SettingsCallback

fun saveAccessToken(token: AccessToken) {
    AccessTokenManager.getInstance().currentAccessToken = token
}

fun com.google.android.material.internal.CheckableImageButton.applyClickableState(
    clickListener: android.view.View.OnLongClickListener?,
) {
    val clickable = hasOnClickListeners()
    val lClickable = clickListener != null
    val focusable = clickable || lClickable
    isFocusable = focusable
    isClickable = clickable
    setPressable(clickable)
    isLongClickable = lClickable
    importantForAccessibility =
        if (focusable) android.view.View.IMPORTANT_FOR_ACCESSIBILITY_YES
        else android.view.View.IMPORTANT_FOR_ACCESSIBILITY_NO
}

// Report sheet for users, rooms, C2C messages, dynamic posts and dynamic comments.
fun androidx.fragment.app.FragmentManager.showReportSheet(target: ReportTarget) {
    if (findFragmentByTag("ReportBottomSheet") != null) return
    val sheet = ReportFragment()
    val args = android.os.Bundle()
    args.putString("report_target_kind", target.type)
    args.putInt("report_target_user_id", target.targetUserId)
    // Only the arguments of this target's own subtype are written.
    when (target) {
        is ReportTargetUser -> Unit
        is ReportTargetLantaRen -> {
            args.putInt("report_room_id", target.lantaRenId) }
        is ReportTargetC2cMessage -> {
            args.putLong("report_c2c_message_id", target.messageId)
            target.preview?.let { args.putString("report_c2c_message_preview", it) } }
        is ReportTargetDynamicPost -> {
            args.putInt("report_dynamic_post_id", target.postId)
            target.preview?.let { args.putString("report_dynamic_post_preview", it) } }
        is ReportTargetDynamicComment -> {
            args.putInt("report_dynamic_comment_id", target.commentId)
            target.preview?.let { args.putString("report_dynamic_comment_preview", it) } }
        else -> throw NoWhenBranchMatchedException()
    }
    sheet.setArguments(args)
    sheet.show(this, "ReportBottomSheet")
}

// Opens the share sheet for a dynamic post; anonymous posts pass an empty author name.
fun androidx.fragment.app.FragmentManager.showSharePostSheet(post: DynamicPostModel) {
    val sheet = SharePostDialogFragment()
    val anon = post.isAnonymous
    sheet.setArguments(
        android.os.Bundle().apply {
            putInt("post_id", post.id)
            putString("post_content", post.content)
            putString("post_thumb_url", post.imageThumbnailUrls.firstOrNull()?.takeIf { it.isNotBlank() } ?: post.imageUrls.firstOrNull()?.takeIf { it.isNotBlank() })
            putString("post_author_name", if (anon) "" else post.authorNickName.trim())
            putBoolean("post_is_anonymous", anon)
        },
    )
    DialogShowHelper.show(sheet, this, "dynamic_post_share")
}

/**
 * Dismisses any open game sheet and opens a new one for [initialGame] in room [roomId].
 * Returns the result of showing the sheet.
 */
fun androidx.fragment.app.FragmentManager.openGameWebView(
    roomId: Int,
    initialGame: GameCatalogItemDto,
): Boolean {
    val msgContent =
        JSONObject()
            .put("provider", initialGame.provider ?: "baishun")
            .put("category", initialGame.category ?: "default")
            .put("game_id", initialGame.game_id)
            .put("name", initialGame.name ?: "")
            .put("img", initialGame.img ?: "")
            .put("url", initialGame.url ?: "")
            .put("half", initialGame.half)
            .put("canvas_w", initialGame.canvas_w)
            .put("canvas_h", initialGame.canvas_h)
            .put("safe_h", initialGame.safe_h)
            .toString()

    findFragmentByTag("game_webview").let { if (it is BaishunGameSheet) it.dismissNow() }
    val sheet = BaishunGameSheet()
    sheet.setArguments(
        android.os.Bundle().apply {
            putInt("room_id", roomId)
            putString("game_json", msgContent)
        },
    )
    return DialogShowHelper.show(sheet, this, "game_webview")
}

/**
 * Fades between two views that share one slot. The view picked by showSend fades in over 150 ms,
 * and the other fades out over the same 150 ms.
 */
fun crossfadeViews(sendView: android.view.View, idleView: android.view.View, showSend: Boolean) {
    val show = if (showSend) sendView else idleView
    val hide = if (showSend) idleView else sendView
    // Acts only when the final state is not reached yet. That state is the shown view visible at
    // alpha 1 and the hidden view not visible, so calling this again with the same flag does not
    // restart any animation.
    if (show.visibility != android.view.View.VISIBLE || show.alpha != 1f || hide.visibility == android.view.View.VISIBLE) {
        // Both pending animations are cancelled first. A cancelled ViewPropertyAnimator does not
        // run its withEndAction, so an earlier hide cannot set the view being shown to INVISIBLE
        // partway through the fade.
        show.animate().cancel(); hide.animate().cancel()
        // A view that was not visible starts at alpha 0 so it visibly fades in. A view that was
        // already visible fades from its current alpha.
        if (show.visibility != android.view.View.VISIBLE) { show.alpha = 0f; show.visibility = android.view.View.VISIBLE }
        show.animate().alpha(1f).setDuration(150L).start()
        // The hidden view ends as INVISIBLE rather than GONE, so it keeps its layout space and the
        // other view does not shift.
        if (hide.visibility == android.view.View.VISIBLE) { hide.animate().alpha(0f).setDuration(150L).withEndAction { hide.visibility = android.view.View.INVISIBLE }.start() }
    }
}

// Starts [this] with [receiver], returning its result or the suspension marker.
fun <R, T> (suspend R.() -> T).startWithContinuation(receiver: R, completion: Continuation<T>): Any? =
    startCoroutineUninterceptedOrReturn(receiver, completion)

/**
 * Forwards to the kotlinx Channel factory. The overflow policy defaults to SUSPEND, so senders
 * wait once the buffer is full.
 */
fun <E> createChannel(
    capacity: Int,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
): Channel<E> = Channel(capacity, onBufferOverflow)

// Maps a split APK file to its split name; the base APK maps to an empty name.
fun splitNameOf(file: File): String {
    // Any file without the .apk ending aborts the whole mapping with IllegalArgumentException; it
    // is not skipped.
    if (!file.name.endsWith(".apk")) {
        throw IllegalArgumentException("Non-apk found in splits directory.")
    }
    // Removes ".apk" together with an optional underscore-and-digits suffix in front of it, so
    // "base-en_2.apk" becomes "base-en".
    val name = file.name.replaceFirst(Regex("(_\\d+)?\\.apk"), "")
    // "base-master" and "base-main" are the base APK and fall through to the empty name returned
    // below.
    if (name != "base-master" && name != "base-main") {
        if (name.startsWith("base-")) {
            // Config splits of the base turn the "base-" prefix into "config.", so "base-en"
            // becomes "config.en".
            return name.replace("base-", "config.")
        }
        // For other splits, each "-" becomes ".config.", and then ".config.master" and
        // ".config.main" are dropped. For example, "feature-xhdpi" becomes "feature.config.xhdpi"
        // and "feature-master" becomes "feature".
        return name.replace("-", ".config.").replace(".config.master", "").replace(".config.main", "")
    }
    return ""
}

// Applies the migrations, then runs every clean-up; the first clean-up failure is
// rethrown with later ones added as suppressed.
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
internal suspend fun <T> runMigrations(migrations: List<DataMigration<T>>, initializerApi: androidx.datastore.core.InitializerApi<T>) {
    // Clean-ups are only collected inside the update block. They run after updateData has
    // returned, so no clean-up runs before the migrated data has been handed back to the store.
    val cleanUps = ArrayList<suspend () -> Unit>()
    initializerApi.updateData { startingData ->
        migrations.fold(startingData) { data, migration ->
            if (migration.shouldMigrate(data)) {
                cleanUps.add { migration.cleanUp() }
                migration.migrate(data)
            } else {
                data
            }
        }
    }
    var cleanUpFailure: Throwable? = null
    // Every registered clean-up is attempted, even after an earlier one has thrown.
    for (cleanUp in cleanUps) {
        try {
            cleanUp()
        } catch (th: Throwable) {
            val failure = cleanUpFailure
            if (failure == null) cleanUpFailure = th else failure.addSuppressed(th)
        }
    }
    cleanUpFailure?.let { throw it }
}

fun com.google.android.material.textfield.TextInputLayout.tintEndIcon(
    button: com.google.android.material.internal.CheckableImageButton,
    iconTintList: android.content.res.ColorStateList?,
    iconTintMode: android.graphics.PorterDuff.Mode?,
) {
    // Applies the end-icon tint to the button's current drawable. A null drawable gets no tint and
    // is left as it is.
    var icon = button.drawable
    if (icon != null) {
        // mutate gives the icon its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        icon = icon.mutate()
        if (iconTintList != null && iconTintList.isStateful) {
            val layoutDrawableState = drawableState
            val buttonDrawableState = button.drawableState
            // Builds one state array with the layout's states first and the button's states after
            // them. A stateful tint list can then react to both, for example the layout being
            // focused while the button is checked.
            val states = java.util.Arrays.copyOf(layoutDrawableState, layoutDrawableState.size + buttonDrawableState.size)
            java.lang.System.arraycopy(buttonDrawableState, 0, states, layoutDrawableState.size, buttonDrawableState.size)

            // The resolved colour is applied as a single-colour list. The icon therefore keeps
            // this colour until the method is called again, even if its own state changes.
            val tintColor = iconTintList.getColorForState(states, iconTintList.defaultColor)
            icon.setTintList(android.content.res.ColorStateList.valueOf(tintColor))
        } else {
            icon.setTintList(iconTintList)
        }
        if (iconTintMode != null) icon.setTintMode(iconTintMode)
    }
    // The drawable is set back only when mutate returned a different instance. When nothing
    // changed, the reference check skips the setImageDrawable call.
    if (button.drawable !== icon) button.setImageDrawable(icon)
}

fun bindStatItem(b: ListRowBinding, item: EmptyStateRow) {
    val context = b.root.context
    val tint = context.getColor(item.tint)
    // The frame background uses the item's tint at alpha 102 of 255, roughly 40% opacity. The
    // image background uses the same tint fully opaque.
    b.frame.backgroundTintList = android.content.res.ColorStateList.valueOf(ColorUtils.setAlphaComponent(tint, 102))
    b.image.backgroundTintList = android.content.res.ColorStateList.valueOf(tint)
    b.image.setImageResource(item.icon)
    b.image.imageTintList = android.content.res.ColorStateList.valueOf(context.getColor(item.color))
    b.badge.text = item.title
    b.subtitle.text = item.body
    // The title row is hidden when there is no action. Its text is still assigned, so it is
    // cleared to null in that case.
    b.title.isVisible = item.action != null
    b.title.text = item.action
}

fun bundleOf(vararg pairs: kotlin.Pair<kotlin.String, kotlin.Any?>): android.os.Bundle {
    // The Bundle is sized for the number of pairs. Branch order matters: Bundle and CharSequence
    // are checked before Parcelable, and typed arrays before Serializable, because an earlier,
    // narrower match wins.
    val b = android.os.Bundle(pairs.size)
    for ((key, value) in pairs) {
        when (value) {
            // A null value still creates the key. It is stored through putString, so the key is
            // present with a null value.
            null -> b.putString(key, null)
            is kotlin.Boolean -> b.putBoolean(key, value)
            is kotlin.Byte -> b.putByte(key, value)
            is kotlin.Char -> b.putChar(key, value)
            is kotlin.Double -> b.putDouble(key, value)
            is kotlin.Float -> b.putFloat(key, value)
            is kotlin.Int -> b.putInt(key, value)
            is kotlin.Long -> b.putLong(key, value)
            is kotlin.Short -> b.putShort(key, value)
            is android.os.Bundle -> b.putBundle(key, value)
            is kotlin.CharSequence -> b.putCharSequence(key, value)
            is android.os.Parcelable -> b.putParcelable(key, value)
            is kotlin.BooleanArray -> b.putBooleanArray(key, value)
            is kotlin.ByteArray -> b.putByteArray(key, value)
            is kotlin.CharArray -> b.putCharArray(key, value)
            is kotlin.DoubleArray -> b.putDoubleArray(key, value)
            is kotlin.FloatArray -> b.putFloatArray(key, value)
            is kotlin.IntArray -> b.putIntArray(key, value)
            is kotlin.LongArray -> b.putLongArray(key, value)
            is kotlin.ShortArray -> b.putShortArray(key, value)
            is kotlin.Array<*> -> {
                // Generic arrays are erased at runtime, so the element type is read from the
                // array's class. String is tested before CharSequence, which sends an
                // Array<String> to putStringArray.
                val componentType = value::class.java.getComponentType()!!
                @Suppress("UNCHECKED_CAST") // Checked by reflection.
                when {
                    android.os.Parcelable::class.java.isAssignableFrom(componentType) -> {
                        b.putParcelableArray(key, value as Array<android.os.Parcelable>)
                    }
                    String::class.java.isAssignableFrom(componentType) -> {
                        b.putStringArray(key, value as Array<String>)
                    }
                    CharSequence::class.java.isAssignableFrom(componentType) -> {
                        b.putCharSequenceArray(key, value as Array<CharSequence>)
                    }
                    java.io.Serializable::class.java.isAssignableFrom(componentType) -> {
                        // Arrays of any other Serializable element type are stored whole as one
                        // Serializable value.
                        b.putSerializable(key, value as java.io.Serializable)
                    }
                    else -> {
                        val valueType = componentType.canonicalName
                        throw kotlin.IllegalArgumentException("Illegal value array type $valueType for key \"$key\"")
                    }
                }
            }
            is java.io.Serializable -> b.putSerializable(key, value)
            is android.os.IBinder -> b.putBinder(key, value)
            is android.util.Size -> b.putSize(key, value)
            is android.util.SizeF -> b.putSizeF(key, value)
            else -> throw kotlin.IllegalArgumentException("Illegal value type ${value::class.java.canonicalName} for key \"$key\"")
        }
    }
    return b
}

// Lays the weighted segments out from right to left inside the given width, separated by [gap].
fun layoutSegments(
    totalX: Double,
    y: Double,
    totalW: Double,
    height: Double,
    segments: kotlin.collections.List<kotlin.Pair<kotlin.String, kotlin.Number>>,
    gap: Double,
): LinkedHashMap<String, CardFrame> {
    var sum = 0.0
    for ((_, w) in segments) sum += w.toDouble()
    // Gaps are subtracted once between each pair of segments before the weights share what is
    // left. Example: totalX 0, totalW 100, gap 4 and weights 1 and 3 give avail 96 and sum 4.
    val avail = totalW - (segments.size - 1) * gap
    val map = LinkedHashMap<String, CardFrame>()
    // The cursor starts at the right edge, so the first segment is the rightmost one. In the
    // example, the first segment gets width 24 at x 76, the cursor moves to 72, and the second
    // gets width 72 at x 0.
    var x = totalX + totalW
    for ((key, wn) in segments) {
        val w = wn.toDouble() * avail / sum
        map[key] = CardFrame(x - w, y, w, height)
        x -= w + gap
    }
    return map
}

/**
 * A null list counts as empty. Strings that parseHexColor rejects are dropped, and only the first
 * three valid colours are kept.
 */
fun kotlin.collections.List<kotlin.String>?.parseColorList(): kotlin.IntArray =
  this.orEmpty().mapNotNull { parseHexColor(it) }.take(3).toIntArray()

/**
 * Each top-level key whose value is a JSON object adds one entry to the shared EventTopic
 * registry. Values that are not objects are skipped. An object whose "k" is missing or empty is
 * also skipped, since optString returns "" for a missing key.
 */
fun org.json.JSONObject.registerKeyValuePairs() {
    val keys = keys()
    while (keys.hasNext()) {
        val tag = keys.next()
        val obj = optJSONObject(tag) ?: continue
        val k = obj.optString("k")
        val v = obj.optString("v")
        if (k.isEmpty()) continue
        // "k" is split on commas, so "a,b" yields two entries in the list. A missing "v" becomes
        // "", and the registry is appended to without any duplicate check.
        EventTopic.registry.add(EventTopic(tag, v, k.split(",")))
    }
}

fun Int.toScaleType(): ImageView.ScaleType =
    when (this) {
        // Codes 0 to 3, 5 and 6 have explicit scale types. Code 4, negatives and anything larger
        // fall back to CENTER.
        0 -> ImageView.ScaleType.FIT_XY; 1 -> ImageView.ScaleType.FIT_START; 2 -> ImageView.ScaleType.FIT_CENTER
        3 -> ImageView.ScaleType.FIT_END; 5 -> ImageView.ScaleType.CENTER_CROP; 6 -> ImageView.ScaleType.CENTER_INSIDE
        else -> ImageView.ScaleType.CENTER
    }

fun JSONObject.parseAccessToken(): AccessToken {
    // Only serialization versions up to 1 are read, and a missing "version" makes getInt throw
    // JSONException.
    if (getInt("version") > 1) {
        throw FacebookException("Unknown AccessToken serialization format.")
    }
    val token = getString("token")
    val expiresAt = Date(getLong("expires_at"))
    val permissionsArray = getJSONArray("permissions")
    val declinedPermissionsArray = getJSONArray("declined_permissions")
    // expired_permissions, data_access_expiration_time and graph_domain are optional. The other
    // keys go through get* calls, which throw JSONException when they are missing.
    val expiredPermissionsArray = optJSONArray("expired_permissions")
    val lastRefresh = Date(getLong("last_refresh"))
    // "source" must be the exact name of an AccessTokenSource constant; otherwise valueOf throws
    // IllegalArgumentException.
    val source = AccessTokenSource.valueOf(getString("source"))
    val applicationId = getString("application_id")
    val userId = getString("user_id")
    // Timestamps are epoch milliseconds. A missing data-access expiration becomes Date(0) rather
    // than null.
    val dataAccessExpirationTime = Date(optLong("data_access_expiration_time", 0L))
    val graphDomain = optString("graph_domain", null)
    val permissions = Utility.jsonArrayToStringList(permissionsArray)
    val declinedPermissions = Utility.jsonArrayToStringList(declinedPermissionsArray)
    val expiredPermissions =
        if (expiredPermissionsArray == null) ArrayList() else Utility.jsonArrayToStringList(expiredPermissionsArray)
    return AccessToken(
        token, applicationId, userId, permissions, declinedPermissions, expiredPermissions,
        source, expiresAt, lastRefresh, dataAccessExpirationTime, graphDomain,
    )
}

@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
fun <E : Enum<E>> createEnumEntries(entries: Array<E>): EnumEntries<E> = kotlin.enums.enumEntries(entries)

// Groups thousands with '.' characters.
fun formatThousands(value: Int): String {
    // Groups with '.' using Locale.US symbols, so 1234567 becomes "1.234.567" and -1234 becomes
    // "-1.234". The result is then passed through normalizeArabicDigits.
    val symbols = DecimalFormatSymbols(Locale.US)
    symbols.groupingSeparator = '.'
    symbols.decimalSeparator = '.'
    val format = DecimalFormat("#,###", symbols)
    format.isGroupingUsed = true
    return app.helpers.AppHelpers.normalizeArabicDigits(format.format(value.toLong()))
}

fun DordeMexArchivePeriodItemDto.toArchiveSlip(): DordeMexArchiveSlip {
    val totals = totals
    val period = period
    // Both period dates go through DateFormats.parseDate.
    val fmt = DateFormats
    return DordeMexArchiveSlip(
        period = ArchivePeriod(
            period.id, period.targetSystem,
            fmt.parseDate(period.startDate), fmt.parseDate(period.endDate),
        ),
        members = totals.membersCount,
        gold = totals.totalEarnedTicket.toLong(),
        hours = totals.totalHours,
        achieved = totals.achievedCount,
        usersCents = totals.usersPaidFudCents.toLong(),
        brokersCents = totals.brokersPaidFudCents,
        ownerCents = totals.ownerPaidFudCents ?: totals.agencyPaidFudCents.toLong(),
    )
}

fun currentAccessToken(): AccessToken? = AccessTokenManager.getInstance().currentAccessToken

/**
 * Walks the cause chain starting with this exception. It returns true as soon as any link is a
 * WindowManager.BadTokenException, and false once the chain ends.
 */
fun RuntimeException.isBadTokenException(): Boolean {
    var cause: Any? = this
    while (cause != null) {
        if (cause is android.view.WindowManager.BadTokenException) return true
        cause = (cause as Throwable).cause
    }
    return false
}

// Index of a single window insets type bit.
fun Int.insetsTypeIndex(): Int =
    when (this) {
        // Each case is a single bit 1 shl n and maps to n, so 8 maps to 3. Zero, combined bits
        // such as 3, and anything above 512 reach the else branch and throw.
        1 -> 0;
        2 -> 1;
        4 -> 2;
        8 -> 3;
        16 -> 4;
        32 -> 5;
        64 -> 6
        128 -> 7;
        256 -> 8;
        512 -> 9
        else -> throw kotlin.IllegalArgumentException("type needs to be >= FIRST and <= LAST, type=$this")
    }

/**
 * Returns the continuation wrapped by the interceptor in its context, such as a dispatcher, or the
 * continuation itself when there is none.
 */
fun <T> Continuation<T>.interceptedContinuation(): Continuation<T> = intercepted()

fun isAccessTokenActive(): Boolean {
    val token = AccessTokenManager.getInstance().currentAccessToken
    // Active means a token is present and the current time is not after its expiry. A token
    // expiring at exactly this moment still counts as active.
    return token != null && !Date().after(token.expires)
}

// True when the provider is "gamesapi" and the game id matches this seat's game.
fun BuiltinCardGame.matchesGame(provider: String?, gameId: String?): Boolean {
    // The provider is trimmed and lowercased, so " GamesAPI " matches. The id is normalized the
    // same way before it is compared with getGameId() as returned.
    val normalizedProvider = provider?.trim()?.lowercase(Locale.ROOT)
    if (normalizedProvider == "gamesapi") {
        val normalizedId = gameId?.trim()?.lowercase(Locale.ROOT)
        if (normalizedId == getGameId()) {
            return true
        }
    }
    return false
}

/**
 * Both intents carry the same family_id extra. The exact variant differs only by adding
 * force_exact_family set to true.
 */
fun familyDetailIntent(context: Context, familyId: Int): Intent =
    Intent(context, FamilyDetailActivity::class.java).putExtra("family_id", familyId)

fun exactFamilyDetailIntent(context: Context, familyId: Int): Intent =
    Intent(context, FamilyDetailActivity::class.java).putExtra("family_id", familyId)
        .putExtra("force_exact_family", true)

// Parses "#RRGGBB" or "#AARRGGBB"; six-digit colors get full alpha.
fun parseHexColor(value: String?): Int? {
    // A null or blank value becomes the empty string, which the validator rejects, so the result
    // is null.
    val trimmed = value?.trim().orEmpty()
    if (!HexColorValidator.instance.matches(trimmed)) return null
    val body = trimmed.removePrefix("#")
    // The hex is parsed as a Long because eight digits with a high alpha, such as "#80FF0000", do
    // not fit a positive Int.
    val parsed = body.toLong(16)
    // Six digits get alpha OR-ed in, so "#FF0000" becomes 0xFFFF0000. toInt keeps the low 32 bits,
    // so high-alpha colours come out as negative Ints, as Android colour ints expect.
    return (if (body.length == 6) parsed or 0xFF000000 else parsed).toInt()
}

fun com.google.android.material.textfield.TextInputLayout.tintIconIfStateful(
    button: com.google.android.material.internal.CheckableImageButton,
    iconTintList: android.content.res.ColorStateList?,
) {
    val icon = button.drawable
    // Acts only for a non-null drawable with a stateful tint list; otherwise the icon is left
    // untouched. Unlike tintEndIcon, it always sets the mutated drawable back on the button.
    if (button.drawable != null && iconTintList != null && iconTintList.isStateful) {
        val layoutDrawableState = drawableState
        val buttonDrawableState = button.drawableState
        val states = java.util.Arrays.copyOf(layoutDrawableState, layoutDrawableState.size + buttonDrawableState.size)
        // Merges the layout's drawable states with the button's, layout first, so the tint list is
        // resolved against both.
        java.lang.System.arraycopy(buttonDrawableState, 0, states, layoutDrawableState.size, buttonDrawableState.size)

        val tintColor = iconTintList.getColorForState(states, iconTintList.defaultColor)
        val dwm = icon.mutate()
        dwm.setTintList(android.content.res.ColorStateList.valueOf(tintColor))
        button.setImageDrawable(dwm)
    }
}

fun androidx.fragment.app.FragmentManager.showWithdrawPin(
    mode: WithdrawPinMode,
    reason: PinReason,
    onOpen: (String?, (Result<*>) -> Unit) -> Unit,
    onHidden: (Result<*>?) -> Unit,
) {
    when (mode) {
        // Tried without a PIN first: an accepted submit needs no sheet; a PIN_NOT_SET refusal opens it
        // to create the PIN (then submits again), any other refusal to enter it.
        WithdrawPinMode.CREATE_OR_VERIFY ->
            onOpen(null) { result ->
                val error = result.exceptionOrNull()
                // On success, onHidden gets the result straight away and no sheet is shown.
                if (error == null) onHidden(result)
                else ImageLoader.toPinError(error).let { showWithdrawPinSheet(reason, onHidden, onOpen, it == NotSet, result, it as? Locked) }
            }
        WithdrawPinMode.CHANGE ->
            showWithdrawPinSheet(reason, onHidden, onOpen, false, null, null)
        else -> throw NoWhenBranchMatchedException()
    }
}

// Shows the PIN sheet; when the manager can no longer show it, [onHidden] gets [result] directly.
fun androidx.fragment.app.FragmentManager.showWithdrawPinSheet(
    reason: PinReason,
    onHidden: (Result<*>?) -> Unit,
    onOpen: (String?, (Result<*>) -> Unit) -> Unit,
    create: Boolean,
    result: Result<*>?,
    locked: Locked?,
) {
    // Holds the latest response from a submit made through the sheet. It stays null if the sheet
    // is closed without any submit, and onHidden then receives null.
    var outcome: Result<*>? = null
    val submitCallback: (String?, (Result<*>) -> Unit) -> Unit = { pin, done ->
        onOpen(pin) { response ->
            outcome = response
            done(response)
        }
    }
    val hiddenCallback: () -> Unit = { onHidden(outcome) }
    // Showing a fragment after the manager has saved its state throws IllegalStateException, so in
    // that case the result is passed straight on instead.
    if (!isStateSaved && !isDestroyed) {
        val sheet = PinResetFragment()
        // The reason travels by its enum name, and create selects between creating a PIN and
        // entering one.
        sheet.setArguments(bundleOf("reason" to reason.name, "create" to create))
        // SettingsCallback's default kind runs the submit and maps its response (SwitchLambda 21).
        sheet.codeHandler = SettingsCallback(submitCallback, 2, Ref.ObjectRef<Result<*>>())
        sheet.dismissListener = hiddenCallback
        // locked may be null, in which case the sheet starts with no locked state.
        sheet.initialResult = locked
        sheet.show(this, "WithdrawPinBottomSheet")
        return
    }
    onHidden(result)
}
