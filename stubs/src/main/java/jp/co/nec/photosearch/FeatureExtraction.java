// Stand-in for NEC's native photo feature extractor (not public): a feature is the picture shrunk to 8x8 grey levels.
package jp.co.nec.photosearch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

public class FeatureExtraction {
    private static final int SIZE = 8;

    private final String iniPath;
    private final int mode;
    private final int width;
    private final int height;
    private boolean released;

    private FeatureExtraction(String iniPath, int mode, int width, int height) {
        this.iniPath = iniPath;
        this.mode = mode;
        this.width = width;
        this.height = height;
    }

    /** One extractor for pictures of the given size; iniPath names the settings file of the native library. */
    public static FeatureExtraction getInstance(String iniPath, int mode, int width, int height) {
        return new FeatureExtraction(iniPath, mode, width, height);
    }

    /** The 64 grey levels (row by row) of the JPEG shrunk to 8x8, or null when it cannot be decoded. */
    public byte[] extractFeature(byte[] jpeg) {
        if (released) {
            throw new IllegalStateException("released");
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null) {
            return null;
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, SIZE, SIZE, true);
        byte[] feature = new byte[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                int c = small.getPixel(x, y);
                feature[y * SIZE + x] = (byte) ((Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000);
            }
        }
        return feature;
    }

    public void releaseFeature() {
        released = true;
    }

    public void finalizeJni() {
        released = true;
    }
}
