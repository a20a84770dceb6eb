/*
 * Coroutine continuation for C2CMessageRepository.syncPage: L$0, Z$0 and I$0 hold values saved
 * across suspension, label holds the resume point, and invokeSuspend stores the resumed result and
 * calls syncPage again with this object.
 */
package app.cytenia;

import com.solvifen.app.core.network.model.CyteNiaResponseDto;

public final class FetchContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public CyteNiaResponseDto L$0;
    public int label;
    public boolean Z$0;
    public int I$0;
    public final C2CMessageRepository owner;
    public Object result;
    public FetchContinuation(C2CMessageRepository owner, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Ors in the sign bit of label while leaving its low bits, the resume point, unchanged.
        this.label |= Integer.MIN_VALUE;
        return owner.syncPage(0, this);
    }
}
