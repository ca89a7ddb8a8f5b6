/*
 * Computes retry delays that grow geometrically from an initial interval up to a cap, each
 * randomized around the current interval. It returns -1 once the time since the last reset passes
 * a limit. The Builder holds defaults, and the constructor copies and validates them and then
 * calls reset to start the clock. Each nextBackOff call first checks elapsed time, then randomizes
 * the current interval, then grows it for the next call.
 */
package com.calroto.backoff;

import com.calroto.sdk.backoff.BackOff;

import java.io.IOException;

public class ExponentialBackoff implements BackOff {
    private final int initialInterval;
    private final double randomizationFactor;
    private final double multiplier;
    private final int maxInterval;
    private final int maxElapsedTime;

    private int currentInterval;
    private final Clock clock;
    long startNanos;

    public ExponentialBackoff() {
        this(new Builder());
    }

    protected ExponentialBackoff(Builder builder) {
        this.initialInterval = builder.initialInterval;
        this.randomizationFactor = builder.randomizationFactor;
        this.multiplier = builder.multiplier;
        this.maxInterval = builder.maxInterval;
        this.maxElapsedTime = builder.maxElapsedTime;
        this.clock = builder.clock;
        Checks.check(this.initialInterval > 0);
        Checks.check(0 <= this.randomizationFactor && this.randomizationFactor < 1);
        Checks.check(this.multiplier >= 1);
        Checks.check(this.maxInterval >= this.initialInterval);
        Checks.check(this.maxElapsedTime > 0);
        // Starts the elapsed-time clock; without it startNanos would stay 0 and elapsed time would
        // be measured from the clock's origin.
        reset();
    }

    public final void reset() {
        currentInterval = initialInterval;
        startNanos = clock.nanoTime();
    }

    @Override
    public long nextBackOff() throws IOException {
        // The comparison is strict, so at exactly maxElapsedTime milliseconds one more delay is
        // still returned.
        if (getElapsedTimeMillis() > maxElapsedTime) {
            // -1 tells the caller to stop retrying
            return -1L;
        }

        int randomizedInterval = randomizedInterval(
                randomizationFactor, Math.random(), currentInterval);

        // The delay returned comes from the interval before growth: with defaults, the first call
        // yields 250..750 and the interval becomes 750.
        incrementInterval();
        return randomizedInterval;
    }

    public final long getElapsedTimeMillis() {
        return (clock.nanoTime() - startNanos) / 1000000;
    }

    private void incrementInterval() {
        // Dividing in double keeps the check from overflowing int; with defaults 60000 / 1.5 =
        // 40000, so any interval of 40000 or more jumps straight to the cap.
        if (currentInterval >= maxInterval / multiplier) {
            // Prevent integer overflow
            currentInterval = maxInterval;
        } else {
            // The compound assignment truncates the double product back to int, e.g. 750 * 1.5 =
            // 1125.
            currentInterval *= multiplier;
        }
    }

    /**
     * With factor 0.5 and interval 500, min is 250 and max is 750; random in [0,1) scales 501, and
     * the cast truncates, so results span 250..750 inclusive.
     */
    public static int randomizedInterval(double randomizationFactor, double random, int currentInterval) {
        double min = currentInterval - randomizationFactor * currentInterval;
        double max = currentInterval + randomizationFactor * currentInterval;

        // Deviate by the randomizationFactor.
        return (int) (min + random * (max - min + 1));
    }

    public static class Builder {
        int initialInterval = 500;
        double randomizationFactor = 0.5;
        double multiplier = 1.5;
        int maxInterval = 60000;
        /**
         * 900000 ms, i.e. fifteen minutes.
         */
        int maxElapsedTime = 15 * 60 * 1000;
        Clock clock = Clock.SYSTEM;

        public ExponentialBackoff build() {
            return new ExponentialBackoff(this);
        }

        public Builder setMaxElapsedTime(int maxElapsedTime) {
            this.maxElapsedTime = maxElapsedTime;
            return this;
        }
    }
}
