/*
 * Loads notices page by page and accumulates them in one list. load() queries NoticeService with
 * the current type and page. A successful response stores the server's total and appends its
 * dataList to notices before onLoadSuccess fires, while a failed response or an exception fires
 * onLoadFailure. Because load only appends, a fresh list needs reset() first and the following
 * page needs nextPage() first.
 */
package com.synerel.vosapp.workbench.presenter;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.task.BaseTaskPresenter;
import com.synerel.vosapp.workbench.model.NoticeInfoBean;
import com.synerel.vosapp.workbench.model.NoticeResponse;
import com.synerel.vosapp.workbench.service.NoticeService;

import java.util.ArrayList;
import java.util.List;

public class NoticePresenter extends BaseTaskPresenter {

    private final int loadTaskId = 0x10010;

    public interface NoticeListener {
        void onLoadSuccess();

        void onLoadFailure();
    }

    private NoticeListener listener;

    private final Context context;
    private String type;
    private int page = 1;
    /**
     * getNoticeList returns this same list, so callers see later appends and clears.
     */
    private final List notices = new ArrayList();
    /**
     * Zero until the first successful load, and reset leaves it unchanged.
     */
    private int total;

    public NoticePresenter(Context context) {
        this.context = context;
    }

    public List getNoticeList() {
        return this.notices;
    }

    public int getPage() {
        return this.page;
    }

    /**
     * With total 25 and 20 notices loaded this returns true. It stays false until a successful
     * load sets total.
     */
    public boolean hasMore() {
        return this.notices.size() < this.total;
    }

    public void nextPage() {
        this.page++;
    }

    public void load() {
        this.asyncTask(loadTaskId);
    }

    public void reset() {
        this.page = 1;
        this.notices.clear();
    }

    public void setListener(NoticeListener listener) {
        this.listener = listener;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPage(int page) {
        this.page = page;
    }


    @Override
    public Object onConnection(int taskId, Object... params) throws Exception {
        if (taskId == loadTaskId) {
            // type and page are read when the background task runs, not when load() is called.
            return NoticeService.queryNotices(context, this.type, this.page);
        }
        return super.onConnection(taskId, params);
    }

    @Override
    public void onException(int taskId, Exception e, Object... params) {
        super.onException(taskId, e, params);
        if (this.listener != null) {
            this.listener.onLoadFailure();
        }
    }

    @Override
    public void onProcessData(int taskId, Object response, Object... params) throws Exception {
        super.onProcessData(taskId, response, params);
        if (taskId == loadTaskId) {
            ApiResponseObj<NoticeResponse> resp = (ApiResponseObj) response;
            if (resp != null && resp.isSuccess()) {
                NoticeResponse result = resp.data;
                // total is replaced on every page, so hasMore follows the latest count the server
                // reported.
                this.total = result.total;
                List<NoticeInfoBean> infoList = result.dataList;
                notices.addAll(infoList);
                if (this.listener != null) {
                    this.listener.onLoadSuccess();
                }
            } else {
                if(listener != null) {
                    listener.onLoadFailure();
                }
            }
        }
    }
}
