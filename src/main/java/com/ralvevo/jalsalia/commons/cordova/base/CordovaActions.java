/*
 * Single-method callback interfaces that a host object can implement. Bridge actions use them to
 * request login, report a favourite result, show orders or booked orders, go back, or open the
 * member center.
 */
package com.ralvevo.jalsalia.commons.cordova.base;

/**
 * 定义一些action接口
 */
public class CordovaActions {

    /**
     * 统一模块，前去登录
     */
    public interface ILogin {
        void loginAction();
    }


    /**
     * 统一模块，收藏成功与否
     */
    public interface IAddFavSuc {
        void addFavSuce(boolean b);
    }

    /**
     * 统一模块，查看订单
     */
    public interface IShowOrder {
        void showOrderAction();
    }

    /**
     * 统一模块，查看预约订单
     */
    public interface IShowBookOrder {
        void showBookOrderAction();
    }


    /**
     * 统一模块，返回上一页
     */
    public interface IGoPrePage {
        void goPrePageAction();

    }

    /**
     * 统一模块，去会员中心
     */
    public interface IGotoMyCenter {
        void goToMycenter();
    }

}
