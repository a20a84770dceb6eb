package app.audience

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.actions.ActionDispatcher
import app.actions.ActionHolder
import app.actions.CallMessage
import app.delegate.DelegatingAdapter
import app.agency.AgencyEntry
import app.agency.AgencyEvent
import app.ui.animation2.ViewAnimationUpdater
import app.billing.BillingInvocationHandler
import app.billing.BillingProxy
import app.billing.BillingProxy2
import app.billing.BillingProxyHandler
import app.billing.ProductQuery
import app.billing.ReflectionCalls
import app.call.host.CallBubbleManager
import app.callback.ResultListener
import app.collect.SnapshotList
import app.collect.TaskHandle
import app.dispatch4.MultiTypeDispatcher
import app.dispatch4.ReflectUtils
import app.composition.CompositionHolder
import app.composition.CompositionOwner
import app.crash.CrashReporter
import app.dispatch.DispatchUtils
import app.dispatch.SurfaceTransactions
import app.ui.MultiAdapter
import app.emoji.FontMetadataLoader
import app.emoji.LoadCallbackAdapter
import app.emoji.MetadataLoader
import app.errors.ServiceException
import app.errors.SessionException
import app.export.BitmapSink
import app.export.ErrorEvent
import app.export.ExportError
import app.export.ExportRequest
import app.export.MediaExportSession
import app.export.MediaSequenceTask
import app.fonts.EmojiLoader
import app.format.ErrorFormatter
import app.future.ResultFuture
import app.entertainment.room.BaishunGameSheet
import app.entertainment.room.GameWebFragment
import app.entertainment.room.JsEvaluateRunnable
import app.entertainment.room.WebMessageBridge
import app.gameweb.WebViewHolder
import app.graphics.Transactions
import app.belvera.BelveRa
import app.util.AppHelpers
import app.util.RoundBuilder
import app.host.TransitionController
import app.host.TransitionEffect
import app.ui.dialog.IdleTaskHandler
import app.callbacks2.OfficialInboxItem
import app.intent.IntentHandler
import app.keys.KeyValueStore
import app.logging.WorkLog
import app.valnoto.ValnoToState
import app.valnoto.SwayAnimatorListener
import app.media.ActionClickListener
import app.media.MediaEvent
import app.media.PeriodWindow
import app.chat2.SpringInterpolator
import app.net.CallCallback
import app.net.CallbackCall
import app.net.ErrorResponse
import app.post.PostViewHolder
import app.post.TrailingIconSpan
import app.post.model.PostItem
import app.result.ResultHolder
import app.session.LoginRequest
import app.session.SessionHandler
import app.session.SessionHandler2
import app.signal.CompletionSignal
import app.skeleton.SkeletonBinding
import app.animation.SlideInAnimator
import app.state.ErrorState
import app.surface.SyncRunnable
import app.sync.SyncGroups
import app.voice.RunnableTask
import app.text.TextChars
import app.upload.ChecksumResultTask
import app.upload.UploadHolder
import app.work.DiffAdapter
import app.work.WorkListener
import app.work.WorkRunner
import com.solvifen.app.App
import com.solvifen.app.feature.main.PartyCountryStripView
import java.io.File
import java.io.IOException
import java.lang.reflect.Proxy
import java.util.Locale
import java.util.concurrent.ExecutionException
import java.util.concurrent.ThreadPoolExecutor
import tech.renlefen.mgp.base.ThreadUtils

/** Runs one of several deferred tasks, selected by [kind], on the captured arguments. */
class TaskRunnable(val target: Any?, val arg1: Any?, val arg2: Any?, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> AudienceAdapter.scrollWhenIdle(target as RecyclerView, arg1 as ErrorState, arg2 as AudienceAdapter, 8)
            1 -> ((target as SkeletonBinding).sink as BitmapSink).accept(arg1 as Bitmap, arg2 as ActionClickListener)
            11 -> (target as SlideInAnimator).animateIn(arg1 as View, arg2 as View)
            14 -> { val sheet = target as BaishunGameSheet; val urlKey = arg1 as String?; val holder = arg2 as WebViewHolder
                if (sheet.matchesPage(sheet.currentUrl)) {
                    // Only plain identifiers may be used as the JavaScript callback name
                    if (urlKey != null && !urlKey.isBlank() && !urlKey.startsWith(".", false) && !urlKey.endsWith(".", false) && urlKey.all { c -> c.isLetterOrDigit() || c == '.' || c == '_' || c == '$' }) {
                        runCatching {
                            val config = sheet.gameConfig
                            // A fresh encoding of the game config is cached in lastUrlKey, so a
                            // later call with no config can still reuse the last key.
                            val key = if (config != null) sheet.encodeConfig(config).also { sheet.lastUrlKey = it } else sheet.lastUrlKey
                            // With no key yet, the callback name is parked in pendingUrl rather
                            // than invoking the script with an empty argument.
                            if (key.isNullOrBlank()) sheet.pendingUrl = urlKey
                            else { val webView = holder.webView; webView.post(JsEvaluateRunnable(webView, "$urlKey($key)")) }
                        }
                    }
                }
            }
            12 -> { val key = arg1 as String; val value = arg2 as String
                val core = (target as CrashReporter).core
                try { (core.metadata.customKeys as KeyValueStore).setKey(key, value) } catch (e: IllegalArgumentException) {
                    val context = core.context
                    // The flags mask 2 is checked on the application info, and when it is set the
                    // exception is rethrown instead of being logged and dropped.
                    if (context != null && (context.getApplicationInfo().flags and 2) != 0) throw e
                    Log.e("FirebaseCrashlytics", "Attempting to set custom attribute with null key, ignoring.", null)
                }
            }
            26 -> { val call = (target as UploadHolder).call as CallbackCall; (arg1 as CallCallback).onFailure(call, arg2 as Throwable) }
            25 -> { val call = (target as UploadHolder).call as CallbackCall; val canceled = call.delegate.isCanceled(); val callback = arg1 as CallCallback
                // A canceled call always reports failure with an IOException, even when a response
                // was delivered.
                if (canceled) callback.onFailure(call, IOException("Canceled")) else callback.onResponse(call, arg2 as ErrorResponse) }
            20 -> { val tv = target as TextView; val item = arg1 as OfficialInboxItem
                if (tv.text == item.body) { val chip = arg2 as View
                    val layout = tv.layout
                    var hasMore = true
                    // The chip stays visible when the last laid-out line is ellipsized or the text
                    // runs past maxLines. A missing layout or zero lines hides it.
                    if (layout == null || layout.lineCount - 1 < 0 || layout.getEllipsisCount(layout.lineCount - 1) <= 0 && layout.lineCount <= tv.maxLines) hasMore = false
                    // Visibility 0 shows the chip and 8 hides it.
                    chip.visibility = if (hasMore) 0 else 8 } }
            19 -> { val application = target as App; val handler = arg1 as Handler; val app = arg2 as App
                // The idle handler runs once the main queue drains, so its work waits until
                // pending messages are handled. A failure to register is swallowed.
                runCatching { Looper.myQueue().addIdleHandler(IdleTaskHandler(application, handler, app, 1)) } }
            7 -> { val proxy = target as BillingProxy2; val query = arg1 as ProductQuery; val callback = arg2 as Runnable
                // Every reflective step is guarded: once BelveRa disables the class or the
                // proxy, the query is skipped and errors are reported instead of thrown.
                if (!BelveRa.isDisabled(BillingProxy2::class.java)) {
                    try {
                        val listenerClass = proxy.listenerClass
                        // The dynamic proxy implements the listener interface reflectively, so the
                        // handler receives the query and the callback for the response.
                        val listener = Proxy.newProxyInstance(listenerClass.classLoader, arrayOf(listenerClass), BillingProxyHandler(proxy, arrayOf<Any?>(query, callback), 1))
                        val clientClass = proxy.clientClass; val queryMethod = proxy.queryMethod
                        var client: Any? = null
                        // When the client lookup fails, client stays null and the query is still
                        // invoked with a null receiver.
                        if (!BelveRa.isDisabled(proxy)) { try { client = proxy.client } catch (t: Throwable) { BelveRa.report(t, proxy) } }
                        val builderClass = proxy.paramsBuilderClass
                        var params: Any? = null
                        if (!BelveRa.isDisabled(proxy)) {
                            try {
                                // The params object is built by chaining newBuilder, setType with
                                // the product type, and build through reflection. A failure leaves
                                // params null.
                                params = ReflectionCalls.invoke(builderClass, ReflectionCalls.invoke(builderClass, ReflectionCalls.invoke(proxy.paramsClass, null, proxy.newBuilderMethod), proxy.setTypeMethod, query.productType), proxy.buildMethod)
                            } catch (t: Throwable) { BelveRa.report(t, proxy) }
                        }
                        ReflectionCalls.invoke(clientClass, client, queryMethod, params, listener)
                    } catch (t: Throwable) { BelveRa.report(t, BillingProxy2::class.java) }
                } }
            16 -> { val margin = CallBubbleManager.dp(target as Activity, 8f); val parent = arg1 as ViewGroup; val bubble = arg2 as View
                // right and bottom are the furthest positions that keep the bubble one margin
                // inside the parent.
                val right = parent.width - bubble.width - margin; val bottom = parent.height - bubble.height - margin
                // maxX and maxY are floored at 1 so the saved fraction still maps to a position
                // when the parent is too small.
                val maxX = Math.max(1f, right - margin); val maxY = Math.max(1f, bottom - margin)
                // Saved positions are fractions from 0 to 1. For example, with a margin of 16,
                // right at 500 and a fraction of 0.5, maxX is 484 and x is 0.5 * 484 + 16 = 258.
                // With no saved position the bubble goes to the right edge.
                val cx = (if (CallBubbleManager.hasSavedPosition) CallBubbleManager.savedX else 1f).coerceIn(0f, 1f) * maxX + margin
                val cy = CallBubbleManager.savedY.coerceIn(0f, 1f) * maxY + margin
                // When the parent is narrower than the bubble plus margins, the bubble is pinned
                // at the margin.
                bubble.setX(if (right >= margin) cx.coerceIn(margin, right) else margin)
                bubble.setY(if (bottom >= margin) cy.coerceIn(margin, bottom) else margin) }
            6 -> { val proxy = target as BillingProxy; val query = arg1 as ProductQuery; val callback = arg2 as Runnable
                if (!BelveRa.isDisabled(BillingProxy::class.java)) {
                    try {
                        val listenerClass = proxy.listenerClass
                        val listener = Proxy.newProxyInstance(listenerClass.classLoader, arrayOf(listenerClass), BillingInvocationHandler(proxy, query, callback))
                        val clientClass = proxy.clientClass; val queryMethod = proxy.queryMethod
                        var client: Any? = null
                        if (!BelveRa.isDisabled(proxy)) { try { client = proxy.client } catch (t: Throwable) { BelveRa.report(t, proxy) } }
                        // This older billing path passes the product type straight to the query
                        // method instead of building a params object.
                        ReflectionCalls.invoke(clientClass, client, queryMethod, query.productType, listener)
                    } catch (t: Throwable) { BelveRa.report(t, BillingProxy::class.java) }
                } }
            13 -> { val webView = (arg1 as WebMessageBridge).webView; val fragment = target as GameWebFragment
                var allowed = false
                // A URL that cannot be read or parsed leaves allowed false, so no message is acted
                // on.
                val url = runCatching { webView.url }.getOrNull()
                if (url != null) {
                    val scheme = runCatching { Uri.parse(url).scheme?.lowercase(Locale.ROOT) }.getOrNull()
                    // Only trusted http(s) pages may drive the bridge
                    if (scheme == "https" || scheme == "http") allowed = fragment.isTrustedHost(GameWebFragment.hostOf(url))
                }
                if (allowed) { val message = arg2 as String
                    if (message == "fudo:close") runCatching { fragment.closeSheet() }
                    else if (message == "fudo:open_wallet") runCatching {
                        val context = fragment.hostContext()
                        // The wallet is only opened while the fragment still has a host context.
                        if (context != null) runCatching { fragment.walletLauncher.launch(AppHelpers.walletIntent(context), null) }
                    } } }
            8 -> { val root = target as View
                // The sway only starts while the root is visible and attached, and only once,
                // because an existing animator blocks a second start.
                if (root.visibility == 0 && root.isAttachedToWindow) { val state = arg1 as ValnoToState
                    if (state.swayAnimator == null) { val density = root.getResources().getDisplayMetrics().density; val w = arg2 as View
                        // The pivot sits at the horizontal center and 72% down, so the view swings
                        // around a point near its base.
                        w.setPivotX(w.getWidth() * 0.5f); w.setPivotY(w.getHeight() * 0.72f)
                        // One loop sweeps 0 to 2π (6.2831855) over 2200 ms and repeats forever.
                        state.swayAnimator = ReflectUtils.launch(ValueAnimator.ofFloat(0.0f, 6.2831855f).also { anim ->
                            anim.duration = 2200L; anim.interpolator = LinearInterpolator(); anim.repeatCount = -1
                            // The listener gets the sway amplitude as 1.6 dp and a second value of
                            // 0.7 dp, both scaled by the display density.
                            anim.addUpdateListener(SwayAnimatorListener(root, 1.6f * density, w, density * 0.7f)) }) } } }
            21 -> { val offsets = arg1 as LinkedHashMap<View, Any>; var stripView: PartyCountryStripView
                for (child in (target as LinkedHashMap<*, *>).values) { stripView = arg2 as PartyCountryStripView; val view = child as View
                    view.animate().cancel()
                    // Each child first jumps back to its old left offset and then animates to zero
                    // translation, which makes the reorder look like it slides from the old spot.
                    view.setTranslationX(((offsets.getValue(view) as Number).toInt() - view.getLeft()).toFloat())
                    view.animate().translationX(0f).setDuration(320L).setInterpolator(SpringInterpolator(0.82f)).setUpdateListener(ViewAnimationUpdater(stripView, 23)).start() }
                stripView = arg2 as PartyCountryStripView
                // The edges are refreshed once after all the child animations have started.
                stripView.refreshEdges(true) }
            4 -> { val holder = target as CompositionHolder; val list = (arg1 as TaskHandle).build()
                val owner = holder.owner; val state = owner.state; val inner = owner.rankState
                inner.entries = SnapshotList.copyOf(list)
                // An empty list leaves the first and selected entries untouched.
                if (!list.isEmpty()) { inner.firstEntry = list[0] as AgencyEntry; inner.selectedEntry = arg2 as AgencyEntry }
                // The current entry is only resolved when it is still unset, so a selection the
                // user already made is kept.
                if (inner.currentEntry == null) inner.currentEntry = AgencyRankState.resolveEntry(state, inner.entries as SnapshotList<AgencyEntry>?, inner.firstEntry as AgencyEntry?, inner.window as PeriodWindow?)
                inner.update(state.snapshot()) }
            5 -> { val owner = (target as CompositionOwner).host.playbackOwner as PlaybackOwner; val pair = arg1 as Pair<*, *>
                owner.dispatch(pair.first as Int?, pair.second as AgencyEntry?, arg2 as AgencyEvent) }
            18 -> { val handler = target as SessionHandler2; val req = arg1 as LoginRequest; val tok = arg2 as Bundle
                // A ServiceException reports the error type, the message and the code. A
                // SessionException reports only its message.
                try { handler.validateResult(req, tok); handler.completeSuccess(req, tok) } catch (t: ServiceException) { t.error.let { f -> handler.completeError(req, f.errorType, f.errorMessage(), f.code.toString()) } } catch (t: SessionException) { handler.completeError(req, null, t.message, null) } }
            9 -> { val holder = target as ResultHolder; val code = holder.code; val cb = arg1 as ResultListener
                // A code of 0 means success. Any other code is passed on with the holder's
                // message.
                if (code == 0) cb.onSuccess(arg2 as String) else cb.onFailure(code, holder.message) }
            10 -> { val holder = target as ResultHolder; val code = holder.code; val cb = arg1 as MultiTypeDispatcher
                if (code == 0) cb.onSuccess(arg2 as String) else cb.onFailure(code, holder.message) }
            17 -> { val handler = target as SessionHandler; val req = arg1 as LoginRequest; val tok = arg2 as Bundle
                try { handler.validateResult(req, tok); handler.complete(req, tok, null) } catch (t: SessionException) { handler.complete(req, null, t) } }
            // This throws at once if the holder has no listener, before any message is dispatched.
            15 -> { val listener = (target as ActionHolder).listener; DispatchUtils.checkNotNull(listener)
                val message = CallMessage(arg2 as MediaEvent, listener)
                (arg1 as ActionDispatcher).dispatch(message) }
            28 -> { val group = target as ViewGroup; val effect = arg2 as TransitionEffect
                // The view transition must end before the controller finishes the effect.
                group.endViewTransition(arg1 as View); (effect.operation.controller as TransitionController).finish(effect) }
            22 -> { val adapter = target as DiffAdapter; val future = arg1 as ResultFuture; val runner = arg2 as WorkRunner
                var isSuccessful = true
                // An interrupted or failed future still counts as a successful run, because
                // isSuccessful starts as true.
                try { isSuccessful = future.get() as Boolean } catch (e: InterruptedException) {} catch (e: ExecutionException) {}
                synchronized(adapter.lock) { val id = ErrorFormatter.idOf(runner.spec); val key = id.key
                    // The worker is removed only if the map still holds this same runner, so a
                    // newer runner under the same key stays in place.
                    if (adapter.findWorker(key) === runner) adapter.removeWorker(key)
                    WorkLog.current()
                    for (listener in adapter.listeners) (listener as WorkListener).onExecuted(id, isSuccessful) } }
            2 -> { val task = target as MediaSequenceTask; val outputs = (arg1 as TaskHandle).build()
                val error = arg2 as ExportError; val session = task.sessionHolder.delegate as MediaExportSession
                // Error 7003 in any active state from 1 to 6 restarts the export from the saved
                // position instead of reporting the error.
                if (error.errorCode == 7003 && (session.state == 5 || session.state == 6 || session.state == 1 || session.state == 2 || session.state == 3 || session.state == 4)) {
                    session.lastOutput = null; session.pendingOutput = null
                    // The state is reset to 0 before start is called.
                    val progress = session.progress; progress.reset(); progress.status = 6; session.state = 0
                    val clip = session.clip!!; val path = session.outputPath!!
                    session.start(clip, ExportRequest(path, session.inputAdapter, session.listenerAdapter, 0, null, session.positionUs), session.listenerAdapter, 0L)
                } else {
                    (session.progress.outputs as TaskHandle).addAll(outputs); session.pendingOutput = null
                    val event = ErrorEvent(session, error); val queue = session.eventQueue; queue.queueEvent(-1, event); queue.flushEvents()
                    session.state = 0 } }
            3 -> { val holder = target as DelegatingAdapter; val rootSurfaceControl = (arg1 as SurfaceView).getRootSurfaceControl()
                if (rootSurfaceControl != null) { val sync = SyncGroups.create(); holder.delegate = sync
                    // The pending task runs after the root surface joins the sync group, so its
                    // changes are captured in that sync.
                    DispatchUtils.checkState(sync.add(rootSurfaceControl, SyncRunnable(2))); (arg2 as RunnableTask).run()
                    SurfaceTransactions.applyOnDraw(rootSurfaceControl, Transactions.newTransaction()) } }
            23 -> { val viewHolder = target as PostViewHolder; val bound = viewHolder.boundPost
                // A holder that was rebound to another post since this task was posted is ignored.
                if (bound != null && bound.id == (arg1 as PostItem).id) {
                    val contentText = viewHolder.contentText; val layout = contentText.layout
                    var builder: SpannableStringBuilder? = null
                    // Text is cut only when the layout shows more than four lines, and the cut is
                    // made after the fourth line, which has index 3.
                    if (layout != null && layout.lineCount > 4) {
                        val available = contentText.width - contentText.totalPaddingLeft - contentText.totalPaddingRight
                        if (available > 0) { val rootView = viewHolder.rootView
                            val icon = rootView.context.getDrawable(2131232296)?.mutate()
                            if (icon != null) {
                                val size = (16 * rootView.resources.displayMetrics.density).toInt()
                                icon.setBounds(0, 0, size, size)
                                val paint = contentText.paint
                                // The reserved width is the ellipsis plus a space, plus the square
                                // icon of 16 dp.
                                val suffixWidth = paint.measureText("\u2026 ") + size
                                val lineStart = layout.getLineStart(3); var lineEnd = layout.getLineEnd(3)
                                val text = arg2 as String
                                // Shorten the fourth line until the ellipsis and icon fit after it
                                while (lineEnd > lineStart && (TextChars.isWhitespace(text[lineEnd - 1]) || paint.measureText(text, lineStart, lineEnd) + suffixWidth > available)) lineEnd--
                                builder = SpannableStringBuilder(text.substring(0, lineEnd))
                                builder.append("\u2026 ")
                                val start = builder.length
                                // U+FFFC is an object replacement character that the span draws as
                                // the icon.
                                builder.append("\ufffc")
                                // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
                                builder.setSpan(TrailingIconSpan(icon), start, builder.length, 33)
                            } } }
                    // The tag marks the text as already truncated.
                    if (builder != null) { contentText.text = builder; contentText.setTag(2131364691, true) } } }
            24 -> { val file = target as File; val hash = com.bumptech.glide.c_2.k(file); val expected = arg1 as String?
                val matches = if (!TextUtils.isEmpty(expected)) expected.equals(hash, ignoreCase = true) else true
                ThreadUtils.postUITask(ChecksumResultTask(arg2 as MultiAdapter, file, expected, matches, hash)) }
            27 -> { val loader = target as EmojiLoader; val helpers = arg1 as AppHelpers; val executor = arg2 as ThreadPoolExecutor
                try { val config = RoundBuilder.createConfig(loader.context as Context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val fontLoader = config.metadataLoader as FontMetadataLoader
                    // The executor is set under the loader's lock before load reads it.
                    synchronized(fontLoader.lock) { fontLoader.executor = executor }
                    (config.metadataLoader as MetadataLoader).load(LoadCallbackAdapter(helpers, executor))
                } catch (t: Throwable) { helpers.fail(t); executor.shutdown() } }
            else -> { val intent = arg1 as Intent; val signal = arg2 as CompletionSignal; val handler = target as IntentHandler
                // The signal always completes, even when the handler throws.
                try { handler.handle(intent) } finally { signal.complete(null) } }
        }
    }
}
