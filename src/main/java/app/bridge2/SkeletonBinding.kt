package app.bridge2

import com.solvifen.app.R
import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.view.inputmethod.InputMethodManager
import app.network.ApiClient
import app.network.ProfileApi
import app.util3.AppUtils
import java.time.Instant
import java.util.Locale
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.Util
import app.profile.relations.ProfileRelationUserModel
import app.profile.relations.RelationType
import androidx.work.impl.utils.futures.SettableFuture

class SkeletonBinding {

    /**
     * Holds whichever object the chosen constructor was given. Each method casts it to the type it
     * needs, so an instance only supports the methods matching its delegate: a ProfileApi for
     * loadRelations, Resources for the label methods, a View for hideKeyboard and a SettableFuture
     * for failWith.
     */
    @JvmField
    var delegate: Any? = null

    constructor(delegate: Any?) {
        this.delegate = delegate
    }

    /**
     * Builds a ProfileApi from the shared ApiClient, so instances made this way are only usable
     * for loadRelations.
     */
    constructor(context: Context) {
        this.delegate = ApiClient.getInstance(context).create(ProfileApi::class.java)
    }

    /**
     * Instances made from Resources serve joinNonEmpty, getTrackLabel, getFlagsLabel and
     * getTrackName, which all read format strings from it.
     */
    constructor(resources: Resources) {
        this.delegate = resources
    }

    /**
     * Leaves delegate null, so only hideKeyboard is usable, and there it does nothing.
     */
    constructor()

    companion object {

        // Wraps a platform CollectionItemInfo in a new instance. The parameter order differs from
        // obtain: columnSpan is passed fourth, the heading flag is always false and selected goes
        // last.
        @JvmStatic
        fun createCollectionItem(
            rowIndex: Int,
            rowSpan: Int,
            columnIndex: Int,
            selected: Boolean,
            columnSpan: Int
        ): SkeletonBinding {
            val delegate =
                AccessibilityNodeInfo.CollectionItemInfo.obtain(
                    rowIndex,
                    rowSpan,
                    columnIndex,
                    columnSpan,
                    false,
                    selected
                )
            return SkeletonBinding(delegate)
        }

    }

    /**
     * A null delegate makes this a no-op; otherwise the delegate must be a View, whose window
     * token identifies the window the keyboard is hidden from.
     */
    fun hideKeyboard() {
        val view = this.delegate as View?
        if (view != null) {
            (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Empty values are skipped; the first non-empty value becomes the label and each later one is
     * merged with the label so far through a two-argument format string. For example ("", "A",
     * "B") gives "A" and then getString(format, "A", "B"). If every value is empty the result is
     * "".
     */
    fun joinNonEmpty(vararg values: String): String {
        var label = ""
        for (value in values) {
            if (value.isEmpty()) {
                continue
            }
            label = if (TextUtils.isEmpty(label)) {
                value
            } else {
                (this.delegate as Resources).getString(
                    2131886982,
                    label,
                    value
                )
            }
        }
        return label
    }

    /**
     * Suspends while the chosen endpoint runs, then converts every returned row into a
     * ProfileRelationUserModel in the same order.
     */
    suspend fun loadRelations(
        type: RelationType,
        userId: Int
    ): List<ProfileRelationUserModel> {
        // A user id of zero or less returns early without a network call.
        if (userId <= 0) {
            return emptyList()
        }
        val api = this.delegate as ProfileApi
        // Each relation type has its own endpoint.
        val rows = when (type) {
            RelationType.FOLLOWING -> api.getFollowing(userId)
            RelationType.FANS -> api.getFans(userId)
            RelationType.FRIENDS -> api.getFriends(userId)
            RelationType.VISITORS -> api.getVisitors(userId)
        }
        // Missing head image, daily rank and display id get defaults here, so the model always
        // receives non-null values for them.
        return rows.map { row ->
            val profileImage = row.head_image ?: ""
            val vipMedalImage = AppUtils.normalizeHttpsUrl(row.vip_icon)
            val dailyTopRank = row.daily_top_rank ?: 0
            // Falls back to the numeric user id when no display id is set.
            var displayIdText = row.display_id?.trim() ?: ""
            if (displayIdText.length == 0) {
                displayIdText = row.user_id.toString()
            }
            // A special id made only of whitespace becomes null rather than an empty string.
            val specialId = row.special_id_code?.trim()?.takeIf { it.length > 0 }
            val visitAt = row.last_visited_at?.trim() ?: ""
            // Expects an ISO-8601 instant. A blank or unparseable value becomes 0 instead of
            // failing the whole list.
            val timestamp = if (visitAt.length != 0) {
                runCatching { Instant.parse(visitAt).toEpochMilli() }.getOrDefault(0L)
            } else {
                0L
            }
            // The fifteenth to eighteenth arguments are always 0 and false here, whatever the row
            // contains.
            ProfileRelationUserModel(
                row.user_id,
                row.nick_name,
                profileImage,
                row.user_level,
                row.receiver_level,
                row.is_admin,
                row.sex,
                row.birthday,
                vipMedalImage,
                row.noble_level,
                row.vip_name_color,
                row.name_style,
                row.id_style,
                dailyTopRank,
                0,
                false,
                false,
                false,
                displayIdText,
                specialId,
                timestamp,
                row.is_new_visit
            )
        }
    }

    /**
     * The delegate must be a SettableFuture; this completes it with the given exception.
     */
    fun failWith(e: Exception) {
        val future = this.delegate as SettableFuture<*>
        future.setException(e)
    }

    /**
     * Returns a capitalised language name followed by role flags, or the format's own label when
     * both are empty. A language of "und" or empty counts as no language.
     */
    fun getTrackLabel(format: Format): String {
        val str = format.language
        var displayLanguage: String
        if (!TextUtils.isEmpty(str) && "und" != str) {
            val locale = Locale.forLanguageTag(str)
            // On API 24 and later the DISPLAY locale category is used to name the language; older
            // versions fall back to the plain default locale.
            val displayLocale = if (Util.SDK_INT >= 24) {
                Locale.getDefault(Locale.Category.DISPLAY)
            } else {
                Locale.getDefault()
            }
            displayLanguage = locale.getDisplayName(displayLocale)
            if (!TextUtils.isEmpty(displayLanguage)) {
                try {
                    // Measures the first character in code points so that a character made of a
                    // surrogate pair is uppercased whole rather than split.
                    val firstCharacterEnd = displayLanguage.offsetByCodePoints(0, 1)
                    displayLanguage = displayLanguage.substring(0, firstCharacterEnd).uppercase(displayLocale) +
                        displayLanguage.substring(firstCharacterEnd)
                } catch (e: IndexOutOfBoundsException) {
                }
            } else {
                displayLanguage = ""
            }
        } else {
            displayLanguage = ""
        }

        var supplementalLabel = joinNonEmpty(displayLanguage, getFlagsLabel(format))
        if (TextUtils.isEmpty(supplementalLabel)) {
            val str2 = format.label
            supplementalLabel = if (!TextUtils.isEmpty(str2)) str2 ?: "" else ""
        }
        return supplementalLabel
    }

    /**
     * Tests single bits of roleFlags and appends one resource string for each set bit through
     * joinNonEmpty. The last mask matches if either of its two bits is set and returns at once.
     */
    fun getFlagsLabel(trackFormat: Format): String {
        val isAuto = (trackFormat.roleFlags and 2) != 0
        var label = if (isAuto) (this.delegate as Resources).getString(2131886986) else ""

        val roleFlags = trackFormat.roleFlags
        if ((roleFlags and 4) != 0) {
            label = joinNonEmpty(label, (this.delegate as Resources).getString(2131886989))
        }
        if ((roleFlags and 8) != 0) {
            label = joinNonEmpty(label, (this.delegate as Resources).getString(2131886988))
        }
        if ((roleFlags and 1088) != 0) {
            return joinNonEmpty(label, (this.delegate as Resources).getString(2131886987))
        }
        return label
    }

    fun getTrackName(trackFormat: Format): String {
        var trackType = MimeTypes.getTrackType(trackFormat.sampleMimeType)
        val channelCount = trackFormat.channelCount
        val height = trackFormat.height
        val width = trackFormat.width
        // Infer the track type from the codecs when the MIME type gives none.
        if (trackType == -1) {
            val codecs = trackFormat.codecs
            var videoMimeType: String? = null
            // Video codecs are searched before audio ones, so a codec list holding both resolves
            // to type 2.
            if (codecs != null) {
                for (codec in Util.splitCodecs(codecs)) {
                    val mimeType = MimeTypes.getMediaMimeType(codec)
                    if (mimeType != null && MimeTypes.isVideo(mimeType)) {
                        videoMimeType = mimeType
                        break
                    }
                }
            }
            if (videoMimeType == null) {
                var audioMimeType: String? = null
                if (codecs != null) {
                    for (codec in Util.splitCodecs(codecs)) {
                        val mimeType = MimeTypes.getMediaMimeType(codec)
                        if (mimeType != null && MimeTypes.isAudio(mimeType)) {
                            audioMimeType = mimeType
                            break
                        }
                    }
                }
                trackType = if (audioMimeType == null) {
                    // With no recognised codec, any known width or height gives 2; unknown channel
                    // count and sample rate together leave -1; anything else gives 1.
                    if (width != -1 || height != -1) {
                        2
                    } else if (channelCount == -1 && trackFormat.sampleRate == -1) {
                        -1
                    } else {
                        1
                    }
                } else {
                    1
                }
            } else {
                trackType = 2
            }
        }
        val resources = this.delegate as Resources
        val bitrate = trackFormat.bitrate
        val trackName = if (trackType == 2) {
            joinNonEmpty(
                getFlagsLabel(trackFormat),
                if (width != -1 && height != -1) resources.getString(2131886985, width, height) else "",
                if (bitrate != -1) resources.getString(2131886983, bitrate / 1E06F) else ""
            )
        } else if (trackType == 1) {
            joinNonEmpty(
                getTrackLabel(trackFormat),
                if (channelCount != -1 && channelCount >= 1) {
                    when (channelCount) {
                        1 -> resources.getString(2131886984)
                        2 -> resources.getString(2131886993)
                        6, 7 -> resources.getString(2131886995)
                        8 -> resources.getString(2131886996)
                        else -> resources.getString(2131886994)
                    }
                } else {
                    ""
                },
                if (bitrate != -1) resources.getString(2131886983, bitrate / 1E06F) else ""
            )
        } else {
            // Types other than 1 and 2, including -1, are named only by language, flags or label.
            getTrackLabel(trackFormat)
        }
        // When every part came out empty, the raw language tag is formatted into a string, and a
        // generic resource is used as the last fallback.
        if (trackName.length != 0) {
            return trackName
        }
        val language = trackFormat.language
        // Trimming every character at or below a space means a language made only of whitespace or
        // control characters is treated as missing.
        if (language != null && !language.trim { it <= ' ' }.isEmpty()) {
            return resources.getString(2131886998, language)
        }
        return resources.getString(2131886997)
    }

}
