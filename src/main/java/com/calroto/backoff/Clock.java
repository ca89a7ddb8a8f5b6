package com.calroto.backoff;

/**
 * A source of nanosecond time, so the back-off's elapsed time can be measured.
 */
public interface Clock {
    /**
     * System.nanoTime measures elapsed time only; its values are not wall-clock times.
     */
    Clock SYSTEM = System::nanoTime;

    long nanoTime();
}
