/*
 * Shows the result of a DrateToResult in a dialog: the winner's avatar, name and ribbon amount
 * fill the center, and the runnersUp ranked 2 and 3 are bound to the two side steps by
 * bindPodiumStep. The caller must assign state before the view is created, because onViewCreated
 * reads it once and closes the dialog when it is null. The dismiss task is posted on the root view
 * to run five seconds later and is removed in onDestroyView. Step heights, strokes and insets are
 * dp values turned into pixels through the density property.
 */
package drateto

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.solvifen.app.feature.voice.display.ui.DrateToPodiumStepView
import com.solvifen.app.feature.voice.display.ui.DrateToRaysView
import com.solvifen.app.feature.voice.display.ui.VoiceSeatDisplayRibbonView
import app.dispatch3.DispatchRunnable
import app.voice.display.DrateToResult
import app.voice.display.DrateToResultUser
import app.image.ImageLoader
import task.CpHeartsTask

/**
 * Full-screen podium dialog: the winner in the middle, second and third
 * place on the steps left and right.
 */
class PodiumDialogFragment : DialogFragment() {

    /** Set before showing; null state → silently dismiss. */
    var state: DrateToResult? = null

    /**
     * Held as one instance so the object posted in onViewCreated is the same one removeCallbacks
     * looks for in onDestroyView.
     */
    val dismissTask = DispatchRunnable(this, 18)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(2, 2131952655)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(2131558628, container, false)

    override fun onDestroyView() {
        // Removed before super so the pending five-second task cannot run after the view is gone,
        // for example when the dialog closes before the delay ends.
        view?.removeCallbacks(dismissTask)
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(-1, -1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // state is a plain property and not read from arguments, so a fragment re-created by the
        // system arrives here with null and closes without posting anything.
        val s = state
        if (s == null) {
            dismiss()
            return
        }
        // Root view and close button each get a click handler.
        view.setOnClickListener(AppInitializer(this, 0))
        view.findViewById<View>(2131363181).setOnClickListener(AppInitializer(this, 1))
        // Run the dismiss task after five seconds.
        view.postDelayed(dismissTask, 5_000L)

        val holdingCard = view.findViewById<View>(2131362272)
        // Children of the card are clipped to the outline of its background, so they follow its
        // shape.
        holdingCard.clipToOutline = true

        val winner = s.winner
        ImageLoader.load(view.findViewById(2131363379), winner.headImage, 2131230981)
        view.findViewById<TextView>(2131365557).text = winner.nickName
        view.findViewById<VoiceSeatDisplayRibbonView>(2131365612).setValue(winner.amount, broken = false)

        // The rays are handed over together with the anchor and card once the anchor is laid out.
        val rays = view.findViewById<DrateToRaysView>(2131365600)
        val micAnchor = view.findViewById<View>(2131362906)
        micAnchor.post(CpHeartsTask(micAnchor, holdingCard, rays, this, 11))

        val stepChampion = view.findViewById<DrateToPodiumStepView>(2131365607)
        stepChampion.setRank(1)

        val rtl = view.resources.configuration.layoutDirection ==
            android.util.LayoutDirection.RTL
        // Keyed by rank: a missing rank gives null and its step shows the placeholder, and if two
        // entries share a rank the later one wins; ranks other than 2 and 3 are never shown.
        val byRank = s.runnersUp.associateBy { it.rank }
        // The shade-edge argument is mirrored: left-to-right gives silver -1 and bronze 1, RTL
        // gives silver 1 and bronze -1.
        bindPodiumStep(view.findViewById(2131362501), RankTier.SILVER, byRank[2], if (rtl) 1 else -1)
        bindPodiumStep(view.findViewById(2131362502), RankTier.BRONZE, byRank[3], if (rtl) -1 else 1)
    }

    /** Binds one podium step for [tier], or its empty placeholder when [user] is null. */
    fun bindPodiumStep(step: View, tier: RankTier, user: DrateToResultUser?, shadeEdge: Int) {
        val crown = step.findViewById<DrateToPodiumStepView>(2131365606)
        crown.setRank(tier.rank)
        crown.setShadeEdge(shadeEdge)
        crown.layoutParams = crown.layoutParams.apply {
            // The step height is the tier's factor in dp, scaled and truncated; a factor of 100 at
            // density 2.625 gives 262 px.
            height = (tier.heightFactor * density).toInt()
        }
        val medal = step.findViewById<TextView>(2131365339)
        medal.text = tier.rank.toString()
        medal.setTextColor(tier.textColor)
        // Medal disc: a radial gradient from the tier's start to end color with a 13 dp radius,
        // centred at 35% across and 30% down, ringed by a white stroke that is 3 px at density 2.
        medal.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            gradientType = GradientDrawable.RADIAL_GRADIENT
            colors = intArrayOf(tier.startColor, tier.endColor)
            gradientRadius = 13f * density
            setStroke((1.5f * density).toInt(), 0xFFFFFFFF.toInt())
            setGradientCenter(0.35f, 0.3f)
        }

        val avatar = step.findViewById<View>(2131362903)
        val head = step.findViewById<ImageView>(2131363158)
        val ribbon = step.findViewById<VoiceSeatDisplayRibbonView>(2131365601)
        val name = step.findViewById<TextView>(2131365271)
        if (user == null) {
            // Empty placeholder: dashed ring, placeholder icon, no ribbon.
            avatar.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                // Dashed ring of width 1.6 dp with 4 dp dashes and 3 dp gaps; at density 3 that is
                // a 4 px stroke (4.8 truncated), 12 px dashes and 9 px gaps.
                setStroke((1.6f * density).toInt(), 0x8CFFFFFF.toInt(), 4f * density, 3f * density)
            }
            head.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(0x1FFFFFFF)
            }
            // Centred with 13 dp padding on every side, so the placeholder icon sits small inside
            // the circle.
            head.scaleType = ImageView.ScaleType.CENTER_INSIDE
            val inset = (13f * density).toInt()
            head.setPadding(inset, inset, inset, inset)
            head.setImageResource(2131232000)
            head.imageTintList = ColorStateList.valueOf(0xB3FFFFFF.toInt())
            medal.alpha = 0.55f
            ribbon.visibility = View.GONE
            name.text = getString(2131889992)
            name.setTextColor(0x9EFFFFFF.toInt())
        } else {
            // Layer 0 is an oval sweep gradient whose five stops alternate and end on the start
            // color, so the ends meet without a seam; layer 1, a white disc, is inset 2.5 dp,
            // leaving a 2.5 dp band of the sweep visible as the ring.
            avatar.background = LayerDrawable(
                arrayOf(
                    GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        gradientType = GradientDrawable.SWEEP_GRADIENT
                        colors = intArrayOf(
                            tier.startColor, tier.endColor, tier.startColor,
                            tier.endColor, tier.startColor,
                        )
                    },
                    GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(0xE6FFFFFF.toInt())
                    },
                ),
            ).apply { val inset = (2.5f * density).toInt(); setLayerInset(1, inset, inset, inset, inset) }
            ImageLoader.load(head, user.headImage, 2131230981)
            // Shown explicitly because the placeholder branch sets it to GONE.
            ribbon.visibility = View.VISIBLE
            ribbon.setValue(user.amount, broken = false)
            name.text = user.nickName
            name.setTextColor(0xFFFFFFFF.toInt())
        }
    }

    /**
     * Read from resources on every access; Fragment resources need an attached fragment, so
     * bindPodiumStep must run while attached.
     */
    val density: Float
        get() = resources.displayMetrics.density

    companion object {
        var lastShownAt = 0L
        var currentSeatId: String? = null
    }
}
