package app.banner

import com.solvifen.app.R
import android.content.Context
import android.graphics.Canvas
import app.cardgame2.CardGameRulesRow
import app.cardgame2.PageContent
import app.cardgame2.WindowPainter
import app.layout.CardFrame
import app.ui.badge.CardBitmapCache

/*
GameTableSource
===============
Content of the "learn the game" panel: the page titles, the rows of each
page and the header artwork drawn for a key.
*/
class GameTableSource(
    val context: Context,
    val cache: CardBitmapCache,
    val labels: CardLabels,
) : PageContent {
    // when set, the first page lists only "trix" and "complex"
    var shortList = false
    val renderer = WindowPainter()
    private val optionLabels: ArrayList<String> = listOf(
        R.string.learn_game_page_rules_title,
        R.string.learn_game_glyph_base_integer,
        R.string.learn_game_page_troops_title,
        R.string.learn_game_page_gameplay_title,
    ).mapTo(ArrayList()) { context.getString(it) }

    override val title: String
        get() = context.getString(R.string.cardgame_learn_game_nav_title)

    override val items: ArrayList<String>
        get() = optionLabels

    fun createOption(titleRes: Int, bodyRes: Int): CardGameRulesRow {
        val title = context.getString(titleRes)
        val body = context.getString(bodyRes)
        return CardGameRulesRow(null, null, title, body)
    }

    /**
     * Page 0 lists card kinds, pages 1 and 2 fixed rule rows, and any other index the last rule
     * page.
     */
    override fun getRow(n: Int): List<CardGameRulesRow> = when (n) {
        // Unknown keys fall back to the trix meaning, matching the fallback in CardLabels.label.
        0 -> (if (shortList) listOf("trix", "complex") else CARD_CODES).map { key ->
            val m = labels.label(key)
            val value = when (key) {
                "king" -> R.string.cardgame_learn_game_card_king_meaning
                "queens" -> R.string.cardgame_learn_game_card_queens_meaning
                "diamonds" -> R.string.cardgame_learn_game_card_diamonds_meaning
                "ltoosh" -> R.string.cardgame_learn_game_card_ltoosh_meaning
                "complex" -> R.string.cardgame_learn_game_card_complex_meaning
                else -> R.string.cardgame_learn_game_card_trix_meaning
            }
            val id = context.getString(value)
            // CARD_SCORES covers every key used here, including "complex", so the score is never
            // null for these keys.
            CardGameRulesRow(key, CARD_SCORES[key], m, id)
        }
        1 -> listOf(
            createOption(R.string.cardgame_learn_game_glyph_base_integer_title, R.string.cardgame_learn_game_glyph_base_integer_body),
            createOption(R.string.cardgame_learn_game_glyph_y_integer_title, R.string.cardgame_learn_game_glyph_y_integer_body),
            createOption(R.string.cardgame_learn_game_glyph_z_integer_title, R.string.cardgame_learn_game_glyph_z_integer_body)
        )
        2 -> listOf(
            createOption(R.string.cardgame_learn_game_trump_player0_title, R.string.cardgame_learn_game_trump_player0_body),
            createOption(R.string.cardgame_learn_game_trump_player1_title, R.string.cardgame_learn_game_trump_player1_body),
            createOption(R.string.cardgame_learn_game_trump_player2_title, R.string.cardgame_learn_game_trump_player2_body)
        )
        else -> listOf(
            createOption(R.string.cardgame_learn_game_rule_ltroo_title, R.string.cardgame_learn_game_rule_ltroo_body),
            createOption(R.string.cardgame_learn_game_rule_following_title, R.string.cardgame_learn_game_rule_following_body),
            createOption(R.string.cardgame_learn_game_rule_responding_title, R.string.cardgame_learn_game_rule_responding_body)
        )
    }

    override fun draw(canvas: Canvas, key: String, frame: CardFrame) {
        // Header width and height are centred on the frame: left is centerX - width / 2 and top is
        // centerY - height / 2.
        val (width, height) = headerAvatarSize(key, 20.0)
        val lift = (frame.centerY() - height / 2f).toDouble()
        val avatars = avatarFrames(key, 20.0, (frame.centerX() - width / 2f).toDouble(), lift)
        val sprites = countFrames(key)
        // only entries named "art.<index>" are drawn
        for ((code, headerFrame) in avatars) {
            // The number after "art." indexes into sprites; an out-of-range index gives null to
            // drawAvatarAt.
            val glyphPivot = code.removePrefix("art.").toIntOrNull() ?: continue
            // Save and restoreToCount confine each rotation to one avatar.
            val checkpoint = canvas.save()
            canvas.rotate(headerFrame.rotation.toFloat(), headerFrame.pivotXOrCenter().toFloat(), headerFrame.pivotYOrCenter().toFloat())
            renderer.drawAvatarAt(canvas, cache, sprites.getOrNull(glyphPivot), headerFrame, carded = true)
            canvas.restoreToCount(checkpoint)
        }
    }

    companion object {
        /**
         * "complex" is absent from the full list and appears only in the short list.
         */
        val CARD_CODES = listOf("king", "queens", "diamonds", "ltoosh", "trix")
        val CARD_SCORES: Map<String, Int> = mapOf(
            "king" to -75,
            "queens" to -25,
            "diamonds" to -10,
            "ltoosh" to -15,
            "trix" to 200,
            "complex" to -500,
        )
    }
}
