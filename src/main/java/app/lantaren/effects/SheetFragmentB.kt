/*
 * Shows a bottom-sheet dialog with four switch rows: gift effects, gift banners, entrance cars and
 * noise suppression. onCreateDialog builds the BottomSheetDialog and onCreateView inflates the
 * layout. onViewCreated binds each row through ViewModelLazy and reads the row's starting state
 * from the voice_room_effects_prefs SharedPreferences. onStart then makes the navigation bar
 * transparent with dark bar icons. Each row's switch and row click both reach an EffectsPrefWriter
 * built for that row, and the binding field is non-null only between onViewCreated and
 * onDestroyView.
 */
package app.lantaren.effects

import com.solvifen.app.R
import androidx.viewbinding.ViewBindings
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior

import ui.SystemBarUtil

import app.ui.sheet.AppBottomSheetFragment
import com.google.android.material.bottomsheet.BottomSheetDialog

import app.session2.UserSession2

import app.voice.room.BackKeyListener
import app.voice.room.BottomSheetShowListener2

import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

import binding.ViewModelLazy



import kotlin.jvm.functions.Function1

/**
 * 礼物特效等播放设置面板
 * 4 行设置，每行 icon + title + desc + switch
 */
class SheetFragmentB : AppBottomSheetFragment() {

    var behavior: BottomSheetBehavior<*>? = null

    /**
     * Set in onViewCreated and cleared in onDestroyView; the binding!! reads in onViewCreated
     * depend on it being assigned first.
     */
    var binding: ViewModelLazy? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The root of this layout must be a LinearLayout, because onViewCreated casts the view to
        // one when building the binding.
        return inflater.inflate(2131558571, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment from holding the destroyed view hierarchy
        // until the next onViewCreated.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // The window is styled only when the dialog is a BottomSheetDialog; any other dialog keeps its
        // defaults.
        val sheetDialog = dialog as? BottomSheetDialog
        if (sheetDialog != null) {
            sheetDialog.window?.let { SystemBarUtil.applyColor(0, it) }
            // Turning off decor fitting lets the sheet draw behind the system bars, so its own
            // background shows through the transparent navigation bar.
            sheetDialog.window?.let { window ->
                // 导航栏透明
                WindowCompat.setDecorFitsSystemWindows(window, false)
                window.navigationBarColor = Color.TRANSPARENT
                // The compat controller picks its implementation by API level. Light system bars
                // give dark bar icons over the transparent background.
                val controller = WindowInsetsControllerCompat(window, window.decorView)
                controller.isAppearanceLightStatusBars = true
                controller.isAppearanceLightNavigationBars = true
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 记录当前查找的 ID，用于缺失时报错
        var missingId = R.id.rowGiftEffects
        // Each lookup updates missingId before it runs, so when one returns null and the run block
        // yields null, the elvis branch reports the resource name of that exact view.
        binding = run {
            val rowGiftEffects = ViewBindings.findChildViewById<View>(view, R.id.rowGiftEffects) ?: return@run null
            val giftEffects = ViewModelLazy.bind(rowGiftEffects)
            missingId = R.id.rowGiftBanners
            val rowGiftBanners = ViewBindings.findChildViewById<View>(view, R.id.rowGiftBanners) ?: return@run null
            val giftBanners = ViewModelLazy.bind(rowGiftBanners)
            missingId = R.id.rowEntranceCars
            val rowEntranceCars = ViewBindings.findChildViewById<View>(view, R.id.rowEntranceCars) ?: return@run null
            val entranceCars = ViewModelLazy.bind(rowEntranceCars)
            missingId = R.id.rowNoiseSuppression
            val rowNoiseSuppression = ViewBindings.findChildViewById<View>(view, R.id.rowNoiseSuppression) ?: return@run null
            val noiseSuppression = ViewModelLazy.bind(rowNoiseSuppression)
            missingId = R.id.tvGiftEffectsTitle
            val tvGiftEffectsTitle = ViewBindings.findChildViewById<TextView>(view, R.id.tvGiftEffectsTitle) ?: return@run null
            missingId = R.id.tvNoiseSuppressionTitle
            val tvNoiseSuppressionTitle = ViewBindings.findChildViewById<TextView>(view, R.id.tvNoiseSuppressionTitle) ?: return@run null
            // Only the four row bindings go into the result; a root that is not a LinearLayout
            // throws ClassCastException here rather than the missing-view exception.
            return@run ViewModelLazy(view as LinearLayout,giftEffects,giftBanners,entranceCars,noiseSuppression,7)
        } ?: run {
            throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view.resources.getResourceName(
                        missingId
                    )
                )
            )
        }

        val ctx = requireContext()
        // userId may be null; every preference key below maps null or negative ids to suffix 0, so
        // -5 gives gift_effects_enabled_0 and 42 gives gift_effects_enabled_42, and an absent key
        // reads as true.
        val userId = UserSession2.getUserId(ctx)

        // 礼物特效
        bindSettingRow(
            binding!!.first as ViewModelLazy,
            2131232425,
            2131890155,
            2131890156,
            ctx.getSharedPreferences("voice_room_effects_prefs", Context.MODE_PRIVATE)
                .getBoolean("gift_effects_enabled_" + (if ((userId ?: 0)  < 0) 0 else (userId ?: 0) ), true),
            EffectsPrefWriter(ctx, userId, Integer(0).toInt())
        )

        // 礼物横幅
        bindSettingRow(
            binding!!.second as ViewModelLazy,
            2131232423,
            2131890153,
            2131890154,
            ctx.getSharedPreferences("voice_room_effects_prefs", Context.MODE_PRIVATE)
                .getBoolean("gift_banners_enabled_" + (if ((userId ?: 0) < 0) 0 else (userId ?: 0)), true),
            EffectsPrefWriter(ctx, userId, Integer(1).toInt())
        )

        // 入场座驾
        bindSettingRow(
            binding!!.third as ViewModelLazy,
            2131232424,
            2131890151,
            2131890152,
            ctx.getSharedPreferences("voice_room_effects_prefs", Context.MODE_PRIVATE)
                .getBoolean("entrance_cars_enabled_" + (if ((userId ?: 0) < 0) 0 else (userId ?: 0)), true),
            EffectsPrefWriter(
                ctx, userId, Integer(2).toInt()
            )
        )

        // 降噪模式
        bindSettingRow(
            binding!!.fourth as ViewModelLazy,
            2131232426,
            2131890157,
            2131890158,
            ctx.getSharedPreferences("voice_room_effects_prefs", Context.MODE_PRIVATE)
                .getBoolean("noise_suppression_enabled_" + (if ((userId ?: 0) < 0) 0 else (userId ?: 0)), true),
            EffectsPrefWriter(ctx, userId)
        )
    }

    /**
     * Fills one row's icon, title and description, sets its switch to enabled without notifying,
     * then routes later user changes to onToggle.
     */
    fun bindSettingRow(
        row: ViewModelLazy,
        iconRes: Int,
        titleRes: Int,
        descRes: Int,
        enabled: Boolean,
        onToggle: (Boolean) -> Unit
    ) {
        (row.first as ImageView).setImageResource(iconRes)
        (row.fourth as TextView).setText(titleRes)
        (row.third as TextView).setText(descRes)

        (row.second as SwitchCompat).apply {
            setOnCheckedChangeListener(null)  // 先清空避免回调触发
            isChecked = enabled
            contentDescription = getString(titleRes)
            // Attached only after isChecked is set, so just later changes call onToggle and the
            // initial state never does.
            setOnCheckedChangeListener({ _, checked ->
                onToggle.invoke ( checked )
            })
        }

        (row.root as LinearLayout).setOnClickListener {
            // Flipping isChecked fires the switch listener, so a tap anywhere on the row goes
            // through the same onToggle path as a tap on the switch.
            row.second?.let { it as SwitchCompat }?.let { it->it.isChecked = !it.isChecked }
        }
    }
    // ── Dialog 生命周期 ───────────────────────────────────────

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val theme: Int = theme
        return BottomSheetDialog(requireContext(), theme).apply {
            // The dialog window resizes when the soft keyboard opens rather than being covered by
            // it.
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            // Both the show listener and the back-key listener hold this fragment as well as the
            // dialog settings.
            setOnShowListener(BottomSheetShowListener2(this@SheetFragmentB, 3))
            setOnKeyListener(BackKeyListener(this@SheetFragmentB, 2))
        }
    }
}
