package app.voice.room

import agencyarchive.ArchiveDetailState
import agencyarchive.ArchiveListState
import agencybroker.BrokerEarningsState
import agencybroker.BrokerMembersState
import agencybroker.BrokerPeriodState
import agencybrokers.MembersOfBrokerState
import agencyinvite.InvitesState
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.viewModelScope
import com.solvifen.app.core.network.model.ValnoToActiveItemDto
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveActivity
import com.solvifen.app.feature.dordemex.ui.archive.DordeMexArchiveDetailActivity
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerEarningsActivity
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerMembersActivity
import com.solvifen.app.feature.dordemex.ui.broker.DordeMexBrokerPeriodActivity
import com.solvifen.app.feature.dordemex.ui.brokers.DordeMexMembersOfBrokerActivity
import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInvitesActivity
import com.solvifen.app.feature.voice.LantaRenActivity
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import kotlinx.coroutines.launch
import valnoto.ValnoToFragment
import org.json.JSONArray
import org.json.JSONObject
import ownerprofile.OwnerProfilePanel
import tech.renlefen.mgp.core.GameInfo
import tech.renlefen.mgp.logger.SudLogger

/**
 * Adapter that implements several single-method callback interfaces; kind selects which branch of
 * a shared method runs, and target is cast to the type that branch expects, so a mismatched pair
 * throws ClassCastException.
 */
class CallbackDispatcher(val target: Any, val kind: Int) :
    androidx.activity.result.ActivityResultCallback<Any?>, A0.n, A0.e_2, p0.V_2, F9.b_2, E0.k0_2, Z.g_2, Ze.b_2, I3.l_2 {

    /**
     * The owner argument is ignored; only target and kind are kept.
     */
    constructor(owner: G0.a_2, target: Any, kind: Int) : this(target, kind)

    /**
     * Always uses kind 1, the branch of invoke that reads from wb.o.
     */
    constructor(o: wb.o, callback: D1.b0_2) : this(o, 1)

    public override fun l(gamePath: String?, isInstalled: Boolean, fromCache: Boolean) {
        val d = target as Ad.a_2
        SudLogger.d(Ff.i_2.g, "isGameInstalled isInstalled=$isInstalled")
        val installer = d.a as Ff.i_2
        // A cached result is treated as not installed when both flags hold and the mode equals 4,
        // leaving gamePath untouched so the game is fetched again.
        if (fromCache && pf.a_2.a && gd.a_2.f == 4) {
            installer.d.isInstalled = false
        } else {
            val gameInfo: GameInfo = installer.d
            gameInfo.gamePath = gamePath
            gameInfo.isInstalled = isInstalled
        }
        // Runs on both paths, so the installer is notified even when the cached result was
        // discarded.
        installer.a.c(1)
    }

    public override fun b(contextOrAttrs: Any?) {
        (target as D1.g0_2).e(contextOrAttrs as D1.K_2)
    }

    // Loads the next page once the scroll position is within half a screen of the bottom.
    public override fun h(nestedScrollView: NestedScrollView, scrollY: Int) {
        val host = target
        when (kind) {
            9 -> {
                val child = nestedScrollView.getChildAt(0) ?: return
                val activity = host as DordeMexArchiveActivity
                // The threshold is half the screen height above the content end. Example: child
                // 3000 px, screen 2000 px, view 1800 px: loading starts once scrollY reaches 200,
                // since 200 + 1800 >= 3000 - 1000.
                val nearBottom = (scrollY + nestedScrollView.getHeight()) >= (child.getHeight() - (activity.getResources().getDisplayMetrics().heightPixels / 2))
                if (!nearBottom) { return }
                val vm = activity.viewModel
                val uiState = (vm.uiState.value.data as ArchiveListState?) ?: return
                // Stops when every item is loaded or a load is already flagged in state; a total
                // of 0 with no items also stops here.
                if (uiState.items.size >= uiState.total || uiState.isLoadingMore) { return }
                // Guards against a second launch before the first job has set isLoadingMore, since
                // scroll events arrive in bursts.
                if (vm.loadMoreJob?.isActive == true) { return }
                // The flag is set before launching so later scroll callbacks see it and return
                // early.
                vm.updateState { it.copy(isLoadingMore = true) }
                vm.loadMoreJob = vm.viewModelScope.launch { vm.loadNextPage(uiState) }
            }
            10 -> {
                val child = nestedScrollView.getChildAt(0) ?: return
                val activity = host as DordeMexArchiveDetailActivity
                val nearBottom = (scrollY + nestedScrollView.getHeight()) >= (child.getHeight() - (activity.getResources().getDisplayMetrics().heightPixels / 2))
                if (!nearBottom) { return }
                val vm = activity.viewModel
                val uiState = (vm.uiState.value.data as ArchiveDetailState?) ?: return
                if (uiState.items.size >= uiState.total || uiState.isLoadingMore) { return }
                // Skips paging when the state still belongs to an earlier date, so rows for one
                // day are never appended to another.
                if (vm.selectedDate.value != uiState.dateKey) { return }
                if (vm.loadMoreJob?.isActive == true) { return }
                vm.updateState { it.copy(isLoadingMore = true) }
                vm.loadMoreJob = vm.viewModelScope.launch { vm.loadNextPage(uiState) }
            }
            18 -> {
                val child = nestedScrollView.getChildAt(0) ?: return
                val activity = host as DordeMexBrokerEarningsActivity
                val nearBottom = (scrollY + nestedScrollView.getHeight()) >= (child.getHeight() - (activity.getResources().getDisplayMetrics().heightPixels / 2))
                if (!nearBottom) { return }
                val vm = activity.viewModel
                val uiState = (vm.uiState.value.data as BrokerEarningsState?) ?: return
                if (uiState.items.size >= uiState.total || uiState.isLoadingMore) { return }
                if (vm.loadMoreJob?.isActive == true) { return }
                vm.updateState { it.copy(isLoadingMore = true) }
                vm.loadMoreJob = vm.viewModelScope.launch { vm.loadNextPage(uiState) }
            }
            19 -> {
                val child = nestedScrollView.getChildAt(0) ?: return
                val activity = host as DordeMexBrokerMembersActivity
                val nearBottom = (scrollY + nestedScrollView.getHeight()) >= (child.getHeight() - (activity.getResources().getDisplayMetrics().heightPixels / 2))
                if (!nearBottom) { return }
                val vm = activity.viewModel
                val uiState = (vm.uiState.value.data as BrokerMembersState?) ?: return
                if (uiState.items.size >= uiState.total || uiState.isLoadingMore) { return }
                if (vm.selectedDate.value != uiState.dateKey) { return }
                if (vm.loadMoreJob?.isActive == true) { return }
                vm.updateState { it.copy(isLoadingMore = true) }
                vm.loadMoreJob = vm.viewModelScope.launch { vm.loadNextPage(uiState) }
            }
            20 -> {
                val child = nestedScrollView.getChildAt(0) ?: return
                val activity = host as DordeMexBrokerPeriodActivity
                val nearBottom = (scrollY + nestedScrollView.getHeight()) >= (child.getHeight() - (activity.getResources().getDisplayMetrics().heightPixels / 2))
                if (!nearBottom) { return }
                val vm = activity.viewModel
                val uiState = (vm.uiState.value.data as BrokerPeriodState?) ?: return
                if (uiState.items.size >= uiState.total || uiState.isLoadingMore) { return }
                if (vm.loadMoreJob?.isActive == true) { return }
                vm.updateState { it.copy(isLoadingMore = true) }
                vm.loadMoreJob = vm.viewModelScope.launch { vm.loadNextPage(uiState) }
            }
            25 -> {
                val child = nestedScrollView.getChildAt(0) ?: return
                val activity = host as DordeMexMembersOfBrokerActivity
                val nearBottom = (scrollY + nestedScrollView.getHeight()) >= (child.getHeight() - (activity.getResources().getDisplayMetrics().heightPixels / 2))
                if (!nearBottom) { return }
                val vm = activity.viewModel
                val uiState = (vm.uiState.value.data as MembersOfBrokerState?) ?: return
                if (uiState.items.size >= uiState.total || uiState.isLoadingMore) { return }
                if (vm.loadMoreJob?.isActive == true) { return }
                vm.updateState { it.copy(isLoadingMore = true) }
                vm.loadMoreJob = vm.viewModelScope.launch { vm.loadNextPage(uiState) }
            }
            else -> {
                val child = nestedScrollView.getChildAt(0) ?: return
                val activity = host as DordeMexInvitesActivity
                val nearBottom = (scrollY + nestedScrollView.getHeight()) >= (child.getHeight() - (activity.getResources().getDisplayMetrics().heightPixels / 2))
                if (!nearBottom) { return }
                val vm = activity.viewModel
                val uiState = (vm.uiState.value.data as InvitesState?) ?: return
                if (uiState.items.size >= uiState.total || uiState.isLoadingMore) { return }
                // Identity comparison: the filter in state must be the very same object as the
                // selected one, not merely equal.
                if (vm.selectedStatus.value !== uiState.statusFilter) { return }
                if (vm.loadMoreJob?.isActive == true) { return }
                vm.updateState { it.copy(isLoadingMore = true) }
                vm.loadMoreJob = vm.viewModelScope.launch { vm.loadNextPage(uiState) }
            }
        }
    }

    public override fun k(contextOrAttrs: Any?) {
        val result = contextOrAttrs as j.a_2
        // -1 is Activity.RESULT_OK; any other result code, or a missing Intent, leaves the
        // background unchanged.
        if (result.a == -1) {
            val data: Intent? = result.b
            if (data != null) {
                val intExtra = data.getIntExtra("result_voice_bg_id", 0)
                val image = data.getStringExtra("result_voice_bg_image")?.trim()
                val thumb = data.getStringExtra("result_voice_bg_image_thumb")?.trim()
                val activity = target as LantaRenActivity
                // The id is stored even when both image strings are null.
                activity.voiceBackgroundId = intExtra
                // The thumbnail is preferred when it is present and not blank.
                val preview = if (thumb != null && !thumb.isBlank()) thumb else image
                activity.applyVoiceBackground(preview, image, true)
            }
        }
    }

    // Reads a weights file: a 4-byte little-endian header length, a JSON header of
    // tensor shapes, then the float data of each tensor in sorted key order.
    public override fun d(contextOrAttrs: File) {
        val paths = target as ArrayList<*>
        val f = contextOrAttrs
        var parameters: HashMap<String, J3.a_2>? = null
        if (!T3.a_2.b(J3.f_2::class.java)) {
            try {
                val stream: InputStream = FileInputStream(f)
                // available() is taken as the whole file size; the buffer and every bound check
                // below rely on it.
                val c = stream.available()
                val dataInput = DataInputStream(stream)
                val bytes = ByteArray(c)
                dataInput.readFully(bytes)
                dataInput.close()
                // Fewer than 4 bytes cannot hold the header length, so parameters stays null.
                if (c >= 4) {
                    val count = ByteBuffer.wrap(bytes, 0, 4).apply {
                        this.order(ByteOrder.LITTLE_ENDIAN)
                    }.getInt()
                    // Tensor data starts right after the header; jsonStart then advances past each
                    // tensor as it is read.
                    var jsonStart = 4 + count
                    if (c >= jsonStart) {
                        val str = String(bytes, 4, count, Charsets.UTF_8)
                        val jSONObject = JSONObject(str)
                        val jSONArray: JSONArray? = jSONObject.names()
                        val jsonLength = jSONArray!!.length()
                        val arr = Array<String?>(jsonLength) { idx -> jSONArray.getString(idx) }
                        if (jsonLength > 1) {
                            // Sorting fixes the order tensors are read in, which must match the
                            // order they were written; JSONObject key order is not defined.
                            Arrays.sort(arr)
                        }
                        val weights = HashMap<String, J3.a_2>()
                        var truncated = false
                        for (keySet in arr) {
                            if (keySet == null) continue
                            val jSONArray2 = jSONObject.getJSONArray(keySet)
                            val dimsLength = jSONArray2.length()
                            val dims = IntArray(dimsLength)
                            var i = 1
                            for (outerIdx in 0 until dimsLength) {
                                dims[outerIdx] = jSONArray2.getInt(outerIdx)
                                // The element count is the product of all dims; an empty dims
                                // array gives 1, a scalar.
                                i *= dims[outerIdx]
                            }
                            // Four bytes per float. Example: dims [2, 3] give 6 floats, 24 bytes.
                            val byteCount = i * 4
                            val end = jsonStart + byteCount
                            // If any tensor runs past the end of the file the whole result is
                            // dropped rather than kept partial.
                            if (end > c) {
                                truncated = true
                                break
                            }
                            val fb = ByteBuffer.wrap(bytes, jsonStart, byteCount).apply {
                                this.order(ByteOrder.LITTLE_ENDIAN)
                            }.asFloatBuffer()
                            val a = J3.a_2(dims)
                            fb.get(a.c, 0, i)
                            weights[keySet] = a
                            jsonStart = end
                        }
                        if (!truncated) {
                            parameters = weights
                        }
                    }
                }
            } catch (e: Exception) {
            } catch (e: Throwable) {
                T3.a_2.a(e, J3.f_2::class.java)
            }
        }
        var renamed: HashMap<String, J3.a_2>? = null
        if (parameters != null) {
            val mapped = HashMap<String, J3.a_2>()
            val mapping: Map<String, String>? = if (!T3.a_2.b(J3.b_2::class.java)) {
                try {
                    J3.b_2.m
                } catch (e: Throwable) {
                    T3.a_2.a(e, J3.b_2::class.java)
                    null
                }
            } else {
                null
            }
            var unmapped = false
            for ((name, tensor) in parameters) {
                var key = name
                // Names absent from the mapping keep their own name; a name mapped to null
                // discards the whole set.
                if (mapping!!.containsKey(name)) {
                    val mappedName = mapping[name]
                    if (mappedName == null) {
                        unmapped = true
                        break
                    }
                    key = mappedName
                }
                mapped[key] = tensor
            }
            if (!unmapped) {
                renamed = mapped
            }
        }
        val model = if (renamed != null) {
            try {
                // A construction failure yields no model, and then no rule files are loaded.
                J3.b_2(renamed)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
        if (model != null) {
            for (item in paths) {
                val handler = item as J3.c_2
                val name = "${handler.a}_${handler.d}_rule"
                val callback = B8.n(handler, 7, model)
                val ruleFile = File(J3.f_2.b(), name)
                val ruleUri = handler.c
                // A rule file is downloaded only when a source URI exists and no local copy is
                // present; otherwise the callback reads the local path directly, even if that file
                // does not exist.
                if (ruleUri != null && !ruleFile.exists()) {
                    I3.m_2(ruleUri, ruleFile, callback).execute()
                    continue
                }
                callback.d(ruleFile)
            }
        }
    }

    public override fun f(): Any? {
        val host = target
        when (kind) {
            4 -> {
                val store = host as E9.i_2
                val builder = p2.i_2(1)
                builder.b = null
                builder.c = ArrayList()
                builder.d = null
                builder.e = ""
                val map = HashMap<Any?, Any?>()
                val database: SQLiteDatabase = store.a()
                // The query and its result conversion share one transaction, so the result is
                // committed only if the conversion does not throw.
                database.beginTransaction()
                val result = try {
                    val loaded = E9.i_2.w(
                        database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", arrayOf<String>()),
                        C9.a_2(store, map, builder, 3)
                    ) as A9.a_2
                    database.setTransactionSuccessful()
                    loaded
                } finally {
                    database.endTransaction()
                }
                return result
            }
            5 -> {
                val store = host as E9.i_2
                // Events older than the current time minus the retention period are expired.
                val cutoff = store.b.e() - store.d.d
                val database: SQLiteDatabase = store.a()
                database.beginTransaction()
                val delete = try {
                    val args = arrayOf(cutoff.toString())
                    val cursor: Cursor = database.rawQuery(
                        "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                        args
                    )
                    try {
                        // Each dropped batch is recorded per transport as too old before the rows
                        // are deleted, in the same transaction, so counts and deletion stay
                        // consistent.
                        while (cursor.moveToNext()) {
                            val count = cursor.getInt(0)
                            val transportName = cursor.getString(1)
                            store.m(count, A9.c_2.MESSAGE_TOO_OLD, transportName)
                        }
                    } finally {
                        cursor.close()
                    }
                    // Uses the same cutoff argument as the count query, so exactly the counted
                    // rows are removed.
                    val deleted = database.delete("events", "timestamp_ms < ?", args)
                    database.setTransactionSuccessful()
                    deleted
                } finally {
                    database.endTransaction()
                }
                return delete
            }
            6 -> {
                val store = (host as D9.i_2).i as E9.i_2
                val database: SQLiteDatabase = store.a()
                database.beginTransaction()
                try {
                    // Clearing the dropped-event counts and stamping the upload time together
                    // means counts are never cleared without the time moving forward.
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.b.e())
                        .execute()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                return null
            }
            else -> {
                val uploader = host as D9.j_2
                for (item in (uploader.b as E9.i_2).i(A1.a_2(3)) as Iterable<*>) {
                    uploader.c.a(item as x9.i_2, 1, false)
                }
                return null
            }
        }
    }

    public override fun a(contextOrAttrs: x0.e0_2?) {
        val gameRoomBean = (target as M9.i_2).b as D1.j0_2
        checkNotNull(gameRoomBean.f)
        // When the event is null a substitute is built from that null value.
        val ev = contextOrAttrs ?: x0.e0_2.a(contextOrAttrs)
        gameRoomBean.e.a(ev)
    }

    public override fun c(event: String, params: Bundle) {
        when (kind) {
            3 -> {
                val host = target as OwnerProfilePanel
                val userId = params.getInt("owner_id")
                val id = host.ownerId ?: return
                if (userId == id) {
                    host.reload()
                }
            }
            else -> {
                val inputMask = params.getInt("room_id", 0)
                // Missing or non-positive room ids are ignored.
                if (inputMask <= 0) return
                val host = target as ValnoToFragment
                if (inputMask != host.roomId) return
                // Negative counts are treated as zero.
                val interleaved = params.getInt("active_count", 0).coerceAtLeast(0);
                val activeBagId = params.getInt("oldest_bag_id", 0).takeIf { it > 0 };
                if (!host.x() || host.X == null) return
                val overlay = host.progressOverlay
                // While a refresh overlay is shown or the panel is busy, the event is deferred
                // rather than dropped.
                if (overlay.visibility == View.VISIBLE || host.isBusy) {
                    host.pendingRefresh = true
                    return
                }
                // No active bags: the list is cleared and the empty handler runs unless a refresh
                // is in flight.
                if (interleaved <= 0) {
                    if (host.activeBags.isNotEmpty()) { host.setActiveBags(emptyList()) }
                    if (!host.isRefreshing) { host.onNoActiveBags() }
                    return
                }
                if (host.isRefreshing) return
                if (host.activeBags.isEmpty()) {
                    host.loadActiveBags(false)
                    return
                }
                val currentActiveBagId = host.activeBags.firstOrNull() as ValnoToActiveItemDto?
                val activeBagIdExists = currentActiveBagId?.bag_id
                // Reloads when the oldest bag differs from the one shown first, or when more bags
                // are shown than are active.
                if (activeBagIdExists != activeBagId || host.activeBags.size > interleaved) {
                    host.loadActiveBags(false)
                }
            }
        }
    }

    public override fun invoke(contextOrAttrs: Any?) {
        when (kind) {
            1 -> {
                val entry = contextOrAttrs as app.media.edit.P_2
                val resultMap = (target as wb.o).b as D1.l_2
                val labelGroups = (resultMap.a[0] as D1.x_2).a[0] as D1.w_2
            }
            11 -> (contextOrAttrs as x0.N_2).w(target as x0.E_2)
            12 -> (contextOrAttrs as x0.N_2).n(target as x0.c_2)
            13 -> (contextOrAttrs as x0.N_2).t(target as x0.b0_2)
            14 -> (contextOrAttrs as x0.N_2).C(target as z0.c_2)
            15 -> (contextOrAttrs as x0.N_2).w((target as F0.y_2).a.e0)
            16 -> (contextOrAttrs as x0.N_2).h(target as x0.G_2)
            22 -> {
                val dest = contextOrAttrs as G0.j_2
                val g = target as F0.g_2
                // Offsets the destination by the stored deltas; the values add up across repeated
                // calls.
                dest.x += (g.g)
                dest.y += (g.e)
            }
            else -> {
                val dest = contextOrAttrs as G0.j_2
                dest.n = (target as x0.J_2)
            }
        }
    }

}
