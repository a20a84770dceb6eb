/*
 * Creates every thread with the same fixed name, and sets the daemon flag on each one from the
 * constructor.
 */
package app.util.thread

import java.util.concurrent.ThreadFactory

/**
 * 以固定名称创建线程的工厂，daemon 决定是否为守护线程。
 */

class NamedDaemonThreadFactory(
    @JvmField val threadName: String,
    @JvmField val daemon: Boolean
) : ThreadFactory {

    override
    fun newThread(runnable: Runnable?): Thread {
        return Thread(runnable, threadName).apply {
            isDaemon = daemon
        }
    }

}
