/*
 * Value holder bundling a Context with two callbacks; PanelAction uses the startActivity one to
 * launch an Intent.
 */
package app.voice2;

import app.room.ui.LantaRenCallback;

import android.content.Context;

public final class PanelDeps {
    public final Context context;
    public final LantaRenCallback runOnUiThread;
    public final LantaRenCallback startActivity;

    public PanelDeps(Context context, LantaRenCallback lantaRenCallback, LantaRenCallback lantaRenCallback2) {
        this.context = context;
        this.runOnUiThread = lantaRenCallback;
        this.startActivity = lantaRenCallback2;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equal when it is the same instance or when all three fields are equal; every field must
        // be non-null, since equals and hashCode call methods on them.
        if (this != obj) {
            if (!(obj instanceof PanelDeps)) {
                return false;
            }
            PanelDeps panelDeps = (PanelDeps) obj;
            if (!this.context.equals(panelDeps.context) || !this.runOnUiThread.equals(panelDeps.runOnUiThread) || !this.startActivity.equals(panelDeps.startActivity)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the same three fields as equals with a multiplier of 31, so equal objects
        // always have equal hashes.
        return (((this.context.hashCode() * 31) + this.runOnUiThread.hashCode()) * 31) + this.startActivity.hashCode();
    }

    @Override
    public final String toString() {
        return "Deps(context=" + this.context + ", runOnUiThread=" + this.runOnUiThread + ", startActivity=" + this.startActivity + ")";
    }
}
