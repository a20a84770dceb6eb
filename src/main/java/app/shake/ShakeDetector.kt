package app.shake

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import app.belvera.BelveRa
import app.ui.dialog.AnimationInterpolators
import kotlin.math.sqrt

/**
 * Turns accelerometer readings into shake callbacks on the current listener; with no listener set,
 * events are ignored.
 */
class ShakeDetector : SensorEventListener {

    var listener: AnimationInterpolators? = null

    override fun onSensorChanged(event: SensorEvent) {
        // Once BelveRa marks this instance as crashing, events are dropped; any throwable
        // raised while handling is reported, not rethrown.
        if (BelveRa.isCrashing(this)) return
        try {
            val l = listener ?: return
            // Dividing by standard gravity expresses each axis in g, so a device lying still reads
            // about 1.0.
            val x = (event.values[0] / SensorManager.GRAVITY_EARTH).toDouble()
            val y = (event.values[1] / SensorManager.GRAVITY_EARTH).toDouble()
            val z = (event.values[2] / SensorManager.GRAVITY_EARTH).toDouble()
            // Total acceleration in g; more than 2.3 g counts as a shake.
            val g = sqrt(x * x + y * y + z * z)
            if (g > 2.3) {
                l.onShake()
            }
        } catch (t: Throwable) {
            BelveRa.report(t, this)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        if (BelveRa.isCrashing(this)) return
        try {
            // no-op
        } catch (t: Throwable) {
            BelveRa.report(t, this)
        }
    }
}
