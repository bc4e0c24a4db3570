/*
 * Stand-in for LWUIT's animations.Motion (com.sun.lwuit), written for this app from its callers.
 * A time-based value going from source to destination with an ease-in/ease-out curve.
 */
package com.sun.lwuit.animations;

public class Motion {
    private final int source, destination, duration;
    private long start = -1;

    private Motion(int source, int destination, int duration) {
        this.source = source;
        this.destination = destination;
        this.duration = Math.max(1, duration);
    }

    public static Motion createSplineMotion(int source, int destination, int duration) {
        return new Motion(source, destination, duration);
    }

    public void start() {
        start = System.currentTimeMillis();
    }

    public boolean isFinished() {
        return start >= 0 && System.currentTimeMillis() - start >= duration;
    }

    public int getValue() {
        if (start < 0) {
            return source;
        }
        long t = System.currentTimeMillis() - start;
        if (t >= duration) {
            return destination;
        }
        float f = (float) t / duration;
        f = f * f * (3 - 2 * f);
        return source + (int) ((destination - source) * f);
    }
}
