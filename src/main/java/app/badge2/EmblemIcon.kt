/*
 * Draws 24x24 emblems for CachedShadowDrawable: either a hexagonal team crest or a shield carrying
 * a weapon-tier glyph. The subject enum is stored untyped and cast back in drawIcon according to
 * variant, so variant and subject must stay paired as the two public constructors set them. Crest
 * keys already contain the team name. The weapon key is the fixed string "weapon", and the tier
 * name is added through cacheKeyPrefix.
 */
package app.badge2

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import app.badge2.ArcGradients.circlePath
import app.badge2.PathUtils.loadPath as pathOf
import dordemex.invite.AllPeriodsFilter
import sdk.gameimpl.TaggedHolder
import app.entertainment.room.ViewActionHandler
import app.vip.center.ActionDispatcher
import app.lanrerel.Team
import app.lanrerel.WeaponTier

/**
 * A 24x24 icon: a team crest (variant 0) or a weapon-tier emblem (variant 1).
 */
class EmblemIcon private constructor(
  val variant: Int,
  key: String,
  val subject: Enum<*>,
  val layers: List<ShadowLayer>,
) : CachedShadowDrawable(key, 24f, 24f) {

  constructor(team: Team) : this(
    0,
    "crest:${team.name}",
    team,
    listOf(ShadowLayer(0f, 1f, 2f, 1929379840)),
  ) {
    // The check runs after the primary constructor, so Team.NONE is rejected with
    // IllegalArgumentException instead of being drawn.
    if (team == Team.NONE) {
      throw IllegalArgumentException("A crest belongs to a team")
    }
  }

  /**
   * The level is mapped to a tier once, here; drawIcon then uses the tier's ordinal to pick the
   * gradient, the accent colour and the glyph branch.
   */
  constructor(level: Int) : this(
    1,
    "weapon",
    WeaponTier.fromLevel(level),
    listOf(ShadowLayer(0f, 1f, 1.5f, Int.MIN_VALUE)),
  )

  /**
   * Crests keep the base prefix, while weapons add the tier name here because their key alone is
   * only "weapon".
   */
  override fun cacheKeyPrefix(): String = when (variant) {
      1 -> "weapon:${(subject as WeaponTier).name}"
      else -> super.cacheKeyPrefix()
    }

  override fun drawIcon(canvas: Canvas) {
    when (variant) {
      0 -> {
        val team = subject as Team
        val painter = TaggedHolder(canvas)
        painter.fillPathWithShader(pathOf("M12 1 21.5 6.5v11L12 23 2.5 17.5v-11z"), 1f, AllPeriodsFilter(25))
        painter.fillPathWithShader(pathOf("M12 3 19.8 7.5v9L12 21 4.2 16.5v-9z"), 1f, ViewActionHandler(team, 3))
        canvas.save()
        // Translate, scale, translate back: this scales the glyph by 0.74 about (12,12) and shifts
        // it down 0.4, so (12,12) lands at (12,12.4).
        canvas.translate(12f, 12.4f)
        canvas.scale(0.74f, 0.74f)
        canvas.translate(-12f, -12f)
        val glyph: Path
        if (team == Team.RED) {
          glyph = pathOf("M12 4.2c1 2.6 4.8 4.9 5.5 9 .7 4.4-2.3 8.2-5.5 8.2s-6.2-2.7-5.7-6.6c.3-2.6 2-4 2.9-5.7.3 1.7 1.1 2.7 2 3-.5-2.9.2-5.7.8-7.9z")
        } else {
          // For non-red teams all parts are merged into one path, so the blurred outline below is
          // drawn once around the whole glyph.
          glyph = Path()
          for ((part, _) in (ArcGradients.primaryShaderFactory.value as List<Pair<Path, Int>>)) {
            glyph.addPath(part)
          }
        }
        // The outline is drawn before the fills, so the coloured parts cover it.
        painter.drawBlurredStroke(glyph, 0.6f, 0.6f, Int.MIN_VALUE, 0f)
        if (team == Team.RED) {
          painter.fillPathWithShader(
            pathOf("M12 4.2c1 2.6 4.8 4.9 5.5 9 .7 4.4-2.3 8.2-5.5 8.2s-6.2-2.7-5.7-6.6c.3-2.6 2-4 2.9-5.7.3 1.7 1.1 2.7 2 3-.5-2.9.2-5.7.8-7.9z"),
            1f,
            AllPeriodsFilter(26),
          )
          painter.fillPathWithShader(
            pathOf("M12.3 11.8c1 1.8 2.6 3 2.4 5.3-.2 2-1.4 3.1-2.8 3.1-1.5 0-2.7-1.1-2.6-2.8.1-1.4 1-2.2 1.5-3.3.3.8.7 1.2 1.2 1.3-.3-1.3-.2-2.5.3-3.6z"),
            1f,
            AllPeriodsFilter(27),
          )
        } else {
          for ((part, color) in (ArcGradients.primaryShaderFactory.value as List<Pair<Path, Int>>)) {
            painter.fillPath(part, color)
          }
        }
        canvas.restore()
        // This is drawn after restore, in untransformed coordinates, over the top half (y 3 to 12)
        // of the inner hexagon.
        painter.fillPathWithShader(pathOf("M12 3 19.8 7.5v4.5H4.2V7.5z"), 0.7f, AllPeriodsFilter(28))
      }
      else -> {
        val tier = subject as WeaponTier
        val painter = TaggedHolder(canvas)
        val shield = pathOf("M3 2.5h18v8.6c0 6.2-4.6 9.9-9 11.4-4.4-1.5-9-5.2-9-11.4z")
        // rainbowGradients and accentColors are indexed by ordinal, so each needs an entry for
        // every tier.
        val gradient = ArcGradients.rainbowGradients[tier.ordinal]
        painter.fillPathWithShader(shield, 1f, ActionDispatcher(tier, 21, gradient))
        painter.strokePath(shield, 1493172224, 0.6f, Paint.Cap.BUTT, Paint.Join.MITER)
        painter.fillPathWithShader(pathOf("M4.6 4h14.8v7c0 .5 0 1-.1 1.4H4.7c-.1-.4-.1-.9-.1-1.4z"), 0.6f, AllPeriodsFilter(29))
        canvas.save()
        canvas.translate(12f, 12f)
        canvas.scale(0.8f, 0.8f)
        canvas.translate(-12f, -12f)
        val color = ArcGradients.accentColors[tier.ordinal]
        // Each tier gets its own glyph.
        when (tier.ordinal) {
          0 -> {
            for (data in listOf("M12 4.2l1.7 8.3h-3.4z", "M8.6 12.5h6.8v1.7H8.6z", "M11.15 14.2h1.7v3.6h-1.7z")) {
              painter.fillPath(pathOf(data), color)
            }
            painter.fillPath(circlePath(12f, 19.1f, 1.4f), color)
          }
          1 -> ArcGradients.drawIcons(painter, color)
          2 -> {
            // Each rotation is wrapped in save/restore, so the copies sit at -40 and +40 degrees
            // instead of the second rotation adding onto the first.
            for (angle in floatArrayOf(-40f, 40f)) {
              canvas.save()
              canvas.rotate(angle, 12f, 12f)
              ArcGradients.drawIcons(painter, color)
              canvas.restore()
            }
          }
          3 -> {
            canvas.save()
            // All three parts and the circle share this -28 degree turn about the centre until
            // restore.
            canvas.rotate(-28f, 12f, 12f)
            for (data in listOf(
              "M11.2 3.4h1.6v18h-1.6z",
              "M12.8 4.2c3.9 0 6.6 2.7 6.8 6.8-2-1.3-4.4-1.6-6.8-.9z",
              "M11.2 5.6 7.6 7.3l3.6 1.6z",
            )) {
              painter.fillPath(pathOf(data), color)
            }
            painter.fillPath(circlePath(12f, 21.4f, 1.2f), color)
            canvas.restore()
          }
          4 -> {
            ArcGradients.drawIcons(painter, color)
            // The two wing paths mirror each other about x = 12; for example, 10.4 and 13.6 both
            // lie 1.6 from the centre.
            painter.fillPath(
              pathOf("M10.4 13.2c-2.4-.2-5-1.7-6.4-4.3 1.9.5 3.5.5 4.8.1-1.1-.4-2-1.1-2.5-2.2 1.8.9 3.5 1.4 4.9 1.5z"),
              color,
            )
            painter.fillPath(
              pathOf("M13.6 13.2c2.4-.2 5-1.7 6.4-4.3-1.9.5-3.5.5-4.8.1 1.1-.4 2-1.1 2.5-2.2-1.8.9-3.5 1.4-4.9 1.5z"),
              color,
            )
          }
          else -> throw NoWhenBranchMatchedException()
        }
        canvas.restore()
      }
    }
  }

  override fun getShadows(): List<ShadowLayer> = layers
}
