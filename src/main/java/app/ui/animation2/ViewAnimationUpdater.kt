/*
 * Applies each frame of a ValueAnimator to one target, chosen by kind, casting both the target and
 * the animated value to the types that kind expects. Kinds that set a progress or offset then call
 * invalidate or an update method so the view redraws with the new value. A kind not listed does
 * nothing, and a target or value of the wrong type throws ClassCastException.
 */
package app.ui.animation2

import android.animation.ValueAnimator
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import app.chat2.CountryStripIndicatorView
import app.fade.ViewFader
import app.valnoto.ValnoToDialogFragment
import app.agency.DateFormats
import com.solvifen.app.core.image.ZoomableImageView
import com.solvifen.app.feature.main.HomeScopeSwitchView
import com.solvifen.app.feature.main.PartyCountryStripView
import com.solvifen.app.feature.dordemex.ui.common.DordeMexSkeletonLayout
import com.solvifen.app.feature.voice.effect.ui.VoiceEffectProgressRing
import com.solvifen.app.feature.voice.roomlogs.KickCountdownRingView
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class ViewAnimationUpdater(val target: Any, val kind: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            // The Int is grouped with a dot, so 12345 becomes 12.345, passed through
            // wrapInIsolate, then prefixed with a plus sign.
            1 -> (target as ValnoToDialogFragment).resultAmountView.text = "+" + DateFormats.wrapInIsolate(DecimalFormat("#,###", DecimalFormatSymbols(Locale.US).apply { groupingSeparator = '.' }).format(animation.animatedValue as Int))
            // Drawable levels run from 0 to 10000, so the animator has to supply Int values in
            // that range for the full effect.
            2 -> (target as Drawable).level = animation.animatedValue as Int
            3 -> (target as DordeMexSkeletonLayout).run { progress = animation.animatedValue as Float; invalidate() }
            7 -> (target as ViewFader).fadeView.alpha = animation.animatedValue as Float
            10 -> (target as KickCountdownRingView).run { progress = animation.animatedValue as Float; invalidate() }
            14 -> (target as ZoomableImageView).run { dismissOffsetY = animation.animatedValue as Float; updateDismissProgress() }
            // The Int is taken as a packed ARGB color, so the animator must yield color ints, not
            // plain counts.
            16 -> (target as ColorDrawable).color = animation.animatedValue as Int
            // This kind ignores the animated value and only redraws, so what it draws comes from
            // the view's own state.
            21 -> (target as HomeScopeSwitchView).run { invalidate() }
            22 -> (target as TextView).setTextColor(animation.animatedValue as Int)
            // Only the tab container is invalidated, not the strip view itself.
            23 -> (target as PartyCountryStripView).tabContainer.invalidate()
            24 -> (target as CountryStripIndicatorView).run { progress = animation.animatedValue as Float; invalidate() }
            26 -> (target as VoiceEffectProgressRing).run { progress = animation.animatedValue as Float; invalidate() }
            27 -> (target as View).translationY = animation.animatedValue as Float
        }
    }
}
