/*
 * Shows the signed-in user's privacy switches, wires their listeners and fills them from privacy
 * state that is loaded asynchronously. onCreate checks every view of the layout, leaves early when
 * there is no positive user id, builds four PrivacyRow entries and attaches their listeners, then
 * starts the data load and the badge load. onResume repeats both loads on every resume except the
 * first. The companion functions take the activity as an argument: bindVipCenter stores per-key
 * display names, applyVipState pushes a state into the rows and reads those names, and saveCache
 * writes the state to SharedPreferences under per-user keys built by cacheKey.
 */
package com.solvifen.app.feature.settings.ui

import androidx.viewbinding.ViewBindings
import app.account.remote.AccountRepository
import app.analytics.ConsentManager
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import app.core.refresh.BaseActivity
import app.ui.binding.SpecialIdBinding
import com.solvifen.app.core.network.model.VipCenterResponseDto
import com.solvifen.app.core.network.model.VipLevelItemDto
import com.solvifen.app.core.network.model.VipPrivilegeItemDto
import com.solvifen.app.core.ui.userid.UserIdBadgeView
import app.chat2.CheckedChangeHandler
import app.chat2.PaddingListener
import kotlinx.coroutines.launch
import app.account.model.ConsentRequest
import app.account.model.PrivacySettingsModel
import app.session2.UserSession2
import app.settings.ui.ActionClickListener
import app.settings.ui.LeaderboardConsentHelper
import app.settings.ui.PrivacyKey
import app.settings.ui.PrivacyRow
import app.settings.ui.PrivacySettingsClickListener
import app.settings.ui.PrivacySettingsProvider
import app.settings.ui.loadPrivacySettings
import app.settings.ui.PrivacyToggleListener
import app.settings.ui.PrivacyVipLevelGrant
import app.settings.ui.SpecialIdBadgeLoader
import app.settings.ui.isMysteryUser
import app.settings.ui.isPrivacyEnabled

class PrivacySettingsActivity : BaseActivity() {
    lateinit var binding: SpecialIdBinding
    /**
     * Stays 0 until onCreate has read a positive id from UserSession2.
     */
    @JvmField var userId: Int = 0
    /**
     * Set to true only while applyVipState changes switch states from code, and set back to false
     * before it returns.
     */
    var ignoreToggleEvents = false
    /**
     * The last state and flag passed to applyVipState, kept for later reads.
     */
    var vipState: PrivacySettingsModel? = null
    var vipEnabled: Boolean = false
    /**
     * The first onResume comes right after onCreate, which has already started both loads, so that
     * resume only sets this flag.
     */
    var hasResumed = false
    /**
     * Assigned only after the user-id check passes, so it stays uninitialized when onCreate
     * finishes early. Iterating it in that case throws UninitializedPropertyAccessException.
     */
    lateinit var vipToggleRows: List<PrivacyRow>
    /**
     * Each lazy wraps a PrivacySettingsProvider built with its own integer argument. The value is
     * created on first access and reused after that.
     */
    val repositoryLazy = lazy(PrivacySettingsProvider(this, 1))
    val stateHolder = lazy(PrivacySettingsProvider(this, 2))
    val cacheHolder = lazy(PrivacySettingsProvider(this, 3))
    val prefsLazy = lazy(PrivacySettingsProvider(this, 4))
    /**
     * Maps a key to the name of the VIP level that grants it. It is empty until bindVipCenter
     * runs, and a key has no entry when no level grants it.
     */
    var displayNames: Map<PrivacyKey, String> = emptyMap()

    /**
     * The cast throws ClassCastException if the provider yields any other type.
     */
    val prefs: SharedPreferences
        get() = prefsLazy.value as SharedPreferences

    val repository: AccountRepository
        get() = repositoryLazy.value as AccountRepository

    /**
     * Runs on lifecycleScope, so the load is cancelled when the activity is destroyed. The refresh
     * flag is passed through unchanged.
     */
    fun loadData(refresh: Boolean) {
        lifecycleScope.launch { loadPrivacySettings(this, refresh) }
    }

    /**
     * A null key, or a key with no display name, uses labelRes. If HIDE_ROOM maps to "Gold", the
     * formatted string receives "Gold" as its argument.
     */
    fun showToggleMessage(key: PrivacyKey?, labelRes: Int) {
        val name = key?.let { displayNames[it] }
        val message = if (name != null) getString(2131889438, name) else getString(labelRes)
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent, and the root is attached later by setContentView.
        val view = layoutInflater.inflate(2131558514, null, false)

        // Every view of the layout must be present, otherwise inflation fails
        fun requireChild(id: Int): View = ViewBindings.findChildViewById(view, id)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(id)
            )

        val topBar = requireChild(2131361908) as LinearLayout
        val backButton = requireChild(2131362071) as ImageView
        val actionButton = requireChild(2131362092) as TextView
        // The result is discarded; this line is only a presence check.
        requireChild(2131362276) as LinearLayout
        requireChild(2131362288) as LinearLayout
        val hideOnlineRow = requireChild(2131362319) as LinearLayout
        val hideRoomRow = requireChild(2131362320) as LinearLayout
        val hideVisitsRow = requireChild(2131362321) as LinearLayout
        requireChild(2131362350) as LinearLayout
        val linkRow = requireChild(2131362375) as LinearLayout
        val mysteriousRow = requireChild(2131362376) as LinearLayout
        requireChild(2131362547) as LinearLayout
        requireChild(2131362993) as LinearLayout
        requireChild(2131362997) as LinearLayout
        requireChild(2131363005) as LinearLayout
        // The binding root is the inflated view itself, not a child that was looked up.
        val root = view as LinearLayout
        requireChild(2131364325) as NestedScrollView
        val dataConsentSwitch = requireChild(2131364614) as SwitchCompat
        val hideOnlineSwitch = requireChild(2131364619) as SwitchCompat
        val hideRoomSwitch = requireChild(2131364620) as SwitchCompat
        val hideVisitsSwitch = requireChild(2131364621) as SwitchCompat
        val rankingStealthSwitch = requireChild(2131364623) as SwitchCompat
        val mysteriousSwitch = requireChild(2131364624) as SwitchCompat
        requireChild(2131364799) as LinearLayout
        requireChild(2131364961) as TextView
        val consentStateText = requireChild(2131365059) as TextView
        requireChild(2131365060) as TextView
        val hideOnlineSubtitle = requireChild(2131365188) as TextView
        requireChild(2131365189) as TextView
        val hideOnlineTitle = requireChild(2131365190) as TextView
        val hideRoomSubtitle = requireChild(2131365191) as TextView
        requireChild(2131365192) as TextView
        val hideRoomTitle = requireChild(2131365193) as TextView
        val hideVisitsSubtitle = requireChild(2131365194) as TextView
        requireChild(2131365195) as TextView
        val hideVisitsTitle = requireChild(2131365196) as TextView
        requireChild(2131365341) as TextView
        requireChild(2131365342) as TextView
        requireChild(2131365401) as TextView
        requireChild(2131365405) as TextView
        requireChild(2131365408) as TextView
        requireChild(2131365456) as TextView
        val mysteriousSubtitle = requireChild(2131365457) as TextView
        requireChild(2131365458) as TextView
        val mysteriousTitle = requireChild(2131365459) as TextView
        val titleText = requireChild(2131365492) as TextView
        val userIdBadge = requireChild(2131365578) as UserIdBadgeView
        // Arguments are positional, and most of them share a view type. Swapping two of them still
        // compiles and binds the wrong views.
        this.binding = SpecialIdBinding(
            root, topBar, backButton, actionButton,
            hideOnlineRow, hideRoomRow, hideVisitsRow, linkRow,
            mysteriousRow, dataConsentSwitch, hideOnlineSwitch, hideRoomSwitch,
            hideVisitsSwitch, rankingStealthSwitch, mysteriousSwitch, consentStateText, hideOnlineSubtitle,
            hideOnlineTitle, hideRoomSubtitle, hideRoomTitle, hideVisitsSubtitle, hideVisitsTitle,
            mysteriousSubtitle, mysteriousTitle, titleText, userIdBadge
        )
        setContentView(root)
        // The insets listener is attached to the top bar only.
        ViewCompat.setOnApplyWindowInsetsListener(this.binding.topBar, PaddingListener(19))
        this.binding.backButton.setOnClickListener(PrivacySettingsClickListener(this, 0))
        this.binding.titleText.text = getString(2131889411)
        // This is the starting state; applyVipState later recalculates this view's visibility for
        // each row.
        this.binding.mysteriousSubtitle.visibility = View.VISIBLE
        // A missing session id becomes 0, which the next check rejects.
        val userId = UserSession2.getUserId(this) ?: 0
        // Returning right after finish skips the row setup, the listeners and both loads.
        if (userId <= 0) {
            Toast.makeText(this, getString(2131889410), Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        this.userId = userId
        
        // Each row pairs a key with its container, switch, subtitle, title and fallback label.
        // MYSTERIOUS uses a different fallback label from the three hide rows.
        vipToggleRows = listOf(
            PrivacyRow(PrivacyKey.MYSTERIOUS, this.binding.mysteriousRow, this.binding.mysteriousSwitch, this.binding.mysteriousSubtitle, this.binding.mysteriousTitle, 2131889427),
            PrivacyRow(PrivacyKey.HIDE_VISITS, this.binding.hideVisitsRow, this.binding.hideVisitsSwitch, this.binding.hideVisitsSubtitle, this.binding.hideVisitsTitle, 2131889437),
            PrivacyRow(PrivacyKey.HIDE_ROOM, this.binding.hideRoomRow, this.binding.hideRoomSwitch, this.binding.hideRoomSubtitle, this.binding.hideRoomTitle, 2131889437),
            PrivacyRow(PrivacyKey.HIDE_ONLINE, this.binding.hideOnlineRow, this.binding.hideOnlineSwitch, this.binding.hideOnlineSubtitle, this.binding.hideOnlineTitle, 2131889437)
        )
        
        // Each handler receives its row, so one handler class serves all four switches and
        // containers.
        for (row in this.vipToggleRows) {
            row.toggle.setOnCheckedChangeListener(CheckedChangeHandler(1, this, row))
            row.container.setOnClickListener(ActionClickListener(row, 3, this))
        }
        
        this.binding.rankingStealthSwitch.setOnCheckedChangeListener(PrivacyToggleListener(this, 0))
        this.binding.actionButton.setOnClickListener(PrivacySettingsClickListener(this, 1))
        this.binding.linkRow.setOnClickListener(PrivacySettingsClickListener(this, 2))
        
        val isDataProcessingCapable = ConsentManager.canProcessData(this)
        // The switch is set before its listener is attached, so this first value does not trigger
        // the listener.
        this.binding.dataConsentSwitch.isChecked = isDataProcessingCapable
        this.binding.dataConsentSwitch.setOnCheckedChangeListener(PrivacyToggleListener(this, 1))
        
        loadData(false)
        // The badge load runs in its own coroutine, in parallel with loadData.
        lifecycleScope.launch { SpecialIdBadgeLoader(this@PrivacySettingsActivity).load() }
    }

    override fun onResume() {
        super.onResume()
        if (hasResumed) {
            loadData(false)
            lifecycleScope.launch { SpecialIdBadgeLoader(this@PrivacySettingsActivity).load() }
        } else {
            hasResumed = true
        }
    }

    companion object {
        @JvmStatic
        fun applyVipState(activity: PrivacySettingsActivity, state: PrivacySettingsModel, enabled: Boolean) {
            activity.vipState = state
            activity.vipEnabled = enabled
            // Raised before any isChecked assignment, so listener callbacks fire while the flag is
            // true.
            activity.ignoreToggleEvents = true
            
            for (row in activity.vipToggleRows) {
                // The when covers all four keys, so adding a key requires a new branch here.
                val isActive = when (row.key) {
                    PrivacyKey.MYSTERIOUS -> state.isStealthEnabled
                    PrivacyKey.HIDE_VISITS -> state.isHideVisitsEnabled
                    PrivacyKey.HIDE_ROOM -> state.isHideRoomEnabled
                    PrivacyKey.HIDE_ONLINE -> state.isHideOnlineEnabled
                }

                val isVip = isPrivacyEnabled(state, row.key, activity.vipEnabled)
                // A switch that is already on stays usable even without the privilege, so the user
                // can turn it off. Example: active=true and isVip=false gives an enabled switch.
                val isClickable = isVip || isActive

                row.toggle.isChecked = isActive
                row.toggle.isEnabled = isClickable
                row.toggle.isClickable = isClickable
                
                val title = activity.displayNames[row.key]
                // Without a level name the title uses a generic string, and the subtitle falls
                // back to the row's own label.
                row.titleView.text = title ?: activity.getString(2131889436)
                row.subtitleView.text = if (title != null) activity.getString(2131889438, title) else activity.getString(row.labelRes)
                
                // Rows are hidden when the key is active, or when the privilege is granted and
                // the account has an active VIP; they are shown only when the key is off and
                // either the privilege is not granted or no VIP is active.
                val visibility = if (!isActive && (!isVip || !state.hasActiveVip)) View.VISIBLE else View.GONE
                // Example: active=false, isVip=true and hasActiveVip=true gives GONE; isVip=false
                // gives VISIBLE.
                row.subtitleView.visibility = visibility
                row.titleView.visibility = visibility
            }
            
            // Set inside the ignore window together with the row switches.
            activity.binding.rankingStealthSwitch.isChecked = state.isRankingStealthEnabled
            activity.ignoreToggleEvents = false
            
            val consentState = state.leaderboardConsentState
            // The branch is chosen by ordinal, so reordering or adding ConsentRequest entries
            // changes which text is shown or throws.
            activity.binding.consentStateText.setText(when (consentState.ordinal) {
                0 -> 2131889418
                1 -> 2131889417
                2 -> 2131889416
                else -> throw NoWhenBranchMatchedException()
            })
            
            val userId = state.userId
            if (consentState == ConsentRequest.PENDING) {
                if (userId > 0) {
                    // A pending consent is no longer treated as resolved for this user
                    val prefs = LeaderboardConsentHelper.getPreferences(activity)
                    // Copied into a new mutable set, because the set returned by
                    // SharedPreferences.getStringSet must not be modified in place.
                    val pending = (
                        prefs.getStringSet("leaderboard_consent.resolved_users.v1", emptySet()) ?: emptySet()
                    ).toMutableSet()
                    pending.remove(userId.toString())
                    prefs.edit().putStringSet("leaderboard_consent.resolved_users.v1", pending).apply()
                }
            } else {
                // Every non-pending state records the user as consented.
                LeaderboardConsentHelper.markConsented(activity, userId)
            }
        }

        @JvmStatic
        fun saveCache(activity: PrivacySettingsActivity, userId: Int, state: PrivacySettingsModel, mysteriousEligible: Boolean) {
            // Every field goes under keys scoped to userId, plus a write timestamp. apply()
            // commits in the background.
            val preferences = activity.prefs
            val editor = preferences.edit()
            editor.putLong(cacheKey(userId, "cached_at_ms"), System.currentTimeMillis())
            editor.putBoolean(cacheKey(userId, "stealth_enabled"), state.isStealthEnabled)
            editor.putBoolean(cacheKey(userId, "ranking_stealth_enabled"), state.isRankingStealthEnabled)
            editor.putBoolean(cacheKey(userId, "has_active_vip"), state.hasActiveVip)
            editor.putBoolean(cacheKey(userId, "mysterious_eligible"), mysteriousEligible)
            editor.putBoolean(cacheKey(userId, "hide_visits_enabled"), state.isHideVisitsEnabled)
            editor.putBoolean(cacheKey(userId, "hide_room_enabled"), state.isHideRoomEnabled)
            editor.putBoolean(cacheKey(userId, "hide_online_enabled"), state.isHideOnlineEnabled)
            editor.putBoolean(cacheKey(userId, "can_hide_visits"), state.canHideVisits)
            editor.putBoolean(cacheKey(userId, "can_hide_room"), state.canHideRoom)
            editor.putBoolean(cacheKey(userId, "can_hide_online"), state.canHideOnline)
            // Stored as the enum's value string rather than its name or ordinal.
            editor.putString(cacheKey(userId, "leaderboard_consent_state"), state.leaderboardConsentState.value)
            val consentAt = state.leaderboardConsentAt
            // When there is no consent time the key is removed, so a timestamp from an earlier
            // save does not remain.
            if (consentAt != null) {
                editor.putLong(cacheKey(userId, "leaderboard_consent_at"), consentAt)
            } else {
                editor.remove(cacheKey(userId, "leaderboard_consent_at"))
            }
            editor.apply()
        }

        @JvmStatic
        fun hasVipPrivilege(activity: PrivacySettingsActivity, vipLevels: VipCenterResponseDto): Boolean {
            // An inactive VIP, or a level id of zero or less, means no privilege.
            if (!vipLevels.user.has_active_vip || vipLevels.user.vip_level_id <= 0) return false
            
            // The level is found by matching the user's level id; if no level matches, the result
            // is false.
            val currentLevel = vipLevels.levels.firstOrNull { it.id == vipLevels.user.vip_level_id } ?: return false
            if (currentLevel.privileges.isEmpty()) return false
            
            for (privilege in currentLevel.privileges) {
                if (privilege.is_enabled && (privilege.type == 12 || isMysteryUser(privilege.title, privilege.content, privilege.instructions))) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun bindVipCenter(activity: PrivacySettingsActivity, vipLevels: VipCenterResponseDto?) {
            // A null response leaves the current displayNames unchanged.
            if (vipLevels == null) return
            
            // Builds a grant per level. Enabled privileges of type 12, or ones that isMysteryUser
            // matches, are stored as 12; enabled types 19, 20 and 21 are kept as they are; all
            // others are dropped.
            val levelGrants = vipLevels.levels.map { level: VipLevelItemDto ->
                val privilegeTypes = buildSet {
                    for (privilege: VipPrivilegeItemDto in level.privileges) {
                        if (privilege.is_enabled) {
                            if (privilege.type == 12 ||
                                isMysteryUser(privilege.title, privilege.content, privilege.instructions)) {
                                add(12)
                            } else if (privilege.type == 19 || privilege.type == 20 || privilege.type == 21) {
                                add(privilege.type)
                            }
                        }
                    }
                }
                
                PrivacyVipLevelGrant(level.id, level.name, level.sort, privilegeTypes)
            }
            
            // Each key maps to the privilege type used in the grant sets: MYSTERIOUS to 12, and
            // the hide keys to 19, 20 and 21.
            val displayNames = PrivacyKey.entries.associateWith { key ->
                val privilegeType = when (key) {
                    PrivacyKey.MYSTERIOUS -> 12
                    PrivacyKey.HIDE_VISITS -> 19
                    PrivacyKey.HIDE_ROOM -> 20
                    PrivacyKey.HIDE_ONLINE -> 21
                }
                
                // Lowest level granting the privilege: by sort (or id when unsorted), then by id
                val bestLevel = levelGrants
                    .filter { it.privilegeTypes.contains(privilegeType) }
                    .minWithOrNull(
                        compareBy<PrivacyVipLevelGrant>({ if (it.sort > 0) it.sort else it.id }, { it.id })
                    )
                
                // Spaces are removed, so "Gold Plus" becomes "GoldPlus", and a blank name becomes
                // "VIP" plus the id. A key with no granting level gets an empty string.
                bestLevel?.let { level ->
                    level.name.replace(" ", "").trim().ifEmpty { "VIP${level.id}" }
                } ?: ""
            }
            
            // Empty names are dropped, so lookups for those keys return null and the callers use
            // their fallback strings.
            activity.displayNames = displayNames.filterValues { it.isNotEmpty() }
        }

        @JvmStatic
        fun cacheKey(userId: Int, suffix: String): String = "privacy_settings_${userId}_${suffix}"
    }
}
