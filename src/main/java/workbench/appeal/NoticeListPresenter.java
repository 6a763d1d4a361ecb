/*
 * Loads a paged notice list and accumulates the pages in memory for a list screen. The caller sets
 * the notice type and callback, calls loadNotices for the current page, and calls nextPage before
 * each further load. Each successful response appends its items to notices and records the server
 * total that hasMore compares against. reset returns to page 1 with an empty list so a refresh
 * starts over. A thrown failure and a non-success response both go to onNoticesError.
 */
package workbench.appeal;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;
import com.synerel.vosapp.workbench.model.NoticeInfoBean;
import com.synerel.vosapp.workbench.model.NoticeResponse;
import workbench.api.NoticeApi;

import java.util.ArrayList;
import java.util.List;

public class NoticeListPresenter extends BaseTaskPresenter {

    private final Context context;
    private final int requestCode = 65552;

    /**
     * Read when the request is built, so nextPage or setPageIndex must be called before
     * loadNotices for the change to take effect.
     */
    private int pageIndex = 1;// 当前页
    private int total;// 总条数
    private final List<NoticeInfoBean> notices = new ArrayList<>();// 当前已展示数据
    private String noticeType;

    public interface NoticeListCallback {
        void onNoticesLoaded();

        void onNoticesError();
    }

    private NoticeListCallback noticeCallback;

    public NoticeListPresenter(Context context) {
        this.context = context;
    }

    public List<NoticeInfoBean> getNotices() {
        return notices;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    // 已展示条数是否未达到总条数
    public boolean hasMore() {
        // Compares the number of items held with the total from the last response. total is 0
        // until the first success, so this is false before any load. Example: with total 25 and two
        // pages of 10 loaded, it is true. After a third page of 5, it is false.
        return notices.size() < total;
    }

    public void nextPage() {
        pageIndex++;
    }

    public void loadNotices() {
        asyncTask(requestCode);
    }

    /**
     * total is not cleared, so until the next response arrives hasMore compares the empty list
     * against the old total and reports true.
     */
    public void reset() {
        pageIndex = 1;
        notices.clear();
    }

    public void setNoticeCallback(NoticeListCallback callback) {
        this.noticeCallback = callback;
    }

    public void setNoticeType(String noticeType) {
        this.noticeType = noticeType;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public Object onConnection(int taskId, Object... params) throws Exception {
        if (taskId == requestCode) {
            // noticeType is sent as it stands and is null if setNoticeType was never called.
            return NoticeApi.getNotices(context, noticeType, pageIndex);
        }
        return super.onConnection(taskId, params);
    }

    @Override
    public void onException(int taskId, Exception e, Object... params) {
        super.onException(taskId, e, params);
        if (noticeCallback != null) {
            noticeCallback.onNoticesError();
        }
    }

    @Override
    public void onProcessData(int taskId, Object object, Object... params) throws Exception {
        super.onProcessData(taskId, object, params);
        if(taskId == requestCode) {
            ApiResponseObj<NoticeResponse> result = (ApiResponseObj<NoticeResponse>) object;
            if (result != null && result.isSuccess()) {
                NoticeResponse data = result.data;
                total = data.total;
                List<NoticeInfoBean> dataList = data.dataList;
                // Appends rather than replaces. Loading page 1 with 10 items, then calling
                // nextPage and loading page 2 with 10 more, leaves 20 items. Loading the same page
                // twice without reset adds its items twice.
                notices.addAll(dataList);
                if (noticeCallback != null) {
                    noticeCallback.onNoticesLoaded();
                }
            } else {
                if (noticeCallback != null) {
                    noticeCallback.onNoticesError();
                }
            }
        }
    }

}
