/*
 * Holds one profile card's views for a RecyclerView, looking each one up once when the holder is
 * built. The avatar pixel size is also worked out then, from screen density. clearImage leaves the
 * avatar empty and the pulse and wave views without running animations, all at scale 1.
 */
package app.voice.room

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.solvifen.app.R

class ProfileCardViewHolder(
    itemView: View,
    val onClick: ProfileCardClickListener,
) : RecyclerView.ViewHolder(itemView) {

    val pulseView: View = itemView.findViewById(R.id.lantaRen2ProfileCardPulseView)
    val iconAvatarImage: ImageView = itemView.findViewById(R.id.iconAvatarImage)
    val iconRole: ImageView = itemView.findViewById(R.id.iv_role)
    val iv_vip_level_icon: ImageView = itemView.findViewById(R.id.iv_vip_level_icon)
    val nameText: TextView = itemView.findViewById(R.id.nameText)
    val levelText: TextView = itemView.findViewById(R.id.levelText)
    val waveRoot: View = itemView.findViewById(R.id.txt_voice_animal_index)

    // 头像尺寸（42dp 换算为像素，至少 1）
    val avatarSize: Int

    init {
        val density = itemView.resources.displayMetrics.density
        // toInt truncates, so at density 2.75 the size is 115, not 116.
        val size = (density * 42F).toInt()
        // Only a density below 1/42 truncates to 0, and the floor keeps the size positive.
        avatarSize = if (size < 1) 1 else size

        levelText.setShakingAnimationTextView(10)
    }

    /** 清图 + 重置缩放，并取消脉冲动画。 */
    fun clearImage() {
        val image = iconAvatarImage
        // Clearing through Glide cancels any pending load, so a late result cannot land on the
        // image after it is emptied.
        Glide.with(image).clear(image)
        image.setImageDrawable(null)
        image.scaleX = 1f
        image.scaleY = 1f
        val pulse = pulseView
        // Both animators are cancelled before the scales are reset, so a running animation cannot
        // overwrite the reset.
        pulse.animate().cancel()
        val wave = waveRoot
        wave.animate().cancel()
        pulse.scaleX = 1f
        pulse.scaleY = 1f
        wave.scaleX = 1f
        wave.scaleY = 1f
    }
}
