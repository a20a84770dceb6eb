package app.cards2

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import app.chat2.ColorSpec
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

/**
 * Shared primitives for painting vector shapes: path building, gradient shaders.
 */
object ShapeKit {

  /** Builds a path from a flat command list: 0 = moveTo, 1 = lineTo, 2 = cubicTo, 3 = close, 4 = quadTo, each followed by its coordinates. */
  fun buildPath(cmds: FloatArray): Path {
    val path = Path()
    var i = 0
    // Each command consumes its own argument count; a list cut short mid-command throws an index
    // error instead of the error below.
    while (i < cmds.size) {
      // The command code is truncated to Int, so 1.9 reads as lineTo.
      when (cmds[i].toInt()) {
        0 -> {
          path.moveTo(cmds[i + 1], cmds[i + 2]); i += 3
        }
        1 -> {
          path.lineTo(cmds[i + 1], cmds[i + 2]); i += 3
        }
        4 -> {
          path.quadTo(cmds[i + 1], cmds[i + 2], cmds[i + 3], cmds[i + 4]); i += 5
        }
        2 -> {
          path.cubicTo(cmds[i + 1], cmds[i + 2], cmds[i + 3], cmds[i + 4], cmds[i + 5], cmds[i + 6]); i += 7
        }
        3 -> {
          path.close(); i += 1
        }
        else -> error("bad path command ${cmds[i]} at $i")
      }
    }
    return path
  }

  /** Applies [shader] for a fill, with an opaque black base color. */
  fun applyFill(paint: Paint, shader: Shader?) {
    // Black is opaque, so the paint's alpha is 255 and does not fade the shader's colors.
    paint.color = Color.BLACK
    paint.shader = shader
  }

  /** Builds a Shader from a [ColorSpec] for the given [box]. Directions: down / right / diag, or `radial(cx,cy,rx,ry)` (fractions of the box). */
  fun createShader(g: ColorSpec, box: RectF): Shader {
    val colors = IntArray(g.colors.size) { i -> g.colors[i].toInt() }
    val stops = g.stops
    return when {
      g.direction == "down" -> LinearGradient(box.left, box.top, box.left, box.bottom, colors, stops, Shader.TileMode.CLAMP)
      g.direction == "right" -> LinearGradient(box.left, box.top, box.right, box.top, colors, stops, Shader.TileMode.CLAMP)
      g.direction == "diag" -> LinearGradient(box.left, box.top, box.right, box.bottom, colors, stops, Shader.TileMode.CLAMP)
      g.direction.startsWith("radial(") -> {
        // Expects four comma-separated fractions; fewer throws an index error and text that is not
        // a number throws NumberFormatException.
        val parts = g.direction.substringAfter("radial(").substringBefore(")").split(",").map { it.trim().toFloat() }
        val cx = box.left + parts[0] * box.width()
        val cy = box.top + parts[1] * box.height()
        val rx = parts[2] * box.width()
        val ry = parts[3] * box.height()
        // The gradient is built as a circle of the larger radius, at least 1 px, so an empty box
        // still yields a valid shader.
        val radius = max(rx, ry).coerceAtLeast(1f)
        RadialGradient(cx, cy, radius, colors, stops, Shader.TileMode.CLAMP).apply {
          if (rx != ry) {
            val matrix = Matrix()
            // Squashes the circle about its center into an ellipse, e.g. rx 70 and ry 60 give
            // scales 1 and about 0.857 on y.
            matrix.setScale(rx / radius, ry / radius, cx, cy)
            setLocalMatrix(matrix)
          }
        }
      }
      else -> LinearGradient(box.left, box.top, box.left, box.bottom, colors, stops, Shader.TileMode.CLAMP)
    }
  }

  /** Adds an 8-point star path element (outer/inner radii, rotated to point up). */
  fun addStar(cx: Float, cy: Float, outer: Float, inner: Float, into: Path) {
    val points = 8
    for (i in 0 until points * 2) {
      // 16 vertices step PI/8 apart, with i = 0 at -PI/2, which is straight up in y-down canvas
      // space; even steps lie on the outer radius and odd steps on the inner one.
      val ang = PI * i / points - PI / 2
      val rad = if (i % 2 == 0) outer else inner
      val x = cx + (cos(ang) * rad).toFloat()
      val y = cy + (sin(ang) * rad).toFloat()
      if (i == 0) into.moveTo(x, y) else into.lineTo(x, y)
    }
    into.close()
  }
}
