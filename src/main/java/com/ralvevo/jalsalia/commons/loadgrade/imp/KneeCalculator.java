/*
 * Finds where the rendered fraction of the screen stops rising across timed grade samples. A
 * window slides over the three latest positive samples. When the slope between the window's oldest
 * and newest samples is flat enough, the oldest becomes the knee. A later flat window replaces it
 * only if its newest fraction beats the knee's by more than 10%.
 */
package com.ralvevo.jalsalia.commons.loadgrade.imp;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.loadgrade.GradeResultModel;
import com.ralvevo.jalsalia.commons.loadgrade.IKneeCalculator;

import java.util.List;

/**
 * knee拐点计算
 */

public class KneeCalculator implements IKneeCalculator {
    private static final String _tag = "ActGrade_" + KneeCalculator.class.getSimpleName();
    private final long screenArea;
    private final boolean dbg;

    public KneeCalculator(long screenArea) {
        this.screenArea = screenArea;
        this.dbg = CommonsConfig.getInstance().isDebug();
    }

    /**
     * nb >= 0.95 allows a slope of at most about 0.053 of the screen per second.
     */
    private final float KNEE = 0.95f; // 拐点阀值

    @Override
    public GradeResultModel calculate(List<GradeResultModel> result) {

        GradeResultModel knee = null;

        if (result != null && !result.isEmpty()) {

            float[] p_r = new float[] { 0, 0, 0 }; // 记录P.R、P.T数组
            float[] p_t = new float[] { 0, 0, 0 };
            int[] p_i = new int[] { 0, 0, 0 };
            int i, t;
            for (i = 0, t = 0; i < result.size(); i++) {
                GradeResultModel grade = result.get(i);
                long value = grade.grade;
                // Zero or negative grades never enter the window, so fewer than three positive
                // samples return null.
                if (value > 0) {
                    p_r[t] = (1f * value / screenArea);
                    p_t[t] = 1f * grade.time / 1000;
                    p_i[t] = i;
                    if (t == 2) {
                        // E.g. 0.50 at 1.0 s and 0.51 at 1.2 s give b = 0.05 and nb ≈ 0.952, a
                        // knee; 0.52 gives b = 0.1 and nb ≈ 0.909, no knee. Equal times give an
                        // infinite or NaN slope, which never passes.
                        float b = (p_r[2] - p_r[0]) / (p_t[2] - p_t[0]);
                        float nb = 1 / (1 + (b > 0 ? b : -b));

                        if (dbg && b == 0) {
                            MyLog.info(_tag,
                                    "\uff08" + i + "-" + t + "\uff09P.R=" + p_r[t] + ",P.T=" + p_t[t] + ",B=" + b + ",NB=" + nb + ","
                                            + grade);
                        }

                        if (nb >= KNEE) {
                            GradeResultModel mGrade = result.get(p_i[0]);
                            if (knee == null || p_r[t] > 1.1f * ((float) knee.grade / screenArea)) {
                                knee = mGrade;
                                if (dbg) {
                                    MyLog.info(_tag, "knee:\uff08" + i + "-" + t + "\uff09" + knee);
                                }
                            }
                        }
                    }
                    if (t < 2) {
                        t++;
                    } else {
                        // Shifts the window left, so the next positive sample lands in slot 2.
                        p_r[0] = p_r[1];
                        p_r[1] = p_r[2];

                        p_t[0] = p_t[1];
                        p_t[1] = p_t[2];

                        p_i[0] = p_i[1];
                        p_i[1] = p_i[2];
                    }
                }
            }

        }

        if (dbg) {
            MyLog.info(_tag, "ret=" + knee);
        }

        return knee;
    }
}
