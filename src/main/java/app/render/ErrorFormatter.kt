package app.render

import com.solvifen.app.core.network.model.AudienceMemberDto
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import app.core.refresh.BaseActivity
import app.profile.relations.ProfileRelationUserModel
import com.solvifen.app.feature.voice.background.custom.ui.RoomBackgroundPreviewActivity
import java.io.File
import java.util.Locale

/** Helpers shared by the room screens: round avatars, the custom background preview file and user search. */
object ErrorFormatter {

    /** The image types the background preview accepts, by MIME type; the extensions are RoomBackgroundPreviewActivity's. */
    private val PREVIEW_EXTENSIONS = mapOf(
        "image/jpeg" to "jpg",
        "image/jpg" to "jpg",
        "image/gif" to "gif",
        "image/webp" to "webp",
    )

    /** The source centre-cropped into a circle of [width] x [height] (an ellipse when they differ). */
    fun toCircleBitmap(source: Bitmap, width: Int, height: Int): Bitmap {
        val out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val scale = maxOf(width.toFloat() / source.width, height.toFloat() / source.height)
        val matrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate((width - source.width * scale) / 2f, (height - source.height * scale) / 2f)
        }
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
            shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply { setLocalMatrix(matrix) }
        }
        Canvas(out).drawOval(0f, 0f, width.toFloat(), height.toFloat(), paint)
        return out
    }

    /** The cache file that holds the picked background while it is previewed. */
    fun getBackgroundPreviewFile(context: Context, extension: String): File =
        File(context.cacheDir, "room_bg_preview.$extension")

    /**
     * Writes the picked image to its preview file and returns the intent that opens the preview on it.
     * A type the preview does not show throws, which the caller reports as a failed pick.
     */
    fun createBackgroundPreviewIntent(activity: BaseActivity, bytes: ByteArray, mimeType: String): Intent {
        val extension = PREVIEW_EXTENSIONS[mimeType.lowercase(Locale.US)]
            ?: throw IllegalArgumentException("Unsupported background type: $mimeType")
        getBackgroundPreviewFile(activity, extension).writeBytes(bytes)
        return Intent(activity, RoomBackgroundPreviewActivity::class.java)
            .putExtra(RoomBackgroundPreviewActivity.EXTRA_PREVIEW_EXTENSION, extension)
    }

    /** Users whose nickname contains the query (ignoring case) or whose id starts with it; a blank query keeps all. */
    fun filterUsersByQuery(query: String, users: List<ProfileRelationUserModel>): List<ProfileRelationUserModel> {
        val q = query.trim()
        if (q.isEmpty()) return users
        return users.filter { it.nickName.contains(q, ignoreCase = true) || it.userId.toString().startsWith(q) }
    }

    /** Audience members under the same rule as [filterUsersByQuery]: nickname contains the query (ignoring case) or id starts with it. */
    fun filterMembers(query: String, members: List<AudienceMemberDto>): List<AudienceMemberDto> {
        val q = query.trim()
        if (q.isEmpty()) return members
        return members.filter { it.user.nick_name.contains(q, ignoreCase = true) || it.user.user_id.toString().startsWith(q) }
    }

    /** The relation users a list can show: one row per user id, rows without a valid id dropped. */
    fun sanitizeRelationUsers(users: List<ProfileRelationUserModel>): List<ProfileRelationUserModel> =
        users.filter { it.userId > 0 }.distinctBy { it.userId }
}
