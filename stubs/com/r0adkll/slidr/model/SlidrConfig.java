/*
 * Stand-in for the Slidr library's SlidrConfig: the edge and thresholds the Slidr stand-in uses.
 */
package com.r0adkll.slidr.model;

public class SlidrConfig {
    private final float sensitivity;
    private final float velocityThreshold;
    private final float distanceThreshold;

    private SlidrConfig(Builder builder) {
        this.sensitivity = builder.sensitivity;
        this.velocityThreshold = builder.velocityThreshold;
        this.distanceThreshold = builder.distanceThreshold;
    }

    /** The share of the width, from the left edge, where a drag may start. */
    public float getSensitivity() {
        return sensitivity;
    }

    /** Pixels per millisecond. */
    public float getVelocityThreshold() {
        return velocityThreshold;
    }

    /** The share of the width a drag must cover. */
    public float getDistanceThreshold() {
        return distanceThreshold;
    }

    public static class Builder {
        private float sensitivity = 1f;
        private float velocityThreshold = 5f;
        private float distanceThreshold = 0.25f;

        public Builder position(SlidrPosition position) {
            return this;
        }

        public Builder sensitivity(float sensitivity) {
            this.sensitivity = sensitivity;
            return this;
        }

        public Builder scrimColor(int color) {
            return this;
        }

        public Builder scrimStartAlpha(float alpha) {
            return this;
        }

        public Builder scrimEndAlpha(float alpha) {
            return this;
        }

        public Builder velocityThreshold(float threshold) {
            this.velocityThreshold = threshold;
            return this;
        }

        public Builder distanceThreshold(float threshold) {
            this.distanceThreshold = threshold;
            return this;
        }

        public SlidrConfig build() {
            return new SlidrConfig(this);
        }
    }
}
