package app.badge

import com.solvifen.app.R
import android.content.Context

/**
 * Maps canonical interest identifiers, e.g. "yoga", to localized display
 * labels and a matching emoji.
 */
object InterestLabels {

    /** Canonical interest key -> rendered emoji. */
    val interestEmojis: Map<String, String> = mapOf(
        "hiking" to "\uD83E\uDD7E", // Hiking boot
        "yoga" to "\uD83E\uDDD8", // Person in lotus position
        "art" to "\uD83D\uDDBC\uFE0F", // Framed picture
        "writing" to "\u270D\uFE0F", // Writing hand
        "swimming" to "\uD83C\uDFCA", // Person swimming
        "gaming" to "\uD83C\uDFAE", // Video game
        "sports" to "\uD83C\uDFC5", // Sports medal
        "music" to "\uD83C\uDFB5", // Musical note
        "drawing" to "\u270F\uFE0F", // Pencil
        "programming" to "\uD83D\uDCBB", // Laptop
        "shopping" to "\uD83D\uDECD\uFE0F", // Shopping bags
        "calligraphy" to "\uD83D\uDD8B\uFE0F", // Pen
        "photography" to "\uD83D\uDCF8", // Camera with flash
        "pet" to "\uD83D\uDC3E", // Paw prints
        "selfie" to "\uD83E\uDD33", // Selfie
        "rock fan" to "\uD83E\uDD18", // Sign of the horns
        "reading" to "\uD83D\uDCDA", // Books
        "cooking" to "\uD83D\uDC68\u200D\uD83C\uDF73", // Man cook
        "horse riding" to "\uD83D\uDC0E", // Horse
        "board game" to "\u265F\uFE0F", // Chess pawn
        "chat" to "\uD83D\uDCAC", // Speech balloon
        "fashion" to "\uD83D\uDC57", // Dress
        "guitar" to "\uD83C\uDFB8", // Guitar
        "delicious food" to "\uD83C\uDF7D\uFE0F", // Fork and knife with plate
        "tv show" to "\uD83D\uDCFA", // Television
        "film" to "\uD83C\uDFAC", // Clapper board
        "gym" to "\uD83C\uDFCB\uFE0F", // Weight lifter
        "football" to "\u26BD\uFE0F", // Soccer ball
        "poetry" to "\u270D\uFE0F", // Writing hand
        "quran" to "\uD83D\uDCD6", // Open book
        "pubg" to "\uD83C\uDFAE", // Video game
        "student" to "\uD83C\uDF93", // Graduation cap
        "engineer" to "\uD83D\uDEE0\uFE0F", // Hammer and wrench
        "charity" to "\uD83E\uDD1D", // Handshake
        "on a diet" to "\uD83E\uDD57", // Green salad
        "muslim" to "\uD83D\uDD4C", // Mosque
        "youtuber" to "\u25B6\uFE0F", // Play button
        "instagram certification" to "\u2705", // Check mark
        "designer" to "\uD83C\uDFA8", // Artist palette
        "dj" to "\uD83C\uDFA7", // Headphone
        "dance" to "\uD83D\uDC83", // Woman dancing
        "sing" to "\uD83C\uDFA4", // Microphone
        "fifa" to "\u26BD\uFE0F", // Soccer ball
        "domino" to "\uD83C\uDC6B", // Domino tile
        "ludo" to "\uD83C\uDFB2", // Game die
        "work abroad" to "\u2708\uFE0F", // Airplane
        "work for government" to "\uD83C\uDFDB\uFE0F", // Classical building
        "traveled to many countries" to "\uD83C\uDF0D", // Globe showing Europe-Africa
        "single" to "\uD83D\uDC9B", // Yellow heart
        "travel" to "\uD83E\uDDF3" // Luggage
    )

    /** Canonical interest key -> @StringRes id for the human label. */
    val interestLabelResIds: Map<String, Int> = mapOf(
        "hiking" to R.string.interest_hiking,
        "yoga" to R.string.interest_yoga,
        "art" to R.string.interest_art,
        "writing" to R.string.interest_writing,
        "swimming" to R.string.interest_swimming,
        "gaming" to R.string.interest_gaming,
        "sports" to R.string.interest_sports,
        "music" to R.string.interest_music,
        "drawing" to R.string.interest_drawing,
        "programming" to R.string.interest_programming,
        "shopping" to R.string.interest_shopping,
        "calligraphy" to R.string.interest_calligraphy,
        "photography" to R.string.interest_photography,
        "pet" to R.string.interest_pet,
        "selfie" to R.string.interest_selfie,
        "rock fan" to R.string.interest_rock_fan,
        "reading" to R.string.interest_reading,
        "cooking" to R.string.interest_cooking,
        "horse riding" to R.string.interest_horse_riding,
        "board game" to R.string.interest_board_game,
        "chat" to R.string.interest_chat,
        "fashion" to R.string.interest_fashion,
        "guitar" to R.string.interest_guitar,
        "delicious food" to R.string.interest_delicious_food,
        "tv show" to R.string.interest_tv_show,
        "film" to R.string.interest_film,
        "gym" to R.string.interest_gym,
        "football" to R.string.interest_football,
        "poetry" to R.string.interest_poetry,
        "quran" to R.string.interest_quran,
        "pubg" to R.string.interest_pubg,
        "student" to R.string.interest_student,
        "engineer" to R.string.interest_engineer,
        "charity" to R.string.interest_charity,
        "on a diet" to R.string.interest_on_a_diet,
        "muslim" to R.string.interest_muslim,
        "youtuber" to R.string.interest_youtuber,
        "instagram certification" to R.string.interest_instagram_certification,
        "designer" to R.string.interest_designer,
        "dj" to R.string.interest_dj,
        "dance" to R.string.interest_dance,
        "sing" to R.string.interest_sing,
        "fifa" to R.string.interest_fifa,
        "domino" to R.string.interest_domino,
        "ludo" to R.string.interest_ludo,
        "work abroad" to R.string.interest_work_abroad,
        "work for government" to R.string.interest_work_for_government,
        "traveled to many countries" to R.string.interest_traveled_to_many_countries,
        "single" to R.string.interest_single,
        "travel" to R.string.interest_travel
    )

    /**
     * Common free-text interests that aren't canonical yet. Lets a value like
     * "traveling" resolve to the same emoji/label as the canonical key
     * "travel".
     */
    val interestSynonyms: Map<String, String> = mapOf(
        "traveling" to "travel",
        "coding" to "programming",
        "movies" to "film",
        "dancing" to "dance",
        "games" to "gaming"
    )

    /**
     * Returns the emoji-prefixed localized display string, e.g. `"🧘  Yoga"`.
     * Without an emoji mapping only the label text is returned, and a value
     * that already starts with its emoji is returned unchanged.
     */
    fun displayInterest(context: Context, value: String): String {
        // A blank value stays as given rather than becoming empty, but it still normalizes to ""
        // and so matches no key.
        val raw = value.trim().ifEmpty { value }
        // With no emoji for the key, only the label text is returned, which is the localized label
        // or the trimmed input.
        val emoji = interestEmojis[normalizeInterest(raw)] ?: return resolveLabelText(context, raw)

        if (raw.startsWith(emoji)) return raw

        // Two spaces separate emoji and label, so "Traveling" renders as the travel emoji, two
        // spaces, then the localized travel label.
        return "$emoji  ${resolveLabelText(context, raw)}"
    }

    /**
     * Returns the localized label for the normalized key, or the trimmed input when no string
     * resource exists for it.
     */
    fun resolveLabelText(context: Context, value: String): String {
        val key = normalizeInterest(value)
        // An unknown interest is shown as the user typed it, trimmed and with its original casing
        // kept.
        val resId = interestLabelResIds[key] ?: return value.trim()

        return context.getString(resId)
    }

    /** Lowercases + trims and fans synonyms out to their canonical key. */
    fun normalizeInterest(value: String): String {
        // Kotlin's lowercase() is locale-invariant, so a key like "quran" matches on every device
        // locale.
        val normalized = value.trim().lowercase()

        // Synonyms resolve one level only: a synonym's target must itself be a key in
        // interestEmojis and interestLabelResIds, or the lookups fall back to raw text.
        return interestSynonyms[normalized] ?: normalized
    }
}
