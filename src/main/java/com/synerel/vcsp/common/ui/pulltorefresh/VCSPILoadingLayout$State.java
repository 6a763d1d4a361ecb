package com.synerel.vcsp.common.ui.pulltorefresh;

/**
 * ordinal() follows declaration order, so reordering the constants changes any use that relies on
 * it.
 */
public enum VCSPILoadingLayout$State {

  /**
   * Initial state
   * <p/>
   * 初始空状态
   */
  NONE,

  /**
   * When the UI is in a state which means that user is not interacting with the
   * Pull-to-Refresh function.
   * <p/>
   * listview滑动到顶部，等待下拉动作
   */
  RESET,

  /**
   * When the UI is in a state which means that the user has started Pull to
   * Refresh by dragging the PTR-Header.
   * <p/>
   * listview顶部正在被下拉，
   */
  PULL_TO_REFRESH,

  /**
   * When the UI is in a state which means that the user has dragged the
   * PTR-Header far enough to trigger a Refresh. <br/>
   * listview顶部已经被下拉到足够距离，再释放就会开始刷新
   */
  RELEASE_TO_REFRESH,

  /**
   * When the UI is currently refreshing, caused by a pull gesture.
   */
  REFRESHING,

  @Deprecated
  LOADING,

  /**
   * no more data
   */
  NO_MORE_DATA;
}
