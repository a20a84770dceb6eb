package app.broker.agency

import animation.SpringSimulation
import app.ui.animation.SpringSimulationFactory

/**
 * BrokerActionReference's kind 24 of another version: its receiver is an
 * `app.ui.animation.SpringSimulationFactory`, which stands nowhere, and no file builds this kind. Kept out of the
 * build, under its own name so the two never meet.
 */
class BrokerActionReference2(private val kind: Int, private val receiver: Any?) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        // The factory receiver is only cast; each call builds a new SpringSimulation with fixed
        // parameters.
        24 -> { receiver as SpringSimulationFactory
            SpringSimulation(0.28f, 0.72f) }
        else -> Unit
    }
}
