package ocr.engine;

import android.graphics.Bitmap;

interface IOcrService {
    void basicTypes(int curr, long used, boolean isRunning, float speed, double kbs, String path);
    String recognize(in Bitmap src);
    String cacheBitmap(in Bitmap src, String md5);
    int getPort();
}
