/*
 * An OkHttp interceptor that may rewrite a request's Accept header before passing it down the
 * chain; every path calls proceed exactly once.
 */
package app.media2;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import android.os.Build;

import kotlin.text.StringsKt;

/**
 * 在 API 28 及以上，为非 GIF 请求自动注入 Accept：image/webp,image/*,*\/*;q=0.8。
 * 已显式设置 Accept 的请求与 GIF 资源不动。
 */
public final class AcceptHeaderInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws java.io.IOException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return chain.proceed(chain.request());
        }
        Request request = chain.request();
        // A caller-set Accept header of any value is passed through unchanged.
        if (request.header("Accept") != null) {
            return chain.proceed(request);
        }
        // Only the encoded path is tested, ignoring case, so "/a/B.GIF" is skipped, while
        // "/a.png?f=x.gif" still gets the header.
        if (kotlin.text.StringsKt.endsWith(request.url().encodedPath(), ".gif", true)) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder();
        builder.header("Accept", "image/webp,image/*,*/*;q=0.8");
        return chain.proceed(builder.build());
    }
}
