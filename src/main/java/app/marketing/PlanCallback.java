/*
 * Callback receiving a PlanParent together with an int requestId.
 */
package app.marketing;

import com.synerel.vosapp.marketing.model.PlanParent;

public interface PlanCallback {
    void onPlanResult(int requestId, PlanParent root);
}
