package com.solvifen.app.feature.caldelia.ui

import app.caldelia.LookViewModel
import app.caldelia.CaldeLiaActivityInsetsListener
import app.caldelia.TabPagerAdapter

import android.os.Bundle
import android.widget.Toast

import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayoutMediator

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import layouts.ActivityMyLookBinding

import app.session2.UserSession2

import app.core.refresh.BaseActivity

/**
 * Tabbed activity: a [TabLayoutMediator] binds the tab strip to a view pager.
 */
class CaldeLiaActivity : BaseActivity() {

    internal val viewModel: LookViewModel by viewModels()

    lateinit var binding: ActivityMyLookBinding

    /** The top bar's own top padding, kept by the insets listener so the status bar is added once. */
    var basePaddingTop: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMyLookBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.backBtn.setOnClickListener { finish() }

        ViewCompat.setOnApplyWindowInsetsListener(binding.root, CaldeLiaActivityInsetsListener(this))

        binding.viewPager.adapter = TabPagerAdapter(this, 0)
        // One page on each side stays alive, so switching to an adjacent tab does not recreate it.
        binding.viewPager.offscreenPageLimit = 1
        binding.viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL

        TabLayoutMediator(
            binding.tabLayout,
            binding.viewPager,
            true,
            CaldeLiaActivityInsetsListener(this),
        ).attach()

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // One-off messages of the tabs (a failed wear) show as toasts.
                viewModel.messages.collect { Toast.makeText(this@CaldeLiaActivity, it, Toast.LENGTH_SHORT).show() }
            }
        }
    }

    /**
     * Job observing the session cache while the activity is started;
     * cancelled in [onStop].
     */
    private var activeTab: Int? = null
    internal var sessionId: Long? = null
    private var loadJob: Job? = null

    /**
     * The null check keeps a second start from launching a duplicate observer; the job is cleared
     * in onStop, so each start cycle gets exactly one.
     */
    override fun onStart() {
        super.onStart()
        if (loadJob != null) return
        // The current cache value is read synchronously before collecting, so sessionId is set
        // even before the flow emits.
        sessionId = UserSession2.userId.value?.toLong()

        loadJob = UserSession2.userId
            .onEach { }
            .launchIn(lifecycleScope)
    }

    override fun onStop() {
        super.onStop()
        // Nulling the job after cancelling is what lets the next onStart launch a fresh observer.
        loadJob?.cancel()
        loadJob = null
    }
}
