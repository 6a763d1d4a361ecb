/*
 * Presenter that runs two paged queries, scene calendar and activity overview, as tasks keyed by
 * integer ids through the base class's asyncTask. onConnection calls the matching service method,
 * onProcessData turns the response into the success or fail callback, and onException reports
 * failure with no details. Each request passes page type, previous id and next id as three string
 * arguments in that order.
 */
package marketing;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.synerel.vosapp.marketing.model.CalenderData;
import com.synerel.vosapp.marketing.model.PlanParent;
import com.synerel.vosapp.marketing.service.MarketService;

import java.util.List;

public class MarketingPresenter extends BaseTaskPresenter {
    /**
     * These ids select the branch in all three overrides; an id with no case makes onConnection
     * return null and the other two methods do nothing.
     */
    private static final int TASK_SCENE_CALENDAR = 101;
    private static final int TASK_ACTIVITY_OVERVIEW = 102;
    private Context context;
    private MarketingCallback listener;

    public interface MarketingCallback {
        void onQuerySceneCalendarSuccess(List<CalenderData> sceneCalendarList);

        void onQuerySceneCalendarFail(Exception e, ApiResponseObj<List<CalenderData>> apiResponseObj);

        void onQueryActivityOverviewSuccess(List<PlanParent> activityOverviewList);

        void onQueryActivityOverviewFail(Exception e, ApiResponseObj<List<PlanParent>> apiResponseObj);
    }

    public MarketingPresenter(Context context, MarketingCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    public void querySceneCalendar(String pageType, String prevId, String nextId) {
        // The argument order here must match the indexes read in onConnection.
        asyncTask(TASK_SCENE_CALENDAR, pageType, prevId, nextId);
    }

    public void queryActivityOverview(String pageType, String prevId, String nextId) {
        asyncTask(TASK_ACTIVITY_OVERVIEW, pageType, prevId, nextId);
    }


    @Override
    public Object onConnection(int id, Object... args) throws Exception {
        switch (id) {
            case TASK_SCENE_CALENDAR:
                String pageType = null;
                String prevId = null;
                String nextId = null;
                // With null or fewer than three args all three values stay null and the service is
                // still called; an argument that is not a String throws ClassCastException.
                if (args != null && args.length >= 3) {
                    pageType = (String) args[0];
                    prevId = (String) args[1];
                    nextId = (String) args[2];
                }
                return MarketService.querySceneCalendar(context, pageType, prevId, nextId);
            case TASK_ACTIVITY_OVERVIEW:
                // The variables declared in the first case are still in scope here, so they are
                // reset to null rather than redeclared.
                pageType = null;
                prevId = null;
                nextId = null;
                if (args != null && args.length >= 3) {
                    pageType = (String) args[0];
                    prevId = (String) args[1];
                    nextId = (String) args[2];
                }
                return MarketService.queryActivityOverview(context, pageType, prevId, nextId);
            default:
                return null;
        }

    }

    @Override
    public void onProcessData(int id, Object resultObj, Object... args) {
        switch (id) {
            case TASK_SCENE_CALENDAR:
                // A null result and one whose isSuccess is false both go to the fail callback with
                // a null exception, so the callback must accept a null response.
                ApiResponseObj calendarResponse = (ApiResponseObj) resultObj;
                if (calendarResponse != null && calendarResponse.isSuccess()) {
                    if (listener != null) {
                        // data is passed on as a raw List, so its element type is not checked
                        // here.
                        listener.onQuerySceneCalendarSuccess((List) calendarResponse.data);
                    }
                } else {
                    if (listener != null) {
                        listener.onQuerySceneCalendarFail(null, calendarResponse);
                    }
                }
                break;
            case TASK_ACTIVITY_OVERVIEW:
                ApiResponseObj overviewResponse = (ApiResponseObj) resultObj;
                if (overviewResponse != null && overviewResponse.isSuccess()) {
                    if (listener != null) {
                        listener.onQueryActivityOverviewSuccess((List) overviewResponse.data);
                    }
                } else {
                    if (listener != null) {
                        listener.onQueryActivityOverviewFail(null, overviewResponse);
                    }
                }
                break;
        }
    }

    @Override
    public void onException(int id, Exception exception, Object... args) {
        // Closes any progress dialog before reporting; the exception itself is not passed on, so
        // both fail arguments are null.
        SimpleProgressDialog.dismiss();
        switch (id) {
            case TASK_SCENE_CALENDAR:
                if (listener != null) {
                    listener.onQuerySceneCalendarFail(null, null);
                }
                break;
            case TASK_ACTIVITY_OVERVIEW:
                if (listener != null) {
                    listener.onQueryActivityOverviewFail(null, null);
                }
                break;
        }
    }

}
