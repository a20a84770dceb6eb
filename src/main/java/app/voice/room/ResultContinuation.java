/*
 * Carries a suspended GiftBottomSheet.loadGiftCatalog call. invokeSuspend stores the resumed
 * value, flags resumption in the sign bit of label and calls that static method again with this
 * object.
 */
package app.voice.room;

public final class ResultContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final GiftBottomSheet this$0;

    public ResultContinuation(GiftBottomSheet sheet, kotlin.coroutines.jvm.internal.ContinuationImpl $completion) {
        super($completion);
        this.this$0 = sheet;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        this.label |= Integer.MIN_VALUE;
        return GiftBottomSheet.loadGiftCatalog(this.this$0, null, this);
    }
}
