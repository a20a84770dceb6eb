package app.realtime;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import socket.ActionCallback;

import websocket.WebSocketClient;

/**
 * Sends a keep-alive ping on the socket; kind 0 sends the chat ping, any other value the presence
 * ping.
 */
public final class PingSender implements Function0 {
    public final ActionCallback $socket;
    public final int switching_field;

    public PingSender(ActionCallback socket, int kind) {
        this.switching_field = kind;
        this.$socket = socket;
    }

    @Override
    public final Object invoke() {
        switch (this.switching_field) {
            // The cast requires the socket to be a WebSocketClient, or a ClassCastException is
            // thrown.
            case 0:
                ((WebSocketClient) this.$socket).send("{\"action\":\"chat.ping\"}");
                return Unit.INSTANCE;
            default:
                ((WebSocketClient) this.$socket).send("{\"action\":\"presence.ping\"}");
                return Unit.INSTANCE;
        }
    }
}
