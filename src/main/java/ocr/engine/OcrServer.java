/*
 * Serves recognition results over a bare HTTP/1.0 exchange. Callers put bitmaps into the shared
 * concurrent cache under a string key. A request "GET /key" removes that bitmap, runs it through
 * the predictor and returns the text, or returns 404 if the key is absent. start blocks its thread
 * and accepts one connection at a time until stop, called from another thread, closes the socket.
 */
package ocr.engine;

import android.graphics.Bitmap;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

public class OcrServer {
    private final Map<String, Bitmap> bitmapCache = new ConcurrentHashMap<>();
    /**
     * Volatile so that stop on another thread sees the socket that start stored.
     */
    private volatile ServerSocket serverSocket;

    public Map<String, Bitmap> getBitmapCache() {
        return bitmapCache;
    }

    public void start(int port, Predictor predictor) {
        try (ServerSocket server = new ServerSocket(port)) {
            serverSocket = server;
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    // remove rather than get, so each key is answered once; "GET /a HTTP/1.0"
                    // gives key "a", while "GET / HTTP/1.0" gives "HTTP/1.0" and so a 404.
                    Bitmap src = bitmapCache.remove(new Scanner(socket.getInputStream()).skip("GET /").next());
                    String response = src == null ? "404 Not Found\r\n\r\n" : "200 OK\r\n\r\n" + predictor.recognize(src);
                    socket.getOutputStream().write(("HTTP/1.0 " + response).getBytes());
                    if (src != null) {
                        // The bitmap has already left the cache, so nothing else will use it.
                        src.recycle();
                    }
                } catch (Exception e) {
                    // bad request, or stop()
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        try {
            // Closing makes accept throw, which the loop swallows, and then isClosed ends the
            // loop.
            serverSocket.close();
        } catch (Exception e) {
            // not started
        }
    }
}
