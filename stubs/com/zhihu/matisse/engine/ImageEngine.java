// Stand-in for Matisse's image engine interface (com.zhihu.matisse.engine), which no package
// registry serves. The stand-in picker is the system one, which draws its own thumbnails, so
// nothing is asked of the engine.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
