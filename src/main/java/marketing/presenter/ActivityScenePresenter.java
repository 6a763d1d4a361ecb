/*
 * Runs two remote queries, a scene calendar and an activity overview, through the base task
 * presenter and reports the results to a SceneCallback. Each load method tags its request 101 or
 * 102 and passes three strings. onConnection uses the tag to pick the API call, and onProcessData
 * casts the result and routes it to the matching success or fail method. onException dismisses the
 * shared progress dialog and reports failure. Every callback call is skipped when the callback is
 * null.
 */
package marketing.presenter;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.synerel.vosapp.marketing.model.CalenderData;
import com.synerel.vosapp.marketing.model.PlanParent;

import app.marketing.MarketingApi;

import java.util.List;

public class ActivityScenePresenter extends BaseTaskPresenter {
	private Context context;
	private SceneCallback callback;

	public ActivityScenePresenter(Context context, SceneCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	/**
	 * Tag 101 must match the case labels in the three overrides, and the three arguments arrive in
	 * params in this order.
	 */
	public void loadSceneCalendar(String ver, String type, String floatId) {
		asyncTask(101, ver, type, floatId);
	}

	public void loadActivityOverview(String ver, String type, String floatId) {
		asyncTask(102, ver, type, floatId);
	}

	@Override
	public Object onConnection(int tag, Object... params) throws Exception {
		Object object = null;
		// An unknown tag matches no case and returns null.
		switch (tag) {
			case 101:
				String ver = null;
				String type = null;
				String floatId = null;
				// With fewer than three params the call still goes out, with all three values
				// null.
				if (params != null && params.length >= 3) {
					ver = (String) params[0];
					type = (String) params[1];
					floatId = (String) params[2];
				}
				object = MarketingApi.fetchSceneCalendar(context, ver, type, floatId);
				break;
			case 102:
				// These locals were declared under case 101 and stay in scope across the switch,
				// but they are unassigned here, so they must be set before use.
				ver = null;
				type = null;
				floatId = null;
				if (params != null && params.length >= 3) {
					ver = (String) params[0];
					type = (String) params[1];
					floatId = (String) params[2];
				}
				object = MarketingApi.fetchActivityOverview(context, ver, type, floatId);
				break;
		}
		return object;
	}

	@Override
	public void onProcessData(int tag, Object data, Object... params) throws Exception {
		ApiResponseObj<List<CalenderData>> sceneCalendarResponse;
		ApiResponseObj<List<PlanParent>> activityOverviewResponse;
		switch (tag) {
			case 101:
				sceneCalendarResponse = (ApiResponseObj<List<CalenderData>>) data;
				// A null result and a response whose isSuccess is false both take the fail path,
				// which gets the response (possibly null) and no exception.
				if (sceneCalendarResponse != null && sceneCalendarResponse.isSuccess()) {
					if (callback != null) {
						callback.onQuerySceneCalendarSuccess(sceneCalendarResponse.data);
					}
				} else {
					if (callback != null) {
						callback.onQuerySceneCalendarFail(null, sceneCalendarResponse);
					}
				}
				break;
			case 102:
				activityOverviewResponse = (ApiResponseObj<List<PlanParent>>) data;
				if (activityOverviewResponse != null && activityOverviewResponse.isSuccess()) {
					if (callback != null) {
						callback.onQueryActivityOverviewSuccess(activityOverviewResponse.data);
					}
				} else {
					if (callback != null) {
						callback.onQueryActivityOverviewFail(null, activityOverviewResponse);
					}
				}
				break;
		}
	}

	@Override
	public void onException(int tag, Exception e, Object... params) {
		// The dialog is dismissed before the tag is checked, so even an unknown tag closes it.
		SimpleProgressDialog.dismiss();
		switch (tag) {
			case 101:
				if (callback != null) {
					// The caught exception is not forwarded, so this looks the same as a null-data
					// result: fail(null, null).
					callback.onQuerySceneCalendarFail(null, null);
				}
				break;
			case 102:
				if (callback != null) {
					callback.onQueryActivityOverviewFail(null, null);
				}
				break;
		}
	}

	public interface SceneCallback {
		void onQuerySceneCalendarSuccess(List<CalenderData> calendarData);
		void onQueryActivityOverviewSuccess(List<PlanParent> activityOverviewData);
		void onQuerySceneCalendarFail(Exception e, ApiResponseObj<List<CalenderData>> response);
		void onQueryActivityOverviewFail(Exception e, ApiResponseObj<List<PlanParent>> response);
	}
}
