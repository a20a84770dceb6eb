/*
 * Click handler for a VoiceBackdropPackageSheet: depending on type, it switches the sheet to
 * package kind 1 or 2, or it starts buying the selected package. Both paths read and write the
 * sheet's kind, packageId and purchasing fields. A kind switch clears the selection and refreshes
 * the UI. A purchase sets purchasing, blocks dismissal, refreshes, then launches a
 * PurchaseBackdropJob in the view lifecycle scope.
 */
package app.conversation;

import app.obvotor.ObvoTorPackage;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlinx.coroutines.BuildersKt;

import java.util.Iterator;

public final class TabClickListener implements View.OnClickListener {
    public final VoiceBackdropPackageSheet hostId;
    // 0 and 1 switch the package kind, any other value purchases the selected package
    public final int type;

    public TabClickListener(VoiceBackdropPackageSheet host, int type) {
        this.type = type;
        this.hostId = host;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                VoiceBackdropPackageSheet hostId = this.hostId;
                // Does nothing if kind 1 is already active or a purchase is running, so an
                // in-flight purchase keeps its kind and selection.
                if (1 != hostId.kind && !hostId.purchasing) {
                    hostId.kind = 1;
                    // Clearing the id means the purchase branch finds no match until a new package
                    // is picked from the new kind's list.
                    hostId.packageId = null;
                    hostId.refreshUi();
                    break;
                }
                break;
            case 1:
                VoiceBackdropPackageSheet hostId2 = this.hostId;
                if (2 != hostId2.kind && !hostId2.purchasing) {
                    hostId2.kind = 2;
                    hostId2.packageId = null;
                    hostId2.refreshUi();
                    break;
                }
                break;
            default:
                VoiceBackdropPackageSheet hostId3 = this.hostId;
                // Linear search of the current kind's packages for the one whose id equals
                // packageId. A null packageId never matches, so next ends as null.
                Iterator it = ((Iterable) hostId3.getPackagesForKind()).iterator();
                Object next;
                while (true) {
                    if (!it.hasNext()) {
                        next = null;
                        break;
                    }
                    next = it.next();
                    int id = ((ObvoTorPackage) next).getId();
                    Integer num = hostId3.packageId;
                    if (num != null && id == num.intValue()) {
                        break;
                    }
                }
                ObvoTorPackage selected = (ObvoTorPackage) next;
                // A purchase starts only when a package matched, no purchase is running, and both
                // the room and user ids are positive. Otherwise the click is ignored.
                if (selected != null && !hostId3.purchasing && hostId3.roomId > 0 && hostId3.userId > 0) {
                    hostId3.purchasing = true;
                    // Purchasing is set before the launch, so repeated clicks hit the guard above
                    // and the sheet cannot be dismissed mid-purchase.
                    hostId3.setCancelable(false);
                    hostId3.refreshUi();
                    int i = hostId3.kind;
                    Context applicationContext = hostId3.requireContext().getApplicationContext();
                    PurchaseBackdropJob job = new PurchaseBackdropJob(applicationContext, hostId3, i, selected);
                    // The job runs in the view lifecycle scope and is cancelled when the view is
                    // destroyed. It receives the application context rather than the sheet's own
                    // context.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(hostId3.getViewLifecycleOwner()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> job.run(continuation));
                    break;
                }
                break;
        }
    }
}
