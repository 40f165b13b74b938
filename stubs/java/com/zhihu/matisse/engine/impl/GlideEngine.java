package com.zhihu.matisse.engine.impl;

/**
 * Stand-in for Matisse (the image picker, not served by any registry): the engine that loads its thumbnails.
 */
public class GlideEngine {
}
