/*
 * Maps one argument to a result chosen by the kind fixed at construction: some kinds copy a page
 * or portal state with one flag changed, some test a state or number and answer a boolean, some
 * act on audio tracks or a web view, and the gradient kinds build a gradient for a rectangle.
 * InvitePageLoader uses kind 0 inside an update lambda, calling it once on the current content.
 */
package dordemex.invite

import android.graphics.RectF
import android.webkit.WebView
import app.agency.portal.DordeMexPortalUi
import app.badge2.ArcGradients
import app.badge2.GradientFactory
import app.helpers.AppHelpers
import app.media.support.AudioMixingManager
import app.dordemex.DordeMexMembersPage
import app.dordemex.rates.FaceState
import com.solvifen.app.core.network.model.LanreRelStateDto
import java.time.LocalDate

/**
 * One function object per kind; the switch picks behaviour, so each kind expects its own argument
 * type and a wrong type throws ClassCastException. Kinds 17 and 20–27 and the gradient default, which no file
 * constructs (the build's files construct 0), stand in AllPeriodsFilter2; an unlisted kind answers null.
 */
class AllPeriodsFilter(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        // InvitePageLoader applies this after a failed next-page fetch, so the list stops showing
        // a load in progress while keeping its items.
        0 -> (p1 as DordeMexInvitesPage).copy(loadingMore = false)
        1 -> (p1 as LocalDate).plusDays(1)
        2 -> (p1 as DordeMexMembersPage).copy(loadingMore = true)
        3 -> (p1 as DordeMexMembersPage).copy(loadingMore = false)
        // Only checks that the argument is an Int and yields Unit, so a wrong type still throws.
        4 -> { p1 as Int; Unit }
        5 -> (p1 as DordeMexPortalUi).copy(exists = true)
        6 -> (p1 as DordeMexPortalUi).copy(creating = true)
        7 -> (p1 as DordeMexPortalUi).copy(creating = false)
        8 -> {
            val index = p1 as Int
            AudioMixingManager.playTrackAt(index)
        }
        9 -> {
            val index = p1 as Int
            AudioMixingManager.removeTrackAt(index)
        }
        10 -> (p1 as FaceState).looping
        // Answers true for any LanreRelStateDto; the state's fields are not read.
        11 -> { p1 as LanreRelStateDto; true }
        // True for any battle_status other than 0, negatives included.
        12 -> (p1 as LanreRelStateDto).battle_status != 0
        13 -> (p1 as Int) != 1
        // Same as kind 11: true for every state.
        14 -> { p1 as LanreRelStateDto; true }
        15 -> (p1 as Int) != 2
        16 -> (p1 as Int) == 0
        18 -> (p1 as String).length > 0
        19 -> AppHelpers.destroyWebView(p1 as WebView)
        // Passes the coordinates in the reverse order of kind 22.
        21 -> GradientFactory.linearGradientAt(p1 as RectF, 1.0f, 1.0f, 0.0f, 0.0f, ArcGradients.mossGradient)
        22 -> GradientFactory.linearGradientAt(p1 as RectF, 0.0f, 0.0f, 1.0f, 1.0f, ArcGradients.forestGradient)
        23 -> GradientFactory.radialGradientAt(p1 as RectF, 0.5f, 0.6f, ArcGradients.nightGradient)
        24 -> GradientFactory.linearGradientAt(p1 as RectF, 0.0f, 0.0f, 0.0f, 1.0f, ArcGradients.glowGradient)
        25 -> GradientFactory.linearGradientAt(p1 as RectF, 0.0f, 0.0f, 0.0f, 1.0f, ArcGradients.warmGradient)
        26 -> GradientFactory.linearGradientAt(p1 as RectF, 0.0f, 0.0f, 0.0f, 1.0f, ArcGradients.amberGradient)
        // Kinds 24 to 27 and the default pass the same four coordinates and differ only in the
        // gradient, so default and 24 give the same result.
        27 -> GradientFactory.linearGradientAt(p1 as RectF, 0.0f, 0.0f, 0.0f, 1.0f, ArcGradients.twilightGradient)
        else -> GradientFactory.linearGradientAt(p1 as RectF, 0.0f, 0.0f, 0.0f, 1.0f, ArcGradients.glowGradient)
    }
}
