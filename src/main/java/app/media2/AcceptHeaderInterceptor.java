package app.media2;

import Ie.C_2;
import Ie.J_2;
import Ie.O_2;

import android.os.Build;

import kotlin.text.StringsKt;

/**
 * 在 API 28 及以上，为非 GIF 请求自动注入 Accept：image/webp,image/*,*\/*;q=0.8。
 * 已显式设置 Accept 的请求与 GIF 资源不动。
 */
public final class AcceptHeaderInterceptor implements C_2 {
    @Override
    public final O_2 a(Ne.f_2 chain) {
        if (Build.VERSION.SDK_INT < 28) {
            return chain.b(chain.e);
        }
        J_2 request = chain.e;
        // An Accept header the caller already set is kept as is.
        if (request.c.h("Accept") != null) {
            return chain.b(request);
        }
        // A URL that matches ".gif" goes out unchanged, so GIF requests never get the WebP-first
        // header.
        if (kotlin.text.StringsKt.endsWith(request.a.b(), ".gif", true)) {
            return chain.b(request);
        }
        C2.a_2 builder = request.b();
        builder.F("Accept", "image/webp,image/*,*/*;q=0.8");
        return chain.b(builder.l());
    }
}
