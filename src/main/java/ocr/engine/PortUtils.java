/*
 * Returns the first port from from to to inclusive that can be bound right now, or -1 if none can.
 */
package ocr.engine;

import java.net.ServerSocket;

public class PortUtils {
    public static int pickPort(int from, int to) {
        for (int port = from; port <= to; port++) {
            try (ServerSocket socket = new ServerSocket(port)) {
                return port;
            } catch (Exception e) {
                // taken
            }
        }
        return -1;
    }
}
