/*
 * Keeps a growing pool of invisible card sprites as children, handed out by index. getSprite
 * creates any missing views up to the requested slot and attaches each without requesting layout.
 * The layer takes its measured sizes, lays out nothing itself and does not clip children.
 */
package app.dordemex.rates

import android.app.Activity
import android.view.ViewGroup

import app.cards.PlayingCardView
import app.ui.badge.CardBitmapCache

/**
 * A layer of card sprites, pooled and created on demand; a new sprite starts
 * invisible.
 */
abstract class SpriteLayout(
    activity: Activity,
    val cache: CardBitmapCache,
) : ViewGroup(activity) {
    val sprites = ArrayList<PlayingCardView>()

    init {
        setClipChildren(false)

        setClipToPadding(false)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {}

    final override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            MeasureSpec.getSize(heightMeasureSpec),
        )
    }

    /** The pool slot's sprite, grown on demand. */
    fun getSprite(i: Int): PlayingCardView {
        // Example: with 2 sprites, asking for index 4 creates slots 2, 3 and 4.
        while (sprites.size <= i) {
            val sprite = PlayingCardView(context, cache)

            sprite.visibility = INVISIBLE

            sprites += sprite

            addViewInLayout(sprite, -1, generateDefaultLayoutParams(), true)
        }

        return sprites[i]
    }

    final override fun shouldDelayChildPressedState() = false

    final override fun generateDefaultLayoutParams() = LayoutParams(0, 0)
}
