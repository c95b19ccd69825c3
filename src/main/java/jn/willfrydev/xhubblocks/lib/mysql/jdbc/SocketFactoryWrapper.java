/*
 * Adapts a legacy SocketFactory to the newer protocol SocketFactory contract. connect hands socket
 * creation to the legacy factory, turning the PropertySet into plain Properties and ignoring
 * loginTimeout. TLS handshaking stays with the StandardSocketFactory base class. The before and
 * after handshake hooks forward to the legacy factory and drop the Sockets it returns.
 */
package jn.willfrydev.xhubblocks.lib.mysql.jdbc;

import java.io.Closeable;
import java.io.IOException;

import jn.willfrydev.xhubblocks.lib.mysql.cj.conf.PropertySet;
import jn.willfrydev.xhubblocks.lib.mysql.cj.log.Log;
import jn.willfrydev.xhubblocks.lib.mysql.cj.protocol.ServerSession;
import jn.willfrydev.xhubblocks.lib.mysql.cj.protocol.SocketConnection;
import jn.willfrydev.xhubblocks.lib.mysql.cj.protocol.StandardSocketFactory;

public class SocketFactoryWrapper extends StandardSocketFactory implements jn.willfrydev.xhubblocks.lib.mysql.cj.protocol.SocketFactory {
    SocketFactory socketFactory;

    public SocketFactoryWrapper(SocketFactory legacyFactory) {
        this.socketFactory = legacyFactory;
    }

    public <T extends Closeable> T connect(String hostname, int portNumber, PropertySet pset, int loginTimeout) throws IOException {
        // The legacy socket is kept in the inherited rawSocket field before it is returned. The
        // cast to T is unchecked, so a caller expecting something other than a Socket fails only
        // where it uses the result.
        this.rawSocket = this.socketFactory.connect(hostname, portNumber, pset.exposeAsProperties());
        return (T) this.rawSocket;
    }

    public <T extends Closeable> T performTlsHandshake(SocketConnection socketConnection, ServerSession serverSession, Log log) throws IOException {
        // Overridden only to pass straight through to the base implementation.
        return super.performTlsHandshake(socketConnection, serverSession, log);
    }

    public void beforeHandshake() throws IOException {
        // The legacy hook's returned Socket is ignored; only its side effects and exceptions
        // matter here.
        this.socketFactory.beforeHandshake();
    }

    public void afterHandshake() throws IOException {
        this.socketFactory.afterHandshake();
    }
}
