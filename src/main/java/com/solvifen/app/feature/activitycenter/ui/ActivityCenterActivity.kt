/*
 * Inflates the screen layout, checks that each required child view exists, and wraps those views
 * in a binding that becomes the content view. Once the binding is set, the back and close buttons
 * get CenterClickListener instances told apart by 0 and 1, the root gets a WindowInsetsListener,
 * and the ViewPager2 gets a TabPagerAdapter and is tied to the TabLayout by a TabLayoutMediator.
 * If any view is missing, onCreate throws, so no partial screen is ever shown.
 */
package com.solvifen.app.feature.activitycenter.ui

import androidx.viewbinding.ViewBindings
import R4.CenterClickListener
import R4.WindowInsetsListener
import O6.TabPagerAdapter
import Sa.TabLayoutMediator
import androidx.core.view.ViewCompat
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import support.SqlCipherLoader
import app.core.refresh.BaseActivity

class ActivityCenterActivity : BaseActivity() {

    /**
     * Assigned only in onCreate, after every lookup succeeds; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: SqlCipherLoader

    var pendingTab: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(2131558429, null, false)
        // Each required child view is looked up in turn; the first missing one is reported by its ID.
        var id = 2131362071
        val backBtn = ViewBindings.findChildViewById(view, id) as ImageView?
        if (backBtn != null) {
            id = 2131362194
            val closeBtn = ViewBindings.findChildViewById(view, id) as ImageView?
            if (closeBtn != null) {
                id = 2131363013
                val header = ViewBindings.findChildViewById(view, id) as ConstraintLayout?
                if (header != null) {
                    val rootLayout = view as LinearLayout
                    id = 2131364641
                    val tabLayout = ViewBindings.findChildViewById(view, id) as TabLayout?
                    if (tabLayout != null) {
                        id = 2131365488
                        // This TextView must be present, but it is not passed to the binding.
                        if ((ViewBindings.findChildViewById(view, id) as TextView?) != null) {
                            id = 2131365746
                            val pager = ViewBindings.findChildViewById(view, id) as ViewPager2?
                            if (pager != null) {
                                // The root LinearLayout fills two arguments: once as the root and
                                // once as a member.
                                binding = SqlCipherLoader(rootLayout, backBtn, closeBtn, header, rootLayout, tabLayout, pager, 2)
                                // The content view is set only once the binding is complete, so
                                // the listeners wired below find their views.
                                setContentView(rootLayout)

                                (binding.backBtn as ImageView).setOnClickListener(CenterClickListener(this, 0))
                                (binding.closeBtn as ImageView).setOnClickListener(CenterClickListener(this, 1))

                                ViewCompat.setOnApplyWindowInsetsListener(binding.root as LinearLayout, WindowInsetsListener(this))

                                (binding.viewPager as ViewPager2).apply {
                                    adapter = TabPagerAdapter(this@ActivityCenterActivity, 1)
                                    // Keeps one page on each side of the current one alive, so the
                                    // page for a neighbouring tab is already built when the user
                                    // switches to it.
                                    offscreenPageLimit = 1
                                }
                                TabLayoutMediator(
                                    binding.tabLayout as TabLayout,
                                    binding.viewPager as ViewPager2,
                                    true,
                                    WindowInsetsListener(this)
                                ).attach()
                                return
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. At that point id still holds the ID of that
        // lookup, so the message names the missing view.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    companion object {
        const val INITIAL_TAB: Int = 0
    }
}
