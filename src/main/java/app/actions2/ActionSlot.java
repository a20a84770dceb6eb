/*
 * Abstract action slot with a fixed priority and slot number; subclasses define apply, which acts
 * on an ActionState.
 */
package app.actions2;

import app.actionstate.ActionState;

public abstract class ActionSlot {

    public final int priority;

    public final int slot;

    public ActionSlot(int priority, int slot) {
        this.priority = priority;
        this.slot = slot;
    }

    public abstract void apply(ActionState state);
}
