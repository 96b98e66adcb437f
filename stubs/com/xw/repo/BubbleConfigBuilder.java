// Stand-in for com.xw.repo:bubbleseekbar 3.10-3.16 (not served): the builder BubbleSeekBar.getConfigBuilder() hands out.
package com.xw.repo;

public class BubbleConfigBuilder {
    private final BubbleSeekBar bar;
    float min, max;
    boolean floatType;

    BubbleConfigBuilder(BubbleSeekBar bar, float min, float max, boolean floatType) {
        this.bar = bar;
        this.min = min;
        this.max = max;
        this.floatType = floatType;
    }

    public BubbleConfigBuilder min(float min) { this.min = min; return this; }

    public BubbleConfigBuilder max(float max) { this.max = max; return this; }

    /** Progress is kept as a float instead of being rounded to whole numbers. */
    public BubbleConfigBuilder floatType() { floatType = true; return this; }

    /** The bubble shows the float progress; with floatType() it already does. */
    public BubbleConfigBuilder showProgressInFloat() { return this; }

    /** Applies the settings to the bar. */
    public void build() { bar.apply(this); }
}
