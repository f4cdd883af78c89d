/*
 * Builds a color filter that ignores the source pixel's red, green and blue and replaces them with
 * constant offsets taken from the given color, while the source alpha passes through.
 */
package com.gitonway.lee.niftymodaldialogeffects;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

public class ColorUtils {

    public static ColorFilter getColorFilter(int color){
        int mRedChannel = (color & 0x00FF0000) / 65535;
        int mGreenChannel = (color & 0x0000FF00) / 255;
        int mBlueChannel = color& 0x000000FF ;
        return new ColorMatrixColorFilter(new float[] {
                0, 0, 0, 0, mRedChannel,
                0, 0, 0, 0, mGreenChannel,
                0, 0, 0, 0, mBlueChannel,
                0, 0, 0, 1, 0, });
    }
}
