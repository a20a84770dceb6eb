/*
 * Takes a parsed SVGA video, records each sprite's image key with its first-frame size, and checks
 * those keys against the known layer sets. Only when at least one known layer is present does it
 * fade the banner in, start the auto-dismiss job and fill each present layer with a rendered
 * bitmap through the shared dynamic entity. generationToken is compared with state.currentToken on
 * entry and again inside the dismiss job, so work from a superseded banner is dropped. Avatar and
 * gift icon images load through state.loadBitmap, with their layers hidden until the callbacks
 * run.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package gift.banner

import app.fade.ViewFader
import android.graphics.Bitmap
import android.graphics.Canvas
import avatar.AvatarBindCallback
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAVideoEntity
import app.dispatch.TaskRunnable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import render.ErrorFormatter

/** Binds dynamic content into named SVGA layers based on the [LayerKeys] contract.
 *
 *  Only when the artwork carries known placeholder layers is the banner faded in,
 *  its auto-dismiss timer started and its dynamic layers bound. */
class BannerLayerBinder(
    private val generationToken: Int,
    private val state: GiftBannerController,
    private val dynamicEntity: SVGADynamicEntity,
    private val bannerModel: VoiceGiftBannerModel,
) : (SVGAVideoEntity) -> Unit {
    override fun invoke(videoItem: SVGAVideoEntity) {
        // A newer banner has taken over, so this result returns before any shared state is
        // touched.
        if (generationToken != state.currentToken) return

        val layoutMap = HashMap<String, FloatArray>()
        // If reading spriteList throws, the map stays empty and the banner gets no layers. Null
        // sprites, null or empty keys and sprites without a first-frame layout are skipped, so
        // those layers count as absent in every later check. A repeated key keeps the last
        // sprite's size.
        runCatching { videoItem.spriteList }.getOrNull()?.forEach { s ->
            val key = s?.imageKey ?: return@forEach
            if (key.isNotEmpty()) {
                val f = s.frames?.firstOrNull()?.layout
                if (f != null) layoutMap[key] = floatArrayOf(f.width.toFloat(), f.height.toFloat())
            }
        }

        val availableLayers = layoutMap.keys
        // This flag decides everything that follows: with no known layer there is no fade, no
        // timer and no binding.
        val hasAnyLayers = availableLayers.any { it in LayerKeys.knownLayers }

        // paused is set to true only when the artwork carries a known layer.
        state.paused = hasAnyLayers

        // Win mode needs a positive diamond count; zero or a negative count uses the standard
        // layout.
        val isWinningMessage = bannerModel.winDiamonds > 0

        // A winning banner is checked against the win layout; a sender_badges
        // layer in it is not reported as unexpected.
        val expectedSet = if (isWinningMessage) LayerKeys.winLayers else LayerKeys.standardLayers
        val ignoredLayers = if (isWinningMessage) setOf("sender_badges") else emptySet()
        // Set difference, for example expected {a, b, c} minus available {a, x} gives missing {b,
        // c}. Unexpected names are limited to known layers, so purely decorative sprite keys are
        // never reported.
        val missingLayers = expectedSet - availableLayers
        val unexpectedLayers = availableLayers.filter {
            it in LayerKeys.knownLayers && it !in expectedSet && it !in ignoredLayers
        }

        // The placeholder contract is warn-only.
        val artworkUrl = bannerModel.globalBannerSvgaUrl
        // Logging only; execution continues either way.
        if (!hasAnyLayers) {
            android.util.Log.w(
                "GlobalGiftBanner",
                "banner artwork carries NO known placeholder layers \u2014 it will play as pure decoration with no sender, name, message or gift. url=$artworkUrl",
            )
        } else if (missingLayers.isNotEmpty() || unexpectedLayers.isNotEmpty()) {
            android.util.Log.w(
                "GlobalGiftBanner",
                "banner layer contract mismatch: missing=$missingLayers unexpected=$unexpectedLayers url=$artworkUrl",
            )
        }

        // The size is kept only when both dimensions are positive. A zero size or an exception
        // yields null, and then no size runnable is created.
        val nativeVideoSize = runCatching {
            videoItem.videoSize.takeIf { it.width > 0 && it.height > 0 }?.let { size ->
                floatArrayOf(size.width.toFloat(), size.height.toFloat())
            }
        }.getOrNull()

        val container = state.svgaView

        val bindNativeSvgaSizeRunnable = nativeVideoSize?.let { size ->
            TaskRunnable(generationToken, state, size)
        }
        if (bindNativeSvgaSizeRunnable != null) {
            // An already laid-out container gets the size at once. Otherwise the runnable is
            // queued with View.post to run later on the UI thread.
            if (container.width > 0 && container.height > 0) {
                bindNativeSvgaSizeRunnable.run()
            } else {
                container.post(bindNativeSvgaSizeRunnable)
            }
        }

        val shouldAnimate = hasAnyLayers
        if (shouldAnimate) {
            // A failed read falls back to 0, which selects the 6 s default below.
            val fps = runCatching { videoItem.FPS }.getOrDefault(0)
            val frames = runCatching { videoItem.frames }.getOrDefault(0)
            // Whole animation loops covering at least about 6 s, capped at 10 s.
            val durationMs = when {
                fps <= 0 || frames <= 0 -> 6_000L
                else -> {
                    // Integer milliseconds. For example, 50 frames at 20 fps give 2500 ms, so
                    // loopCount = (2500 + 5999) / 2500 = 3, which gives 7500 ms. A 5001 ms clip
                    // needs 2 loops, giving 10002 ms, which the cap cuts to 10000.
                    val rawMs = (frames * 1000L) / fps
                    // rawMs is 0 when frames * 1000 is smaller than fps; this guard keeps the
                    // loopCount division from dividing by zero.
                    if (rawMs <= 0L) {
                        6_000L
                    } else {
                        val loopCount = ((rawMs + 5_999L) / rawMs).coerceAtLeast(1L)
                        (rawMs * loopCount).coerceAtMost(10_000L)
                    }
                }
            }

            // A failure here is ignored; the dismiss job's delay decides how long the banner
            // stays.
            runCatching { container.loops = 0 }
            // Setting alpha to 0 first makes the fade-in start from fully transparent.
            container.alpha = 0f
            ViewFader.fade(state.svgaView, 1f, durationMs = 260L)

            // Cancelling the earlier job leaves only one pending dismissal.
            state.dismissJob?.cancel()
            state.dismissJob = state.lifecycleScope.launch {
                delay(durationMs)
                // A newer banner may have started during the delay; it must not be faded out.
                if (generationToken != state.currentToken) return@launch
                ViewFader.fade(state.svgaView, 0f, durationMs = 260L)
                // The 300 ms wait outlasts the 260 ms fade-out, so the banner is hidden only after
                // it is invisible.
                delay(300L)
                // The token is checked again because it can change during the 300 ms wait.
                if (generationToken == state.currentToken) {
                    state.busy = false
                    state.hideIfCurrent(generationToken)
                }
            }

            val hasNameBadgesLayer = "name_badges" in availableLayers
            if (hasNameBadgesLayer) {
                // If parseSize returns null the layer is skipped. If rendering throws, the layer
                // keeps whatever the artwork draws there.
                GiftBannerController.parseSize("name_badges", layoutMap)?.let { (bW, bH) ->
                    runCatching {
                        val context = state.rootView.context
                        val badgesBitmap = ErrorFormatter.buildNameBadges(
                            context, bannerModel, bW, bH,
                        )
                        dynamicEntity.setDynamicImage(badgesBitmap, "name_badges")
                    }
                }
            }

            val hasMessageLayer = "message" in availableLayers
            val messageText = bannerModel.messageOverride
            if (hasMessageLayer) {
                GiftBannerController.parseSize("message", layoutMap)?.let { (msgW, msgH) ->
                    runCatching {
                        // A non-blank messageOverride is drawn as given; otherwise the text is
                        // built from the target label and name.
                        val bmp = if (!messageText.isNullOrBlank()) {
                            ErrorFormatter.buildMessageWithText(
                                state.rootView.context,
                                msgW,
                                msgH,
                                messageText,
                            )
                        } else {
                            val targetName = GiftTargetText.display(
                                state.rootView.context,
                                bannerModel.targetLabel,
                                bannerModel.targetName,
                            )
                            ErrorFormatter.buildMessageFromInfo(state.rootView.context, msgW, msgH, targetName)
                        }
                        dynamicEntity.setDynamicImage(bmp, "message")
                    }
                }
            }

            val hasSenderBadgesLayer = "sender_badges" in availableLayers

            val hasSenderNameLayer = "sender_name" in availableLayers
            if (hasSenderNameLayer) {
                GiftBannerController.parseSize("sender_name", layoutMap)?.let { (nameW, nameH) ->
                    runCatching {
                        // The builder depends on whether the artwork has a separate sender_badges
                        // layer. Only the standalone variant also receives the mystery flag and
                        // the user level.
                        val nameBitmap = if (hasSenderBadgesLayer) {
                            ErrorFormatter.buildSenderNameWithBadges(
                                state.rootView.context, nameW, nameH, bannerModel.senderName,
                            )
                        } else {
                            ErrorFormatter.buildSenderName(
                                state.rootView.context,
                                bannerModel.senderName,
                                bannerModel.senderIsMysteriousInRoom,
                                bannerModel.senderUserLevel,
                                nameW,
                                nameH,
                            )
                        }
                        dynamicEntity.setDynamicImage(nameBitmap, "sender_name")
                    }
                }
            }

            if (hasSenderBadgesLayer) {
                GiftBannerController.parseSize("sender_badges", layoutMap)?.let { (badgesW, badgesH) ->
                    runCatching {
                        val badgesBitmap = ErrorFormatter.buildSenderBadges(
                            state.rootView.context,
                            bannerModel.senderUserLevel,
                            bannerModel.senderReceiveLevel,
                            bannerModel.senderVipLevel,
                            bannerModel.senderIsMysteriousInRoom,
                            badgesW,
                            badgesH,
                        )
                        dynamicEntity.setDynamicImage(badgesBitmap, "sender_badges")
                    }
                }
            }

            val hasWinAmountLayer = "win_amount" in availableLayers
            // This is bound whenever the layer exists, even when winDiamonds is 0.
            if (hasWinAmountLayer) {
                GiftBannerController.parseSize("win_amount", layoutMap)?.let { (amountW, amountH) ->
                    runCatching {
                        val winBmp = ErrorFormatter.buildWinAmount(
                            state.rootView.context, bannerModel.winDiamonds, amountW, amountH,
                        )
                        dynamicEntity.setDynamicImage(winBmp, "win_amount")
                    }
                }
            }

            // A missing layer, avatar or icon drops just that element.
            val hasSenderAvatarLayer = "sender_avatar" in availableLayers
            // The layer is hidden before loading so the placeholder stays off until a bitmap is
            // bound. A null or blank avatar URL leaves the layer untouched, as does a missing
            // size.
            if (hasSenderAvatarLayer) {
                GiftBannerController.parseSize("sender_avatar", layoutMap)?.let { (avatarW, avatarH) ->
                    bannerModel.senderAvatarUrl?.takeIf { it.isNotBlank() }?.let { senderAvatar ->
                        runCatching { dynamicEntity.setHidden(true, "sender_avatar") }

                        val loadOnParsed = LayerLoadCallback(state, dynamicEntity, 0)

                        val bindResource = AvatarBindCallback(state, dynamicEntity, avatarW, avatarH)

                        state.loadBitmap(
                            senderAvatar, generationToken,
                            avatarW, avatarH, loadOnParsed, bindResource,
                        )
                    }
                }
            }

            val hasGiftIconLayer = "gift_icon" in availableLayers

            if (hasGiftIconLayer) {
                val isMessageGift = !messageText.isNullOrBlank()
                // Message gifts pass a count of 0. Other gifts pass at least 1, so a count of 0 or
                // less becomes 1. The value becomes the last scaleBitmap argument in
                // GiftIconBinder.
                val giftCount = if (isMessageGift) 0 else bannerModel.count.coerceAtLeast(1)

                GiftBannerController.parseSize("gift_icon", layoutMap)?.let { (iconW, iconH) ->
                    val giftIconUrl = bannerModel.giftIconUrl?.takeIf { it.isNotBlank() }
                    if (giftIconUrl != null) {
                        runCatching { dynamicEntity.setHidden(true, "gift_icon") }
                        val giftIconOnParsed = LayerLoadCallback(state, dynamicEntity, 1)
                        val bindResource = GiftIconBinder(state, dynamicEntity, iconW, iconH, giftCount)
                        state.loadBitmap(
                            giftIconUrl, generationToken,
                            iconW, iconH, giftIconOnParsed, bindResource,
                        )
                    } else if (bannerModel.fallbackGiftIconRes != null) {
                        runCatching {
                            val drawable = state.rootView.context.getDrawable(
                                bannerModel.fallbackGiftIconRes ?: return@runCatching,
                            ) ?: return@runCatching
                            // Drawables without an intrinsic size report -1. Forcing the size to
                            // at least 1 keeps createBitmap from rejecting the dimensions.
                            val width = drawable.intrinsicWidth.coerceAtLeast(1)
                            val height = drawable.intrinsicHeight.coerceAtLeast(1)
                            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                            val canvas = Canvas(bitmap)
                            drawable.setBounds(0, 0, width, height)
                            drawable.draw(canvas)
                            // If scaleBitmap returns null, nothing is bound and the artwork's own
                            // gift_icon image stays.
                            val scaled = ErrorFormatter.scaleBitmap(bitmap, iconW, iconH, 0)
                            if (scaled != null) {
                                dynamicEntity.setDynamicImage(scaled, "gift_icon")
                            }
                        }
                    }
                }
            }
        }
    }

}
