/*
 * Hosts a two-tab levels screen whose background color follows the selected tab and the loaded
 * level data. onCreate looks up its views by ID and wires the back button, insets, pager and tabs.
 * Two triggers then feed animateBackground: page selection and each success state from the view
 * model. animateBackground picks a palette for the current tab and fades the root's ColorDrawable
 * toward that palette's top color, so the root background must stay a ColorDrawable for the whole
 * life of the activity.
 */
package com.solvifen.app.feature.levels.ui

import androidx.viewbinding.ViewBindings
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.solvifen.app.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.launch
import app.caldelia.TabPagerAdapter
import app.core.refresh.BaseActivity
import com.solvifen.app.databinding.ActivityLevelsBinding
import app.levels2.LevelsPalette
import app.levels2.LevelsSuccessState
import app.levels2.LevelsType
import app.levels2.LevelsViewModel
import levels.paletteFor

class LevelsActivity : BaseActivity() {

    private lateinit var binding: ActivityLevelsBinding

    internal val viewModel: LevelsViewModel by viewModels()

    private var backgroundAnimator: ValueAnimator? = null

    override fun isEdgeToEdge(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(2131558465, null, false)
        // missingId is moved forward before each lookup, so if any view is absent the code falls
        // through to the throw and names the first ID that was not found.
        var missingId = 2131362071
        val backButton = ViewBindings.findChildViewById(view, 2131362071) as ImageView?
        if (backButton != null) {
            val root = view as ConstraintLayout
            missingId = 2131364664
            val tabLayout = ViewBindings.findChildViewById(view, 2131364664) as TabLayout?
            if (tabLayout != null) {
                missingId = 2131365488
                if (ViewBindings.findChildViewById(view, 2131365488) as TextView? != null) {
                    missingId = 2131365650
                    val viewPager = ViewBindings.findChildViewById(view, 2131365650) as ViewPager2?
                    if (viewPager != null) {
                        binding = ActivityLevelsBinding(root, backButton, tabLayout, viewPager, 6)
                        setContentView(binding.root)
                        // animateBackground casts this background to ColorDrawable and animates
                        // its color in place.
                        binding.root.background = ColorDrawable(LevelsPalette.DEFAULT.top)

                        binding.backButton.setOnClickListener { finish() }
                        val lp = binding.backButton.layoutParams as ConstraintLayout.LayoutParams
                        // The margin from the layout is read only once. Adding the inset to this
                        // saved value stops repeated inset dispatches from stacking on each other.
                        val startMargin = lp.topMargin
                        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
                            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                            lp.topMargin = startMargin + bars.top
                            binding.backButton.layoutParams = lp
                            insets
                        }

                        binding.viewPager.adapter = TabPagerAdapter(this, 2)
                        // A limit of 2 keeps up to two pages on each side of the current one
                        // attached. The cast below gives null, and the line does nothing, if the
                        // pager's first child is not a RecyclerView.
                        binding.viewPager.offscreenPageLimit = 2
                        (binding.viewPager.getChildAt(0) as? RecyclerView)
                            ?.overScrollMode = View.OVER_SCROLL_NEVER

                        // Position 0 gets R.string.levels_my and every other position gets
                        // R.string.levels_fans. Passing true makes the tabs rebuild when the
                        // adapter's data changes.
                        TabLayoutMediator(binding.tabLayout, binding.viewPager, true) { tab, position ->
                            tab.text = when (position) {
                                0 -> getString(R.string.levels_my)
                                else -> getString(R.string.levels_fans)
                            }
                        }.attach()
                        binding.viewPager.registerOnPageChangeCallback(object :
                            ViewPager2.OnPageChangeCallback() {
                            override fun onPageSelected(position: Int) {
                                animateBackground(position)
                            }
                        })

                        lifecycleScope.launch {
                            // Palettes depend on the loaded levels, so each success state repaints
                            // the background for the tab already showing. Other states leave the
                            // color as it is.
                            viewModel.levelsFlow.collect { state ->
                                if (state is LevelsSuccessState) {
                                    animateBackground(binding.viewPager.currentItem)
                                }
                            }
                        }
                        return
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroy() {
        // Stops a running fade so it no longer updates the background once the activity is
        // destroyed.
        backgroundAnimator?.cancel()
        super.onDestroy()
    }

    private fun animateBackground(tab: Int) {
        // Reads the latest state directly rather than taking it as a parameter, so the page
        // callback and the collector both work from the same data.
        val levels = viewModel.levelsFlow.value as? LevelsSuccessState
        val data = levels?.data
        // Without loaded levels the default palette is used
        val palette = if (data == null) {
            LevelsPalette.DEFAULT
        } else {
            val progress = data.progress
            // Tab 0 uses the user level with the USER palette, and any other tab uses the
            // popularity level with the POPULARITY palette.
            if (tab == 0) {
                progress.user.level.paletteFor(LevelsType.USER)
            } else {
                progress.popularity.level.paletteFor(LevelsType.POPULARITY)
            }
        }
        val drawable = binding.root.background as ColorDrawable
        // Returns early when the color is already at the target, so a repeated call, such as a new
        // success state while the tab is unchanged, does nothing.
        if (drawable.color == palette.top) return
        // A running fade is cancelled so two animators never write to the same drawable. The new
        // fade starts from drawable.color, which may be a mid-fade value, so the color does not
        // jump.
        backgroundAnimator?.cancel()
        backgroundAnimator = ValueAnimator.ofObject(ArgbEvaluator(), drawable.color, palette.top).apply {
            duration = 220L
            addUpdateListener { drawable.color = it.animatedValue as Int }
        }.also(ValueAnimator::start)
    }
}
