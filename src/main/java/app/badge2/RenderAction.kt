/*
 * One function object whose kind field selects among several unrelated callbacks, each taking its
 * input from the invoke argument and its context from target, width and height. Kind 0 scales a
 * canvas and draws a CachedShadowDrawable's icon, and kind 2 paints a round badge with a number.
 * Kind 3 turns a JSON audience payload into an AudienceSnapshot and pushes it to the member cache
 * and the UI. Kind 5 sets a circular avatar on an SVGA entity, and every other kind drives a
 * pull-to-refresh offset and wave. Every path returns Unit.
 */
package app.badge2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.HapticFeedbackConstants
import app.audience.AudienceSnapshot
import app.core.refresh.PullRefreshController
import app.core.refresh.WaveState
import app.dispatch3.DispatchAction
import gift.banner.GiftBannerController
import app.gift.socket.audienceRefreshCoroutine
import app.gift.socket.RoomDeps3
import app.render.ErrorFormatter
import app.ui.picker.GradientSeekView
import app.ui.picker.PipSheet
import app.util3.AppUtils
import app.voice.room.VoiceMemberCache
import app.lanrerel.Team
import com.solvifen.app.core.network.model.AudienceListDto
import com.solvifen.app.core.network.model.AudienceUserProfileDto
import com.opensource.svgaplayer.SVGADynamicEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.LinkedHashMap
import java.util.LinkedHashSet

class RenderAction : (Any?) -> Any? {
    @JvmField
    val kind: Int
    @JvmField
    val width: Int
    @JvmField
    val height: Int
    @JvmField
    val target: Any?

    constructor(width: Int, target: Any?, height: Int, kind: Int) {
        this.kind = kind
        this.width = width
        this.target = target
        this.height = height
    }

    constructor(target: Any?, width: Int, height: Int, kind: Int) {
        this.kind = kind
        this.target = target
        this.width = width
        this.height = height
    }

    /**
     * Fixes kind 5 and stores the entity as target; width and height become the size passed to the
     * circle conversion.
     */
    constructor(controller: GiftBannerController, entity: SVGADynamicEntity, width: Int, height: Int) {
        kind = 5
        target = entity
        this.width = width
        this.height = height
    }

    override fun invoke(obj0: Any?): Any? {
        when (kind) {
            0 -> {
                val targetCanvas = obj0 as Canvas
                val drawable = target as CachedShadowDrawable
                // Scales by pixel size over the drawable's scaleX and scaleY so drawIcon can work
                // in those units; 96 px bounds with a scaleX of 24 scale by 4.
                targetCanvas.scale(
                    width.toFloat() / drawable.scaleX,
                    height.toFloat() / drawable.scaleY
                )
                drawable.drawIcon(targetCanvas)
            }

            2 -> {
                val targetCanvas = obj0 as Canvas
                // Only width is used as the badge diameter; height is the number drawn in the
                // middle.
                val size = width.toFloat()
                val sheet = target as PipSheet
                val filterPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG).apply {
                    color = Color.BLACK
                }
                val fillPath = RectF(0f, 0f, size, size)
                // The full circle is filled first, then a slightly inset circle, then a faint band
                // near the top, each drawn over the one before.
                filterPaint.shader = GradientFactory.linearGradient(
                    160.0f,
                    fillPath,
                    GradientSeekView.gradientGold
                )
                targetCanvas.drawOval(fillPath, filterPaint)

                // The inner circle is inset 1.2 density units, which is 3.6 px at density 3.
                val highlightInset = sheet.view.density * 1.2f
                val highlightRect =
                    RectF(highlightInset, highlightInset, size - highlightInset, size - highlightInset)
                // Team.RED picks the orange inner gradient, and every other team gets blue.
                val colorHint = if (sheet.type == Team.RED) {
                    GradientSeekView.gradientOrange
                } else {
                    GradientSeekView.gradientBlue
                }
                filterPaint.shader = GradientFactory.radialGradientAtCenter(
                    0.28f,
                    highlightRect,
                    colorHint
                )
                targetCanvas.drawOval(highlightRect, filterPaint)

                // The shader is cleared so the flat FAINT_WHITE color takes effect.
                filterPaint.shader = null
                filterPaint.color = GradientSeekView.FAINT_WHITE
                // The band spans 2.4 to 7.4 density units from the top and is inset 4 units on
                // each side.
                targetCanvas.drawOval(
                    sheet.view.density * 4.0f,
                    sheet.view.density * 2.4f,
                    size - sheet.view.density * 4.0f,
                    sheet.view.density * 7.4f,
                    filterPaint
                )

                // Weight 900 at 10 density units, with -1 being opaque white as an ARGB int.
                val textPaint = DrawUtils.createTextPaint(900, 10.0f * sheet.view.density, -1)
                val shadowDy = sheet.view.density * 1.0f
                // Same blur-to-radius conversion as ShadowBitmapCache. Example: density 2 gives dy 2
                // and a radius of about 0.87.
                val shadowRadius = ((shadowDy / 2.0f - 0.5f) / 0.57735f).coerceAtLeast(0.01f)
                textPaint.setShadowLayer(
                    shadowRadius,
                    0.0f,
                    shadowDy,
                    -1946157056
                )
                // The number is centered both ways on size / 2, and centeredBaseline turns the
                // vertical center into a baseline.
                val center = size / 2.0f
                DrawUtils.drawTextCentered(
                    targetCanvas,
                    height.toString(),
                    center,
                    DrawUtils.centeredBaseline(textPaint, center),
                    textPaint
                )
            }

            3 -> {
                val item = obj0 as JSONObject
                val payload = item.optJSONObject("payload")
                val deps = target as RoomDeps3
                var snapshot: AudienceSnapshot? = null
                if (payload != null) {
                    var audienceList: AudienceListDto? = null
                    // Parse failures are swallowed, which leaves snapshot null so none of the
                    // later updates run.
                    try {
                        audienceList =
                            deps.audienceFromJson.invoke(payload.toString()) as AudienceListDto?
                    } catch (ignored: Exception) {
                    }
                    if (audienceList != null) {
                        // Profiles are keyed by user_id in member order, so a repeated user_id
                        // keeps its last profile, while the set holds each admin id once.
                        val profiles = LinkedHashMap<Int, AudienceUserProfileDto>()
                        val adminIds = LinkedHashSet<Int>()
                        for (member in audienceList.members) {
                            val profile = member.user
                            profiles[profile.user_id] = profile
                            if (member.is_admin) {
                                adminIds.add(profile.user_id)
                            }
                        }
                        // The count is the raw members size, so repeated users are counted again.
                        snapshot = AudienceSnapshot(
                            audienceList,
                            profiles,
                            adminIds,
                            audienceList.members.size
                        )
                    }
                }
                if (snapshot != null) {
                    // In this kind width and height are not sizes: width goes to
                    // VoiceMemberCache.setMembers, and height goes to audienceRefreshCoroutine.
                    VoiceMemberCache.setMembers(width, snapshot.audienceList.members)
                    // The UI dispatch with code 19 happens only after the viewer-count view is
                    // initialized; the cache update and the coroutine run either way.
                    if (deps.isViewerCountViewInitialized.invoke() as Boolean) {
                        deps.runOnUiThread.invoke(DispatchAction(deps, 19, snapshot))
                    }
                    // A val copy lets the coroutine lambda capture a non-null snapshot, because a
                    // captured var cannot be smart-cast.
                    val current: AudienceSnapshot = snapshot
                    deps.scope.launch(
                        Dispatchers.Main,
                        block = { audienceRefreshCoroutine(deps, height, current) }
                    )
                }
            }

            5 -> {
                val entity = target as SVGADynamicEntity
                val avatar = obj0 as Bitmap
                // Any Throwable from the conversion or from the entity calls goes to
                // AppUtils.createFailure instead of propagating; setHidden(false) is skipped if an
                // earlier step throws.
                try {
                    val circularAvatar = ErrorFormatter.toCircleBitmap(avatar, width, height)
                    entity.setDynamicImage(circularAvatar, "sender_avatar")
                    entity.setHidden(false, "sender_avatar")
                } catch (ignored: Throwable) {
                    AppUtils.createFailure(ignored)
                }
            }

            else -> {
                // In this branch the argument is an Int pull offset, width caps the reported
                // over-pull, and height caps the content shift.
                val pullProgress = obj0 as Int
                val controller = target as PullRefreshController
                val content = controller.contentView
                val callback = controller.onRefreshCallback
                val refreshLayout = controller.refreshLayout
                // The view resets only when there is no pull and no refresh is pending or running,
                // so a refresh in progress keeps its offset.
                if (pullProgress <= 0 && !controller.refreshPending && !refreshLayout.refreshing) {
                    callback.invoke(0)
                    content.translationY = 0.0f
                    controller.pullDistance = 0.0f
                    controller.setWaveVisible(false)
                } else {
                    // Example: width 100 and pullProgress 150 give overPull 100 and visibleShift
                    // 250, and the translation is min(125, height) minus half the content height.
                    val overPull = pullProgress.coerceIn(0, width)
                    callback.invoke(overPull)
                    val visibleShift = (overPull + pullProgress).toFloat().coerceAtLeast(0.0f)
                    val contentHeight =
                        if (content.height > 0) content.height.toFloat() else controller.dpToPx(48.0f).toFloat()
                    content.translationY =
                        (visibleShift * 0.5f).coerceIn(0.0f, height.toFloat()) - contentHeight * 0.5f
                    controller.setWaveVisible(true)
                    // Wave progress is updated only while no refresh is pending or running.
                    if (!controller.refreshPending && !refreshLayout.refreshing) {
                        val waveView = controller.waveView
                        // While the wave is finishing, progress changes only if a vertical pull is
                        // still active.
                        if (waveView.phase != WaveState.FINISHING || refreshLayout.verticalPullActive) {
                            val trigger = refreshLayout.getTriggerDistancePx()
                                .let { if (it < 1) 1 else it }
                            val progress = pullProgress.toFloat() / trigger
                            // The tick fires when progress crosses 1 during an active pull: going
                            // from 0.9 to 1.05 ticks, and a later 1.2 does not, because
                            // pullDistance is already at least 1.
                            if (refreshLayout.verticalPullActive && controller.pullDistance < 1.0f && progress >= 1.0f) {
                                refreshLayout.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                            }
                            controller.pullDistance = progress
                            waveView.pullProgress = progress
                        }
                    }
                }
            }
        }
        return Unit
    }
}
