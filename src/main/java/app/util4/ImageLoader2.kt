/*
 * Turns an archive page filter into a numeric status code and lays out six bar frames above a
 * seat's content area. The two functions share no state and can be called independently. All bar
 * positions derive from the seat layout's center and content top, and the bar height uses the
 * shared scale.
 */
package app.util4

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.UserManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.SavedStateHandle
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.solvifen.app.R
import com.solvifen.app.core.network.model.WithdrawAccountDto
import com.solvifen.app.core.network.model.WithdrawSecurityDto
import com.solvifen.app.core.ui.SafeImageView
import com.solvifen.app.feature.games.model.GameCatalogItemDto
import app.agency.archive.ArchivePageState
import app.agency.archive.BrokerFilter
import app.agency.archive.DirectFilter
import app.belvera.BelveRa
import app.dialogs.GiftSendDialogs
import androidx.appcompat.app.AlertDialog
import app.entertainment.room.GameWebFragment2
import app.family.ui.FamilyLevelStyle
import app.mirolix.HostRange
import app.mirolix.DateRangePreset
import app.layout.ScaleUtils
import app.media2.CircleOutline
import app.media2.GlideHelper
import app.layout.CardFrame
import app.layout.SeatLayout
import ui.sheet.DialogShowHelper
import app.util3.AppUtils
import app.image.webp.WebpOptions
import app.voice.ripple.VoiceRippleOverlays
import app.buffer.AgeCalculator
import app.withdraw.FailedState2
import app.withdraw.Locked
import app.withdraw.NotSet
import app.withdraw.Wrong
import app.withdraw.WithdrawApiException
import app.withdraw.WithdrawStateListener
import app.withdraw.WithdrawPinState
import agency.ConnectivityState
import agency.ErrorKey
import agency.ServerResult
import androidx.media3.common.audio.ChannelMixingMatrix
import androidx.media3.common.audio.AudioProcessor
import okhttp3.internal.concurrent.Task
import okhttp3.internal.concurrent.TaskQueue
import okhttp3.internal.concurrent.TaskRunner
import chat.paidmessage.PaidMessageType
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.math.cos
import kotlin.math.sin
import org.json.JSONObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.nio.ByteBuffer
import java.text.NumberFormat
import java.time.LocalDate
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Members of another version that stood in [ImageLoader]'s companion: the archive page status code (BrokerFilter/DirectFilter pages) and the seat bar frames (ScaleUtils). Nothing calls them. Kept out of the build, under its own name.
 */
object ImageLoader2 {
    /**
     * DirectFilter maps to 0, a BrokerFilter to its own id, and any other page state to null.
     */
    @JvmStatic
    fun getStatusCode(kind: ArchivePageState): Int? = when (kind) {
        DirectFilter -> 0
        is BrokerFilter -> kind.id
        else -> null
    }

    @JvmStatic
    fun buildBars(frame: SeatLayout): ArrayList<CardFrame> {
        // The height is 44 times the shared SeatLayout scale, passed through
        // ScaleUtils.roundHalfUp. For example, a scale of 1.5 gives 66.
        val barHeight = ScaleUtils.roundHalfUp(44.0f * SeatLayout.scale)
        return ArrayList<CardFrame>(6).apply {
            repeat(6) { index ->
                val slotX = frame.centerX - 22.0f + index.toDouble() * 0.6
                // Each bar starts 40 above contentTop and rises 0.8 more per index, so bar 5's top
                // is at contentTop - 44.
                val anchorTop = frame.contentTop - 40 - index.toDouble() * 0.8
                // The width stays at 44.0 unscaled, while the height is the scaled value.
                add(CardFrame(slotX, anchorTop, 44.0, barHeight))
            }
        }
    }
}
