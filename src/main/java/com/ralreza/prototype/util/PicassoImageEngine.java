package com.ralreza.prototype.util;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * The image engine given to the image picker.
 */
public class PicassoImageEngine implements ImageEngine {
}
