/*
 * Per-view logging metadata stored as a view tag and read through the ILogView interface by click
 * and exposure tracking. Widget ids are kept in a SparseArray keyed by integer type, with key 1
 * filled from the widgetId attribute and key 7 from the exposeId attribute or the setters. Static
 * helpers tag a view for exposure, either alone or as a child of a container that is also tagged
 * and registered with the shared ExposeDetector. Children keep a weak reference to their container
 * plus a hole value.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.baseview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.logger.ILogView;
import com.ralvevo.jalsalia.commons.logger.clickevent.BaseSetsProvider;
import com.ralvevo.jalsalia.commons.logger.clickevent.ClickCpManager;
import com.ralvevo.jalsalia.commons.logger.exposeble.ExposeDetector;
import com.ralvevo.jalsalia.commons.logger.model.BaseCpSet;
import com.ralvevo.jalsalia.commons.ui.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 控件扩展参数
 */
public class ViewExtAttr implements ILogView {
    protected int mHole;
    protected boolean mExpose;
    protected boolean mHasChild;
    protected SparseArray<Integer> mWidgetId = new SparseArray<>();
    /**
     * Weak so the tag does not keep the container view reachable; getParentView covers the null
     * cases.
     */
    protected WeakReference<View> mParentView;
    protected String mTitle;

    public static void asExposeChildView(View currentView, View hasChildView, int parentWidgetId, int hole) {
        asExposeChildView(currentView, hasChildView, parentWidgetId, hole, null);
    }

    public static void asExposeChildView(final View currentView, View hasChildView, final int parentWidgetId, int hole, @Nullable BaseSetsProvider baseSetsProvider) {
        // The container is set up only the first time, so once it carries a tag its id, listener
        // and attachment are left as they are.
        ViewExtAttr hasChildViewViewExtAttr = (ViewExtAttr)hasChildView.getTag(R.id.cp_view_ext_attr);
        if (hasChildViewViewExtAttr == null) {
            hasChildViewViewExtAttr = new ViewExtAttr();
            hasChildViewViewExtAttr.setExposeId(parentWidgetId);
            hasChildViewViewExtAttr.setHasChild(true);
            hasChildView.setTag(R.id.cp_view_ext_attr, hasChildViewViewExtAttr);
            hasChildView.addOnAttachStateChangeListener(ExposeDetector.getInstance());
            ExposeDetector.getInstance().attacheView(hasChildView);
        }

        if (baseSetsProvider != null) {
            currentView.setTag(R.id.cp_expose_provider, baseSetsProvider);
        }

        ViewExtAttr currentViewViewExtAttr = (ViewExtAttr)currentView.getTag(R.id.cp_view_ext_attr);
        if (currentViewViewExtAttr == null) {
            currentViewViewExtAttr = new ViewExtAttr();
        }
        // An existing tag on the child is reused, so fields set elsewhere, such as the title,
        // survive while id, parent, exposure flag and hole are overwritten.
        currentViewViewExtAttr.setExposeId(parentWidgetId);
        currentViewViewExtAttr.setParentView(hasChildView);
        currentViewViewExtAttr.setExpose(true);
        currentViewViewExtAttr.setHole(hole);
        currentView.setTag(R.id.cp_view_ext_attr, currentViewViewExtAttr);
        // Removing before adding keeps the detector registered once even when this is called
        // repeatedly on the same view.
        currentView.removeOnAttachStateChangeListener(ExposeDetector.getInstance());
        currentView.addOnAttachStateChangeListener(ExposeDetector.getInstance());
        ExposeDetector.getInstance().attacheView(currentView);
    }

    public static void asExposeView(View currentView, int widgetId, @Nullable BaseSetsProvider baseSetsProvider) {
        // A fresh object always replaces any existing tag, dropping a previous parent, hole or
        // title.
        ViewExtAttr viewExtAttr = new ViewExtAttr();
        viewExtAttr.mExpose = true;
        viewExtAttr.mWidgetId.put(7, widgetId);
        currentView.setTag(R.id.cp_view_ext_attr, viewExtAttr);
        // With a provider the listener is not registered here, and ClickCpManager receives the
        // view and provider instead.
        if (baseSetsProvider == null) {
            currentView.removeOnAttachStateChangeListener(ExposeDetector.getInstance());
            currentView.addOnAttachStateChangeListener(ExposeDetector.getInstance());
        } else {
            ClickCpManager.getInstance().setExposeDataSets(currentView, baseSetsProvider);
        }
    }

    /***
     * 设置曝光事件并立即挂载到曝光检测
     */
    public static void asExposeViewFixed(View currentView, int widgetId, @Nullable BaseSetsProvider baseSetsProvider) {
        asExposeView(currentView, widgetId, baseSetsProvider);
       // Also attaches the view to the detector right away rather than waiting for an attach
       // event.
       ExposeDetector.getInstance().attacheView(currentView);
    }

    public static void asExposeChildViewByMap(final View currentView, View hasChildView, final int parentWidgetId, int hole, final HashMap<String, String> params) {
        // The anonymous provider reports the parent widget id, returns the given map as its data
        // and reports action 7.
        asExposeChildView(currentView, hasChildView, parentWidgetId, hole, new BaseSetsProvider() {
            @Override
            public int getWidgetId() {
                return parentWidgetId;
            }

            @Override
            public Object getSuperData(BaseCpSet parent) {
                return params;
            }

            @Override
            public int getAction() {
                return 7;
            }
        });
    }

    public static void clearHole(View view){
        ExposeDetector.getInstance().clearHole(view);
    }

    public ViewExtAttr() {
    }

    public ViewExtAttr(Context ctx, AttributeSet attrs) {
        if (attrs!=null){
            TypedArray typed = ctx.obtainStyledAttributes(attrs, R.styleable.ExtViewAttr);
            mExpose = typed.getBoolean(R.styleable.ExtViewAttr_expose, false);
            mHasChild = typed.getBoolean(R.styleable.ExtViewAttr_hasChild, false);
            int widget = typed.getInt(R.styleable.ExtViewAttr_widgetId, 0);
            // Zero counts as absent, so an unset id later reads as -1 rather than 0.
            if (widget != 0) {
                mWidgetId.append(1, widget);
            }
            int expose = typed.getInt(R.styleable.ExtViewAttr_exposeId, 0);
            if (expose != 0) {
                mWidgetId.append(7, expose);
            }
            mTitle = typed.getString(R.styleable.ExtViewAttr_title);
            // A TypedArray must be recycled once its values have been read.
            typed.recycle();
        }
    }

    @Override
    public int getWidgetId(int current) {
        // Example: key 7 = 30 and key 1 = 25 gives 30, while with no key 7, or a value of 0 or
        // less, key 1 is used, giving 25, or -1 when that is missing too.
        if (current == 8) {
            // 优先取曝光id，没有时取控件id
            return mWidgetId.get(7, -1) > 0 ? mWidgetId.get(7) : mWidgetId.get(1, -1);
        }
        return this.mWidgetId.get(current, -1);
    }

    @Override
    public void setWidgetId(int type, int widgetId) {
        // SparseArray.append replaces the value when the key already exists, so each type holds
        // one id.
        this.mWidgetId.append(type, widgetId);
    }

    public void setExposeId(int exposeId) {
        this.mWidgetId.append(7, exposeId);
    }

    @Override
    public String getTitle() {
        return this.mTitle;
    }

    @Override
    public boolean isExpose() {
        return mExpose;
    }

    @Override
    public void setExpose(boolean expose) {
        this.mExpose = expose;
    }

    public void setParentView(View parent) {
        this.mParentView = new WeakReference<>(parent);
    }

    @Override
    public View getParentView() {
        // Null when no parent was set or the container has been garbage collected.
        return this.mParentView == null ? null : this.mParentView.get();
    }

    @Override
    public boolean hasChild() {
        return this.mHasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.mHasChild = hasChild;
    }

    @Override
    public int getHole() {
        return mHole;
    }


    public void setHole(int hole) {
        this.mHole = hole;
    }
}
