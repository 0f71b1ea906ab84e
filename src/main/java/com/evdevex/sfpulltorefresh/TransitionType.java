/*
 * Chooses whether the header slides over the content or pushes it.
 */
package com.evdevex.sfpulltorefresh;

/**
 * How the header comes into view: sliding over the content, or pushing the content away.
 */
public enum TransitionType {
    SlideonTop, Push
}
