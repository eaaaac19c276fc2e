/*
 * Immutable holder of a background colour and the highlight colour shown over it, both set once in
 * the constructor and read through two getters.
 */
package com.valvinia.minilauncher.Utils;

/**
 * A recommended pair of background and highlight (text) colours.
 */
public class ColorPair {
    private final int backgroundColor;
    private final int highlightColor;

    public ColorPair(int backgroundColor, int highlightColor) {
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getHighlightColor() {
        return highlightColor;
    }
}
