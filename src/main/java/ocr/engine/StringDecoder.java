// Stand-in: decodes nothing.
package ocr.engine;

public class StringDecoder {
    /**
     * Returns its argument unchanged.
     */
    public static String decode(String s) {
        return s;
    }
}
