/*
 * Turns sound-effect names into a display Look. A name is normalized and looked up in an
 * insertion-ordered table of 19 keys, and any name that does not match gets a megaphone fallback
 * with no label and no category. indexByName gives each key's position in that table, and
 * categoriesIn reports which categories a list of items covers. All the maps are built once when
 * the object initializes, and indexByName must stay declared after resourcesByKey because it reads
 * that map.
 */
package app.soundfx

import com.solvifen.app.R
import java.util.Locale

object SoundEffects {

    /**
     * Keys must already be in normalized form, lowercase with underscores, because lookFor only
     * ever queries normalized names. The insertion order defines the positions in indexByName.
     */
    val resourcesByKey: Map<String, Look> = LinkedHashMap<String, Look>().apply {
        put("laugh", Look(R.string.sound_effect_label_laugh, R.drawable.ic_sound_fx_laugh, SoundCategory.FUN))
        put("badumtss", Look(R.string.sound_effect_label_badumtss, R.drawable.ic_sound_fx_drum, SoundCategory.FUN))
        put("sad_trombone", Look(R.string.sound_effect_label_sad_trombone, R.drawable.ic_sound_fx_trombone, SoundCategory.FUN))
        put("evil_laugh", Look(R.string.sound_effect_label_evil_laugh, R.drawable.ic_sound_fx_evil_laugh, SoundCategory.FUN))
        put("clown_horn", Look(R.string.sound_effect_label_clown_horn, R.drawable.ic_sound_fx_clown, SoundCategory.FUN))
        put("boing", Look(R.string.sound_effect_label_boing, R.drawable.ic_sound_fx_boing, SoundCategory.FUN))
        put("snore", Look(R.string.sound_effect_label_snore, R.drawable.ic_sound_fx_snore, SoundCategory.FUN))
        put("slow_clap", Look(R.string.sound_effect_label_slow_clap, R.drawable.ic_sound_fx_slow_clap, SoundCategory.FUN))
        put("dun_dun", Look(R.string.sound_effect_label_dun_dun, R.drawable.ic_sound_fx_dun, SoundCategory.FUN))
        put("calling", Look(R.string.sound_effect_label_calling, R.drawable.ic_sound_fx_phone, SoundCategory.FUN))
        put("war", Look(R.string.sound_effect_label_war, R.drawable.ic_sound_fx_sword, SoundCategory.HYPE))
        put("countdown", Look(R.string.sound_effect_label_countdown, R.drawable.ic_sound_fx_countdown, SoundCategory.HYPE))
        put("whistle", Look(R.string.sound_effect_label_whistle, R.drawable.ic_sound_fx_whistle, SoundCategory.HYPE))
        put("heartbeat", Look(R.string.sound_effect_label_heartbeat, R.drawable.ic_sound_fx_heartbeat, SoundCategory.HYPE))
        put("victory", Look(R.string.sound_effect_label_victory, R.drawable.ic_sound_fx_victory, SoundCategory.HYPE))
        put("crowd", Look(R.string.sound_effect_label_crowd, R.drawable.ic_sound_fx_dinner_party, SoundCategory.PARTY))
        put("zaghrouta", Look(R.string.sound_effect_label_zaghrouta, R.drawable.ic_sound_fx_zaghrouta, SoundCategory.PARTY))
        put("fireworks", Look(R.string.sound_effect_label_fireworks, R.drawable.ic_sound_fx_fireworks, SoundCategory.PARTY))
        put("kiss", Look(R.string.sound_effect_label_kiss, R.drawable.ic_sound_fx_kiss, SoundCategory.PARTY))
    }

    /**
     * Because its category is null, categoriesIn skips any item that resolves to this look.
     */
    val fallbackLook = Look(null, R.drawable.ic_sound_fx_megaphone, null)

    /** Position of each key in [resourcesByKey]. */
    val indexByName: Map<String, Int> = LinkedHashMap<String, Int>().apply {
        // For example, laugh gets 0, badumtss gets 1 and kiss gets 18.
        for ((index, key) in resourcesByKey.keys.withIndex()) {
            put(key, index)
        }
    }

    /**
     * Duplicate categories collapse in the set, so each category appears at most once. Items with
     * unknown names add nothing, and an empty list yields an empty list.
     */
    fun categoriesIn(items: List<SoundEffectItem>): List<SoundCategory> {
        val present = HashSet<SoundCategory>()
        for (item in items) {
            lookFor(item.name).category?.let { present.add(it) }
        }
        // Keep the categories in their declaration order.
        return SoundCategory.entries.filter(present::contains)
    }

    fun normalizeKey(name: String): String {
        val safeName: String = name
        // Locale.ROOT keeps lowercasing independent of the device locale. Each run of whitespace
        // or hyphens becomes one underscore, so " Sad-Trombone " becomes "sad_trombone".
        return safeName.trim().lowercase(Locale.ROOT).replace(Regex("[\\s-]+"), "_")
    }

    /**
     * This lookup never fails, and an unmatched name such as "applause" returns fallbackLook.
     */
    fun lookFor(name: String): Look {
        val safeName: String = name
        return resourcesByKey[normalizeKey(safeName)] ?: fallbackLook
    }
}
