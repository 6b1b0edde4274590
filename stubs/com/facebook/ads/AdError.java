/*
 * Stand-in for Meta Audience Network's AdError: ads are not rebuilt here.
 */
package com.facebook.ads;

public class AdError {
}
