/*
 * Shows a family's earnings wallet (pending diamonds, share percent, minimum claim) and lets a
 * leader claim it. onCreate first paints a recent wallet if one exists, taken from the in-memory
 * FamilyWalletStore snapshot or from a JSON copy in SharedPreferences. It then always fetches the
 * wallet again, and pull-to-refresh does the same. Each fetch result goes to bindWallet on
 * success, or to clearCachedWallet plus showError on a fatal error key. requestCounter tokens drop
 * responses that a newer fetch has replaced, and stopLoading ends the overlay that loadJob shows.
 */
package com.solvifen.app.feature.family.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.edit
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import app.core.refresh.BaseActivity
import app.core.refresh.PullRefreshController
import app.core.refresh.setupPullRefreshDefault
import app.family.FamilyWalletSnapshot
import app.layout.segment.formatThousands
import cache.FamilyStateCache
import app.ui.binding.ActivityFamilyEarningsBinding
import app.ui.loading.LoadingOverlayHelper
import app.wallet.FamilyWalletStore
import com.solvifen.app.R
import com.solvifen.app.core.network.model.FamilyEarningsWalletResponseDto
import app.util5.PathParser
import app.network.ApiClient
import app.network.FamilyApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.Locale

class FamilyEarningsActivity : BaseActivity() {

    internal lateinit var binding: ActivityFamilyEarningsBinding
  /**
   * Created on first use; every fetch and the claim call go through this one instance.
   */
  private val apiProvider: FamilyApi by lazy { ApiClient.retrofit(this).create(FamilyApi::class.java) }
  /**
   * One preferences file holds all users, and cacheKey gives each user separate keys.
   */
  private val prefs by lazy { getSharedPreferences("family_earnings_cache", MODE_PRIVATE) }
  /**
   * Falls back to 0 when the intent has no "uid", and 0 fails the userId > 0 checks, so no cached
   * wallet is read.
   */
  @get:JvmName("getUserIdValue") private val userId: Int by lazy { intent.getIntExtra("uid", 0) }

  private var claimedDiamonds: Int? = null
  internal var refreshController: PullRefreshController? = null
  private var loadJob: Job? = null
  internal var loading: Boolean = false
  /**
   * bindWallet sets this and showError clears it; the initial load shows a generic error only
   * while it is false.
   */
  internal var contentShown: Boolean = false
  internal var errorShown: Boolean = false

  internal var familyId: Int = 0
  internal var leaderActive: Boolean = false
  /**
   * Each fetch stores ++requestCounter as its token, and a response is applied only if its token
   * still matches. Example: the initial load takes 1 and a pull refresh takes 2; if load 1 returns
   * last, the counter is 2 and it is dropped.
   */
  internal var requestCounter: Int = 0

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityFamilyEarningsBinding.inflate(layoutInflater)
    setContentView(binding.root)

    binding.backBtn.setOnClickListener { finish() }
    binding.recordsBtn.setOnClickListener {
      startActivity(Intent(this, FamilyEarningsRecordsActivity::class.java))
    }

    // The top padding uses the combined status-bar and cutout inset, so the header clears a notch.
    ViewCompat.setOnApplyWindowInsetsListener(binding.main) { v, insets ->
      val cutoutInsets = insets.getInsets(
        WindowInsetsCompat.Type.displayCutout() or WindowInsetsCompat.Type.systemBars()
      )
      v.updatePadding(top = cutoutInsets.top)
      insets
    }

    PathParser.setStartDrawableSize(binding.minClaim, R.drawable.ic_wallet, 12)

    // Stays hidden and disabled until bindWallet decides from is_leader and the amounts.
    binding.claimBtn.isEnabled = false
    binding.claimBtn.visibility = View.INVISIBLE
    binding.recordsBtn.visibility = View.GONE
    binding.claimBtn.setOnClickListener {
      // Disabled at once so repeated taps can't send a second claim while one is pending.
      binding.claimBtn.isEnabled = false
      setLoadingVisible(true)
      lifecycleScope.launch {
        // A thrown network error becomes null and falls to the last branch, which re-enables the
        // button.
        val resp = runCatching { apiProvider.claimFamilyEarnings() }.getOrNull()
        setLoadingVisible(false)
        if (resp != null && !resp.ok && isFatalErrorKey(resp.error_key)) {
          clearCachedWallet()
          showError(resp.error_key)
        } else if (resp != null && resp.ok) {
          // After a successful claim the wallet is fetched again, and only bindWallet changes the
          // button state after that.
          val wallet = runCatching { apiProvider.getFamilyEarningsWallet() }.getOrNull()
          if (wallet != null && wallet.ok) {
            cacheWallet(wallet)
            bindWallet(wallet)
          }
        } else {
          binding.claimBtn.isEnabled = true
        }
      }
    }

    refreshController = setupPullRefreshDefault(
      binding.swipeRefresh,
      binding.scroll,
      binding.pullHeader.indicator,
      { true },
      { },
      {
        val refreshToken = ++requestCounter
        val showPullToRefresh = true
        lifecycleScope.launch {
          val wallet = runCatching { apiProvider.getFamilyEarningsWallet() }.getOrNull()
          if (refreshToken != requestCounter) return@launch
          stopLoading()
          when {
            wallet != null && wallet.ok -> {
              cacheWallet(wallet)
              bindWallet(wallet)
            }
            wallet != null && isFatalErrorKey(wallet.error_key) -> {
              clearCachedWallet()
              showError(wallet.error_key)
            }
            !contentShown && !showPullToRefresh -> showError(getString(R.string.common_error))
          }
        }
      }
    )

    // Cached membership is used only when it belongs to this uid.
    val membership = FamilyStateCache.cachedFamilyState?.takeIf { it.userId == userId }
    familyId = membership?.familyId ?: 0
    // Needs a check made under 60 s ago with state "active_leader". For example, 45 s ago gives
    // true and 61 s ago gives false.
    leaderActive = membership != null &&
      (System.currentTimeMillis() - membership.checkedAtMs) < 60_000L &&
      (membership.membershipState == "active_leader")

    // Prefer the in-memory snapshot, then the persisted wallet cache; both count as fresh for 5 minutes.
    var snapshot: FamilyWalletSnapshot? = null
    if (userId > 0 && familyId > 0 && leaderActive) {
      val snapshotFamilyId = familyId
      snapshot = FamilyWalletStore.snapshot
        ?.takeIf { it.userId == userId && it.familyId == snapshotFamilyId }
        ?.takeIf { System.currentTimeMillis() - it.updatedAtMs <= 300_000L }
      if (snapshot == null && userId > 0) {
        // A missing timestamp reads as 0 and fails the freshness test.
        val cachedAtMs = prefs.getLong(cacheKey(userId, "cached_at_ms"), 0L)
        if (cachedAtMs > 0L && System.currentTimeMillis() - cachedAtMs <= 300_000L) {
          val cachedWallet = prefs.getString(cacheKey(userId, "wallet_json"), null)?.let { json ->
            runCatching {
              val obj = JSONObject(json)
              val errorKey = if (obj.has("error_key") && !obj.isNull("error_key")) obj.optString("error_key") else null
              FamilyEarningsWalletResponseDto(
                obj.optBoolean("ok", true),
                errorKey,
                obj.optInt("family_id", 0),
                obj.optInt("family_level", 0),
                obj.optDouble("percent", 0.0).toFloat(),
                obj.optInt("min_claim_diamonds", 0),
                obj.optBoolean("is_leader", false),
                obj.optInt("leader_uid", 0),
                obj.optInt("pending_diamonds", 0),
                obj.optInt("total_diamonds", 0)
              )
            }.getOrNull()
          }
          // A cached wallet is used only if it is ok, belongs to the same family and marks the
          // user as leader.
          if (cachedWallet != null && cachedWallet.ok &&
            cachedWallet.family_id == snapshotFamilyId && cachedWallet.is_leader
          ) {
            val previous = FamilyWalletStore.snapshot
              ?.takeIf { it.userId == userId && it.familyId == snapshotFamilyId }
            // Keep the other data of an existing snapshot for the same user and family.
            FamilyWalletStore.snapshot = FamilyWalletSnapshot(
              userId,
              snapshotFamilyId,
              cachedWallet,
              previous?.earnings,
              previous?.claims,
              cachedAtMs
            )
            snapshot = FamilyWalletStore.snapshot
              ?.takeIf { it.userId == userId && it.familyId == snapshotFamilyId }
              ?.takeIf { System.currentTimeMillis() - it.updatedAtMs <= 300_000L }
          }
        }
      }
    }

    // loadJob shows the overlay, and stopLoading cancels the job and hides the overlay when a
    // response arrives.
    loading = true
    loadJob?.cancel()
    loadJob = lifecycleScope.launch {
      if (loading) setLoadingVisible(true)
    }

    // If we already have a snapshot wallet data, paint it instantly while still revalidating in background.
    snapshot?.wallet?.takeIf { it.ok && it.family_id == familyId }?.let { bindWallet(it) }

    val token = ++requestCounter
    // False here, so a failed first load shows the generic error unless a cached wallet was
    // already painted.
    val showPullToRefresh = false
    lifecycleScope.launch {
      val wallet = runCatching { apiProvider.getFamilyEarningsWallet() }.getOrNull()
      if (token != requestCounter) return@launch
      stopLoading()
      when {
        wallet != null && wallet.ok -> {
          cacheWallet(wallet)
          bindWallet(wallet)
        }
        wallet != null && isFatalErrorKey(wallet.error_key) -> {
          clearCachedWallet()
          showError(wallet.error_key)
        }
        !contentShown && !showPullToRefresh -> showError(getString(R.string.common_error))
      }
    }
  }

  /**
   * Called on fatal errors so the next open doesn't paint a wallet the user may no longer see.
   */
  private fun clearCachedWallet() {
    prefs.edit {
      remove(cacheKey(userId, "wallet_json"))
      remove(cacheKey(userId, "cached_at_ms"))
    }
  }

  /**
   * A null key becomes "" and counts as not fatal.
   */
  private fun isFatalErrorKey(errorKey: String?): Boolean {
    return when (errorKey?.trim() ?: "") {
      "only_leader_can_claim",
      "family_earnings_disabled",
      "user_has_no_family",
      "wallet_not_found",
      "family_disabled",
      "only_leader_can_view" -> true
      else -> false
    }
  }

  /**
   * The keys match the ones read in onCreate. JSONObject.put with a null error_key removes that
   * key, and the reader then treats it as null.
   */
  private fun cacheWallet(wallet: FamilyEarningsWalletResponseDto) {
    prefs.edit {
      putLong(cacheKey(userId, "cached_at_ms"), System.currentTimeMillis())
      putString(
        cacheKey(userId, "wallet_json"),
        JSONObject()
          .put("ok", wallet.ok)
          .put("error_key", wallet.error_key)
          .put("family_id", wallet.family_id)
          .put("family_level", wallet.family_level)
          .put("percent", wallet.percent)
          .put("min_claim_diamonds", wallet.min_claim_diamonds)
          .put("is_leader", wallet.is_leader)
          .put("leader_uid", wallet.leader_uid)
          .put("pending_diamonds", wallet.pending_diamonds)
          .put("total_diamonds", wallet.total_diamonds)
          .toString()
      )
    }
  }

  /**
   * Clearing familyId and leaderActive resets the membership state. The message may be a raw
   * server error key.
   */
  internal fun showError(message: String?) {
    errorShown = true
    contentShown = false
    leaderActive = false
    familyId = 0

    binding.contentContainer.visibility = View.GONE
    binding.summaryRow.visibility = View.GONE
    binding.recordsBtn.visibility = View.GONE
    binding.claimBtn.visibility = View.GONE
    binding.claimBtn.isEnabled = false

    binding.errorContainer.visibility = View.VISIBLE
    binding.errorText.text = message
    stopLoading()
  }

  /**
   * For example, uid 42 and "cached_at_ms" give "family_earnings_42_cached_at_ms".
   */
  private fun cacheKey(uid: Int, key: String): String = "family_earnings_${uid}_$key"

  override fun isSwipeEnabled() = false

  /**
   * Called both for cached snapshots and for fresh responses, so it replaces any visible error.
   */
  internal fun bindWallet(wallet: FamilyEarningsWalletResponseDto) {
    errorShown = false
    binding.errorContainer.visibility = View.GONE
    binding.contentContainer.visibility = View.VISIBLE
    binding.summaryRow.visibility = View.VISIBLE
    binding.recordsBtn.visibility = View.VISIBLE
    contentShown = true
    binding.diamonds.text = formatThousands(wallet.pending_diamonds)
    // Locale.US keeps a dot as the decimal mark, so 12.5 shows as "12.50%".
    binding.percent.text = "%.2f%%".format(Locale.US, wallet.percent)
    binding.minClaim.text = formatThousands(wallet.min_claim_diamonds)

    binding.claimBtn.visibility = if (wallet.is_leader) View.VISIBLE else View.GONE
    // Example: pending 1500 with a minimum of 1000 enables the button, while 800 leaves it
    // disabled. Non-leaders never see it.
    binding.claimBtn.isEnabled = wallet.is_leader &&
      wallet.pending_diamonds >= wallet.min_claim_diamonds
  }

  /**
   * Cancelling loadJob first keeps a job that hasn't run yet from showing the overlay after it has
   * been hidden.
   */
  private fun stopLoading() {
    loading = false
    loadJob?.cancel()
    setLoadingVisible(false)
  }

  internal fun setLoadingVisible(visible: Boolean) {
    if (visible) {
      LoadingOverlayHelper.showLoading(binding.loadingOverlay.overlay)
      return
    }
    LoadingOverlayHelper.hideLoading(binding.loadingOverlay.overlay)
  }
}
