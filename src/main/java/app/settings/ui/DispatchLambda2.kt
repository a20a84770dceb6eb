package app.settings.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.webkit.WebView
import android.widget.FrameLayout
import app.c2c.C2CChatFragment
import app.chat.message.ChatRowItem
import app.common.HandlerScheduler
import app.common.apiErrorOf
import app.bootstrap.C2cMessageEntity
import app.core.refresh.SvgaPoolEntry
import app.core.showSvgaPreview
import app.entertainment.room.GameRoomFragment
import app.feedback.SupportMailer
import app.games.room.RoomDialogController
import app.games.slider.GamesSliderController
import prirafen.GameSnapshotPoller
import app.gifts.GiftEffectModel
import login.CountryInfo
import app.realtime.SupportConversationState
import app.session2.UserSession2
import app.shop.FeedFragment
import app.shop.ShopFragment
import app.shop.StoreFragment
import app.store.model.StoreBubbleModel
import app.store.model.StoreFrameModel
import app.store.model.StoreVehicleModel
import app.support.chat.SupportResult
import ui.sheet.DialogShowHelper
import app.image.ImageLoader
import app.helpers.AppHelpers.destroyWebView
import app.withdraw.WithdrawSelectionSheet
import com.solvifen.app.feature.games.core.snapshot.CardGameSnapshot
import com.solvifen.app.feature.games.model.GameCatalogItemDto
import com.solvifen.app.feature.settings.ui.PhoneBindingActivity
import com.solvifen.app.feature.settings.ui.SettingsWebViewActivity
import com.solvifen.app.feature.settings.ui.about.AboutActivity
import com.solvifen.app.feature.user.AvatarFrameView
import com.solvifen.app.feature.wallet.recharge.RechargeWebViewActivity
import com.solvifen.app.ui.MainActivity
import com.opensource.svgaplayer.SVGAImageView
import kotlin.jvm.internal.Ref
import kotlin.math.min

/**
 * The roles of another version that shared [DispatchLambda]'s kinds (6, 8, 10, 11, 13, 22): the shop, feed and
 * store tabs' inset callbacks, the room dialog controller and the private chat's
 * row mapper, screens that no file of this tree holds in this shape. No file constructs
 * DispatchLambda with these kinds (2, WithdrawSelectionSheet's pick: the sheet is kept out for
 * good and nothing builds it; 9, 12 and 14, the store bubble, frame and vehicle previews, only the
 * kept-out ActionDispatcher22; 16, the support conversation's update, only the kept-out EarningsCallback2). Kept out of the build, under its own name so the two never meet.
 */
internal class DispatchLambda2(
    private val target: Any,
    private val kind: Int
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (kind) {
        2 -> (target as WithdrawSelectionSheet).dispatch(p1 as app.withdraw.Option)
        6 -> (target as RoomDialogController).dispatch(p1 as String)
        8 -> (target as ShopFragment).dispatch(p1 as Int)
        11 -> (target as FeedFragment).dispatch(p1 as Int)
        13 -> (target as StoreFragment).dispatch(p1 as Int)
        22 -> (target as C2CChatFragment).viewModel.rowMapper.invoke(p1 as C2cMessageEntity) as ChatRowItem

        14 -> (target as StoreVehicleModel).dispatch(p1 as FrameLayout)
        16 -> {
            val state = p1 as SupportConversationState
            state.copy(conversation = (target as SupportResult.Success).value)
        }
        9 -> (target as StoreBubbleModel).dispatch(p1 as FrameLayout)
        12 -> (target as StoreFrameModel).dispatch(p1 as FrameLayout)

        // DispatchLambda's kind 10, a gift effect's preview (its only builder, ActionDispatcher2 18, passes a CP item).
        10 -> (target as GiftEffectModel).dispatch(p1 as FrameLayout)
        else -> Unit
    }

    companion object {
        private fun WithdrawSelectionSheet.dispatch(option: app.withdraw.Option): Unit {
            // The selection is delivered before the sheet is dismissed; a missing callback still
            // dismisses it.
            this.onOptionSelected?.invoke(option)
            this.dismiss()
        }

        private fun GiftEffectModel.dispatch(layout: FrameLayout): Unit {
            // A blank animation URL falls back to the preview URL.
            showSvgaPreview(layout, if (animationUrl.isBlank()) previewUrl else animationUrl)
        }

        private fun StoreBubbleModel.dispatch(layout: FrameLayout): Unit {
            showSvgaPreview(layout, svgaUrl)
        }

        private fun StoreFrameModel.dispatch(layout: FrameLayout): Unit {
            // Clears any earlier preview so only one frame view stays in the layout.
            layout.removeAllViews()
            val frameView = LayoutInflater.from(layout.context)
                .inflate(2131559066, layout, false) as AvatarFrameView
            ImageLoader.load(frameView.avatarImageView, UserSession2.avatarUrl(layout.context))
            frameView.setFrameUrl(svgaUrl)
            layout.addView(frameView)
        }

        private fun StoreVehicleModel.dispatch(layout: FrameLayout): Unit {
            showSvgaPreview(layout, svgaUrl)
        }

        private fun RoomDialogController.dispatch(id: String): Unit {
            when (id) {
                "done" -> {
                    // Marked busy before onDone so close and dismiss are ignored while it runs.
                    view.busy = true
                    onDone(view.variant, view.mode)
                }
                "close", "dismiss" -> if (view.busy.not()) close()
            }
        }

        // Adds the top inset to the view's original top padding
        private fun ShopFragment.dispatch(inset: Int): Unit {
            val view = insetView ?: return
            // The first call records the view's own top padding; later calls add the inset to that
            // base, so repeated insets never accumulate. Base 16 with inset 24 gives 40, and a
            // negative inset restores 16.
            val baseTop = insetBaseTop ?: view.paddingTop.also { insetBaseTop = it }
            val top = baseTop + if (inset >= 0) inset else 0
            // Skipping an unchanged padding avoids a needless relayout.
            if (view.paddingTop != top) {
                view.setPadding(view.paddingLeft, top, view.paddingRight, view.paddingBottom)
            }
        }

        private fun FeedFragment.dispatch(inset: Int): Unit {
            val view = insetView ?: return
            val baseTop = insetBaseTop ?: view.paddingTop.also { insetBaseTop = it }
            val top = baseTop + if (inset >= 0) inset else 0
            if (view.paddingTop != top) {
                view.setPadding(view.paddingLeft, top, view.paddingRight, view.paddingBottom)
            }
        }

        private fun StoreFragment.dispatch(inset: Int): Unit {
            val view = insetView ?: return
            val baseTop = insetBaseTop ?: view.paddingTop.also { insetBaseTop = it }
            val top = baseTop + if (inset >= 0) inset else 0
            if (view.paddingTop != top) {
                view.setPadding(view.paddingLeft, top, view.paddingRight, view.paddingBottom)
            }
        }

    }
}
