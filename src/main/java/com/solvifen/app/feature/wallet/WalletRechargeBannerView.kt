package com.solvifen.app.feature.wallet

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.image.ImageLoader
import com.solvifen.app.core.network.model.RechargeBannerDto

/**
 * The wallet's recharge banners (activity_wallet's `recharge_banner`): a pager of banner images
 * with page dots. RechargeBannerUpdater hands it the list through [bannerAdapter]'s differ, shows
 * the dots for more than one banner and drives [autoScrollRunnable] on [autoScrollHandler]; a tap
 * on a banner goes to the listener set with [setOnBannerClick].
 */
class WalletRechargeBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private var bannerClickListener: ((RechargeBannerDto) -> Any?)? = null

    /** The listener a banner tap reports to, or null. */
    val onBannerClick: ((RechargeBannerDto) -> Any?)?
        get() = bannerClickListener

    val bannerAdapter = BannerAdapter(this)

    val pager = ViewPager2(context)

    val dotsIndicator = LinearLayout(context)

    val autoScrollHandler = Handler(Looper.getMainLooper())

    /** Moves to the next banner (the first after the last) and schedules the next move. */
    val autoScrollRunnable: Runnable = object : Runnable {
        override fun run() {
            val count = bannerAdapter.itemCount
            if (count > 1) {
                pager.currentItem = (pager.currentItem + 1) % count
                autoScrollHandler.postDelayed(this, AUTO_SCROLL_DELAY_MS)
            }
        }
    }

    init {
        pager.adapter = bannerAdapter
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        dotsIndicator.orientation = LinearLayout.HORIZONTAL
        dotsIndicator.gravity = Gravity.CENTER
        dotsIndicator.visibility = View.GONE
        val dotsParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        dotsParams.bottomMargin = dp(6)
        addView(dotsIndicator, dotsParams)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                updateDots()
            }
        })
    }

    fun setOnBannerClick(listener: ((RechargeBannerDto) -> Any?)?) {
        bannerClickListener = listener
    }

    /** One dot a banner; the current one is opaque. */
    internal fun updateDots() {
        val count = bannerAdapter.itemCount
        if (dotsIndicator.childCount != count) {
            dotsIndicator.removeAllViews()
            repeat(count) {
                val dot = View(context)
                dot.setBackgroundResource(android.R.drawable.presence_invisible)
                val params = LinearLayout.LayoutParams(dp(6), dp(6))
                params.marginStart = dp(3)
                params.marginEnd = dp(3)
                dotsIndicator.addView(dot, params)
            }
        }
        for (i in 0 until dotsIndicator.childCount) {
            dotsIndicator.getChildAt(i).alpha = if (i == pager.currentItem) 1f else 0.4f
        }
    }

    override fun onDetachedFromWindow() {
        autoScrollHandler.removeCallbacks(autoScrollRunnable)
        super.onDetachedFromWindow()
    }

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    /** The banner pages: one image each, tapping reports the banner to the view's listener. */
    class BannerAdapter(private val owner: WalletRechargeBannerView) : RecyclerView.Adapter<BannerHolder>() {
        val differ = AsyncListDiffer(this, BannerDiff)

        init {
            differ.addListListener { _, _ -> owner.updateDots() }
        }

        override fun getItemCount(): Int = differ.currentList.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerHolder {
            val image = ImageView(parent.context)
            image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            return BannerHolder(image)
        }

        override fun onBindViewHolder(holder: BannerHolder, position: Int) {
            val banner = differ.currentList[position]
            ImageLoader.load(holder.image, banner.image)
            holder.image.setOnClickListener { owner.onBannerClick?.invoke(banner) }
        }
    }

    class BannerHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

    /** Banners are the same item when their ids match. */
    object BannerDiff : DiffUtil.ItemCallback<RechargeBannerDto>() {
        override fun areItemsTheSame(oldItem: RechargeBannerDto, newItem: RechargeBannerDto): Boolean = oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: RechargeBannerDto, newItem: RechargeBannerDto): Boolean = oldItem == newItem
    }

    companion object {
        /** RechargeBannerUpdater posts the first move after the same delay. */
        const val AUTO_SCROLL_DELAY_MS = 4000L
    }
}
