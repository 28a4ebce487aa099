package com.ralreza.library.util;

import android.graphics.Color;

public class ColorUtils {
    /**
     * "#RRGGBB" or "#AARRGGBB" to a colour int.
     */
    public static int parseColor(String color) {
        return Color.parseColor(color);
    }
}
