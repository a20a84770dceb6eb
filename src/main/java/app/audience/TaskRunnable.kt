/*
 * Runs one deferred task per instance: the constructor captures a target and two arguments, and
 * run() casts them according to kind and does that branch's work. The branches slide a view in,
 * pass game config to a page's JavaScript callback, toggle a more-chip for truncated inbox text,
 * register an idle handler, place a call bubble from its saved fractional position, relay close
 * and wallet messages from a web page, animate strip children back from old offsets, and cut a
 * moment post after four lines with an icon. If the arguments do not have the types the kind
 * expects, run() throws ClassCastException.
 */
package app.audience

import android.app.Activity
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.animation2.ViewAnimationUpdater
import app.call.host.CallBubbleManager
import app.entertainment.room.BaishunGameSheet
import app.entertainment.room.GameWebFragment
import app.entertainment.room.JsEvaluateRunnable
import app.entertainment.room.WebMessageBridge
import android.webkit.WebView
import app.entertainment.room.GameWebBridge
import com.solvifen.app.feature.wallet.WalletActivity
import app.ui.dialog.IdleTaskHandler
import app.callbacks2.OfficialInboxItem
import app.chat2.SpringInterpolator
import app.tasks.MomentViewHolder
import app.tasks.DrawableSpan
import app.post.DynamicPostModel
import app.animation.SlideInAnimator
import com.solvifen.app.App
import com.solvifen.app.feature.main.PartyCountryStripView
import java.util.Locale

/** Runs one of several deferred tasks, selected by [kind], on the captured arguments. */
class TaskRunnable(val target: Any?, val arg1: Any?, val arg2: Any?, val kind: Int) : Runnable {

    /**
     * A kind with no branch does nothing, since the when has no else.
     */
    override fun run() {
        when (kind) {
            11 -> (target as SlideInAnimator).animateIn(arg1 as View, arg2 as View)
            // Kind 14: when no config JSON can be obtained, the callback name is kept in
            // pendingUrl instead of being called; otherwise lastUrlKey caches the newest JSON so a
            // later call without config reuses it.
            14 -> { val sheet = target as BaishunGameSheet; val urlKey = arg1 as String?; val bridge = arg2 as GameWebBridge
                if (sheet.isAllowedUrl(sheet.currentUrl)) {
                    // Only plain identifiers may be used as the JavaScript callback name
                    if (urlKey != null && !urlKey.isBlank() && !urlKey.startsWith(".", false) && !urlKey.endsWith(".", false) && urlKey.all { c -> c.isLetterOrDigit() || c == '.' || c == '_' || c == '$' }) {
                        // Failures from building the JSON or from the null check on binding are
                        // swallowed here.
                        runCatching {
                            val config = sheet.gameConfig
                            val key = if (config != null) sheet.buildConfigJson(config).also { sheet.lastUrlKey = it } else sheet.lastUrlKey
                            if (key.isNullOrBlank()) sheet.pendingUrl = urlKey
                            else {
                                // The bridge's page is the sheet's web view.
                                val webView = sheet.binding!!.webView as WebView; webView.post(JsEvaluateRunnable(webView, "$urlKey($key)")) }
                        }
                    }
                }
            }
            // Kind 20 acts only while the TextView still shows this item's body, so a view that
            // has been rebound to other text is left alone.
            20 -> { val tv = target as TextView; val item = arg1 as OfficialInboxItem
                if (tv.text == item.body) { val chip = arg2 as View
                    val layout = tv.layout
                    var hasMore = true
                    // The chip is hidden when there is no layout or no lines, or when the last
                    // line has no ellipsized characters and the line count is within maxLines. For
                    // example, 3 lines with maxLines 3 and no ellipsis hides it, and an ellipsized
                    // last line shows it.
                    if (layout == null || layout.lineCount - 1 < 0 || layout.getEllipsisCount(layout.lineCount - 1) <= 0 && layout.lineCount <= tv.maxLines) hasMore = false
                    chip.visibility = if (hasMore) View.VISIBLE else View.GONE } }
            19 -> { val application = target as App; val handler = arg1 as Handler; val app = arg2 as App
                // Kind 19 adds an IdleTaskHandler to the calling thread's message queue, so it is
                // invoked when that queue goes idle. A failure to register is swallowed.
                runCatching { Looper.myQueue().addIdleHandler(IdleTaskHandler(application, handler, app, 1)) } }
            16 -> { val margin = CallBubbleManager.dp(target as Activity, 8f); val parent = arg1 as ViewGroup; val bubble = arg2 as View
                // right and bottom are the largest x and y that keep the bubble one margin inside
                // the parent.
                val right = parent.width - bubble.width - margin; val bottom = parent.height - bubble.height - margin
                // The fractions map onto the travel between the two margins, which is floored at
                // 1. For example, with margin 24, parent width 1080 and bubble width 200, right is
                // 856 and maxX is 832, so savedX 0.5 gives x 440.
                val maxX = Math.max(1f, right - margin); val maxY = Math.max(1f, bottom - margin)
                // Without a saved position, x defaults to fraction 1, the right edge, while y
                // always uses savedY.
                val cx = (if (CallBubbleManager.hasSavedPosition) CallBubbleManager.savedX else 1f).coerceIn(0f, 1f) * maxX + margin
                val cy = CallBubbleManager.savedY.coerceIn(0f, 1f) * maxY + margin
                // When the parent is too small (right < margin), the bubble is pinned at the
                // margin, because coerceIn throws when its range is empty.
                bubble.setX(if (right >= margin) cx.coerceIn(margin, right) else margin)
                bubble.setY(if (bottom >= margin) cy.coerceIn(margin, bottom) else margin) }
            13 -> { val webView = (arg1 as WebMessageBridge).webView; val fragment = target as GameWebFragment
                var allowed = false
                // Any failure while reading the URL or parsing its scheme leaves allowed false.
                val url = runCatching { webView.url }.getOrNull()
                if (url != null) {
                    val scheme = runCatching { Uri.parse(url).scheme?.lowercase(Locale.ROOT) }.getOrNull()
                    // Only trusted http(s) pages may drive the bridge
                    if (scheme == "https" || scheme == "http") allowed = fragment.isSameDomain(fragment.extractHost(url))
                }
                if (allowed) { val message = arg2 as String
                    // Only these two exact messages have an effect; any other message is ignored.
                    if (message == "fudo:close") runCatching { fragment.dismissAllowingStateLoss() }
                    else if (message == "fudo:open_wallet") runCatching {
                        val context = fragment.context
                        // The wallet is launched only while the fragment has a context.
                        if (context != null) runCatching { fragment.resultLauncher.launch(WalletActivity.createWalletIntent(context), null) }
                    } } }
            // target holds the views to animate, and offsets maps each view to its previous left
            // position.
            21 -> { val offsets = arg1 as LinkedHashMap<View, Any>; var stripView: PartyCountryStripView
                for (child in (target as LinkedHashMap<*, *>).values) { stripView = arg2 as PartyCountryStripView; val view = child as View
                    view.animate().cancel()
                    // Each view starts shifted back to its old left and then springs to 0 over 320
                    // ms. For example, old left 100 and new left 160 give translationX -60.
                    // getValue throws if a view has no offset entry.
                    view.setTranslationX(((offsets.getValue(view) as Number).toInt() - view.getLeft()).toFloat())
                    view.animate().translationX(0f).setDuration(320L).setInterpolator(SpringInterpolator(0.82f)).setUpdateListener(ViewAnimationUpdater(stripView, 23)).start() }
                stripView = arg2 as PartyCountryStripView
                // The edges are refreshed once after all the child animations have started: the selected tab is
                // scrolled clear of the strip's fading edges (scrollToSelected keeps the edge's 26dp margin).
                stripView.scrollToSelected(true) }
            // Kind 23 does nothing if the holder now shows a different post.
            23 -> { val viewHolder = target as MomentViewHolder; val bound = viewHolder.item
                if (bound != null && bound.id == (arg1 as DynamicPostModel).id) {
                    val contentText = viewHolder.contentView; val layout = contentText.layout
                    var builder: SpannableStringBuilder? = null
                    // Only text laid out in more than four lines is cut. Line index 3 is the
                    // fourth line, which is kept up to the cut.
                    if (layout != null && layout.lineCount > 4) {
                        val available = contentText.width - contentText.totalPaddingLeft - contentText.totalPaddingRight
                        if (available > 0) { val rootView = viewHolder.itemView
                            val icon = rootView.context.getDrawable(2131232296)?.mutate()
                            if (icon != null) {
                                val size = (16 * rootView.resources.displayMetrics.density).toInt()
                                icon.setBounds(0, 0, size, size)
                                val paint = contentText.paint
                                // suffixWidth reserves room for the ellipsis, a space and the 16dp
                                // icon.
                                val suffixWidth = paint.measureText("\u2026 ") + size
                                val lineStart = layout.getLineStart(3); var lineEnd = layout.getLineEnd(3)
                                // The loop also drops trailing whitespace, so the ellipsis follows
                                // the last visible character. If nothing fits, lineEnd reaches
                                // lineStart and only the first three lines remain.
                                val text = arg2 as String
                                // Shorten the fourth line until the ellipsis and icon fit after it
                                while (lineEnd > lineStart && (text[lineEnd - 1].isWhitespace() || paint.measureText(text, lineStart, lineEnd) + suffixWidth > available)) lineEnd--
                                builder = SpannableStringBuilder(text.substring(0, lineEnd))
                                builder.append("\u2026 ")
                                val start = builder.length
                                // The object replacement character is the placeholder that the
                                // DrawableSpan covers with the icon.
                                builder.append("\ufffc")
                                builder.setSpan(DrawableSpan(icon), start, builder.length, 33)
                            } } }
                    // The text and tag change only when truncation happened. builder stays null
                    // when the layout, width or drawable is missing.
                    if (builder != null) { contentText.text = builder; contentText.setTag(2131364691, true) } } }
        }
    }
}
