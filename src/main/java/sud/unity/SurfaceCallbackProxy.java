/*
 * Implements ExtendedSurfaceCallback by holding the manager, the hosting activity and an item-row
 * binding; it only stores these three references.
 */
package sud.unity;

import app.ui.binding.ItemRowBinding;

import android.app.Activity;

public final class SurfaceCallbackProxy implements ExtendedSurfaceCallback {

    public final SudUnityPlayerMgr manager;
    public final Activity activity;
    public final ItemRowBinding callback;

    public SurfaceCallbackProxy(SudUnityPlayerMgr manager, Activity activity, ItemRowBinding callback) {
        this.manager = manager;
        this.activity = activity;
        this.callback = callback;
    }

}
