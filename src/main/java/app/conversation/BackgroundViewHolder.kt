/*
 * Binds any KeyedItem kind of background row onto one reused card layout. bind first resets every
 * optional view, listener and the alpha. It then shows only the parts the item's type needs and
 * attaches an ItemClickListener carrying the adapter, the item and a code that differs per type.
 * It ends with updateSelection, which sets the checkmark, the card foreground and a small lift by
 * comparing the item's key with the adapter's presenceChecker. Images are loaded by loadImage or
 * cleared by unloadImage, both on the same thumbnail view.
 */
package app.conversation

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.media2.GlideHelper
import com.bumptech.glide.Glide
import com.solvifen.app.R.drawable
import com.solvifen.app.R.id
import com.solvifen.app.R.plurals
import com.solvifen.app.R.string
import java.util.Locale

class BackgroundViewHolder(val adapter: BackgroundGridAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val card: View = itemView.findViewById(id.card)
    val thumbnail: ImageView = itemView.findViewById(id.background)
    val quantityBadge: View = itemView.findViewById(id.quantity_badge)
    val quantityText: TextView = itemView.findViewById(id.quantity)
    val currentLabel: TextView = itemView.findViewById(id.current)
    val approvedLabel: TextView = itemView.findViewById(id.approved)
    val selectedCheck: ImageView = itemView.findViewById(id.selected)
    val pendingOverlay: View = itemView.findViewById(id.pending_overlay)
    val pendingIcon: ImageView = itemView.findViewById(id.pending_icon)
    val statusText: TextView = itemView.findViewById(id.status)
    val reasonText: TextView = itemView.findViewById(id.reason)
    val actionButton: TextView = itemView.findViewById(id.action)
    val progressGroup: View = itemView.findViewById(id.progress_group)
    val titleText: TextView = itemView.findViewById(id.progress_title)
    val detailText: TextView = itemView.findViewById(id.progress_detail)
    /**
     * Three density-independent pixels converted to pixels, used as the lift of a selected card;
     * at density 2.0 this is 6px.
     */
    val cornerRadius = itemView.resources.displayMetrics.density * 3f

    init {
        // 按轮廓裁切卡片内容。
        card.clipToOutline = true
    }

    /**
     * Every optional view and listener is reset before the branch because holders are reused;
     * without this a badge, overlay or handler from the previous item would stay on the new one.
     */
    fun bind(item: KeyedItem) {
        val context = itemView.resources
        quantityBadge.isVisible = false
        quantityText.isVisible = false
        currentLabel.isVisible = false
        approvedLabel.isVisible = false
        pendingOverlay.isVisible = false
        reasonText.isVisible = false
        actionButton.isVisible = false
        pendingIcon.isVisible = true
        progressGroup.isVisible = false
        card.alpha = 1f
        itemView.setOnClickListener(null)
        // Clearing the listener does not make the view unclickable, so clickable is reset too;
        // branches that set a listener make it clickable again, while skeleton rows stay
        // non-clickable.
        itemView.isClickable = false
        actionButton.setOnClickListener(null)
        when (item) {
            is PurchaseItem -> {
                loadImage(item.label, round = item.isPurchased)
                currentLabel.isVisible = item.isUnlocked
                approvedLabel.isVisible = item.isPurchased
                // 仅在有剩余天数时显示角标。
                (item as? MineBackgroundRow)?.daysLeft?.takeIf { it > 0 }?.let { daysLeft ->
                    quantityText.text = String.format(
                        Locale.ROOT,
                        context.getQuantityString(plurals.voice_bg_days_count, daysLeft),
                        daysLeft,
                    )
                    quantityText.isVisible = true
                    quantityBadge.isVisible = true
                }
                // Free rows always get the free description; other purchase rows read as purchased
                // or unlocked from isPurchased alone.
                itemView.contentDescription = context.getString(when (item) {
                    is FreeBackgroundRow -> string.voice_bg_acc_free
                    else -> if (item.isPurchased) string.voice_bg_acc_purchased else string.voice_bg_acc_unlocked
                })
                itemView.setOnClickListener(ItemClickListener(adapter, item, 0))
            }

            is PendingBackgroundRow -> {
                // The preview is loaded round only when the submission kind equals 2; rejected
                // rows below never are.
                loadImage(item.submission.resolvePreviewUrl(), round = item.submission.kind == 2)
                pendingOverlay.setBackgroundColor(0xA60E0B16.toInt())
                pendingIcon.setImageResource(drawable.ic_clock)
                statusText.setText(string.voice_bg_review_status)
                pendingOverlay.isVisible = true
                itemView.contentDescription = statusText.text
                itemView.setOnClickListener(ItemClickListener(adapter, item, 1))
            }

            is RejectedBackgroundRow -> {
                loadImage(item.submission.resolvePreviewUrl(), round = false)
                pendingOverlay.setBackgroundColor(0xCC3A0F1C.toInt())
                pendingIcon.isVisible = false
                statusText.setText(string.voice_bg_rejected_status)
                // A null or blank review reason falls back to the default reason string.
                val reason = item.submission.reviewReason?.ifBlank { null }
                    ?: context.getString(string.voice_bg_reject_reason_default)
                reasonText.text = reason
                reasonText.isVisible = true
                actionButton.isVisible = true
                // On rejected rows only the action button gets a listener; the card itself stays
                // non-clickable.
                actionButton.setOnClickListener(ItemClickListener(adapter, item, 2))
                pendingOverlay.isVisible = true
                itemView.contentDescription = statusText.text
            }

            is UploadItem -> {
                // Upload, buy and skeleton rows show no image, so any earlier request on the
                // reused thumbnail is cleared.
                unloadImage()
                titleText.setText(string.voice_bg_pending_upload)
                // Kind 2 picks the mine tab label and any other kind the shop label, which then
                // fills the detail string together with the item's credits.
                val kind = context.getString(
                    if (item.kind == 2) string.voice_bg_tab_mine else string.voice_bg_tab_shop,
                )
                detailText.text = context.getString(string.voice_bg_pending_upload_detail, kind, item.credits)
                progressGroup.isVisible = true
                itemView.contentDescription = "${titleText.text}, ${detailText.text}"
                itemView.setOnClickListener(ItemClickListener(adapter, item, 3))
            }

            is BuyItem -> {
                unloadImage()
                titleText.setText(string.voice_bg_buy_avatar)
                detailText.setText(string.voice_bg_buy_desc)
                progressGroup.isVisible = true
                itemView.contentDescription = titleText.text
                itemView.setOnClickListener(ItemClickListener(adapter, item, 4))
            }

            is SkeletonItem -> {
                unloadImage()
                // Skeleton rows are dimmed and left without a description or click listener.
                card.alpha = 0.55f
                itemView.contentDescription = null
            }
        }
        updateSelection(item)
    }

    /**
     * Only purchase rows can be selected; a row is selected when its key equals the adapter's
     * presenceChecker.
     */
    fun updateSelection(item: KeyedItem) {
        val selectable = item as? PurchaseItem
        val selected = selectable != null && item.key == adapter.presenceChecker
        selectedCheck.isVisible = selected
        // 选中时整卡上移并叠加选中前景; 当前生效的背景叠加另一层前景。
        itemView.isSelected = selected
        // Selection wins: a selected row gets the selected foreground even when it is also
        // unlocked, and only unselected unlocked purchase rows get the current foreground.
        card.foreground = if (selected) {
            itemView.context.getDrawable(drawable.bg_background_selected)
        } else if (selectable?.isUnlocked == true) {
            itemView.context.getDrawable(drawable.bg_background_current)
        } else {
            null
        }
        // Animates to minus cornerRadius when selected and back to 0 otherwise, over 160 ms;
        // rebinding simply restarts the animation toward the same target.
        card.animate().translationY(if (selected) -cornerRadius else 0f).setDuration(160).start()
    }

    fun unloadImage() {
        // runCatching swallows any exception from Glide's clear, so the drawable is still reset on
        // the next line.
        thumbnail.runCatching { Glide.with(this).clear(this) }
        thumbnail.setImageDrawable(null)
    }

    fun loadImage(url: String, round: Boolean) {
        val target = thumbnail
        // A blank URL is replaced with null before it reaches Glide.
        val safe = if (url.isBlank()) null else url
        val request = Glide.with(target).load(safe)
        // Round loads go through GlideHelper's fit and listener wrappers and others skip
        // animation; both paths end center-cropped into the thumbnail.
        val loaded = if (round) {
            GlideHelper.withAnimatedListener(GlideHelper.fitToView(request, target))
        } else {
            request.dontAnimate()
        }
        loaded.centerCrop().into(target)
    }
}
