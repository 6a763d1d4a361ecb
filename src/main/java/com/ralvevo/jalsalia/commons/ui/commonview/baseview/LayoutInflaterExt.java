/*
 * Inflates views for unprefixed tag names by trying three framework package prefixes first, then
 * the wrapped inflater's own onCreateView reached through reflection, and finally the base class.
 * The constructor prepares that middle step, and onCreateView uses it only when all three
 * reflected fields are non-null. Each view created here goes through addExposeQueue, which tags it
 * and attaches the shared ExposeDetector listener when its XML attributes ask for exposure.
 * cloneInContext wraps this inflater, so the behaviour carries over to clones.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.baseview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.ralvevo.jalsalia.commons.logger.exposeble.ExposeDetector;
import com.ralvevo.jalsalia.commons.ui.R;
import com.ralvevo.jalsalia.commons.ui.commonview.baseview.widget.ViewExtAttr;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class LayoutInflaterExt extends LayoutInflater {


    private static final String[] sClassPrefixList = {
            "android.widget.",
            "android.webkit.",
            "android.app."
    };

    private LayoutInflater mOriginal;

    //通过原生inflater实例 来实例化对应的view
    private Method mOriginalOnCreateView;
    private Object[] mOriginalConstructorArgs;
    private Object[] mThisConstructorArgs;

    public LayoutInflaterExt(LayoutInflater original, Context newContext) {
        super(original, newContext);
        mOriginal = original;
        // On Q and later, reflection is skipped and the three fields stay null, so onCreateView
        // goes straight from the prefix loop to the base class.
        if(SDKUtils.isAtLeastQ()) return;
        try {
            // getDeclaredMethod finds only methods declared on the wrapped inflater's exact
            // runtime class, not inherited ones; otherwise the exception is caught and the fields
            // stay null.
            mOriginalOnCreateView = mOriginal.getClass().getDeclaredMethod("onCreateView", String.class, AttributeSet.class);
            mOriginalOnCreateView.setAccessible(true);
            //反射 mConstructorArgs
            Field mConstructorArgs = LayoutInflater.class.getDeclaredField("mConstructorArgs");
            mConstructorArgs.setAccessible(true);

            // Both arrays come from the same private LayoutInflater field, one read from the
            // wrapped inflater and one from this instance.
            mOriginalConstructorArgs = (Object[]) mConstructorArgs.get(mOriginal);
            mThisConstructorArgs = (Object[]) mConstructorArgs.get(this);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        // The clone wraps this instance, so its reflected onCreateView is this class's own
        // override, and its middle step calls back into the parent LayoutInflaterExt.
        return new LayoutInflaterExt(this, newContext);
    }

    @Override
    protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
        //尝试默认的路径进行创建
        //为什么这样做，是因为 默认的android 包下的widget等控件
        //可以直接调用LayoutInflater的createView 进行创建，但是用户的自定义控件，这里是无法直接创建的
        //只能回调到Activity有实现拦截的
        for (String classPrefix : sClassPrefixList) {
            // createView loads prefix plus name; for "WebView", "android.widget.WebView" throws
            // and is swallowed, then "android.webkit.WebView" succeeds.
            try {
                View view = createView(name, classPrefix, attrs);
                if (view != null) {
                    addExposeQueue(view, attrs);
                    return view;
                }
            } catch (ClassNotFoundException e) {
                // In this case we want to let the base class take a crack
                // at it.
            }
        }

        //默认的加载方式
        if (mOriginalOnCreateView != null && mOriginalConstructorArgs != null && mThisConstructorArgs != null) {
            try {
                // Copies slot 0 from this inflater's array into the original's, so the original
                // builds the view with the value this inflater currently holds.
                mOriginalConstructorArgs[0] = mThisConstructorArgs[0];
                View view = (View) mOriginalOnCreateView.invoke(mOriginal, name, attrs);
                if (view != null) {
                    addExposeQueue(view, attrs);
                    return view;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Unlike the earlier steps, a ClassNotFoundException from here propagates to the caller.
        View view = super.onCreateView(name, attrs);
        addExposeQueue(view, attrs);
        return view;
    }

    private void addExposeQueue(View view, AttributeSet attrs) {
        // Attributes are parsed again for every created view, but the tag and listener are added
        // only when isExpose or hasChild is true.
        ViewExtAttr viewExtAttr = new ViewExtAttr(getContext(), attrs);
        if (viewExtAttr.isExpose() || viewExtAttr.hasChild()) {
            view.setTag(R.id.cp_view_ext_attr, viewExtAttr);
            view.addOnAttachStateChangeListener(ExposeDetector.getInstance());
        }
    }
}
