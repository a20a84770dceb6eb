package com.solvifen.app.feature.main

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import app.chat2.CarouselItemView
import com.bumptech.glide.Glide
import com.solvifen.app.core.network.model.VoiceBannerDto

/**
 * The party tab's banners in their plainest form: one [CarouselItemView] a banner, each as wide as the screen, side
 * by side in a strip that scrolls sideways. A tap hands the banner to [onItemClick]; with no banners the strip is
 * gone.
 */
class PartyCarouselView(context: Context, attrs: AttributeSet?) : HorizontalScrollView(context, attrs) {
    var onItemClick: ((VoiceBannerDto) -> Unit)? = null

    private val row = LinearLayout(context).also { addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)) }

    fun setItems(items: List<VoiceBannerDto>) {
        row.removeAllViews()
        visibility = if (items.isEmpty()) GONE else VISIBLE
        for (banner in items) {
            val item = CarouselItemView(this, context)
            item.imageUrl = banner.image
            // A light grey shows until the image arrives, or in its place when it fails.
            item.setBackgroundColor(Color.LTGRAY)
            item.contentDescription = banner.title
            item.setOnClickListener { onItemClick?.invoke(banner) }
            Glide.with(item.image).load(banner.image).into(item.image)
            row.addView(item, LinearLayout.LayoutParams(resources.displayMetrics.widthPixels, LinearLayout.LayoutParams.MATCH_PARENT))
        }
    }
}
