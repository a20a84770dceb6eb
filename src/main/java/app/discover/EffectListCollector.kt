package app.discover

import android.view.View
import android.widget.TextView
import app.soundfx.SoundCategory
import app.soundfx.SoundEffects
import app.voice.effects.VoiceSoundEffectLoader
import com.solvifen.app.R
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the room's sound effects into the picker ([fragment]) once its view exists: the loading view shows
 * while they are fetched, then the category chips (all, then each category the effects use, in that order:
 * `selectEffect` matches chip i to that list) and the grid, filtered by the chosen category; an empty or
 * failed load shows the empty view.
 */
class EffectListCollector(
    val fragment: EffectPickerFragment,
    val completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        fragment.loadingView?.visibility = View.VISIBLE
        fragment.emptyView?.visibility = View.GONE
        val loaded = try {
            VoiceSoundEffectLoader.fetchEffects()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            emptyList()
        }
        fragment.items = loaded
        fragment.lastUpdateTime = System.currentTimeMillis()
        fragment.loadingView?.visibility = View.GONE
        fragment.emptyView?.visibility = if (loaded.isEmpty()) View.VISIBLE else View.GONE
        val row = fragment.chipsRow
        row.removeAllViews()
        val categories = SoundEffects.categoriesIn(loaded)
        for (category in listOf(null) + categories) {
            val chip = TextView(row.context)
            chip.text = row.context.getString(labelOf(category))
            val padH = fragment.dpToPx(12)
            val padV = fragment.dpToPx(6)
            chip.setPadding(padH, padV, padH, padV)
            chip.setBackgroundResource(R.drawable.effect_category_chip)
            chip.setOnClickListener { fragment.selectEffect(category) }
            row.addView(chip)
        }
        // A category the new list no longer holds falls back to all.
        fragment.selectEffect(fragment.selectedEffect?.takeIf { it in categories })
    }

    private fun labelOf(category: SoundCategory?): Int = when (category) {
        null -> R.string.effect_category_all
        SoundCategory.FUN -> R.string.effect_category_fun
        SoundCategory.HYPE -> R.string.effect_category_hype
        SoundCategory.PARTY -> R.string.effect_category_party
    }
}
