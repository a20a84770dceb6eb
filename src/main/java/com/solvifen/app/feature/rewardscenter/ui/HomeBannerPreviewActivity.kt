package com.solvifen.app.feature.rewardscenter.ui

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import app.chat2.HomeRoomCache
import app.core.refresh.BaseActivity
import app.recharge.agency.LedgerActionListener
import app.reward.upload.BannerSkeleton
import app.reward.upload.ClaimScreenUtils
import app.reward.upload.HomeBannerCloseClickListener
import app.reward.upload.HomeBannerFactory
import app.reward.upload.initHomeBannerCoroutine
import app.util3.AppUtils
import com.bumptech.glide.Glide
import com.solvifen.app.R
import com.solvifen.app.core.network.model.CountryListResponseDto
import com.solvifen.app.core.network.model.VoiceBannerDto
import com.solvifen.app.feature.main.PartyCountryStripView
import kotlinx.coroutines.launch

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
            findViewById<View>(R.id.bannerConfirm).setOnClickListener(LedgerActionListener(this, 21, extension))
        } else if (!url.isNullOrBlank()) {
            Glide.with(image).load(url).centerCrop().into(image)
        }
        // The home page around the banner: cached rooms, banners and countries first, then fresh.
        lifecycleScope.launch {
            initHomeBannerCoroutine(this@HomeBannerPreviewActivity, HomeRoomCache(this@HomeBannerPreviewActivity), null, this@HomeBannerPreviewActivity)
        }
    }

    /** The home page's other banners, beside the previewed one. */
    fun applyVoiceBanners(banners: List<VoiceBannerDto>) {
        val row = findViewById<LinearLayout>(R.id.bannerOthers)
        row.removeAllViews()
        val height = (48 * resources.displayMetrics.density).toInt()
        banners.forEach { banner ->
            val view = ImageView(this).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            row.addView(view, LinearLayout.LayoutParams(0, height, 1f))
            Glide.with(view).load(banner.image).into(view)
        }
    }

    /** The home page's country tabs, the suggested one selected. */
    fun applyCountries(countries: CountryListResponseDto) {
        val models = countries.countries.map { with(AppUtils) { it.toCountryInfo() } }
        findViewById<PartyCountryStripView>(R.id.bannerCountries).setCountries(models, countries.suggested_country_id, false)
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

        @JvmStatic
        fun applyVoiceBanners(activity: HomeBannerPreviewActivity, banners: List<VoiceBannerDto>) {
            activity.applyVoiceBanners(banners)
        }

        @JvmStatic
        fun applyCountries(activity: HomeBannerPreviewActivity, countries: CountryListResponseDto) {
            activity.applyCountries(countries)
        }
    }
}
