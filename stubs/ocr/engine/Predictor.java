// Stand-in OCR engine: reads no text, answers a bitmap's size.
package ocr.engine;

import android.content.Context;
import android.graphics.Bitmap;

public class Predictor {
    public Predictor(Context context) {
    }

    public void init() {
    }

    public String recognize(Bitmap src) {
        return src.getWidth() + "x" + src.getHeight();
    }
}
