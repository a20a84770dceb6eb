/*
 * Static helpers that bind agency rows and avatars, style name text, build date and period labels,
 * merge card lanes, and wrap Android, OkHttp and reflection calls. The row binders build on one
 * another: bind fills a row, bindAgencyAvatar and bindLetterAvatar draw a gradient letter avatar,
 * bindCopyChip wires the code chip, and getPeriodLabel supplies the mode text. Name styling keeps
 * its state in view tags: a TextShimmerHelper under one key and the view's first text color under
 * another. Because of that, repeated binds of the same view reuse the helper and can tear it down
 * again. The reflection helpers share one gate: once BelveRa tracks this class, they all return
 * null at once. Everything else works only on its arguments.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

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
import app.ui.binding.AvatarBinding
import app.ui.binding.HeaderBinding
import app.cards.CardParser
import app.lantaren.chat.LantaRenChatUserPresentation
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
import app.effects.ParticleDrawable
import app.layout.segment.parseHexColor
import decor.parseParticlePreset
import ui.sheet.DialogShowHelper
import app.mirolix.BadgeTone
import app.mirolix.DateFormats
import app.entertainment.room.GameWebFragment
import app.entertainment.room.ListClickListener
import app.bootstrap.VoiceChatUtils
import kotlinx.coroutines.flow.MutableStateFlow
import layouts.ErrorOverlayBinding
import app.util4.ImageLoader
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import org.json.JSONObject
import app.badge.ProfileModel
import app.voice.room.VoiceMemberCache
import roomevents.RoomEventFilter
import com.google.android.material.shape.CornerTreatment
import com.google.android.material.shape.CutCornerTreatment
import com.google.android.material.shape.RoundedCornerTreatment
import androidx.core.view.WindowCompat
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
 * Static helpers for agency rows, name styles, date labels, room audience events,
 * logging and reflection.
 */
abstract class AgencyRowBinder {

    companion object {

        /** Room user labels shown in the app's words (GlobalRankAdapter's rows), by [normalizeKey]. */
        val labelStringRes: Map<String, Int> = mapOf("support" to com.solvifen.app.R.string.support)

        /** Trimmed and lowercased, runs of spaces or hyphens one underscore: " Official - Host" → "official_host". */
        fun normalizeKey(name: String?): String =
            name.orEmpty().trim().lowercase(java.util.Locale.ROOT).replace(Regex("[\\s-]+"), "_")

        @JvmField
        var flag: Boolean = false

        @JvmField
        var timestamp: Long = 0L

        /** A card-table length in dp moved to the nearest whole device pixel (TableRenderer, TableLayoutBuilder). */
        @JvmStatic
        fun snapSize(dp: Double): Double =
            android.content.res.Resources.getSystem().displayMetrics.density.toDouble().let { Math.round(dp * it) / it }

        /**
         * Binds an agency line: label, letter avatar, agency name and a copyable agent code chip.
         */
        @JvmStatic
        fun bind(row: ErrorOverlayBinding, label: String, agency: MiroLixAgencyDto, copyable: Boolean) {
            val container = row.container as LinearLayout
            val context = container.context
            // The tint is set only for copyable rows. A null tint removes any tint left on a
            // reused container from an earlier bind.
            container.backgroundTintList = if (copyable) {
                ColorStateList.valueOf(context.getColor(2131100056))
            } else {
                null
            }
            (row.labelView as TextView).text = label
            bindAgencyAvatar(row.avatar as HeaderBinding, agency, 16f)
            (row.nameView as TextView).text = agency.name
            val code = agency.agentCode
            val codeView = row.codeView as TextView
            codeView.text = code
            // The chip's click listener gets the raw agentCode. Its accessibility action is
            // relabelled, so a screen reader announces the copy action for the same tap.
            bindCopyChip(codeView, agency.agentCode)
            // Hidden (GONE) when the trimmed mode is empty.
            val normalizedMode = agency.mode.trim()
            val modeView = row.modeView as TextView
            modeView.isVisible = normalizedMode.isNotEmpty()
            // A mode of "monthly" in any case picks the monthly label. Every other value, blank
            // included, picks the other label, even though the view is hidden in that case.
            modeView.text = getPeriodLabel(context, normalizedMode)
        }

        /**
         * Renders a letter avatar for an agency with a per-agency gradient chosen from its id.
         */
        @JvmStatic
        fun bindAgencyAvatar(avatar: HeaderBinding, agency: MiroLixAgencyDto, textSizeSp: Float) {
            bindLetterAvatar(avatar, agency.id, agency.name, textSizeSp)
        }

        /**
         * The image view always gets the placeholder and is hidden, so only the letter shows.
         * Math.floorMod keeps the gradient index in range even for negative ids. With a list of 5
         * pairs, for example, id 7 gives index 2 and id -3 also gives index 2.
         */
        @JvmStatic
        fun bindLetterAvatar(
            avatar: HeaderBinding,
            id: Int,
            name: String,
            textSizeSp: Float,
        ) {
            avatar.imageView.apply {
                ImageLoader.loadPlaceholder(this, 2131230981)
                isVisible = false
            }
            avatar.letterView.apply {
                text = DateFormats.capitalize(name)
                textSize = textSizeSp
                val idx = Math.floorMod(id, DateFormats.colorPairs.size)
                val drawable = GradientDrawable(
                    GradientDrawable.Orientation.TL_BR,
                    DateFormats.colorPairs[idx],
                )
                drawable.shape = GradientDrawable.OVAL
                background = drawable
            }
        }

        /**
         * Binds the agency owner's avatar: the profile avatar when present, else the agency's owner avatar,
         * over a letter placeholder built from the profile nickname.
         */
        @JvmStatic
        fun bindOwnerAvatar(
            header: HeaderBinding,
            agency: MiroLixAgencyDto,
            ownerProfile: ProfileModel?,
            nameTextSizeSp: Float,
        ) {
            // A missing owner id becomes 0, which picks the first palette color.
            val ownerId = agency.ownerUserId ?: 0
            val displayName = getTrimmedAgencyName(ownerProfile)
            // A blank profile image URL counts as missing, so the agency's owner avatar is used
            // instead. If that is null too, bindAvatarPlaceholder hides the image.
            val avatarUrl = ownerProfile?.headImage?.takeIf { !it.isBlank() }
                ?: agency.ownerAvatar
            bindAvatarPlaceholder(
                textSizeSp = nameTextSizeSp,
                id = ownerId,
                avatar = header,
                name = displayName,
                imageUrl = avatarUrl,
            )
        }

        /**
         * The letter and a solid palette color are always set underneath, so the letter stays
         * visible while an image loads and whenever none is given. The color index uses
         * Math.floorMod on the id, as bindLetterAvatar does, but picks from DateFormats.palette
         * instead of the gradient pairs.
         */
        @JvmStatic
        fun bindAvatarPlaceholder(
            textSizeSp: Float,
            id: Int,
            avatar: HeaderBinding,
            name: String,
            imageUrl: String?,
        ) {
            val letterView = avatar.letterView
            letterView.text = DateFormats.capitalize(name)
            letterView.textSize = textSizeSp
            letterView.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(DateFormats.palette[Math.floorMod(id, DateFormats.palette.size)])
            }
            val normalizedImageUrl = imageUrl?.trim()
            val image = avatar.imageView
            // The URL is trimmed before the check, so a value made only of spaces takes the
            // placeholder branch.
            if (normalizedImageUrl != null && normalizedImageUrl.isNotEmpty()) {
                image.isVisible = true
                ImageLoader.loadImage(image, normalizedImageUrl, 2131230981)
            } else {
                image.apply {
                    // The placeholder is loaded before the view is hidden, so an image from an
                    // earlier bind of the same view does not stay in it.
                    ImageLoader.loadPlaceholder(this, 2131230981)
                    isVisible = false
                }
            }
        }

        @JvmStatic
        fun bindTabStrip(
            strip: AvatarBinding,
            tone: BadgeTone,
            iconRes: Int,
            label: String,
        ) {
            val context = strip.root.context
            // The tone supplies all three resources: the strip background, the icon tint and the
            // label color.
            strip.root.setBackgroundResource(tone.background)
            strip.avatarWrap.apply {
                setImageResource(iconRes)
                imageTintList = ColorStateList.valueOf(context.getColor(tone.iconTint))
            }
            strip.statsBar.apply {
                setTextColor(context.getColor(tone.textColor))
                text = label
            }
        }

        /**
         * The nickname goes through NicknameFormatter.decodeText first. A null profile, a null
         * nickname and a decoded value that is blank all give an empty string.
         */
        @JvmStatic
        fun getTrimmedAgencyName(profile: ProfileModel?): String =
            profile
                ?.nickName
                ?.let(NicknameFormatter::decodeText)
                ?.takeUnless { it.isBlank() }
                .orEmpty()

        @JvmStatic
        fun bindCopyChip(chip: View, code: String) {
            // The number 28 and the code are passed straight to ListClickListener, which handles
            // the tap.
            chip.setOnClickListener(ListClickListener(chip, 28, code))
            // Because the command is null, the default click handling stays in place and only the
            // spoken label changes.
            ViewCompat.replaceAccessibilityAction(
                chip,
                AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK,
                chip.context.getString(2131887270),
                null,
            )
        }

        @JvmStatic
        fun applyStatusStyle(view: TextView, backgroundColorRes: Int, textColorRes: Int, iconRes: Int, text: String) {
            val context = view.context
            // The text color is read once and used for both the text and the start icon's tint, so
            // the icon always matches the text.
            val color = context.getColor(textColorRes)
            view.backgroundTintList = ColorStateList.valueOf(context.getColor(backgroundColorRes))
            view.setTextColor(color)
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0)
            view.compoundDrawableTintList = ColorStateList.valueOf(color)
            view.text = text
        }

        /** Colors a chat bubble and rounds its corners, with a smaller top corner on the sender's side. */
        @JvmStatic
        fun applyBubbleBackground(bubble: View, isMine: Boolean) {
            val context = bubble.context
            val resources = context.resources
            val drawable = GradientDrawable()
            drawable.setColor(context.getColor(if (isMine) 2131099731 else 2131099728))
            val radius = resources.getDimension(2131165359)
            val smallRadius = resources.getDimension(2131165365)
            val topStart = if (isMine) radius else smallRadius
            val topEnd = if (isMine) smallRadius else radius
            // cornerRadii takes x,y pairs in the order top-left, top-right, bottom-right,
            // bottom-left. With isMine, the top-right corner gets the smaller radius; otherwise
            // the top-left does. Both bottom corners always use the full radius.
            drawable.cornerRadii = floatArrayOf(topStart, topStart, topEnd, topEnd, radius, radius, radius, radius)
            bubble.background = drawable
        }

        @JvmStatic
        fun applyBubbleTextColors(text: TextView, isMine: Boolean) {
            val context = text.context
            // Text and links share one color on the user's own bubbles. On other bubbles the link
            // color differs from the text color.
            text.setTextColor(context.getColor(if (isMine) 2131099732 else 2131099730))
            text.setLinkTextColor(context.getColor(if (!isMine) 2131099729 else 2131099732))
        }

        // ─────────────────────────────── Date helpers ──────────────────────────────

        /** Month label for monthly cycles, otherwise the ISO week and week-based year. */
        @JvmStatic
        fun formatPeriodTitle(context: Context, mode: String?, date: LocalDate?): String {
            // A null date gives an empty string whatever the mode is.
            if (date == null) return ""
            val normalized = mode?.trim()?.lowercase(Locale.US)
            return if (normalized == "monthly") {
                val month = YearMonth.from(date)
                // The month name follows the first locale in the configuration, and the default
                // locale only when that entry is null.
                val locale = context.resources.configuration.locales.get(0)
                    ?: Locale.getDefault()
                context.getString(
                    2131887356,
                    month.month.getDisplayName(TextStyle.FULL_STANDALONE, locale),
                    DateFormats.wrapIsolate(month.year.toString()),
                )
            } else {
                // The week number and its year both come from ISO week fields. Days in early
                // January can belong to the last week of the previous week-based year, and
                // WEEK_BASED_YEAR reports that year rather than the calendar year.
                context.getString(
                    2131887469,
                    date.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR),
                    date.get(IsoFields.WEEK_BASED_YEAR),
                )
            }
        }

        @JvmStatic
        fun formatDateRange(context: Context, start: LocalDate?, end: LocalDate?): String {
            // Both ends are needed. If either end is null, the result is an empty string rather
            // than a half-open range.
            if (start == null || end == null) return ""
            return context.getString(
                2131887309,
                DateFormats.wrapIsolate(DateFormats.formatDate(start)),
                DateFormats.wrapIsolate(DateFormats.formatDate(end)),
            )
        }

        @JvmStatic
        fun formatFud(context: Context, amount: Double): String {
            // The amount and its unit label are joined with a space first and passed to
            // wrapIsolate as one string.
            return DateFormats.wrapIsolate(DateFormats.formatMoney(amount) + " " + context.getString(2131886726))
        }

        /**
         * Applies a name style to the text view: multi-color, animated or decorated styles run through a
         * [TextShimmerHelper] stored in the view's tag; otherwise any previous effect is torn down and a
         * plain color is set (the style's color, else the fallback color string, else [originalTextColor]).
         */
        @JvmStatic
        fun applyNameStyle(
            view: TextView,
            nameStyle: NameStyleDto?,
            fallbackTextColor: String?,
            originalTextColor: Int,
            deadlineUptimeMs: Long,
        ) {
            // renderSpec is null when there is no style, or when no color parses and the animation
            // is not "rainbow". Rainbow is the only mode that can run without colors of its own.
            val renderSpec = nameStyle?.let { style ->
                val parsedColors = style.colors.mapNotNull(::parseHexColor)
                // Color strings that fail to parse are dropped before counting. For example, five
                // strings with one invalid among the first four still yield three colors, because
                // only the first three valid ones are kept.
                val effectColors = parsedColors.take(3).toIntArray()
                // TextShimmerHelper's modes: the travelling highlight band is SIMPLE, the rotating
                // gradient (two colors at least) SWEEP, the repeating flow of the style's own colors
                // RAINBOW_RTL, the flickering zero-offset shadow (GradientSpec.ALPHAS) SHADOW_ADD.
                val mode = when (style.animation.trim().lowercase()) {
                    "shimmer" -> ShimmerMode.SIMPLE
                    "rainbow" -> ShimmerMode.RAINBOW
                    "spin" -> if (effectColors.size > 1) ShimmerMode.SWEEP else ShimmerMode.NONE
                    "flow" -> ShimmerMode.RAINBOW_RTL
                    "pulse" -> ShimmerMode.PULSE
                    "glow" -> ShimmerMode.GLOW
                    "neon" -> ShimmerMode.SHADOW_ADD
                    else -> ShimmerMode.NONE
                }
                if (effectColors.isEmpty() && mode != ShimmerMode.RAINBOW) {
                    null
                } else {
                    // GradientSpec(colors, angle (size), mode (style), cycle ms (width), effect color
                    // (height), decor (animator)), as TextShimmerHelper reads them.
                    GradientSpec(
                        effectColors,
                        ((style.angle % 360) + 360) % 360,
                        mode,
                        style.speed_ms.coerceIn(300, 10_000),
                        parseHexColor(style.effect_color) ?: Color.WHITE,
                        parseParticlePreset(
                            style.decor,
                            style.decor_color,
                            style.decor_svga,
                        ),
                    )
                }
            }

            // The helper lives in the view's tag, so each bind of the same view reuses one helper
            // instead of stacking new ones.
            val helper = view.getTag(2131364693) as? TextShimmerHelper
            if (renderSpec != null) {
                val mode = renderSpec.style
                val decor = renderSpec.animator
                // A spec with one color, mode NONE and no decor fails this test. It falls through
                // to the teardown below and ends up as a plain primary-color text.
                if (renderSpec.colors.size > 1 || mode != ShimmerMode.NONE || decor != null) {
                    view.setTextColor(renderSpec.primaryColor())
                    val activeHelper = helper ?: TextShimmerHelper(view).also { view.setTag(2131364693, it) }
                    activeHelper.config = renderSpec
                    activeHelper.startTime = deadlineUptimeMs
                    activeHelper.animating = false
                    // Clearing the cached width, text and layout makes the helper recompute
                    // its shader for the new spec on the next draw.
                    activeHelper.textWidth = Float.NaN
                    activeHelper.lastText = null
                    activeHelper.lastLayout = null
                    val decorTracker = activeHelper.drawableHolder
                    decorTracker.setPreset(decor)
                    // Any color override left on the decor drawable from earlier is cleared, and
                    // the drawable is redrawn.
                    val drawable = decorTracker.drawable as ParticleDrawable<*>?
                    if (drawable != null && drawable.colorOverride != null) {
                        drawable.colorOverride = null
                        drawable.invalidateSelf()
                    }
                    val target = view
                    // The listening flag makes sure the attach listener is registered only once. A
                    // view that is already attached never fires an attach callback, so
                    // onViewAttachedToWindow is called by hand. Later binds only schedule an
                    // update.
                    if (!activeHelper.listening) {
                        activeHelper.listening = true
                        target.addOnAttachStateChangeListener(activeHelper)
                        if (target.isAttachedToWindow) {
                            activeHelper.onViewAttachedToWindow(target)
                        }
                    } else {
                        activeHelper.scheduleUpdate()
                    }
                    // GLOW and SHADOW_ADD get a zero-offset shadow with a 7 dp radius in the
                    // spec's effect color (the height field). The mask drops that color's alpha
                    // byte and keeps only RGB. All other modes restore the helper's stored shadow.
                    if (mode != ShimmerMode.GLOW && mode != ShimmerMode.SHADOW_ADD) {
                        target.setShadowLayer(activeHelper.shadowRadius, activeHelper.shadowDx, activeHelper.shadowDy, activeHelper.shadowColor)
                    } else {
                        target.setShadowLayer(7f * target.resources.displayMetrics.density, 0f, 0f, 0xFFFFFF and renderSpec.height)
                    }
                    target.invalidate()
                    // Returning here skips the teardown and plain-color steps below.
                    return
                }
            }

            // Teardown runs only if the helper still holds a config or a listener, so a view whose
            // helper is already cleared is left as it is.
            if (helper != null && (helper.config != null || helper.listening)) {
                helper.config = null
                // The start time is set to Long.MAX_VALUE and animating to false before the shader
                // and gradients are dropped.
                helper.startTime = Long.MAX_VALUE
                helper.animating = false
                val target = view
                target.paint.shader = null
                helper.gradient = null
                helper.overlayGradient = null
                val decorTracker = helper.drawableHolder
                val drawable = decorTracker.drawable as ParticleDrawable<*>?
                if (drawable != null) {
                    // Taking the preset off removes the drawable from the view's overlay (it holds
                    // no SVGA entity or bitmap of its own to free).
                    decorTracker.setPreset(null)
                }
                // The shadow values stored on the helper are put back, which undoes the glow or
                // neon shadow set above.
                target.setShadowLayer(helper.shadowRadius, helper.shadowDx, helper.shadowDy, helper.shadowColor)
                if (helper.listening) {
                    helper.listening = false
                    target.removeOnAttachStateChangeListener(helper)
                    // Removing the listener alone does not run the detach logic, so the helper's
                    // detach handling is called directly.
                    helper.onViewDetachedFromWindow(target)
                }
                target.invalidate()
            }

            // The spec was too plain for the helper, but its primary color still wins over both
            // fallback colors.
            if (renderSpec != null) {
                view.setTextColor(renderSpec.primaryColor())
                return
            }

            // The original color is set first. If fallbackTextColor is present but
            // Color.parseColor rejects it (for example "#zz"), the caught IllegalArgumentException
            // leaves that original color in place.
            view.setTextColor(originalTextColor)
            val colorText = fallbackTextColor?.trim() ?: ""
            if (!colorText.isBlank()) {
                try {
                    view.setTextColor(Color.parseColor(colorText))
                } catch (_: IllegalArgumentException) {
                }
            }
        }

        @JvmStatic
        fun applyNameStyleWithColor(
            view: TextView,
            nameStyle: NameStyleDto?,
            nameColor: String?,
            originalTextColor: Int,
        ) {
            // Long.MAX_VALUE is passed as the start time. The caller supplies the original color
            // itself, and no tag is read.
            applyNameStyle(view, nameStyle, nameColor, originalTextColor, Long.MAX_VALUE)
        }

        @JvmStatic
        fun applyNameStyleAnimated(
            view: TextView,
            nameStyle: NameStyleDto?,
            nameColor: String?,
            deadlineUptimeMs: Long,
        ) {
            // The first call stores the view's current color under a tag, and every later call
            // reuses it. Because of this, the plain path restores the color the view had before
            // any style, not a color a previous style put on it.
            val originalTextColor = (view.getTag(2131364692) as? Int) ?: run {
                val originalColor = view.currentTextColor
                view.setTag(2131364692, originalColor)
                originalColor
            }
            applyNameStyle(view, nameStyle, nameColor, originalTextColor, deadlineUptimeMs)
        }

        @JvmStatic
        fun applyNameStyleDefault(
            view: TextView,
            nameStyle: NameStyleDto?,
            nameColor: String?,
        ) {
            // This is the same as applyNameStyleAnimated with Long.MAX_VALUE as the start time.
            applyNameStyleAnimated(view, nameStyle, nameColor, Long.MAX_VALUE)
        }

        /**
         * Check whether a card falls within the inclusive lane range tracked for its suit.
         * Cards that don't parse or whose suit has no lane are not in a lane.
         */
        @JvmStatic
        fun isCodeInLanes(
            lanes: Map<String, Pair<String, String>>,
            code: String
        ): Boolean {
            // Cards that fail to parse, and suits with no lane, give false before any rank lookup.
            val card = CardParser.parseCard(code) ?: return false
            val lane = lanes[card.suit] ?: return false
            val (startKey, endKey) = lane
            val startVal = CardParser.rankIndex(startKey)
            val endVal = CardParser.rankIndex(endKey)
            val cardVal = CardParser.rankIndex(card.rank.orEmpty())
            // The range is inclusive at both ends and uses rank indexes, not rank strings. If a
            // lane's start index ends up above its end index, the range is empty and every card
            // gives false.
            return cardVal in startVal..endVal
        }

        /**
         * Merge a card code into suit lanes: a new lane starts only at "J", otherwise the card must
         * extend the lane by one rank at either end.
         * Returns updated lanes, or null if the code is unparseable or can't be placed.
         */
        @JvmStatic
        fun updateLanes(
            lanes: Map<String, Pair<String, String>>,
            code: String
        ): Map<String, Pair<String, String>>? {
            val card = CardParser.parseCard(code) ?: return null

            val bucket = card.suit.orEmpty()
            val existing = lanes[bucket]
            val value = card.rank.orEmpty()
            val num = CardParser.rankIndex(value)

            // Three cases decide the result. With no lane, only "J" opens one, as (J, J). A rank
            // index one below the first rank gives a new low end, and one above the last rank
            // gives a new high end. A card already inside the lane, or one that leaves a gap,
            // returns null.
            val (nMin, nMax) = if (existing == null) {
                if (value != "J") return null
                Pair("J", "J")
            } else if (num == CardParser.rankIndex(existing.first) - 1) {
                // For example, with lane (J, J), a card whose rank index is one below J's gives
                // (card, J), and the next card must go one lower still or one above J.
                Pair(value, existing.second)
            } else if (num == CardParser.rankIndex(existing.second) + 1) {
                Pair(existing.first, value)
            } else {
                return null
            }

            // Map plus builds a new map, so the caller's lanes are never changed, and a null
            // result leaves them as they were.
            return lanes + (bucket to Pair(nMin, nMax))
        }

        /**
         * Sets the `Host` header to the host parsed from [baseUrl], falling back to the default gateway
         * host when the URL can't be parsed or has a blank host.
         */
        @JvmStatic
        fun setHostHeader(request: Request.Builder, baseUrl: String) {
            var hostName: String? = "".trim()
            if (hostName.isNullOrBlank()) {
                hostName = null
            }
            if (hostName == null) {
                // toHttpUrlOrNull returns null for strings that are not http or https URLs, so
                // malformed input and blank hosts both end in the fallback host.
                val parsed = baseUrl.toHttpUrlOrNull()
                val parsedHost = parsed?.host?.takeUnless { it.isBlank() }
                hostName = parsedHost ?: "gateway.example"
            }
            // Request.Builder.header replaces any Host value already set instead of adding a
            // second one.
            request.header("Host", hostName)
        }

        /**
         * Applies the window's decor-fit setting: through [WindowCompat] on API 30+, otherwise by
         * clearing (when [light] is true) or setting the layout-stable, hide-navigation and fullscreen
         * system UI flags.
         */
        @JvmStatic
        fun setDecorFitsSystemWindows(window: Window, light: Boolean) {
            when {
                // On API 30 and later, the light flag is passed straight to WindowCompat as the
                // decor-fits value.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> WindowCompat.setDecorFitsSystemWindows(window, light)
                else -> window.decorView.apply {
                    val flags = systemUiVisibility
                    systemUiVisibility = if (light) {
                        // Only the masked bits are cleared or set. Every other system UI flag the
                        // decor view already holds is kept.
                        flags and 0x700.inv()
                    } else {
                        flags or 0x700
                    }
                }
            }
        }

        /**
         * Walks the [view].parent chain summing elevations and stores the total on the host's state
         * when its elevation overlay is enabled.
         */
        @JvmStatic
        fun updateParentOffset(view: View, host: com.google.android.material.shape.MaterialShapeDrawable) {
            com.google.android.material.shape.MaterialShapeUtils.setParentAbsoluteElevation(view, host)
        }

        @JvmStatic
        internal fun showWithdrawPinSheet(
            fm: FragmentManager,
            hasPin: Boolean,
            onComplete: () -> Any?,
        ) {
            // Skip when the manager can't take a transaction or the sheet is already shown.
            if (fm.isStateSaved || fm.isDestroyed) return
            // A sheet already registered under this tag blocks a second one, so two quick calls
            // show a single sheet.
            if (fm.findFragmentByTag("WithdrawPinBottomSheet") != null) return
            val sheet = PinResetFragment()
            sheet.arguments = bundleOf(
                "reason" to "MANAGE",
                "create" to !hasPin,
            )
            // The listener ignores whatever it is given and just calls onComplete each time it
            // fires.
            sheet.dismissListener = { onComplete() }
            sheet.show(fm, "WithdrawPinBottomSheet")
        }

        /** Closes any open game sheet and shows a new one for [initialGame] in room [roomId]. */
        @JvmStatic
        fun openGame(fm: FragmentManager, roomId: Int, initialGame: GameCatalogItemDto): Boolean {
            val existing = fm.findFragmentByTag("fudo_game_webview") as? GameWebFragment
            // An earlier game sheet under the same tag is dismissed before the new one is shown
            // with that tag.
            existing?.dismiss()
            val fragment = GameWebFragment()
            val args = Bundle()
            args.putInt("room_id", roomId)
            // Null catalog fields are replaced with defaults ("fudo", "default" or an empty
            // string), so every key is present in the JSON. game_id and half are copied as they
            // are.
            val gameJson = JSONObject()
                .put("provider", initialGame.provider ?: "fudo")
                .put("category", initialGame.category ?: "default")
                .put("game_id", initialGame.game_id)
                .put("name", initialGame.name ?: "")
                .put("img", initialGame.img ?: "")
                .put("url", initialGame.url ?: "")
                .put("half", initialGame.half)
            args.putString("game_json", gameJson.toString())
            fragment.arguments = args
            // The result is whatever DialogShowHelper.show reports for the fragment shown under
            // the tag.
            return DialogShowHelper.show(fragment, fm, "fudo_game_webview")
        }

        @JvmStatic
        fun formatElapsed(ctx: Context, msgDt: Instant, todayMs: Long): String {
            // The message time and the reference time are turned into local dates in the same
            // system zone, so the date comparisons below line up.
            val zone = ZoneId.systemDefault()
            val result = msgDt.atZone(zone)
            val today = Instant.ofEpochMilli(todayMs).atZone(zone).toLocalDate()

            val hhmm = result.format(DateFormats.timeFormat)
            val msgDate = result.toLocalDate()

            return when {
                msgDate == today -> ctx.getString(2131887445, DateFormats.wrapIsolate(hhmm))

                // minusDays handles month and year boundaries. A message late on the day before
                // todayMs gets the "yesterday" string with its time, while earlier ones and ones
                // dated after today fall to the date-and-time branch.
                msgDate == today.minusDays(1) -> ctx.getString(2131887471, DateFormats.wrapIsolate(hhmm))

                else -> {
                    val dm = result.format(DateFormats.shortDateFormat)
                    ctx.getString(2131887272, DateFormats.wrapIsolate(dm), DateFormats.wrapIsolate(hhmm))
                }
            }
        }

        @JvmStatic
        fun getPeriodLabel(context: Context, mode: String?): String {
            val normalized = mode?.trim()?.lowercase(Locale.US)
            // The mode is trimmed and lowercased with Locale.US, so " Monthly " also gets the
            // monthly label. Null and every other value get the other label.
            return context.getString(if (normalized == "monthly") 2131887354 else 2131887355)
        }

        @JvmStatic
        fun createFamilyIntent(context: Context): Intent {
            return Intent(context, FamilyActivity::class.java)
        }

        @JvmStatic
        fun isEditable(text: EditText): Boolean {
            // inputType 0 is InputType.TYPE_NULL. Any other input type counts as editable.
            return text.inputType != 0
        }

        @JvmStatic
        fun roundHalfUp(value: Double): Int {
            // floor(value + 0.5) rounds halves upward, toward positive infinity: 2.5 gives 3, -2.5
            // gives -2 and -2.6 gives -3.
            return Math.floor(value + 0.5).toInt()
        }

        @JvmStatic
        fun createCornerStyle(type: Int): CornerTreatment {
            // Type 1 gives a cut corner. Type 0 and every other value give a rounded one.
            if (type != 0) {
                if (type != 1) {
                    return RoundedCornerTreatment()
                }
                return CutCornerTreatment()
            }
            return RoundedCornerTreatment()
        }

        /** Enables the component unless it is already enabled, explicitly or by its manifest default. */
        @JvmStatic
        fun ensureComponentEnabled(manager: PackageManager, name: ComponentName) {
            val state = manager.getComponentEnabledSetting(name)
            // State 1 returns at once. State 2 skips the manifest lookup and goes straight to
            // enabling. Any other state checks the component's manifest flag first.
            if (state == 1) return
            if (state != 2) {
                val packageName = name.packageName
                val className = name.className
                try {
                    val packageInfo = manager.getPackageInfo(
                        packageName,
                        516 or PackageManager.GET_ACTIVITIES or PackageManager.GET_PROVIDERS,
                    )
                    // Activities, services and providers are searched in that order. The first
                    // entry whose class name matches decides whether the component is already
                    // enabled.
                    val groups: Array<Array<out ComponentInfo>?> =
                        arrayOf(packageInfo.activities, packageInfo.services, packageInfo.providers)
                    var match: ComponentInfo? = null
                    search@ for (group in groups) {
                        if (group == null) continue
                        for (info in group) {
                            if (info.name == className) {
                                match = info
                                break@search
                            }
                        }
                    }
                    if (match != null && match.isEnabled) return
                } catch (_: PackageManager.NameNotFoundException) {
                }
            }
            // This runs for the state-2 case, and for other states when the manifest entry is
            // missing or disabled, or when the package lookup throws NameNotFoundException.
            manager.setComponentEnabledSetting(name, 1, 1)
        }

        @JvmStatic
        fun getParcelableCompat(bundle: Bundle, key: String, c: Class<*>): Any? {
            // The typed BundleCompat call is used on API 34 and later. Older versions read the
            // value untyped, and isInstance turns a value of the wrong class into null instead of
            // returning it.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                androidx.core.os.BundleCompat.getParcelable(bundle, key, c)
            } else {
                bundle.getParcelable<Parcelable>(key)?.let {
                    if (c.isInstance(it)) it else null
                }
            }
        }

        @JvmStatic
        fun loadClassSafe(className: String): Class<*>? {
            // Once BelveRa has flagged this class, the reflection helpers return null without
            // trying again.
            if (BelveRa.isTracked(AgencyRowBinder::class.java)) return null
            return try {
                // A missing class is an expected outcome, so it gives null without being reported.
                // Any other throwable is reported to BelveRa.
                Class.forName(className)
            } catch (_: ClassNotFoundException) {
                null
            } catch (t: Throwable) {
                BelveRa.report(t, AgencyRowBinder::class.java)
                null
            }
        }

        /**
         * getDeclaredMethod finds methods of any visibility declared on clazz itself, but not
         * inherited ones. NoSuchMethodException gives null without a report.
         */
        @JvmStatic
        fun getDeclaredMethodSafe(clazz: Class<*>, name: String, vararg types: Class<*>): Method? {
            if (BelveRa.isTracked(AgencyRowBinder::class.java)) return null
            return try {
                clazz.getDeclaredMethod(name, *types)
            } catch (_: NoSuchMethodException) {
                null
            } catch (t: Throwable) {
                BelveRa.report(t, AgencyRowBinder::class.java)
                null
            }
        }

        /**
         * getMethod finds only public methods, inherited ones included. The failure handling is
         * the same as in getDeclaredMethodSafe.
         */
        @JvmStatic
        fun getMethodSafe(clazz: Class<*>, name: String, vararg types: Class<*>): Method? {
            if (BelveRa.isTracked(AgencyRowBinder::class.java)) return null
            return try {
                clazz.getMethod(name, *types)
            } catch (_: NoSuchMethodException) {
                null
            } catch (t: Throwable) {
                BelveRa.report(t, AgencyRowBinder::class.java)
                null
            }
        }

        /**
         * The instance goes through clazz.cast, so an instance of the wrong type throws
         * ClassCastException, which is reported through the Throwable branch. A failure inside the
         * invoked method gives null without a report. A void method, or one that returns null,
         * also gives null, so a null result does not by itself mean failure.
         */
        @JvmStatic
        fun invokeSafely(clazz: Class<*>, instance: Any?, methodGetter: Method, vararg args: Any?): Any? {
            if (BelveRa.isTracked(AgencyRowBinder::class.java)) return null
            return try {
                methodGetter.invoke(instance?.let { clazz.cast(it) }, *args)
            } catch (_: IllegalAccessException) {
                null
            } catch (_: InvocationTargetException) {
                null
            } catch (ex: Throwable) {
                BelveRa.report(ex, AgencyRowBinder::class.java)
                null
            }
        }

        /**
         * JVM erasure of a classifier: the class itself, or for a type parameter the erasure of its first
         * non-interface, non-annotation class bound, else of its first bound, else [Any].
         */
        @JvmStatic
        fun classifierErasure(classifier: KClassifier): KClass<*> {
            // A KClass is already its own erasure. Any classifier that is neither a class nor a
            // type parameter throws.
            if (classifier is KClass<*>) {
                return classifier
            }
            if (classifier !is KTypeParameter) {
                throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $classifier")
            }
            val upperBounds = classifier.upperBounds
            // A bound counts as a class bound only if its descriptor is a ClassDescriptor that is
            // neither an interface nor an annotation class. For example, a parameter bounded by
            // Comparable and by Number erases to Number, one bounded only by interfaces erases to
            // its first bound, and one with no bounds erases to Any.
            val classBound = upperBounds.firstOrNull { bound ->
                val descriptor = (bound as KTypeImpl).type.constructor.declarationDescriptor as? ClassDescriptor
                descriptor != null &&
                    descriptor.kind != ClassKind.INTERFACE &&
                    descriptor.kind != ClassKind.ANNOTATION_CLASS
            }
            val bound = classBound ?: upperBounds.firstOrNull()
            if (bound != null) {
                // A bound that is itself a type parameter goes back through typeErasure and
                // classifierErasure, so chains of parameters resolve to a class.
                return typeErasure(bound)
            }
            return Any::class
        }

        @JvmStatic
        fun typeErasure(type: KType): KClass<*> {
            // A type whose classifier is null cannot be erased, and it throws the same error that
            // classifierErasure uses.
            val classifier = type.classifier
            if (classifier != null) {
                return classifierErasure(classifier)
            }
            throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $type")
        }

        @JvmStatic
        fun closeQuietly(closeable: java.io.Closeable?) {
            // A null closeable is ignored. Only IOException from close is swallowed, so other
            // exceptions still reach the caller.
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (_: IOException) {
                }
            }
        }
    }
}
