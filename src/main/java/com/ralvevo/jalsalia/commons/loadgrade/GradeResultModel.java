/*
 * Holds one sample: a long time, grade and used time, printed by toString as {time=..., grade=...,
 * usedTime=...}.
 */
package com.ralvevo.jalsalia.commons.loadgrade;

public class GradeResultModel {
    public long grade;
    public long usedTime;
    public long time;

    /**
     * Arguments come in the order time, grade, usedTime, which is not the field order above.
     */
    public GradeResultModel(long time, long grade, long usedTime) {
        this.time = time;
        this.grade = grade;
        this.usedTime = usedTime;
    }

    @Override
    public String toString() {
        return "{" +
                "time=" + time +
                ", grade=" + grade +
                ", usedTime=" + usedTime +
                '}';
    }
}
