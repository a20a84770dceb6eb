package com.solvifen.app.feature.rewardscenter.ui

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.core.refresh.BaseActivity
import app.recharge.agency.LedgerActionListener2
import app.reward.upload.BannerSkeleton
import app.reward.upload.ClaimScreenUtils
import app.reward.upload.HomeBannerCloseClickListener
import app.reward.upload.HomeBannerFactory
import com.bumptech.glide.Glide
import com.solvifen.app.R

/**
 * Shows a home banner over the home page's room grid: a voucher's banner by URL
 * ("home_banner_preview_url", RewardsCallbackAdapter2 kind 4), or the custom upload's picked image
 * from its temp file ("home_banner_preview_extension", CustomRewardUploadActivity), which is then
 * confirmed (RESULT_OK with the extension) or picked again (result 2).
 */
class HomeBannerPreviewActivity : BaseActivity() {

    private val skeleton: BannerSkeleton by lazy { HomeBannerFactory(this, 0).invoke() as BannerSkeleton }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_banner_preview)
        val image = findViewById<ImageView>(R.id.bannerImage)
        findViewById<FrameLayout>(R.id.bannerRooms).addView(skeleton.view)
        findViewById<View>(R.id.bannerClose).setOnClickListener(HomeBannerCloseClickListener(this, 0))

        val extension = intent.getStringExtra("home_banner_preview_extension")?.takeIf { it in imageExtensions }
        val url = intent.getStringExtra("home_banner_preview_url")
        if (extension != null) {
            Glide.with(image).load(ClaimScreenUtils.bannerPreviewFile(this, extension)).centerCrop().into(image)
            findViewById<View>(R.id.bannerActions).visibility = View.VISIBLE
            findViewById<View>(R.id.bannerRepick).setOnClickListener(HomeBannerCloseClickListener(this, 1))
            findViewById<View>(R.id.bannerConfirm).setOnClickListener(LedgerActionListener2(this, 21, extension))
        } else if (!url.isNullOrBlank()) {
            Glide.with(image).load(url).centerCrop().into(image)
        }
    }

    /** The home page's rooms under the banner; an empty list keeps the placeholder cells. */
    fun applyPreviewPages(items: List<*>) {
        skeleton.showItems(items.filterNotNull())
    }

    companion object {
        /** The picked image's extensions that the preview reads back from its temp file. */
        @JvmField
        val imageExtensions: Set<String> = setOf("jpg", "png", "webp", "gif")

        val SUPPORTED_EXTENSIONS: Set<String> get() = imageExtensions

        @JvmStatic
        fun applyPreviewPages(activity: HomeBannerPreviewActivity, items: List<*>) {
            activity.applyPreviewPages(items)
        }
    }
}
