package com.baidu.paddle.lite.demo.ocr;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import ocr.engine.Predictor;
import ocr.engine.IOcrService;
import ocr.engine.OcrServer;
import ocr.engine.PortUtils;
import ocr.engine.StringDecoder;

public class MyService extends Service {


    Predictor predictor = null;
    OcrServer server = null;
    NotificationCompat.Builder notificationBuilder = null;
    private int notificationId = 109372;
    NotificationManager notificationManager;
    int port = 9999;


    private void createForegroundNotification() {
        String channelName = StringDecoder.decode("");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
            String id = getApplication().getPackageName() + StringDecoder.decode("") + channelName;
            NotificationChannel channel = new NotificationChannel(id,
                    channelName, NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(StringDecoder.decode(""));
            channel.enableVibration(false);
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), id);
        } else {
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
        }
        PendingIntent pending = PendingIntent.getService(getApplicationContext(), 0, new Intent(this, MyService.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        notificationBuilder.setSmallIcon(R.drawable.ic_launcher_background).setContentIntent(pending)
                .setContentText(StringDecoder.decode("")).setContentTitle(StringDecoder.decode(""))
                .setSound(null);
        startForeground(notificationId, notificationBuilder.build());
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(StringDecoder.decode(""));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        return new IOcrService.Stub() {
            @Override
            public void basicTypes(int curr, long used, boolean isRunning, float speed, double kbs, String path) {
                // Not used by this service.
            }

            @Override
            public String recognize(Bitmap src) {
                String res = predictor.recognize(src);
                if (src != null) {
                    src.recycle();
                }
                return res;
            }

            @Override
            public String cacheBitmap(Bitmap src, String md5) {
                String s;
                if (server != null && server.getBitmapCache() != null) {
                    server.getBitmapCache().put("" + md5, src);
                    s = "";
                } else {
                    s = "";
                }
                return StringDecoder.decode(s);
            }

            @Override
            public int getPort() {
                return port;
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createForegroundNotification();
        this.port = PortUtils.pickPort(8888, 13000);
        this.predictor = new Predictor(this);
        predictor.init();
        this.server = new OcrServer();
        new Thread() {
            @Override
            public void run() {
                server.start(port, predictor);
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (server != null) {
            server.stop();
        }
    }
}
