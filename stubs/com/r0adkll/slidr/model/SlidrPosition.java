/*
 * Stand-in for the Slidr library's SlidrPosition: the edge a drag starts from.
 */
package com.r0adkll.slidr.model;

public enum SlidrPosition {
    LEFT
}
