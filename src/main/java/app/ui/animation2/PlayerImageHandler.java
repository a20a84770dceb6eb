/*
 * Dynamic-proxy handler that forwards image callbacks to a PlayerView. For a method named
 * onImageAvailable, it takes the second argument as a Bitmap and posts it with code 13 to the
 * view's handler o through an A0.s_2 task.
 */
package app.ui.animation2;

import android.graphics.Bitmap;

import androidx.media3.ui.PlayerView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class PlayerImageHandler implements InvocationHandler {
    public final PlayerView playerView;

    public PlayerImageHandler(PlayerView playerView) {
        this.playerView = playerView;
    }

    @Override // java.lang.reflect.InvocationHandler
    public final Object invoke(Object obj, Method method, Object[] objArr) {
        PlayerView playerView = this.playerView;
        int i = PlayerView.W;
        if (method.getName().equals("onImageAvailable")) {
            Bitmap bitmap = (Bitmap) objArr[1];
            playerView.o.post(new A0.s_2(playerView, 13, bitmap));
        }
        // Every call, matching or not, returns null.
        return null;
    }
}
