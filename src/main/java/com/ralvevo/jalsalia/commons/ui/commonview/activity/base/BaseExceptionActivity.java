/*
 * Shows a shared load-failure view and lets a pluggable helper configure it for retry. Subclasses
 * supply the view through initExceptionView and the reload action through defaultFreshData. Each
 * showLoadFail overload reduces its input to an integer type and ends in the two-argument form.
 * The helper class is held in a static field that must be set before onCreate instantiates it.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.activity.base;

import android.accounts.NetworkErrorException;
import android.os.Bundle;
import android.view.View;

import com.ralvevo.jalsalia.commons.api.exception.NoDataException;
import com.ralvevo.jalsalia.commons.api.exception.NotConnectionException;
import com.ralvevo.jalsalia.commons.api.exception.ServerErrorlException;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.proxy.UtilsProxy;

/**
 * 网络异常activity基类
 * 
 */
public abstract class BaseExceptionActivity extends BaseActivity {
	
	/**
	 * Shared by all instances and read only in onCreate, so a later change affects only activities
	 * created afterwards.
	 */
	private static Class utilsProxyClazz = null;
    public static void setUtilsProxyClazz(Class claz){
        utilsProxyClazz = claz;
    }
	private UtilsProxy utilsProxy;
	private View mFailView;

	/**
     * 初始化异常视图
     */
	protected abstract View initExceptionView();

	/**
     * 刷新数据
     */
	protected abstract void defaultFreshData();

	/**
	 * 隐藏异常视图
	 */
	public void hideLoadFail(){
		// Creating the view here lets hideLoadFail be called before any show without touching a
		// null view.
		if (mFailView==null){
			mFailView = initExceptionView();
		}
		mFailView.setVisibility(View.GONE);
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utilsProxy = (UtilsProxy) SDKUtils.createInstance(utilsProxyClazz);
    }

    /**
     * 显示加载失败，网络可用时为类型2，否则为类型1
     */
    public void showLoadFail(){
        // Example: with no connection the type is 1, and with the network up the failure is
        // treated as type 2.
        int type = SDKUtils.isNetworkAvailable(CommonsConfig.getInstance().getApp()) ? 2 : 1;
        showLoadFail(type);
    }

    /**
     * Matches by exception class or by message text, and any exception not matched, for example a
     * plain IOException, ends up as type 3.
     */
    public void showLoadFail(Exception e){
        if(e instanceof NotConnectionException || "网络未连接".equals(e.getMessage())) {
            showLoadFail(1);
        } else if(e instanceof NetworkErrorException || "网络未连接".equals(e.getMessage())) {
            showLoadFail(3);
        } else if(e instanceof ServerErrorlException || "系统故障".equals(e.getMessage())) {
            showLoadFail(2);
        } else if(e instanceof NoDataException || "找不到相关数据".equals(e.getMessage())) {
            showLoadFail(3);
        } else {
            showLoadFail(3);
        }
    }

    /**
     * 显示加载失败
     *
     * @param type
     */
	public void showLoadFail(int type) {
		showLoadFail(type, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				defaultFreshData();
			}
		});
	}
	
	public void showLoadFail(Exception e, View.OnClickListener onClickListener) {
		int type;
		if(e instanceof NotConnectionException) {
			type = 1;
		} else if(e instanceof NetworkErrorException) {
			type = 3;
		} else if(e instanceof ServerErrorlException) {
			type = 2;
		} else if(e instanceof NoDataException) {
			type = 3;
		} else {
			type = 3;
		}
		showLoadFail(type, onClickListener);
	}
	
    /**
     * 显示加载失败
     *
     * @param type
     */
	public void showLoadFail(int type, View.OnClickListener onClickListener) {
		if (mFailView==null){
            mFailView = initExceptionView();
        }
        mFailView.setVisibility(View.VISIBLE);
		// Without a helper the view is only made visible, and no type or click listener is applied
		// to it.
		if (utilsProxy != null) {
			utilsProxy.setFailViewShow(getmActivity(), onClickListener, mFailView, type);
		}
	}

}
