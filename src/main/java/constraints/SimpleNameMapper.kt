/*
 * Turns a constraint controller into its class's simple name.
 */
package constraints

import androidx.work.impl.constraints.controllers.ConstraintController

val ToString: (ConstraintController) -> CharSequence =
    { controller -> controller.javaClass.simpleName }
