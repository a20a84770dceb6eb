package app.profile.ui

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import app.badge.AvatarFrameSummary
import app.badge.CarSummary
import app.badge.GiftSummaryModel

/**
 * Diff callbacks of the profile's three lists: the object itself compares gifts (GiftsAdapter),
 * [FRAMES] avatar frames and [CARS] cars. Rows are the same item when their ids match; their
 * contents are the same when the rows are equal.
 */
object GiftsPalette : DiffUtil.ItemCallback<Any>() {

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
        (oldItem as GiftSummaryModel).giftId == (newItem as GiftSummaryModel).giftId

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem

    @JvmField
    val FRAMES: DiffUtil.ItemCallback<Any> = object : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
            (oldItem as AvatarFrameSummary).id == (newItem as AvatarFrameSummary).id

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
    }

    @JvmField
    val CARS: DiffUtil.ItemCallback<Any> = object : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
            (oldItem as CarSummary).id == (newItem as CarSummary).id

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
    }
}
