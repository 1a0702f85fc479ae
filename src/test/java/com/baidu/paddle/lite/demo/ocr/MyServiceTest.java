/*
 * Robolectric tests for MyService. Creating it must post a foreground notification and serve HTTP
 * on a free port, and destroying it must stop that server. The bound binder must recognize a
 * bitmap directly and also cache bitmaps for one-time HTTP retrieval by key.
 */
package com.baidu.paddle.lite.demo.ocr;

import static android.app.PendingIntent.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;

import java.io.*;
import java.net.*;
import java.util.*;

import ocr.engine.IOcrService;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {
    MyService service;
    IOcrService client;

    @Before
    public void create() throws Exception {
        // Holding 8888 during create makes the service pick a higher port, which the first test
        // checks.
        try (ServerSocket held = new ServerSocket(8888)) {
            service = Robolectric.buildService(MyService.class).create().get();
        }
        client = IOcrService.Stub.asInterface(service.onBind(new Intent()));
    }

    String get(String md5) throws Exception {
        // Retries about five seconds, 50 ms apart, while the server is not yet listening; returns
        // the first token of the body, and a 404 surfaces as FileNotFoundException.
        for (int i = 0; i < 99; i++) {
            try {
                return new Scanner(new URL("http://localhost:" + client.getPort() + "/" + md5).openStream()).next();
            } catch (ConnectException e) {
                Thread.sleep(50);
            }
        }
        return null;
    }

    /**
     * Distinct widths give distinct results, for example width 7 gives "7x2".
     */
    Bitmap bitmap(int width) {
        return Bitmap.createBitmap(width, 2, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void startPostsNotificationAndServesOnFreePort() throws Exception {
        assertEquals(R.drawable.ic_launcher_background, Shadows.shadowOf(service).getLastForegroundNotification().icon);
        assertNotNull(getService(service, 0, new Intent(service, MyService.class), FLAG_NO_CREATE | FLAG_IMMUTABLE));
        assertTrue(client.getPort() > 8888);
        assertThrows(FileNotFoundException.class, () -> get(""));
        service.onDestroy();
        // Gives the server thread time to close its socket.
        Thread.sleep(500);
        assertThrows(ConnectException.class, () -> new Socket("localhost", client.getPort()));
    }

    @Test
    public void binderRecognizesAndCachesForHttp() throws Exception {
        Bitmap src = bitmap(1), small = bitmap(3), large = bitmap(7);
        assertEquals(service.predictor.recognize(src), client.recognize(src));
        assertTrue(src.isRecycled());
        client.cacheBitmap(small, "a");
        client.cacheBitmap(large, "b");
        // Fetching "b" before "a" shows each key is served regardless of caching order.
        assertEquals(service.predictor.recognize(large), get("b"));
        assertEquals(service.predictor.recognize(small), get("a"));
        assertTrue(small.isRecycled());
        // Served bitmaps are removed, so a second fetch of "a" is a 404.
        assertThrows(FileNotFoundException.class, () -> get("a"));
    }
}
