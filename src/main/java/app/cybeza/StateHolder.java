/*
 * Wraps one RoomDependencies reference in a final field and nothing more.
 */
package app.cybeza;

public final class StateHolder {

    public final RoomDependencies state;

    public StateHolder(RoomDependencies state) {
        this.state = state;
    }
}
