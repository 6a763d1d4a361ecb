/*
 * Hosts a Cordova-based WebView inside a pull-to-refresh container inflated from a layout, and
 * forwards page lifecycle, progress, keyboard and scroll events to a WebController. The
 * constructor configures the WebController before initViews builds the views, and
 * initWebViewClient must be called separately to attach Link2IntentClient. The chrome client's
 * file chooser stores its callbacks and camera file in shared fields. The host activity's result
 * must then reach onFileChooserResult or onFileChooserResultMulti, which answer and clear them.
 * onDestroy detaches the web view and unregisters this object from EventBus.
 */
package com.synerel.vosapp.commons.logic.baseview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.cordova.notweb.CdvEvent;
import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.VScrollTextView;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.PermissionCallback;
import com.ralvevo.jalsalia.commons.ui.commonview.pulltorefresh.PullToRefreshBase;
import com.ralvevo.jalsalia.commons.ui.commonview.pulltorefresh.logicinterface.ILoadingLayout;
import com.ralvevo.jalsalia.commons.utils.FileHelper;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.commons.logic.R;
import com.synerel.vosapp.commons.logic.bricks.PageModule;
import com.synerel.vosapp.commons.logic.web.WebConfig;
import com.synerel.vosapp.commons.logic.web.WebController;
import com.synerel.vosapp.commons.logic.web.WebSettingsHelper;
import com.synerel.vosapp.commons.logic.web.WebViewInitializer;
import com.synerel.vosapp.commons.webview.PullToRefreshWebView;
import com.synerel.vosapp.commons.webview.VipCordovaWebView;
import com.synerel.vosapp.commons.webview.WebViewHolder;
import com.synerel.vosapp.commons.webview.listener.HeaderCallback;
import com.synerel.vosapp.commons.webview.listener.WebEventListener;
import com.synerel.vosapp.commons.webview.tencent.CordovaChromeClient;
import com.synerel.vosapp.commons.webview.tencent.CordovaInterface;
import com.synerel.vosapp.commons.webview.tencent.CordovaWebViewClient;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class TopicView extends BaseTopicView implements WebEventListener, TopicViewRootLayout.TouchListener {
	/**
	 * Source of getWebInfo; built from the constructor's context.
	 */
	private WebConfig webConfig;
	/**
	 * Only a flag. The scroll listener sets it once the page passes three view heights, and the
	 * go-top click clears it.
	 */
	public boolean goTopVisible = false;
	/**
	 * Gates go-top tracking in the scroll listener; only enableScrollTracking sets it, and nothing
	 * here resets it.
	 */
	private boolean hasScrolled = false;
	public WebViewHolder webViewHolder;

	/**
	 * Hands any download URL to the system as an ACTION_VIEW intent; the MIME type, user agent and
	 * length arguments are ignored.
	 */
	public class DownloadHandler implements DownloadListener {
		@Override
		public void onDownloadStart(String arg0, String arg1, String arg2, String arg3, long arg4) {
			Uri uri = null;
			try {
				// A null URL starts nothing; any exception from parsing or starting the activity,
				// such as no app handling the URI, is logged and swallowed.
				if (null != arg0) {
					uri = Uri.parse(arg0);
					Intent service = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(service);
				}
			} catch (Exception ex) {
				MyLog.error(DownloadHandler.class, ex);
			}
		}
	}

	/**
	 * Receives the web view's vertical scroll offset, and 0 when the pull-to-refresh header enters
	 * PULL_TO_REFRESH.
	 */
	private ScrollListener scrollListener;
	/**
	 * Array-style chooser callback. It is set by openChooser and must be answered once, then
	 * nulled, by onFileChooserResultMulti or the permission-deny path.
	 */
	public ValueCallback<Uri[]> filePathCallback;
	public WebController webController;
	protected String url;

	// 5.0之下通用
	protected ValueCallback<Uri> uploadCallback;
	/**
	 * Output file handed to the camera as EXTRA_OUTPUT; after the chooser returns, its existence
	 * decides whether the result is a photo.
	 */
	protected File cameraImageFile = null;
	public Context context;
	/**
	 * While null, onPageFinished replaces the title with the page's own; onPageStarted resets it
	 * to null for every new page.
	 */
	private String customTitle;
	private PullToRefreshWebView refreshWebView;

	private FrameLayout webLayout;
	public VipCordovaWebView webView;
	protected View webTopicView;
	protected View loadFailView;
	protected LayoutInflater inflater;
	protected View gotopRootView = null;
	protected View rootView;
	/**
	 * Null until initWebViewClient runs, which is what isPendingLoad checks.
	 */
	public Link2IntentClient webViewClient;
	private View goTopView;
	private View titleBar = null;
	/**
	 * Outside scroll observer, called before the go-top logic on each scroll change.
	 */
	private VipCordovaWebView.ScrollChangeListener webScrollListener;

	// 夜间模式遮罩
	private View darkModeCoverView = null;
	private LinearLayout toolbar = null;

	private boolean goTopEnabled = true;
	private boolean pullRefreshEnabled = true;
	private boolean enableBackNavigation = true;


	public ProgressBar progressBar;

	/**
	 * Returns the controller created in the constructor, never null after construction.
	 */
	public com.synerel.vosapp.commons.logic.web.WebController getWebController() {
		return webController;
	}

	public View getTitleBar() {
		return titleBar;
	}

	public View getRootView() {
		return rootView;
	}

	/**
	 * Always false here.
	 */
	public boolean isSupportSwipe() {
		return false;
	};

	public boolean isPullRefreshEnabled() {
		return pullRefreshEnabled;
	}

	public boolean isEnableBackNavigation() {
		return enableBackNavigation;
	}

	/**
	 * Delegates to the controller.
	 */
	public boolean canGoBack() {
		return webController.canGoBack();
	}


	/**
	 * True while a url was passed in but initWebViewClient has not yet attached a client.
	 */
	public boolean isPendingLoad() {
		return SDKUtils.isNull(webViewClient) && url != null;
	}


	/**
	 * Single-Uri answer for the openFileChooser path. A camera file that exists wins: RESULT_OK
	 * delivers its file Uri, any other code deletes it and delivers null. Without a camera file, a
	 * RESULT_OK intent delivers its data Uri. For example, cancelling the camera leaves result
	 * null and removes the empty file.
	 */
	public void onFileChooserResult(Intent intent, int resultCode) {
		if (null == uploadCallback) {
			return;
		}
		Uri result = null;

		if (cameraImageFile != null && cameraImageFile.exists()) {
			if (resultCode == Activity.RESULT_OK) {
				result = Uri.fromFile(cameraImageFile);
			} else {
				cameraImageFile.delete();
			}
		} else if (intent != null && (resultCode == Activity.RESULT_OK)) {
			result = intent.getData();
		}

		// Cleared before delivery so a later chooser never picks up this run's photo.
		cameraImageFile = null;

		if (uploadCallback != null) {
			// The callback is answered once and dropped, so a second result for the same chooser
			// is ignored by the null check above.
			uploadCallback.onReceiveValue(result);
			uploadCallback = null;
		}
	}

	// 5.0开启下
	public void onFileChooserResultMulti(Intent intent, int resultCode) {
		if (null == filePathCallback) {
			return;
		}
		// Array-style answer for onShowFileChooser. The camera file is handled as in
		// onFileChooserResult, but gallery picks may carry several items.
		Uri result = null;

		if (null != cameraImageFile && cameraImageFile.exists()) {
			if (resultCode == Activity.RESULT_OK) {
				result = Uri.fromFile(cameraImageFile);
			} else {
				cameraImageFile.delete();
			}
		} else {
			if (resultCode == Activity.RESULT_OK && intent != null) {
				// Multi-selection arrives in ClipData, read only on API 16+. For example, three
				// picked images give an array of three Uris, and the method returns early after
				// clearing both fields.
				ClipData clipData = Build.VERSION.SDK_INT >= 16 ? intent.getClipData() : null;
				if (clipData != null && clipData.getItemCount() > 0) {
					Uri[] results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < results.length; i++) {
						results[i] = clipData.getItemAt(i).getUri();
					}
					cameraImageFile = null;
					filePathCallback.onReceiveValue(results);
					filePathCallback = null;
					return;
				}
				// A single pick comes through getData when there is no ClipData.
				result = intent.getData();
			}
		}

		cameraImageFile = null;
		if (result != null) {
			filePathCallback.onReceiveValue(new Uri[]{result});
		} else {
			// An empty array tells the page that nothing was chosen.
			filePathCallback.onReceiveValue(new Uri[0]);

		}
		filePathCallback = null;
	}


	/**
	 * 获取键盘高度
	 */
	int keyboardHeight = 0;
	/**
	 * On every global layout pass it measures the visible window frame. It acts only when the
	 * frame height differs from the last one seen. keyboardHeight therefore holds that visible
	 * height, not a keyboard size, and serves only to skip repeated layouts. The computed rect is
	 * passed to webController.onKeyboardChanged.
	 */
	protected void registerKeyboardListener() {
		if (webView != null) {
			webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					Rect visibleFrame = getVisibleFrame();
					int height = visibleFrame.height();//获得root视图显示高度
					if (keyboardHeight != height) {
						keyboardHeight = height;
						// Requires the context to be an Activity; the cast throws otherwise.
						View decorView = ((Activity) context).getWindow().getDecorView();
						int rootViewHeight = decorView.getRootView().getHeight();

						String[] rect;
						// If the visible frame reaches the window root's bottom, apart from the
						// navigation bar, no keyboard is assumed and the page receives an all-zero rect.
						int bottomInset = 0;
						// Stable bottom insets such as the navigation bar are read only on API
						// 23+; below that, bottomInset stays 0 and any gap counts as a keyboard.
						if (Build.VERSION.SDK_INT >= 23 && decorView.getRootWindowInsets() != null) {
							bottomInset = decorView.getRootWindowInsets().getStableInsetBottom();
						}
						// Example: root height 2400, visible bottom 2280 and inset 120 give a gap
						// of 120, which is not above the inset, so the page gets the zero rect.
						if (rootViewHeight - visibleFrame.bottom <= bottomInset) {
							//without keyboard
							rect = new String[] {"0", "0", "0", "0"};
						} else {
							//with keyboard
							float density = context.getResources().getDisplayMetrics().density;
							// Values are converted to dp. left and top mark the keyboard's
							// top-left corner, right is the full window width, and bottom is the
							// keyboard height rather than a coordinate. With density 3, root 2400
							// and visible bottom 1500, top is 500 and bottom is 300.
							float left = visibleFrame.left/density;
							float top = visibleFrame.bottom/density;
							float right = decorView.getRootView().getWidth() / density;//取到屏幕宽度
							float bottom = (rootViewHeight - visibleFrame.bottom)/density;
							rect = new String[] {String.valueOf(left), String.valueOf(top), String.valueOf(right), String.valueOf(bottom)};
						}
						MyLog.info(TopicView.class, "keyboard rect = " + Arrays.toString(rect));
						webController.onKeyboardChanged(rect);
					}
				}
			});
		}
	}


	/**
	 * Stores the flag only when the container exists, so isPullRefreshEnabled reflects the last
	 * applied value.
	 */
	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		if (refreshWebView != null) {
			this.pullRefreshEnabled = pullRefreshEnabled;
			refreshWebView.setPullRefreshEnabled(pullRefreshEnabled);
		}
	}

	/**
	 * Changes the container without touching the stored flag, for temporary toggles that
	 * isPullRefreshEnabled should not report.
	 */
	public void setPullRefreshState(boolean enabled) {
		if (refreshWebView != null) {
			refreshWebView.setPullRefreshEnabled(enabled);
		}
	}

	/**
	 * Chainable; does nothing when there is no controller.
	 */
	public TopicView setSubjectId(String subjectId) {
		if (webController != null) {
			webController.setSubjectId(subjectId);
		}
		return this;
	}

	/**
	 * The subject type becomes the controller's load method, which loadJsWithParams reads as "get"
	 * or "post".
	 */
	public TopicView setSubjectType(String subjectType) {
		if (webController != null) {
			webController.setLoadMethod(subjectType);
		}
		return this;
	}


	/**
	 * Tracks per-page start time, loading state and current URL, and passes them to the controller
	 * and to the optional PageListener after the Cordova base handling.
	 */
	public class Link2IntentClient extends CordovaWebViewClient {

		public Link2IntentClient(CordovaInterface cordova, VipCordovaWebView view) {
			super(cordova, view);
			MyLog.info(TopicView.class, "TopicView Link2IntentClient init");
		}

		private long pageStartTime = 0;
		private boolean pageLoading;
		private String currentUrl;

		@Override
		public void onPageFinished(WebView view, String url) {
			// Elapsed milliseconds since onPageStarted, for logging only.
			long time = System.currentTimeMillis() - pageStartTime;
			MyLog.info(TopicView.class, "TopicView Link2IntentClient onPageFinished url" + url + ", time = " + time);
			super.onPageFinished(view, url);
			webController.onLoadFinished();
			webController.onPageFinished(view, url, pageStartTime, pageLoading, currentUrl);
			if (pageListener != null) {
				pageListener.onPageFinished2(view, url, pageStartTime, pageLoading, currentUrl);
			}
			// Reset only after the listeners have read it, so they see true for a load that went
			// through onPageStarted.
			pageLoading = false;
			// The fallback literal is used when the page has no title.
			if (null == customTitle) {
				TopicView.this.setTitle(!TextUtils.isEmpty(view.getTitle()) ? view.getTitle() : "示例商城");
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			MyLog.info(TopicView.class, "TopicView Link2IntentClient onPageStarted url = " + url);
			// These fields are set before super.onPageStarted, so anything it triggers already
			// sees the new URL; the start time is taken after it.
			currentUrl = url;
			pageLoading = true;
			customTitle = null;
			super.onPageStarted(view, url, favicon);
			pageStartTime = System.currentTimeMillis();
			webController.onUrlChanged(url);
			webController.onPageStarted(view, url);
			if (pageListener != null) {
				pageListener.onPageStarted2(view, url);
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Debug builds proceed past certificate errors, and all others cancel. Either way the
			// page stops counting as loading and the controller is told the load finished.
			if (CommonsConfig.getInstance().isDebug()) {
				handler.proceed();
			} else {
				handler.cancel();
			}

			pageLoading = false;
			webController.onLoadFinished();
		}
	}

	public View getErrorView() {
		return loadFailView;
	}

	public void setHeaderCallback(HeaderCallback callback) {
	}

	/**
	 * Receives the raw vertical scroll offset in pixels.
	 */
	public interface ScrollListener {
		void onScrolled(int y);
	}

	public void setEnableBackNavigation(boolean enableBackNavigation) {
		this.enableBackNavigation = enableBackNavigation;
	}

	private long startTime;
	private boolean resumed = false;
	private PageListener pageListener;
	private boolean pageStarted;
	private boolean fullscreen = false;

	/**
	 * Optional hook called after the controller's own page start and finish handling, with the
	 * same timing data.
	 */
	public interface PageListener {
		public void onPageStarted2(WebView view, String url);

		public void onPageFinished2(WebView view, String url, long pageStartTime, boolean pageLoading, String currentUrl);
	}

	/**
	 * Order matters: the controller gets its type and url before init(), and initViews runs after
	 * it because it calls useWebViewCache, bindViews and onKeyboardChanged on the controller.
	 * startTime is taken last and is the base for page-touch timing. subjectId, subjectType and
	 * enableBackNavigation are not used here.
	 */
	public TopicView(Context context, int type, String url, String subjectId, String subjectType, boolean enableBackNavigation, boolean fullscreen) {
		this.context = context;
		this.webConfig = new WebConfig(context);
		this.webController = new WebController(this);
		this.webController.type = type;
		this.url = url;
		this.webController.url = url;
		this.inflater = LayoutInflater.from(context);
		webController.init();
		webController.setFullscreen(fullscreen);
		initViews();
		startTime = System.currentTimeMillis();
	}

	/**
	 * Sends one analytics event. state is 2 if onShown already ran and 1 otherwise, and time is
	 * milliseconds since construction. Any failure is only logged.
	 */
	private void reportPageTouch(String url) {
		try {
			CpProperty property = new CpProperty();
			property.put("url", url);
			property.put("bricks", isFullPage() ? 1 : 0);
			property.put("state", resumed ? 2 : 1);
			property.put("time", System.currentTimeMillis() - startTime);
			CpEvent.trig("m_bricks_page_touch", property);
			String data = String.valueOf(property);
			MyLog.debug(TopicView.class, "m_bricks_page_touch data=" + data);
		} catch (Exception e) {
			MyLog.error(TopicView.class, e);
		}
	}

	/**
	 * Window area not covered by system bars or the soft keyboard; the context must be an
	 * Activity.
	 */
	private Rect getVisibleFrame() {
		Rect r = new Rect();
		((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		return r;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@TargetApi(7)
	protected void initViews() {
		// Inflated without a parent. The root must be a TopicViewRootLayout, since the cast routes
		// its touches to this view.
		rootView = inflater.inflate(R.layout.new_special, null);
		((TopicViewRootLayout) rootView).setiHandleTouchEvent(this);
		webLayout = (FrameLayout) rootView.findViewById(R.id.subject_web_layout);
		webTopicView = rootView.findViewById(R.id.web_topic);
		loadFailView = rootView.findViewById(R.id.load_fail);

		// 夜间模式
		darkModeCoverView = rootView.findViewById(R.id.vDarkModeCover);

		// The dark-mode cover starts hidden; the layout must contain vDarkModeCover or this call
		// throws.
		hideDarkModeCover();
		refreshWebView = new PullToRefreshWebView(context) {
			@Override
			protected VipCordovaWebView createRefreshableView(Context context, AttributeSet attrs) {
				VipCordovaWebView webView = null;
				if (webController.useWebViewCache()) {
					webView = WebViewCache.getInstance().obtain();
				}
				if (webView == null) {
					webView = new VipCordovaWebView(TopicView.this.context);
					MyLog.info(TopicView.class, "webview init mContext");
				} else {
					MyLog.info(TopicView.class, "webview init WebViewCache");
				}
				// The context must implement CordovaInterface.
				webView.initCordovaInterface((CordovaInterface) TopicView.this.context);
				// A view that still has a parent cannot be added to the refresh container, so a
				// cached view is removed from its old parent first.
				if (webView.getParent() instanceof ViewGroup) {
					((ViewGroup) webView.getParent()).removeView(webView);
				}
				if (webView.getContext() instanceof MutableContextWrapper) {
					if (TopicView.this.context != null) {
						MyLog.info(TopicView.class, "webview init MutableContextWrapper");
						((MutableContextWrapper) webView.getContext()).setBaseContext(TopicView.this.context);
					}
				}
				return webView;
			}
		};
		refreshWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// Clears the layout's placeholder content before adding the container.
		webLayout.removeAllViews();
		webLayout.addView(refreshWebView);

		refreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<VipCordovaWebView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<VipCordovaWebView> refreshView) {
				// Triggers the controller's refresh, then marks the pull complete at once, so the
				// header does not wait for the page load.
				if (webView != null) {
					webController.refresh();
				}
				refreshWebView.onPullDownRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<VipCordovaWebView> refreshView) {
			}
		});

		refreshWebView.setCallback(new PullToRefreshWebView.RefreshStateCallback() {
			@Override
			public void onRefreshStateChanged(ILoadingLayout.State state, boolean isStartRefresh) {
				// Reports offset 0 when the header starts to show, so scroll observers treat the
				// page as at its top.
				if (state == ILoadingLayout.State.PULL_TO_REFRESH && scrollListener != null) {
					scrollListener.onScrolled(0);
				}
			}
		});

		// The web view exists only from here on; the settings, clients and listeners below all
		// depend on it.
		webView = refreshWebView.getRefreshableView();
		WebViewInitializer.setup(context, webView);
		progressBar = (ProgressBar) rootView.findViewById(R.id.web_progress);

		webController.bindViews(rootView);
		webTopicView.setVisibility(View.VISIBLE);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(true);
		// JavaScript and DOM storage are on, while every form of file access is off, including
		// file-URL access on API 16+.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		if (Build.VERSION.SDK_INT >= 16) {
			webView.getSettings().setAllowFileAccessFromFileURLs(false);
			webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		webView.getSettings().setAllowFileAccess(false);

		// Applied after the defaults above, so any setting it changes overrides them.
		WebSettingsHelper.apply(webView);

		String ua = webView.getSettings().getUserAgentString();
		if (ua != null) {
			MyLog.info(TopicView.class, "ua src = " + ua);
		}

		webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// 注册下载监听器
		webView.setDownloadListener(new DownloadHandler());

		// Chrome client that adds the file chooser with camera capture, progress forwarding and
		// title updates to the Cordova base.
		webView.setWebChromeClient(new CordovaChromeClient((CordovaInterface) context, webView) {

			// When a cache path is available, the camera is told to write there and the file is
			// remembered in cameraImageFile. On API 24+ a read-grant flag is added. Without a path
			// the intent has no output and cameraImageFile keeps its value.
			private Intent buildCameraIntent() {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				String imagePath = createCameraImagePath();
				if (imagePath != null) {
					File file = new File(imagePath);
					if (Build.VERSION.SDK_INT >= 24) {
						intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}
					Uri outputUri = FileHelper.getFileUri(context, file);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
					cameraImageFile = file;
				}
				return intent;
			}

			private Intent buildChooserIntent() {
				Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
				getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
				getContentIntent.setType("image/*");

				Intent chooserIntent = createChooserIntent(buildCameraIntent());
				chooserIntent.putExtra(Intent.EXTRA_INTENT, getContentIntent);

				return chooserIntent;
			}

			private Intent createChooserIntent(Intent... intents) {
				Intent chooser = new Intent(Intent.ACTION_CHOOSER);
				chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
				chooser.putExtra(Intent.EXTRA_TITLE, "File Chooser");
				return chooser;
			}

			// 拍照图片保存到缓存目录 h5image 下
			private String createCameraImagePath() {
				// Millisecond timestamps keep photo names distinct unless two are made in the same
				// millisecond.
				String fileName = System.currentTimeMillis() + ".jpg";
				File cacheFile = FileHelper.getCacheFileName(context, "h5image", fileName);
				return cacheFile != null ? cacheFile.getAbsolutePath() : null;
			}

			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				String message = consoleMessage.message();
				MyLog.debug(TopicView.class, "console message ===" + message);
				return super.onConsoleMessage(consoleMessage);
			}

			// On API 21+ every request is taken over with request code 2 and true is returned;
			// below that it returns false and the web view handles it.
			@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				boolean multiple = false;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					multiple = fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE;
					openChooser(null, filePathCallback, multiple, 2);
					return true;
				}
				return false;
			}

			@SuppressLint("NewApi")
			protected void openChooser(ValueCallback<Uri> uploadFile, ValueCallback<Uri[]> filePathCallback, final boolean multiple, final int requestCode) {
				uploadCallback = uploadFile;
				TopicView.this.filePathCallback = filePathCallback;
				if (Build.VERSION.SDK_INT >= 23 && context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					Map<String, String> permissionMap = new HashMap<>();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
						permissionMap.put(Manifest.permission_group.CAMERA, "拍照");
					}

					PermissionCallback callback = new PermissionCallback(permissionMap) {

						@Override
						public void onPermissionDeny() {
							ToastManager.show(context, "请打开摄像头权限保证功正常运行");
							if (TopicView.this.filePathCallback != null) {
								TopicView.this.filePathCallback.onReceiveValue(new Uri[]{});
								TopicView.this.filePathCallback = null;
							}
							if (uploadCallback != null) {
								uploadCallback.onReceiveValue(null);
								uploadCallback = null;
							}
						}

						@Override
						public void onPermissionOk() {

							Intent intent = buildChooserIntent();
							if (multiple) {
								// Multi-selection is flagged on the inner picker intent, and only
								// on API 18+.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
									((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT)).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
								}
							}
							if (rootView.getContext() instanceof Activity) {
								Activity activity = (Activity) context;
								activity.startActivityForResult(Intent.createChooser(intent, "拍照与选择图片"), requestCode);
							}

						}

					};

					// The permission is requested only when the context is a BaseActivity, after
					// setting mForceRequestPermission.
					if (TopicView.this.context instanceof BaseActivity) {
						BaseActivity baseActivity = (BaseActivity) TopicView.this.context;
						baseActivity.mForceRequestPermission = true;
						baseActivity.checkPermissionByGroup(2, new String[]{Manifest.permission_group.CAMERA}, callback);
					}

				} else {

					Intent intent = buildChooserIntent();
					if (multiple) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
							((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT)).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
						}
					}
					if (rootView.getContext() instanceof Activity) {
						Activity activity = (Activity) context;
						activity.startActivityForResult(Intent.createChooser(intent, "拍照与选择图片"), requestCode);
					}
				}
			}

			@Override
			public void openFileChooser(ValueCallback<Uri> uploadFile) {
				openFileChooser(uploadFile, null);
			}

			@Override
			public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
				openFileChooser(uploadFile, acceptType, null);
			}

			//添加该函数使得低版本的上传图片功能可用
			@Override
			public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
				openChooser(uploadFile, null, false, 100);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				MyLog.info(TopicView.class, "TopicView onProgressChanged newProgress = " + newProgress);
				webController.onProgressChanged(view, newProgress);
				super.onProgressChanged(view, newProgress);
				if ((newProgress >= 100) && SDKUtils.isAtLeastQ()) {
					TopicView.this.webView.handlerRemoveError();
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (titleBar != null && context instanceof TitleBarOwner) {
					TextView textView = (TextView) titleBar.findViewById(R.id.title);
					if (textView != null) {
						if (SDKUtils.notNull(title)) {
							textView.setText(title);
						} else {
							textView.setText("示例商城");
						}
					}
				}
			}
		});

		goTopView = rootView.findViewById(R.id.go_top);
		// Jumps the page to its top and clears the go-top flag at once, without waiting for a
		// scroll event.
		goTopView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				webView.scrollTo(0, 0);
				goTopVisible = false;
			}
		});

		gotopRootView = rootView.findViewById(R.id.gotop_browhis_root);
		// Only logs; returning true lets every frame draw.
		gotopRootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				MyLog.debug(TopicView.class, "mGotopRoot -->> onPreDraw <<-- TopicView");
				return true;
			}

		});

		// Forwards each scroll to webScrollListener, then updates the go-top flag and finally
		// reports the offset to scrollListener. The flag turns on once t exceeds three view
		// heights, for example t above 2400 when the view is 800 px tall. It is tracked only after
		// enableScrollTracking and while goTopEnabled.
		webView.setScrollChangeListener(new VipCordovaWebView.ScrollChangeListener() {
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				if (webScrollListener != null) {
					webScrollListener.onScrollChanged(l, t, oldl, oldt);
				}
				if (hasScrolled && goTopEnabled) {
					boolean visible = t > webView.getHeight() * 3;
					if (visible) {
						if (!goTopVisible) {
							MyLog.debug(TopicView.class, "显示");
							goTopVisible = true;
						}
					} else {
						if (goTopVisible) {
							MyLog.debug(TopicView.class, "隐藏");
							goTopVisible = false;
						}
					}
				}

				if (scrollListener != null) {
					scrollListener.onScrolled(t);
				}
			}
		});

		// Registered last, once webView is assigned, because the listener is added only when it is
		// non-null.
		registerKeyboardListener();
	}

	/**
	 * Must be called after construction to attach the page client; isPendingLoad turns false
	 * afterward. The context must implement CordovaInterface.
	 */
	public void initWebViewClient() {
		webViewClient = new Link2IntentClient((CordovaInterface) context, webView);
		webView.setWebViewClient(webViewClient);
	}

	/**
	 * The bar must contain webview_go_pre. Its click goes back in the web history, or finishes the
	 * activity when there is none.
	 */
	public void setTitleBar(View titleBar) {
		this.titleBar = titleBar;
		if (titleBar != null) {
			ImageView back = (ImageView) titleBar.findViewById(R.id.webview_go_pre);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (webView.canGoBack()) {
						webView.goBack();
					} else {
						((Activity) context).finish();
					}
				}
			});
		}
	}

	/**
	 * Ignored when there is no title bar, no title view, or a null title.
	 */
	public void setTitle(String title) {
		if (titleBar != null) {
			TextView textView = (TextView) titleBar.findViewById(R.id.title);
			if (title != null && textView != null) {
				textView.setText(title);
			}
		}
	}

	/**
	 * Reports the page touch only for the first start of this instance.
	 */
	@Override
	public void onPageStart() {
		if (!pageStarted) {
			pageStarted = true;
			reportPageTouch(url);
		}
	}

	public void onPageReady() {
	}

	public void loadJs(String jsmethod) {
		loadJsWithParams(jsmethod, null);
	}

	/**
	 * URLs starting with "javascript:" go straight to the web view using the controller's load
	 * method. A "post" sends the stored post data, with an empty string giving a null body, then
	 * resets the method to "get" so only one call posts. All other URLs go through
	 * webController.loadUrl.
	 */
	public void loadJsWithParams(String jsmethod, Map<String, String> params) {
		MyLog.info(TopicView.class, "jsmethod:  " + jsmethod);
		if (jsmethod.startsWith("javascript:")) {
			String webviewLoadMethod = webController.getLoadMethod();
			switch (webviewLoadMethod) {
				case "get":
					webView.loadUrl(jsmethod, params);
					break;
				case "post":
					webView.postUrl(jsmethod, TextUtils.isEmpty(webController.getPostData()) ? null : webController.getPostData().getBytes());
					webController.setLoadMethod("get");
					break;
				default:
					webView.loadUrl(jsmethod, params);
					break;
			}
			return;
		}
		webController.loadUrl(webView, jsmethod, false, params);
	}

	@Override
	public void onShown() {
		resumed = true;
		long time = System.currentTimeMillis() - startTime;
	}

	@Override
	public void onDestroy() {
		webController.onDestroy();

		removeWebView();
		unregisterEvents();
	}

	private void unregisterEvents() {
		EventBus.getDefault().unregister(this, CdvEvent.class);
		webView.eventMap.clear();
	}

	private void removeWebView() {
		if (null != webView) {
			try {
				ViewParent parent = webView.getParent();
				if (null != parent) {
					((ViewGroup) parent).removeView(webView);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * EventBus delivers this on the main thread by its method name. The event map is replaced only
	 * for full pages, and isFullPage is false here.
	 */
	public void onEventMainThread(CdvEvent event) {
		if (isFullPage()) {
			webView.eventMap.clear();
			webView.eventMap.putAll(event.eventMap);
		}
	}

	@Override
	public void onPause(boolean blockDeactive) {
		webController.onPause();
		if (scrollTextView != null && scrollTextView.getVisibility() == View.VISIBLE) {
			scrollTextView.pauseScroll();
		}
	}

	@Override
	public void onResume() {
		webController.onResume();
		if (scrollTextView != null && scrollTextView.getVisibility() == View.VISIBLE) {
			scrollTextView.resumeScroll();
		}
	}


	/**
	 * On a full page with more than one URL on the load stack, it navigates back inside the page
	 * and consumes the press; otherwise it returns false for the caller to handle.
	 */
	public boolean handleBackPressed() {
		if (isFullPage()) {
			int size = PageModule.getLoadUrlStackSize(this);
			if (size > 1) {
				PageModule pageModule = new PageModule();
				pageModule.navigateBack(new HashMap<String, String>());
				return true;
			}
		}
		return false;
	}

	public boolean isFullPage() {
		return false;
	}

	/**
	 * Returns 1 for a full page, 2 for a fullscreen page and 0 otherwise.
	 */
	public int getPageType() {
		if (isFullPage()) {
			return 1;
		} else {
			if (fullscreen) {
				return 2;
			} else {
				return 0;
			}
		}
	}

	void hideDarkModeCover() {
		darkModeCoverView.setVisibility(View.GONE);
	}

	/**
	 * Turns on go-top tracking in the scroll listener.
	 */
	public void enableScrollTracking() {
		this.hasScrolled = true;
	}

	public String getWebInfo() {
		return webConfig.getWebInfo();
	}

	public LinearLayout getToolbar() {
		return toolbar;
	}

	/**
	 * Values below 100 show the bar at that value; 100 or more hide it.
	 */
	private void updateProgress(int progress) {
		if (progress < 100) {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(progress);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Simulated progress: each run shows the current value, then adds 20 while it is at most 70,
	 * giving 10, 30, 50, 70, 90 and then staying at 90. It reposts itself every 200 ms as long as
	 * the progress bar is shown.
	 */
	private Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			updateProgress(progress);
			if (progress <= 70) {
				progress += 20;
			}
			if (progressBar != null && progressBar.isShown()) {
				rootView.postDelayed(progressRunnable, 200);
			}
		}
	};
	/**
	 * Read at run time by the runnable above, so declaring it after the runnable does not matter.
	 */
	private int progress = 10;

	private VScrollTextView scrollTextView;

	public void setCpPage() {
	}

}
