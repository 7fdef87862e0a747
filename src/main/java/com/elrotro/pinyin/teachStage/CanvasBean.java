package com.elrotro.pinyin.teachStage;

/**
 * How CanvasPY writes a pinyin. (Filled by issue 4.)
 */
public class CanvasBean {
}
