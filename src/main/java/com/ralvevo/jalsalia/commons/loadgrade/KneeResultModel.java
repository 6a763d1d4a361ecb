/*
 * Knee-point result: a long time, a float score and a float usedTime, printed in braces by
 * toString.
 */
package com.ralvevo.jalsalia.commons.loadgrade;

public class KneeResultModel {
    public float score;
    public float usedTime;
    public long time;

    /**
     * usedTime arrives as a long and is widened to float, so values above 2^24 may lose precision.
     */
    public KneeResultModel(long time, float score, long usedTime) {
        this.time = time;
        this.score = score;
        this.usedTime = usedTime;
    }

    @Override
    public String toString() {
        return "{" +
                "time=" + time +
                ", score=" + score +
                ", usedTime=" + usedTime +
                '}';
    }
}
