/*
 * Turns the draft's avatar choice into an image string for the profile: null for placeholders and
 * unknown kinds, a trimmed non-blank preset URL, or the upload result for JPEG bytes. Bundled
 * drawables are rasterised to JPEG before uploading.
 */
package app.onboarding

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.appcompat.content.res.AppCompatResources
import com.solvifen.app.feature.auth.complete.CompleteProfileActivity
import java.io.ByteArrayOutputStream

/**
 * Builds the avatar image source from the current draft's avatar choice.
 */
suspend fun CompleteProfileActivity.buildAvatarImage(userId: Int): String? = when (val choice = draft.avatarChoice) {
    is AvatarPlaceholder -> null
    is RemotePreset -> choice.url.trim().takeIf { it.isNotBlank() }
    is CustomAvatarSource -> uploadPhoto(userId, choice.jpegBytes)
    is LocalAvatarPreset -> {
        // Rasterise the bundled drawable to JPEG bytes.
        val imageBytes = run {
            val drawableRes = choice.drawableRes
            val density = resources.displayMetrics.density
            // The side is 220 dp in pixels, never below 220. Density 0.75 gives 165, which is
            // raised to 220. Density 3 gives 660.
            var px = (220f * density).toInt()
            if (px < 220) px = 220
            // A missing drawable throws from error(), so the exception leaves this function and no
            // upload happens.
            val drawable = AppCompatResources.getDrawable(this, drawableRes)
                ?: error("Missing drawable $drawableRes")
            val bitmap = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, px, px)
            drawable.draw(canvas)
            val stream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 92, stream)
            stream.toByteArray()
        }
        uploadPhoto(userId, imageBytes)
    }
    else -> null
}
