package windowstyle

import android.view.Window
import androidx.core.view.WindowCompat

/** Dark (light = false) or light status-bar icons over this window's content. */
fun Window.setLightStatusBar(light: Boolean) {
    WindowCompat.getInsetsController(this, decorView).isAppearanceLightStatusBars = light
}
