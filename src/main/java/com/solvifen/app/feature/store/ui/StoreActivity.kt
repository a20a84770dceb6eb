/*
 * Builds the store screen from the shop layout. It verifies each required child view, connects a
 * four-page pager to a tab strip, and can open on a tab given in the launching intent. Lookups use
 * the same nested pattern, where missingId records the id being searched, so the first absent view
 * is reported by name. While the activity is started, it collects the user-id flow from
 * UserSession2 in a job that onStop cancels and onStart creates again.
 */
package com.solvifen.app.feature.store.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.core.refresh.BaseActivity
import app.chat2.ClickDispatcher
import com.solvifen.app.R
import com.google.android.material.tabs.TabLayout
import androidx.core.view.ViewCompat
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.Job
import app.caldelia.TabPagerAdapter
import app.session2.UserSession2
import app.shop.ShopViewModel
import app.shop.StoreActivityAction
import app.shop.StoreActivityListener
import app.shop.StoreActivityTimeCollector
import com.solvifen.app.databinding.ActivityShopBinding
import com.google.android.material.tabs.TabLayoutMediator
import androidx.lifecycle.ViewModelLazy

/**
 * StoreActivity — ปุ่มด้านบน + TabLayout(4 tabs) + ViewPager2 ของหน้า store.
 */
class StoreActivity : BaseActivity() {
    /**
     * lateinit, so it is valid only after onCreate completes every lookup.
     */
    lateinit var binding: ActivityShopBinding
    val vm = ViewModelLazy(ShopViewModel::class, StoreActivityAction(this, 1), StoreActivityAction(this, 0), StoreActivityAction(this, 2))
    /**
     * Taken in onStart from the flow's current value before collection begins. It is null when
     * that value is null.
     */
    var startUserId: Long? = null
    /**
     * Non-null only between onStart and onStop. The null check in onStart keeps a second collector
     * from being launched.
     */
    var collectJob: Job? = null
    var lastTab: Int? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = getLayoutInflater()
        val v = inflater.inflate(R.layout.activity_shop, null, false)
        // id ของ view ล่าสุดที่หา ใช้ในข้อความ error ถ้าไม่พบ
        var missingId = R.id.balanceText
        val balanceChip = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(v, R.id.balanceText) as ImageView?
        if (balanceChip != null) {
            missingId = R.id.topBar
            val topBar = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(v, R.id.topBar) as LinearLayout?
            if (topBar != null) {
                missingId = R.id.tabUnderline
                // Not cast, so a view of any type is accepted for the underline.
                val tabUnderline = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(v, R.id.tabUnderline)
                if (tabUnderline != null) {
                    missingId = R.id.category_tabs
                    val tabs = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(v, R.id.category_tabs) as TabLayout?
                    if (tabs != null) {
                        missingId = R.id.tabCoin
                        // Checked for presence only; this view is not passed to the binding.
                        if ((androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(v, R.id.tabCoin) as TextView?) != null) {
                            missingId = R.id.viewPager
                            val pager = androidx.viewbinding.ViewBindings.findChildViewById<android.view.View>(v, R.id.viewPager) as ViewPager2?
                            if (pager != null) {
                                // This cast assumes the root is a ConstraintLayout; any other type
                                // throws ClassCastException here.
                                val root = v as ConstraintLayout
                                binding = ActivityShopBinding(root, balanceChip, topBar, tabUnderline, tabs, pager)
                                setContentView(root)

                                balanceChip.setOnClickListener(ClickDispatcher(this, 21))
                                // Two separate StoreActivityListener instances are created: this
                                // one for window insets and another for the tab mediator below.
                                ViewCompat.setOnApplyWindowInsetsListener(root, StoreActivityListener(this))

                                // The page count of 4 must match the bound checked for
                                // extra_initial_tab below. Changing one without the other lets an
                                // out-of-range tab through or rejects a valid one.
                                val adapter = TabPagerAdapter(this, 4)
                                (binding.repositoryPager as ViewPager2).setAdapter(adapter)
                                (binding.repositoryPager as ViewPager2).setOffscreenPageLimit(1)
                                (binding.repositoryPager as ViewPager2).setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
                                // Attached after setAdapter so the mediator can create one tab per
                                // page. The true argument makes it rebuild the tabs when the
                                // adapter's data changes.
                                TabLayoutMediator(binding.repositoryTabs as TabLayout, binding.repositoryPager as ViewPager2, true, StoreActivityListener(this)).attach()

                                // The default of -1 means no tab was requested. A value of 2 opens
                                // the third page, while 4 or -1 leaves the pager on page 0.
                                // Passing false skips the scroll animation on open.
                                val argsExtra = getIntent().getIntExtra("extra_initial_tab", -1)
                                if (argsExtra >= 0 && argsExtra < 4) {
                                    (binding.repositoryPager as ViewPager2).setCurrentItem(argsExtra, false)
                                }
                                return
                            }
                        }
                    }
                }
            }
        }
        // getResourceName throws Resources.NotFoundException if missingId is not a known resource.
        val resName = v.getResources().getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resName)
    }

    public override fun onStart() {
        super.onStart()
        if (collectJob == null) {
            val tokenFlow = UserSession2.userId
            startUserId = tokenFlow.value?.toLong()
            val action = StoreActivityTimeCollector(this)
            // Each emitted value is passed to the collector's emit. Because the job runs in
            // lifecycleScope, it also ends if the activity is destroyed.
            collectJob = tokenFlow.onEach(action::emit).launchIn(lifecycleScope)
        }
    }

    public override fun onStop() {
        super.onStop()
        val j: Job? = collectJob
        if (j != null) {
            // Cancelled with no cause. Resetting the field to null afterwards lets the next
            // onStart launch a fresh collector.
            j.cancel(null)
        }
        collectJob = null
    }

    companion object {
        const val DEFAULT_TAB: Int = 0
    }
}
