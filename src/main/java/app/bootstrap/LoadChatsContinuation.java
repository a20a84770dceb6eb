/*
 * Suspension frame for ChatLoader.loadChats that keeps owner, items and label across resumes. On
 * resume it stores the result, sets label's top bit and re-enters loadChats with itself.
 */
package app.bootstrap;

import app.util3.ChatLoader;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.List;

public final class LoadChatsContinuation extends ContinuationImpl {
    public ChatSyncer owner;
    public List items;
    public Object result;
    public int label;

    public LoadChatsContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label = this.label | 0x80000000;

        return ChatLoader.loadChats(null, null, this);
    }

}
