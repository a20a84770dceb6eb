/*
 * Sends a JSON ping over a captured OkHttp WebSocket when invoked: kind 0 sends the chat.ping
 * action and any other kind sends presence.ping. It returns Unit, and the boolean from send is not
 * checked.
 */
package app.realtime;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import okhttp3.WebSocket;

public final class PingSender implements Function0 {
    public final WebSocket $socket;
    public final int switching_field;

    public PingSender(WebSocket socket, int kind) {
        this.switching_field = kind;
        this.$socket = socket;
    }

    @Override
    public final Object invoke() {
        switch (this.switching_field) {
            case 0:
                this.$socket.send("{\"action\":\"chat.ping\"}");
                return Unit.INSTANCE;
            default:
                this.$socket.send("{\"action\":\"presence.ping\"}");
                return Unit.INSTANCE;
        }
    }
}
