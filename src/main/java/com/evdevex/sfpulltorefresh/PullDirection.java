/*
 * Chooses which edge a pull starts from.
 */
package com.evdevex.sfpulltorefresh;

/**
 * The edge of the view that a pull starts from.
 */
public enum PullDirection {
    Top, Bottom
}
