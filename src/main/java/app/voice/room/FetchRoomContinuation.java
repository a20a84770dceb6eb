/*
 * Coroutine body that returns the text of a Retrofit HttpException's error body, or null when
 * there is no response, no error body, or reading fails.
 */
package app.voice.room;

public final class FetchRoomContinuation extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final retrofit2.HttpException $e;

    public FetchRoomContinuation(retrofit2.HttpException handler, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.$e = handler;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
        return new FetchRoomContinuation(this.$e, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Runs the body synchronously with Unit as the resumed value and returns the text or null.
        return ((FetchRoomContinuation) create(p1, (kotlin.coroutines.Continuation) p2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        kotlin.ResultKt.throwOnFailure($result);
        try {
            retrofit2.Response errorResponse = this.$e.response();
            if (errorResponse != null) {
                okhttp3.ResponseBody responseBody = errorResponse.errorBody();
                if (responseBody != null) {
                    // string() reads and consumes the whole body, which OkHttp allows only once.
                    return responseBody.string();
                }
            }
        } catch (Exception e) {
        }
        // Any Exception while reading, such as an IOException, is swallowed and ends here as null.
        return null;
    }
}
