/*
 * Packs unrelated two-argument functions behind one integer kind: a check of the pending room and
 * target ids, accumulator-and-element steps over coroutine context elements, image and
 * avatar-frame loaders, and binders that fill an ItemBinding row from a FinancialUserItem or an
 * AgencyItem. Each call casts t1 and t2 to what its kind expects. Kinds 0 to 2, 4 to 12 and 14
 * have their own branch. Every other kind, including 3 and 13, falls into the AgencyItem binder,
 * so a wrong kind shows up as a ClassCastException rather than an unknown-kind error.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.room.ui

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import app.recharge.agency.AgencyItem
import app.ui.binding.ItemBinding
import app.image.ImageLoader
import app.voice.room.LantaRenEntry
import app.withdraw.ChatFragment
import app.withdraw.FinancialUserItem
import com.bumptech.glide.Glide
import com.solvifen.app.R
import com.solvifen.app.feature.user.AvatarFrameView
import kotlin.coroutines.CombinedContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.ThreadContextElement

/** Two-argument callbacks selected by [kind]: room checks, context folds and list item binding. */
class LantaRenItemBinder(
    @JvmField val kind: Int,
) : (Any?, Any?) -> Any? {

    constructor(entry: ChatFragment, kind: Int) : this(kind)

    override fun invoke(t1: Any?, t2: Any?): Any? {
        return when (kind) {
            0 -> {
                val roomId = t1 as Int
                val targetId = t2 as Int
                // Both fields are read under stateLock so they are compared as one consistent
                // pair. The result is true only when both match.
                synchronized(LantaRenEntry.stateLock) {
                    LantaRenEntry.pendingRoomId == roomId && LantaRenEntry.pendingTargetId == targetId
                }
            }
            1 -> {
                val acc = t1 as String
                val element = t2 as CoroutineContext.Element
                // Joins elements into a comma-separated list: "" with A gives "A", then "A" with B
                // gives "A, B".
                if (acc.isEmpty()) element.toString() else "$acc, $element"
            }
            2 -> {
                val result = t1 as CoroutineContext
                val element = t2 as CoroutineContext.Element
                // Adds the element while keeping a continuation interceptor last.
                val minusKey = result.minusKey(element.key)
                if (minusKey === EmptyCoroutineContext) {
                    element
                } else {
                    // Example: adding Name to [Job, Dispatcher] gives ((Job, Name), Dispatcher),
                    // and adding it to [Dispatcher] alone gives (Name, Dispatcher). When the
                    // element is itself an interceptor, minusKey has already dropped the old one,
                    // so the interceptor lookup is null and the new one still ends up last.
                    val interceptor = minusKey[ContinuationInterceptor]
                    if (interceptor == null) {
                        CombinedContext(minusKey, element)
                    } else {
                        val left = minusKey.minusKey(ContinuationInterceptor)
                        if (left === EmptyCoroutineContext) {
                            CombinedContext(element, interceptor)
                        } else {
                            CombinedContext(CombinedContext(left, element), interceptor)
                        }
                    }
                }
            }
            4 -> {
                // Kinds 4 and 6 behave identically.
                val view = t1 as ImageView
                val url = t2 as String?
                ImageLoader.load(view, url, 2131230981)
                Unit
            }
            5 -> {
                val view = t1 as AvatarFrameView
                val frameUrl = t2 as String?
                view.setFrameUrl(frameUrl)
                Unit
            }
            6 -> {
                val view = t1 as ImageView
                val url = t2 as String?
                ImageLoader.load(view, url, 2131230981)
                Unit
            }
            // Returns t1 unchanged and ignores t2.
            7 -> t1 as Boolean
            // Kinds 8 and 9 are identical: the standard CoroutineContext.plus, which replaces any
            // element with the same key.
            8 -> (t1 as CoroutineContext).plus(t2 as CoroutineContext.Element)
            9 -> (t1 as CoroutineContext).plus(t2 as CoroutineContext.Element)
            // Ignores the element and only counts it, so n steps starting from 0 yield n.
            10 -> (t1 as Int) + 1
            // Elements that are not ThreadContextElement leave the accumulator unchanged. The first match
            // replaces an accumulator of 0 with the element itself, and later matches add one to
            // the count, with a missing count treated as 1.
            11 -> when {
                t2 !is ThreadContextElement<*> -> t1
                else -> {
                    // Worked example: starting from 0, the first match X becomes the accumulator.
                    // The next match finds X is not an Int, takes 1 and returns 2, and a third
                    // returns 3. One match therefore yields the element itself, while several
                    // yield their count.
                    val previousCount = (t1 as? Int) ?: 1
                    if (previousCount == 0) t2 else previousCount + 1
                }
            }
            12 -> when {
                // This returns the first ThreadContextElement found, checking the accumulator before the
                // element, or null when neither is one.
                t1 is ThreadContextElement<*> -> t1
                t2 is ThreadContextElement<*> -> t2
                else -> null
            }
            14 -> {
                val binding = t1 as ItemBinding
                val item = t2 as FinancialUserItem
                val root = binding.root
                // A null or blank nickname falls back to the unnamed string resource.
                binding.titleView.text = item.nickName?.takeIf { !it.isBlank() }
                    ?: root.context.getString(R.string.voice_room_unnamed)
                binding.subtitleView.visibility = View.GONE
                binding.userIdBadge.setIdFrom(
                    displayId = null,
                    id = item.displayId,
                    uid = item.id.toString(),
                    style = null,
                )
                // Both avatar branches set background, padding and tint, so nothing from the
                // branch that ran before on a reused binding is left behind.
                val avatarUrl = item.avatar?.takeIf { !it.isBlank() }
                if (avatarUrl != null) {
                    binding.avatarView.setBackgroundResource(2131230981)
                    binding.avatarView.setPadding(0, 0, 0, 0)
                    binding.avatarView.imageTintList = null
                    ImageLoader.load(binding.avatarView, avatarUrl, 2131230981)
                } else {
                    // The fallback padding is 8 dp rounded to pixels. At density 2.75, 22 + 0.5 =
                    // 22.5, which toInt truncates to 22.
                    val padding = (root.context.resources.displayMetrics.density * 8 + 0.5f).toInt()
                    binding.avatarView.setBackgroundResource(R.drawable.bg_status_pill)
                    binding.avatarView.setImageResource(R.drawable.ic_user)
                    binding.avatarView.setPadding(padding, padding, padding, padding)
                    binding.avatarView.imageTintList = ColorStateList.valueOf(root.context.getColor(R.color.fd_sub_text))
                }
                Unit
            }
            else -> {
                val binding = t1 as ItemBinding
                val item = t2 as AgencyItem
                binding.titleView.text = item.name
                // The subtitle is forced left-to-right and made visible, undoing the GONE that the
                // FinancialUserItem branch sets on the same binding.
                binding.subtitleView.textDirection = View.TEXT_DIRECTION_LTR
                binding.subtitleView.text = item.subtitle
                binding.subtitleView.visibility = View.VISIBLE
                binding.userIdBadge.setId(id = null, style = null)
                val avatarUrl = item.avatarUrl?.takeIf { !it.isBlank() }
                if (avatarUrl != null) {
                    binding.avatarView.setBackgroundResource(2131230981)
                    binding.avatarView.setPadding(0, 0, 0, 0)
                    binding.avatarView.imageTintList = null
                    ImageLoader.load(binding.avatarView, avatarUrl, 2131230981)
                } else {
                    val padding = (binding.root.context.resources.displayMetrics.density * 8 + 0.5f).toInt()
                    binding.avatarView.setBackgroundResource(R.drawable.bg_status_pill)
                    // Same fallback styling as the FinancialUserItem branch, but with the wallet
                    // icon.
                    binding.avatarView.setImageResource(R.drawable.ic_recharge_wallet)
                    binding.avatarView.setPadding(padding, padding, padding, padding)
                    binding.avatarView.imageTintList = ColorStateList.valueOf(binding.root.context.getColor(R.color.fd_sub_text))
                }
                Unit
            }
        }
    }
}
