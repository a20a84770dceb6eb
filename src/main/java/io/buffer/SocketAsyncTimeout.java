/*
 * Async timeout bound to one socket. When it fires, timedOut closes the socket, and
 * newTimeoutException builds a SocketTimeoutException with an optional cause.
 */
package io.buffer;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class SocketAsyncTimeout extends AsyncTimeout {

    public final Socket socket;

    public SocketAsyncTimeout(Socket socket) {
        this.socket = socket;
    }

    public final IOException newTimeoutException(IOException iOException) {
        SocketTimeoutException socketTimeoutException = new SocketTimeoutException("timeout");
        // A null cause leaves the exception's cause unset.
        if (iOException != null) {
            socketTimeoutException.initCause(iOException);
        }
        return socketTimeoutException;
    }

    /**
     * Closing the socket makes blocked reads and writes on it fail; errors from closing are logged
     * rather than thrown.
     */
    @Override
    public final void timedOut() {
        try {
            this.socket.close();
        } catch (Exception e) {
            Logger logger = Okio.LOGGER;
            Level level = Level.WARNING;
            logger.log(level, "Failed to close timed out socket " + this.socket, e);
        } catch (AssertionError e2) {
            // An AssertionError is logged only if ErrorUtils.isExpected accepts it; any other one
            // is rethrown.
            if (!ErrorUtils.isExpected(e2)) {
                throw e2;
            }
            Okio.LOGGER.log(Level.WARNING, "Failed to close timed out socket " + this.socket, e2);
        }
    }
}
