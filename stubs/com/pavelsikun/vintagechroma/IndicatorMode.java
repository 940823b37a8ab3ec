/*
 * Stand-in for Vintage Chroma's com.pavelsikun.vintagechroma.IndicatorMode (the library is not
 * served by any registry): how ChromaDialog writes the chosen colour under its preview, as
 * "#AARRGGBB" (HEX) or as channel numbers (DECIMAL).
 */
package com.pavelsikun.vintagechroma;

public enum IndicatorMode {
    DECIMAL,
    HEX
}
