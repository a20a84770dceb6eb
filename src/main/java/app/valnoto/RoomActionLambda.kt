/*
 * Runs one of several small bodies on its argument, chosen by caseIndex, with extraInt and
 * captured as stored context. Cases 1 and 4 set a view's top padding to extraInt plus a
 * non-negative height. Case 3 checks a label against captured, case 6 filters audience profiles,
 * and every other index starts a cp request from a fragment. The argument must have the type its
 * case casts to, or the cast throws.
 */
package app.valnoto

import androidx.lifecycle.lifecycleScope
import android.view.View
import android.widget.FrameLayout
import app.dordemex.rates.LabelLayout
import app.search.SearchUserModel
import app.shop.CpFragment
import app.shop.sendCpRequest
import com.solvifen.app.core.network.model.AudienceUserProfileDto
import kotlinx.coroutines.launch
import java.util.LinkedHashSet

/**
 * Consolidated adapted SAM lambdas for the valnoto package.
 */
class RoomActionLambda(
    val extraInt: Int,         // value captured together with [captured]
    val captured: Any?,        // the captured view/object
    val caseIndex: Int         // selects which lambda body runs
) : (Any?) -> Any? {

    /**
     * Takes the same values with captured first and passes them on in the primary order.
     */
    constructor(captured: Any?, extraInt: Int, caseIndex: Int) : this(extraInt, captured, caseIndex)

    override fun invoke(arg: Any?): Any? {
        // Cases 1 and 4 return Unit, cases 3 and 6 return a Boolean, and the else branch returns
        // Unit.
        when (caseIndex) {
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val height = arg as Int
                // A negative height counts as zero. With extraInt 16, a height of -5 gives 16 and
                // a height of 24 gives 40.
                val safeHeight = height.coerceAtLeast(0)
                val targetPaddingTop = extraInt + safeHeight
                val view = captured as View
                // setPadding is only called when the top padding actually changes; the other three
                // sides stay as they are.
                if (view.paddingTop != targetPaddingTop) {
                    view.setPadding(
                        view.paddingLeft,
                        targetPaddingTop,
                        view.paddingRight,
                        view.paddingBottom,
                    )
                }
                return Unit
            }
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val view = arg as LabelLayout
                // A label with a different line limit never matches, whatever its position.
                if (view.maxLines != extraInt) return false
                val viewLoc = view.bounds
                val capturedLoc = (captured as LabelLayout).bounds
                // Only the left and top of the two bounds are compared, so labels of different
                // sizes can still match.
                return viewLoc.left == capturedLoc.left && viewLoc.top == capturedLoc.top
            }
            4 -> {
                @Suppress("UNCHECKED_CAST")
                val height = arg as Int
                val safeHeight = height.coerceAtLeast(0)
                val targetPaddingTop = extraInt + safeHeight
                val view = captured as FrameLayout
                if (view.paddingTop != targetPaddingTop) {
                    view.setPadding(
                        view.paddingLeft,
                        targetPaddingTop,
                        view.paddingRight,
                        view.paddingBottom,
                    )
                }
                return Unit
            }
            6 -> {
                @Suppress("UNCHECKED_CAST")
                val profile = arg as AudienceUserProfileDto
                // Ids of zero or below, and the id equal to extraInt, are rejected before the set
                // is checked.
                if (profile.user_id <= 0 || profile.user_id == extraInt) return false
                // A profile passes only if its id is not already in the captured set.
                return !(captured as LinkedHashSet<*>).contains(profile.user_id)
            }
            else -> {
                val spec = arg as SearchUserModel
                val fragment = captured as CpFragment
                // Sends the request on the fragment's lifecycle scope (it toasts and reloads the list there) with
                // extraInt and the chosen user's id.
                fragment.lifecycleScope.launch { fragment.sendCpRequest(extraInt, spec.userId) }
                return Unit
            }
        }
    }
}
