package calendar.todo;

import com.synerel.vosapp.marketing.model.PlanParent;

/**
 * 查看计划回调
 */
public interface PlanCallback {

    /**
     * 查看计划
     */
    void onPlan(int type,PlanParent planParent);

}
