/*
 * Suspension frame for DynamicCreatePostActivity.uploadImages that keeps items, iterator, current
 * and index across resumes. invokeSuspend stores the result, sets label's sign bit and re-enters
 * uploadImages with the activity and itself.
 */
package app.dynamic;

import com.solvifen.app.feature.dynamic.create.DynamicCreatePostActivity;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.Iterator;
import java.util.List;

public final class DynamicCreateContinuation extends ContinuationImpl {
    public int index;
    public Iterator iterator;
    public Object current;

    public final DynamicCreatePostActivity activity;

    public DynamicCreateContinuation(DynamicCreatePostActivity activity, ContinuationImpl continuation) {
        super(continuation);

        this.activity = activity;
    }

    public List items;
    public int label;
    public Object result;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label = this.label | Integer.MIN_VALUE;
        return DynamicCreatePostActivity.uploadImages(this.activity, 0, this);
    }
}
