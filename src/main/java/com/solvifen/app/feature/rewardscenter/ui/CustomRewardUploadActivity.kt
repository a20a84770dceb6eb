/*
 * Lets the user pick an image for a custom reward (a banner, frame or gift, chosen by the
 * "asset_type" extra), shows it in a preview slot and submits it. onCreate builds the look, fills
 * the header, deadline, reason and rule rows, and hands every click, picker result and insets pass
 * to RewardUploadClickListener or RewardUploadResultHandler with an integer code. Two fields carry
 * the state: selection, an action in progress, and preview, the chosen image. refreshUi derives
 * the submit button from both, so applySelection and bindPreview call it after changing them. The
 * companion turns a content Uri into an image of at most 5 MiB, and uploads it through a presigned
 * URL before reporting it to the repository.
 */
package com.solvifen.app.feature.rewardscenter.ui

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import androidx.core.view.ViewCompat
import app.core.refresh.BaseActivity
import app.ui.binding.ImageTextItemBinding
import com.solvifen.app.databinding.ActivityCustomRewardUploadBinding
import com.bumptech.glide.Glide
import com.solvifen.app.R
import com.solvifen.app.core.network.model.CustomUploadResponseDto
import com.solvifen.app.core.network.model.PresignedUploadDto
import app.media2.GlideHelper
import androidx.activity.result.contract.ActivityResultContracts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.voucher.daysUntil
import app.rewards.repo.RewardRepository
import app.reward.upload.ClaimScreenUtils
import app.reward.upload.CroppedImage
import app.reward.upload.CustomUploadLook
import app.reward.upload.requestImageUploadUrl
import app.reward.upload.uploadToPresignedUrl
import app.reward.upload.RewardKind
import app.reward.upload.Rule
import app.reward.upload.UploadSelection
import app.reward.upload.RewardUploadClickListener
import app.reward.upload.RewardUploadResultHandler
import java.io.ByteArrayOutputStream
import java.util.Locale
import kotlin.math.max

/**
 * The three launchers are property initializers, so they are registered while the activity is
 * constructed, before it starts, as registerForActivityResult requires.
 */
class CustomRewardUploadActivity : BaseActivity() {

    /**
     * Set in onCreate; uploadRewardImage reads the note field through it, so it must not run
     * before onCreate.
     */
    internal lateinit var binding: ActivityCustomRewardUploadBinding
    internal lateinit var look: CustomUploadLook

    /**
     * Lazy, so the repository is built on first use, after the activity exists, not during
     * construction.
     */
    private val uploadRepository by lazy {
        RewardRepository(this)
    }

    /**
     * Comes from the "request_id" extra, 0 when absent, and is the id sent with the public URL in
     * customUpload.
     */
    internal var requestId: Int = 0
    /**
     * Non-null while an action runs: refreshUi then shows its label and a progress indicator and
     * keeps submit disabled.
     */
    internal var selection: UploadSelection? = null
    /**
     * The image now in the slot; submit is enabled only while this is set and selection is null.
     */
    internal var preview: CroppedImage? = null
    /**
     * Filled by the post in onCreate for banners only; null before that runs and for every other
     * kind.
     */
    private var slotWidth: Int? = null
    private var slotHeight: Int? = null

    /**
     * The top bar's own top padding and the bottom row's own bottom padding, stored by the first insets pass so
     * that later passes add the insets to them and not to an earlier inset.
     */
    internal var unusedWidth: Int? = null
    internal var unusedHeight: Int? = null

    // The photo picker of the slot and the pick-again button: a banner goes on to the cropper, any other kind is
    // loaded straight into the preview.
    internal val pickImageLauncher = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia(),
        RewardUploadResultHandler(this, 0)::onActivityResult,
    )

    // The banner cropper (AvatarCropActivity); its bytes go on to the home banner preview.
    internal val pickGalleryLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        RewardUploadResultHandler(this, 1)::onActivityResult,
    )

    // The home banner preview (HomeBannerPreviewActivity): confirming binds the image, result 2 picks again.
    internal val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        RewardUploadResultHandler(this, 2)::onActivityResult,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCustomRewardUploadBinding.inflate(layoutInflater)
        setContentView(binding.root)
        requestId = intent.getIntExtra("request_id", 0)
        // Lowercased so "CUSTOM_BANNER" also matches; a missing extra becomes an empty string and
        // falls through to the gift look.
        val assetType = (intent.getStringExtra("asset_type") ?: "").lowercase()
        look = if (assetType == "custom_banner") {
            CustomUploadLook(
                RewardKind.BANNER,
                R.string.club_title,
                R.drawable.ic_support_ticket,
                R.string.custom_banner_hero_line,
                R.string.custom_banner_picture_line,
                listOf(
                    Rule(R.drawable.ic_membership_filter, R.string.custom_upload_rule_banner_landscape),
                    Rule(R.drawable.ic_tab_discover, R.string.custom_upload_rule_banner_legal),
                    Rule(R.drawable.ic_support_lock, R.string.custom_upload_rule_banner_privacy),
                    CustomUploadLook.DEFAULT,
                ),
            )
        } else if (assetType == "custom_frame") {
            // Any value other than the two named types, including an empty one, gets the gift look
            // below.
            ClaimScreenUtils.buildPrizeCard(RewardKind.FRAME, R.drawable.ic_support_frame, R.string.custom_frame_hero_line)
        } else {
            ClaimScreenUtils.buildPrizeCard(RewardKind.GIFT, R.drawable.ic_support_gift, R.string.custom_gift_hero_line)
        }

        binding.subtitleText.setText(look.header)
        binding.toolbarHost.text = intent.getStringExtra("title") ?: ""
        binding.logoView.setImageResource(look.glyph)
        binding.amountText.setText(look.heroLine)

        // The deadline is read as epoch seconds; 0 when absent, which hides the row.
        val deadline = intent.getIntExtra("deadline_at", 0).toLong()
        val nowSec = System.currentTimeMillis() / 1000L
        val days = daysUntil(deadline, nowSec)
        binding.titleText.visibility = if (deadline > 0 && days > 0) android.view.View.VISIBLE else android.view.View.GONE
        // The plural quantity is clamped to at least 1 while the shown number stays days: with
        // days 0 the quantity is 1 and the text shows 0. The text is set even when the row is
        // hidden.
        binding.titleText.text = resources.getQuantityString(R.plurals.hours_until_expiry, if (days < 1) 1 else days, days)
        // mutate so the tint below does not change other users of the same drawable's shared
        // state.
        val clock = getDrawable(R.drawable.ic_coupon_clock)?.mutate()
        clock?.let { d ->
            val s = (14 * resources.displayMetrics.density).toInt()
            d.setBounds(0, 0, s, s)
            d.setTint(getColor(R.color.support_bubble_user))
        }
        binding.titleText.setCompoundDrawablesRelative(clock, null, null, null)

        // The reason is trimmed, so a blank one hides its row; the text is still formatted.
        val reason = intent.getStringExtra("reason")?.trim() ?: ""
        binding.extraRowOne.visibility = if (reason.isEmpty()) android.view.View.GONE else android.view.View.VISIBLE
        binding.tabBar.text = getString(R.string.team_expired, reason)
        binding.infoLabel.setText(look.pictureLine)
        binding.sectionTwo.visibility = if (look.kind == RewardKind.BANNER) android.view.View.VISIBLE else android.view.View.GONE
        if (look.kind == RewardKind.BANNER) {
            binding.avatarView.scaleType = android.widget.ImageView.ScaleType.CENTER_CROP
            // post runs after layout, so the slot's width and height are measured values rather
            // than 0.
            binding.frameSlot.post {
                // Remember the laid-out slot size for the wide banner preview.
                slotWidth = binding.frameSlot.width
                slotHeight = binding.frameSlot.height
            }
        }

        val rows = binding.extraRowTwo
        // Clears any rows the layout already holds so only the look's rules are shown.
        rows.removeAllViews()
        val inflater = LayoutInflater.from(rows.context)
        look.rules.forEach { rule ->
            val row = ImageTextItemBinding.inflateInto(inflater, rows)
            row.icon.setImageResource(rule.icon)
            row.label.setText(rule.text)
        }

        // Back, the slot, pick again, the banner preview again and submit.
        binding.iconHolder.setOnClickListener(RewardUploadClickListener(this, 0))
        binding.frameSlot.setOnClickListener(RewardUploadClickListener(this, 1))
        binding.sectionOne.setOnClickListener(RewardUploadClickListener(this, 2))
        binding.sectionTwo.setOnClickListener(RewardUploadClickListener(this, 3))
        binding.sectionThree.setOnClickListener(RewardUploadClickListener(this, 4))
        // With no selection and no preview yet, this leaves submit disabled and greyed.
        refreshUi()
        // Insets go to the result handler with code 0, the same code the photo picker uses.
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootView, RewardUploadResultHandler(this, 0))
    }

    /**
     * A non-null selection disables the note field, the slot, pick again and the banner preview so
     * nothing changes mid-action; null enables them again.
     */
    internal fun applySelection(selection: UploadSelection?) {
        this.selection = selection
        binding.panelRight.isEnabled = selection == null
        binding.frameSlot.isEnabled = selection == null
        binding.sectionOne.isEnabled = selection == null
        binding.sectionTwo.isEnabled = selection == null
        refreshUi()
    }

    internal fun bindPreview(image: CroppedImage) {
        preview = image
        binding.actionRow.visibility = android.view.View.GONE
        binding.avatarView.visibility = android.view.View.VISIBLE
        // The detail row under the image is shown only for banners.
        binding.detailRow.visibility = if (look.kind == RewardKind.BANNER) android.view.View.VISIBLE else android.view.View.GONE
        binding.footerRow.visibility = android.view.View.VISIBLE
        GlideHelper.withAnimatedListener(Glide.with(binding.avatarView).load(image.data))
            .let { req ->
                if (look.kind == RewardKind.BANNER) req.centerCrop().into(binding.avatarView)
                else req.fitCenter().into(binding.avatarView)
            }
        refreshUi()
    }

    private fun refreshUi() {
        val sel = selection
        val hasImage = preview != null
        val show = sel == null && hasImage
        binding.sectionThree.setEnabled(show)
        binding.pullRefresh.setText(sel?.labelRes ?: R.string.watch_on_tv)
        // e.g. selection null and preview set gives an enabled, white submit; any other
        // combination gives the inactive grey.
        val color = getColor(if (show) android.R.color.white else R.color.offline_icon_inactive)
        binding.pullRefresh.setTextColor(color)
        binding.panelLeft.imageTintList = ColorStateList.valueOf(color)
        binding.panelLeft.visibility = if (sel != null) android.view.View.GONE else android.view.View.VISIBLE
        binding.progressIndicator.visibility = if (sel != null) android.view.View.VISIBLE else android.view.View.GONE
    }

    companion object {

        @JvmStatic
        fun loadImageFromUri(activity: CustomRewardUploadActivity, uri: Uri): CroppedImage? {
            val mimeRaw = activity.contentResolver.getType(uri)
            val mimeType = mimeRaw?.lowercase(Locale.ROOT)
            val raw = activity.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            if (raw == null || raw.isEmpty()) return null
            // A GIF is kept byte for byte so it stays animated; one over 5 MiB is rejected rather
            // than re-encoded.
            return if (mimeType == "image/gif") {
                if (raw.size > 5 * 1024 * 1024) null else CroppedImage("gif", mimeType, raw)
            } else if (raw.size <= 5 * 1024 * 1024 &&
                (mimeType == "image/jpeg" || mimeType == "image/png" || mimeType == "image/webp")
            ) {
                // image/jpeg is the only remaining type and maps to the "jpg" extension.
                val ext = if (mimeType == "image/png") "png" else if (mimeType == "image/webp") "webp" else "jpg"
                CroppedImage(ext, mimeType, raw)
            } else {
                // Other formats and oversized files are downscaled and re-encoded as JPEG.
                val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeByteArray(raw, 0, raw.size, opts)
                if (opts.outWidth <= 0 || opts.outHeight <= 0) return null
                var sample = 1
                // The sample doubles until the longest side fits in 2048: a 6000 px side gives
                // 6000, then 3000, then 1500, so the sample is 4.
                while (max(opts.outWidth, opts.outHeight) / sample > 2048) sample *= 2
                val decoded = BitmapFactory.decodeByteArray(raw, 0, raw.size, BitmapFactory.Options().apply { inSampleSize = sample })
                    ?: return null
                // Quality tries 90, 80, 70, 60 and 50 at most; after the 50 pass it drops to 40
                // and the loop ends.
                var quality = 90
                var out: ByteArray
                do {
                    out = ByteArrayOutputStream().use { os ->
                        decoded.compress(Bitmap.CompressFormat.JPEG, quality, os)
                        os.toByteArray()
                    }
                    quality -= 10
                } while (out.size > 5 * 1024 * 1024 && quality >= 50)
                decoded.recycle()
                // If even quality 50 is over 5 MiB, the image is rejected.
                if (out.size > 5 * 1024 * 1024) null else CroppedImage("jpg", "image/jpeg", out)
            }
        }

        // Returns null on success, otherwise the server error key or an empty string.
        internal suspend fun uploadRewardImage(
            activity: CustomRewardUploadActivity,
            rewardId: Int,
            image: CroppedImage,
        ): String? {
            // The presign request carries only rewardId; both network steps run on the IO
            // dispatcher.
            val presigned: PresignedUploadDto = withContext(Dispatchers.IO) {
                // The image is always a JPEG crop, as the presign request names it.
                requestImageUploadUrl(rewardId)
            }
            val uploadUrl = presigned.upload_url
            val publicUrl = presigned.public_url
            // A blank upload or public URL ends the call with an empty string before any bytes are
            // sent.
            if (uploadUrl.isBlank() || publicUrl.isBlank()) return ""
            val uploaded = withContext(Dispatchers.IO) {
                uploadToPresignedUrl(uploadUrl, image, presigned)
            }
            if (!uploaded) return ""
            // The note is trimmed, and a blank one becomes null so no note is sent.
            val note = activity.binding.panelRight.text?.toString()?.trim()?.takeIf { it.isNotEmpty() }
            // The id sent here is requestId from the intent, not rewardId; the stored file is
            // referred to only by its public URL.
            val res: CustomUploadResponseDto = activity.uploadRepository.customUpload(activity.requestId, publicUrl, note)
            return when {
                // An error without a key is reported as an empty string, the same result as a
                // failed upload.
                res.ok -> null
                else -> res.error_key ?: ""
            }
        }
    }
}
