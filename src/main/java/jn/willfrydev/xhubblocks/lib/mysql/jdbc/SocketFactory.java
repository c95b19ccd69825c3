/*
 * Deprecated legacy socket factory contract: connect opens a Socket from a host, a port and plain
 * Properties, and two hooks each return a Socket around the handshake.
 */
package jn.willfrydev.xhubblocks.lib.mysql.jdbc;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.Properties;

@Deprecated
public interface SocketFactory {
    Socket afterHandshake() throws SocketException, IOException;

    Socket beforeHandshake() throws SocketException, IOException;

    Socket connect(String hostname, int portNumber, Properties props) throws SocketException, IOException;
}
