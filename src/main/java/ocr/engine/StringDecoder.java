// Stand-in that decodes nothing: the strings stay hidden.
package ocr.engine;

public class StringDecoder {
    public static String decode(String s) {
        return s;
    }
}
