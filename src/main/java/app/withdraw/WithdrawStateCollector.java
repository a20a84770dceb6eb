/*
 * Collects the flow sheet's account-loading states and updates the account step to match. Loading
 * shows the progress bar. An error shows formatted status text. A ready state records country and
 * method names, settles the selected account, and starts a loader for each new method code found
 * among the accounts. create stores each emission in value for invokeSuspend. No branch suspends,
 * and the ready branch ends by re-running the sheet's step action, so the step reflects the new
 * data.
 */
package app.withdraw;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvifen.app.core.network.model.WithdrawAccountDto;
import com.solvifen.app.core.network.model.WithdrawMethodDto;

import app.ui.binding.RoomPanelBinding;
import app.util3.AppUtils;
import kotlin.collections.CollectionsKt;
import collections.ListAppender;
import collections.ListUtils;
import kotlin.collections.MapsKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import coroutines.BuildConfig;
import errors.NoWhenBranchException;
import kotlin.jvm.functions.Function2;
import graphics.PaintFactory;
import image.ImageLoader;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import lookup.MapLookupKt;
import text.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class WithdrawStateCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object value;
    public final WithdrawFlowSheet owner;

    public WithdrawStateCollector(WithdrawFlowSheet withdrawFlowSheet, Continuation continuation) {
        super(2, continuation);
        this.owner = withdrawFlowSheet;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        WithdrawStateCollector withdrawStateCollector = new WithdrawStateCollector(owner, continuation);
        withdrawStateCollector.value = obj;
        return withdrawStateCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        AppUtils.throwIfFailure(obj);
        WithdrawLoadState state = (WithdrawLoadState) this.value;
        // While loading, the progress bar (frameRoot) shows and the status text hides.
        if (state instanceof TabType) {
            ((ProgressBar) owner.getAccountStepBinding().frameRoot).setVisibility(View.VISIBLE);
            ((TextView) owner.getAccountStepBinding().secondaryText).setVisibility(View.GONE);
        } else if (state instanceof ErrorEvent) {
            ((ProgressBar) owner.getAccountStepBinding().frameRoot).setVisibility(View.GONE);
            ((TextView) owner.getAccountStepBinding().secondaryText).setVisibility(View.VISIBLE);
            RoomPanelBinding bindVar = owner.getAccountStepBinding();
            // The error message is the single format argument of a string resource.
            String string = owner.formatString(new Object[]{((ErrorEvent) state).message}, 2131890561);
            ((TextView) bindVar.secondaryText).setText(string);
        } else if (state instanceof ReadyState) {
            ((ProgressBar) owner.getAccountStepBinding().frameRoot).setVisibility(View.GONE);
            ((TextView) owner.getAccountStepBinding().secondaryText).setVisibility(View.GONE);
            Context context = owner.requireContext();
            ReadyState loaded = (ReadyState) state;
            // Both name maps are replaced on every ready emission, before the selection check
            // below reads the lists.
            owner.countryNames = MapLookupKt.buildCountryNames(context, loaded.countries);
            List list = loaded.methods;
            owner.methodNames = MapLookupKt.buildMethodNames(list);
            List list2 = loaded.accounts;
            Iterator iterator = ((Iterable) list2).iterator();
            Object match;
            // Finds the account that is currently selected, if it is still listed
            while (true) {
                if (!iterator.hasNext()) {
                    match = null;
                    break;
                }
                Object next = iterator.next();
                int intValue = ((WithdrawAccountDto) next).getId();
                Integer selectedAccId = owner.selectedAccountId;
                // A null selectedAccountId never matches, so the search ends with match null and
                // the else branch picks a new account.
                if (selectedAccId != null && intValue == selectedAccId.intValue()) {
                    match = next;
                    break;
                }
            }
            WithdrawAccountDto withdrawAccountDto = (WithdrawAccountDto) match;
            if (withdrawAccountDto != null) {
                long currentTime = ImageLoader.now();
                // The remaining wait is clamped at zero. For example, usableAfter 1000 with now
                // 1500 gives -500, which is passed as 0.
                long remaining = withdrawAccountDto.getUsableAfter() - currentTime;
                // A selection that is still listed is replaced only when ImageLoader.isPending
                // accepts its remaining wait; otherwise it is kept.
                if (ImageLoader.isPending(remaining < 0 ? 0L : remaining)) {
                    owner.selectedAccountId = ImageLoader.pickAccountId(list2);
                }
            } else {
                // No listed account has the selected id, or none was set, so pickAccountId chooses
                // from the fresh list.
                owner.selectedAccountId = ImageLoader.pickAccountId(list2);
            }
            // Loaders launch on the view's lifecycle scope, so they need an attached fragment with
            // a live view. Otherwise only the names and the selection are updated.
            if (owner.isAdded() && owner.binding != null) {
                Iterable iterable = (Iterable) list;
                // Capacity comes from Kotlin's mapCapacity with a floor of 16. For example, 5
                // methods give mapCapacity 7, which is raised to 16.
                int size = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                if (size < 16) {
                    size = 16;
                }
                LinkedHashMap linkedHashMap = new LinkedHashMap(size);
                for (WithdrawMethodDto withdrawMethodDto : (Iterable<WithdrawMethodDto>) iterable) {
                    String code = StringUtils.trim(withdrawMethodDto.getMethodCode()).toString();
                    Locale locale = Locale.US;
                    // The key is the trimmed method code passed through PaintFactory.upperCase
                    // with Locale.US. Account codes below get the same transform, so the two sides
                    // match. A later method with the same key overwrites the earlier id.
                    linkedHashMap.put(PaintFactory.upperCase(locale, "US", code, locale, "toUpperCase(...)"), withdrawMethodDto.getId());
                }
                Iterable iterable2 = (Iterable) list2;
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable2, 10));
                Iterator iterator2 = iterable2.iterator();
                while (iterator2.hasNext()) {
                    String code2 = StringUtils.trim(((WithdrawAccountDto) iterator2.next()).getMethodCode()).toString();
                    Locale locale2 = Locale.US;
                    arrayList.add(PaintFactory.upperCase(locale2, "US", code2, locale2, "toUpperCase(...)"));
                }
                // Duplicates are dropped so that each code is checked once per emission.
                Iterable distinctCodes = (Iterable) ListUtils.distinct(arrayList);
                ArrayList arrayList2 = new ArrayList();
                Iterator iterator3 = distinctCodes.iterator();
                Set set;
                while (true) {
                    boolean hasNext = iterator3.hasNext();
                    set = owner.collectedIds;
                    if (!hasNext) {
                        break;
                    }
                    Object next2 = iterator3.next();
                    String str = (String) next2;
                    // A code qualifies only if it is not blank, was not handled in an earlier
                    // emission, and belongs to a listed method.
                    if (!StringUtils.isBlank(str) && !set.contains(str) && linkedHashMap.get(str) != null) {
                        arrayList2.add(next2);
                    }
                }
                if (!arrayList2.isEmpty()) {
                    // Codes go into collectedIds before any launch, so a later emission with the
                    // same accounts starts no second loader for them.
                    ListAppender.addAll(set, arrayList2);
                    Iterator iterator4 = arrayList2.iterator();
                    while (iterator4.hasNext()) {
                        String methodCode = (String) iterator4.next();
                        Integer num = (Integer) linkedHashMap.get(methodCode);
                        // Every code here already passed the map lookup in the filter, so this
                        // check only unboxes the id.
                        if (num != null) {
                            int methodId = num.intValue();
                            // Each loader gets the sheet, the method code and its id, and runs in
                            // the view's lifecycle scope, so it is cancelled when the view is
                            // destroyed.
                            BuildConfig.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(owner.getViewLifecycleOwner()), null, new WithdrawMethodLoader(owner, methodCode, methodId, null), 3);
                        }
                    }
                }
            }
            // Runs after every ready emission, whether or not any loaders were started.
            WithdrawFlowSheet.runStepAction(owner);
        } else {
            // Any state other than the three handled types throws.
            throw new NoWhenBranchException(0);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        WithdrawStateCollector withdrawStateCollector = (WithdrawStateCollector) create((WithdrawLoadState) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        withdrawStateCollector.invokeSuspend(unit);
        return unit;
    }
}
