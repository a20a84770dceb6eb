/*
 * Loads one RelationType's relation list, publishes it through presence, and then fills in each
 * user's online dot and room flags. reloadRelations stamps a day token, clears the per-day
 * bookkeeping and loads from a five-minute memory cache or from store. pickNewVisitors picks ids
 * not yet requested or dismissed, loadPresence fetches them and registers them with
 * PresenceManager, and updatePresence releases those ids and merges results only when their day
 * still matches the list's. A Mutex guards the id sets and the token.
 */
package app.profile.relations

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.vip.center.UserIdSupplier
import app.network.ApiClient
import app.realtime.PresenceManager
import app.bridge2.SkeletonBinding
import com.solvifen.app.core.network.model.RelationsPresenceItemDto
import com.solvifen.app.core.network.model.RelationsPresenceRequestDto
import com.solvifen.app.core.network.model.RelationsPresenceResponseDto
import com.solvifen.app.core.network.model.UserCurrentLantaRenInfoDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import store.Storage

class RelationsViewModel(app: Application) : AndroidViewModel(app) {

    private val store = SkeletonBinding(app)


    private val repoLazy = kotlin.lazy(UserIdSupplier(app, 2))
    private val repo by repoLazy

    /** The stored relation lists that UserListCacheWriter and UserListCacheReader keep. */
    val relationsRepository = kotlin.lazy { app.getSharedPreferences("profile_relations_cache", android.content.Context.MODE_PRIVATE) }

    /**
     * Starts as LoadingState.INSTANCE; later values are Success lists carrying their day token.
     */
    private val _presence = MutableStateFlow<ViewState>(LoadingState.INSTANCE)
    val presence: StateFlow<ViewState> = _presence

    private val mutex = Mutex()
    /**
     * Ids not to ask about again until resetForDay; only updatePresence with remember set adds
     * them.
     */
    private val dismissedIds = LinkedHashSet<Int>()
    /**
     * Ids picked and not yet released by updatePresence; add returning false stops a second pick.
     */
    private val requestedIds = LinkedHashSet<Int>()

    /**
     * The System.currentTimeMillis value of the latest reload; calls stamped with an older value
     * pick and dismiss nothing.
     */
    private var presenceDay: Long = 0L


    private var relationType: RelationType = RelationType.FOLLOWING


    private val savedRelationIds = LinkedHashSet<Int>()

    /**
     * updatePresence writes the caches only while both are above zero; cachedY comes from
     * userCount.
     */
    private var cachedY: Int = 0
    private var cachedM: Int = 0

    init {
        viewModelScope.launch {
            Storage(this@RelationsViewModel)
                .collect {  }
        }
    }

    /**
     * Resetting before the load stops picks for the older day at once; a null load leaves the
     * published state as it was.
     */
    fun reloadRelations(type: RelationType, userCount: Int) {
        viewModelScope.launch {
            relationType = type
            cachedY = userCount
            val day = System.currentTimeMillis()
            resetForDay(day)
            val users = fetchRelations(cachedY, cachedM, type) ?: return@launch
            _presence.value = Success(users, day)
        }
    }

    suspend fun fetchRelations(y: Int, m: Int, type: RelationType): List<ProfileRelationUserModel>? {
        val key = Key(y, m, type)
        val cached = UserListCache.cache[key]
        // An entry counts while its age is at most CACHE_TTL_MS: one 299,000 ms old is used, one
        // 301,000 ms old is removed and loaded again. A fresh load is not cached here.
        val users = if (cached != null && System.currentTimeMillis() - cached.createdAtMs <= CACHE_TTL_MS) {
            cached.users
        } else {
            // Expired entries are dropped before loading again
            if (cached != null) {
                UserListCache.cache.remove(key)
            }
            withContext(Dispatchers.IO) {
                store.loadRelations(type, y)
            } ?: return null
        }
        // Every showOnlineDot and isVipRoomUi is cleared; dots come back through loadPresence or
        // applyLivePresence.
        return users
            .map { if (it.showOnlineDot) it.copy(showOnlineDot = false) else it }
            .map { if (it.isVipRoomUi) it.copy(isVipRoomUi = false) else it }
    }

    /** Presence for the users at [first]..[last] of the loaded list, and a few after them. */
    fun loadHeaderRowsBatch(first: Int, last: Int) {
        viewModelScope.launch { loadRangeSuspend(this@RelationsViewModel, first, last) }
    }

    /**
     * A bound row asks for its user's presence. The user is found in the loaded list by id, since
     * the row's [position] also counts the day headers.
     */
    fun registerUserRow(position: Int, userId: Int) {
        val current = _presence.value as? Success ?: return
        val index = current.users.indexOfFirst { it.userId == userId }
        // An id absent from the list (index -1) asks for nothing.
        if (index >= 0) loadHeaderRowsBatch(index, index)
    }

    suspend fun cacheRelations(y: Int, m: Int, type: RelationType, users: List<ProfileRelationUserModel>) {
        withContext(Dispatchers.IO) {
            UserListCacheWriter(y, m, users, this@RelationsViewModel, type).write()
        }
    }

    /**
     * Copies the room fields only from a matching presence entry that is in a room with an id
     * above zero; other users, and all of full when presence is null or empty, come back
     * unchanged.
     */
    private fun applyRelationFlags(
        full: List<ProfileRelationUserModel>,
        presence: List<ProfileRelationUserModel>?
    ): List<ProfileRelationUserModel> {
        if (full.isEmpty() || presence.isNullOrEmpty()) return full
        val map = presence.associateBy { it.userId }
        return full.map { u ->
            val p = map[u.userId] ?: return@map u
            if (p.isInLantaRen && p.currentLantaRenId > 0) {
                u.copy(
                    currentLantaRenId = p.currentLantaRenId,
                    isInOwnLantaRen = p.isInOwnLantaRen,
                    isInLantaRen = p.isInLantaRen
                )
            } else {
                u
            }
        }
    }

    /**
     * start..end must be valid indices of items. Returns nothing for a stale day, else up to
     * BATCH_SIZE users in index order, skipping ids of zero or less, dismissed ids and requested
     * ids; each pick joins requestedIds at once, so overlapping calls never share an id.
     */
    internal suspend fun pickNewVisitors(
        items: List<ProfileRelationUserModel>,
        day: Long,
        start: Int,
        end: Int
    ): List<ProfileRelationUserModel> {
        val res = mutex.withLock {
            if (day != presenceDay) return emptyList()
            val out = ArrayList<ProfileRelationUserModel>(BATCH_SIZE)
            for (idx in start..end) {
                val u = items[idx]
                val id = u.userId
                if (id <= 0) continue
                if (dismissedIds.contains(id)) continue
                if (!requestedIds.add(id)) continue
                out.add(u)
                if (out.size >= BATCH_SIZE) break
            }
            out
        }
        return res
    }

    /**
     * Null when the request throws or returns null, empty when no id is above zero; otherwise one
     * entry per userId, and users the response does not name lose their room flags and dot.
     */
    suspend fun loadPresence(items: List<ProfileRelationUserModel>): Map<Int, ProfileRelationUserModel>? {
        val ids = items.asSequence().map { it.userId }.filter { it > 0 }.toList()
        if (ids.isEmpty()) return emptyMap()

        val resp: RelationsPresenceResponseDto = runCatching {
            ApiClient.presenceService().getRelationsPresence(RelationsPresenceRequestDto(ids))
        }.getOrNull() ?: return null

        // Tracked ids only grow for the life of this model, so setScopeUsers gets every id seen
        // so far, not just this batch.
        val usersToTrack = mutex.withLock {
            savedRelationIds.addAll(ids)
            savedRelationIds.toSet()
        }

        // Must match the name onCleared removes.
        val scopeName = "profile_relations_" + relationType.name
        PresenceManager.setScopeUsers(scopeName, usersToTrack)
        // Items with user_id at most zero are dropped; a repeated user_id keeps its last item.
        val map: Map<Int, RelationsPresenceItemDto> =
            resp.items.asSequence().filter { it.user_id > 0 }.associateBy { it.user_id }
        if (items.isEmpty()) return emptyMap()
        val out = LinkedHashMap<Int, ProfileRelationUserModel>(items.size)
        for (u in items) {
            val p = map[u.userId]
            out[u.userId] = if (p == null) {
                u.copy(
                    currentLantaRenId = 0,
                    isInOwnLantaRen = false,
                    isInLantaRen = false,
                    showOnlineDot = false
                )
            } else {
                val r: UserCurrentLantaRenInfoDto? = p.room
                // Example: room_id 42 with owner_user_id equal to the user's id gives isInLantaRen
                // and isInOwnLantaRen true.
                if (r != null && r.room_id > 0) {
                    u.copy(
                        currentLantaRenId = r.room_id,
                        isInOwnLantaRen = r.owner_user_id == u.userId,
                        isInLantaRen = true,
                        showOnlineDot = p.show_online_dot
                    )
                } else {
                    u.copy(
                        currentLantaRenId = 0,
                        isInOwnLantaRen = false,
                        isInLantaRen = false,
                        showOnlineDot = p.show_online_dot
                    )
                }
            }
        }
        return out
    }

    /**
     * Releases marked ids for picking again; with remember set, positive ones are dismissed only
     * while day is still presenceDay.
     */
    suspend fun updatePresence(
        day: Long,
        marked: List<Int>,
        flags: Map<Int, ProfileRelationUserModel>?,
        remember: Boolean
    ) {
        mutex.withLock {
            for (id in marked) {
                requestedIds.remove(id)
                if (remember && day == presenceDay && id > 0) dismissedIds.add(id)
            }
        }

        val current = _presence.value
        if (flags.isNullOrEmpty() || current !is Success) return
        // A result whose day differs from the published refreshTick is dropped.
        if (current.refreshTick != day) return

        // Flagged users are replaced by their whole model from flags.
        val updated = current.users.map { u -> flags[u.userId] ?: u }
        if (cachedY > 0 && cachedM > 0) {
            UserListCache.cacheUsers(cachedY, cachedM, relationType, updated)
            cacheRelations(cachedY, cachedM, relationType, updated)
        }
        _presence.value = Success(updated, day)
    }

    /**
     * A live presence update (store.Storage): users it names get their online dot from it; the list
     * is published again only when a dot changed.
     */
    fun applyLivePresence(presence: Map<Int, app.realtime.UserPresence>) {
        val current = _presence.value as? Success ?: return
        var changed = false
        val updated = current.users.map { u ->
            val p = presence[u.userId]
            // Unnamed users, or those whose dot already matches, are kept as they are.
            if (p == null || p.isOnline == u.showOnlineDot) u else {
                changed = true
                u.copy(showOnlineDot = p.isOnline)
            }
        }
        // Publishing only on change skips building a new Success; keeping refreshTick lets pending
        // presence results still apply.
        if (changed) _presence.value = Success(updated, current.refreshTick)
    }

    /** The user [userId] is in no room now: their row is shown out of any room. */
    suspend fun leaveRoom(userId: Int) {
        val current = _presence.value as? Success ?: return
        val user = current.users.firstOrNull { it.userId == userId } ?: return
        val left = user.copy(currentLantaRenId = 0, isInOwnLantaRen = false, isInLantaRen = false)
        updatePresence(current.refreshTick, emptyList(), mapOf(userId to left), false)
    }

    /**
     * savedRelationIds is kept across days.
     */
    suspend fun resetForDay(day: Long) {
        mutex.withLock {
            presenceDay = day
            dismissedIds.clear()
            requestedIds.clear()
        }
    }

    /**
     * Removes the scope that loadPresence registered under the current relationType name.
     */
    override fun onCleared() {
        val scopeName = "profile_relations_" + relationType.name
        PresenceManager.removeScope(scopeName)
    }

    private companion object {
        private const val BATCH_SIZE = 60
        /**
         * 5 × 60 × 1000 = 300,000 ms.
         */
        private const val CACHE_TTL_MS = 5 * 60 * 1000L
    }
}
