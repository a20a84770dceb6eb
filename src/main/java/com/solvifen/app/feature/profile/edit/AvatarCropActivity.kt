package com.solvifen.app.feature.profile.edit

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.widget.ImageButton
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.lifecycleScope
import app.core.refresh.BaseActivity
import app.entertainment.room.ListClickListener
import app.profile.edit.AvatarImageTarget
import app.profile.edit.loadAvatar
import com.bumptech.glide.Glide
import com.solvifen.app.R
import kotlinx.coroutines.launch

/**
 * Crops the picked image ("extra_image_uri") under a frame of the requested output shape and
 * returns it: JPEG bytes in "extra_cropped_bytes", or with "extra_return_unit_rect" only the
 * frame as fractions of the image in "extra_crop_unit_rect".
 */
class AvatarCropActivity : BaseActivity() {

    lateinit var cropView: SquareCropImageView

    var outputWidth = DEFAULT_OUTPUT_SIZE
    var outputHeight = DEFAULT_OUTPUT_SIZE
    var maxBytes = DEFAULT_MAX_BYTES
    var minQuality = DEFAULT_MIN_QUALITY
    var roomBackground = false
    var returnCropRect = false

    /** A room background keeps the source resolution; compressAvatar scales it down itself. */
    val keepSourceSize: Boolean
        get() = roomBackground

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_avatar_crop)
        val size = intent.getIntExtra("extra_output_size", DEFAULT_OUTPUT_SIZE)
        outputWidth = intent.getIntExtra("extra_output_width", size)
        outputHeight = intent.getIntExtra("extra_output_height", size)
        maxBytes = intent.getIntExtra("extra_max_bytes", DEFAULT_MAX_BYTES)
        minQuality = intent.getIntExtra("extra_min_quality", DEFAULT_MIN_QUALITY)
        roomBackground = intent.getBooleanExtra("extra_room_background", false)
        returnCropRect = intent.getBooleanExtra("extra_return_unit_rect", false)

        cropView = findViewById(R.id.cropView)
        cropView.frameAspect = outputWidth.toFloat() / outputHeight
        findViewById<ImageButton>(R.id.btnCancel).setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
        val done = findViewById<ImageButton>(R.id.btnDone)
        done.setOnClickListener(ListClickListener(this, 10, done))

        val uri = intent.getStringExtra("extra_image_uri")?.let(Uri::parse)
        if (uri == null) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        // A GIF is shown animated; its still first frame is what gets cropped. Anything else, and
        // a GIF that fails to load, is decoded as a still image.
        if (contentResolver.getType(uri) == "image/gif") {
            Glide.with(this).`as`(Any::class.java).load(uri).into(AvatarImageTarget(this, uri))
        } else {
            lifecycleScope.launch { loadAvatar(uri) }
        }
    }

    /** Decodes [uri] and turns it upright by its EXIF orientation, for Android before P. */
    fun decodeOrientedBitmap(uri: Uri): Bitmap? {
        val bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return null
        val orientation = contentResolver.openInputStream(uri)?.use {
            ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } ?: ExifInterface.ORIENTATION_NORMAL
        val degrees = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> return bitmap
        }
        val m = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
    }

    companion object {
        const val DEFAULT_ZERO = 0
        private const val DEFAULT_OUTPUT_SIZE = 512
        private const val DEFAULT_MAX_BYTES = 120 * 1024
        private const val DEFAULT_MIN_QUALITY = 60

        fun newIntent(context: Context, uri: Uri): Intent =
            Intent(context, AvatarCropActivity::class.java).putExtra("extra_image_uri", uri.toString())
    }
}
