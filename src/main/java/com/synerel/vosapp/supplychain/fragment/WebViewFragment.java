/*
 * Hosts a BaseWebView that loads the URL from the "url" argument once the first layout pass is
 * done, and links the page to its host screen. Page titles go to SupplyChianWebActivity's title
 * view. A file-input request from the page opens a chooser that offers either a camera shot or an
 * image pick. openImageChooser stores the page's callback, asks for camera permission when needed
 * and starts request code 2; onActivityResult then answers that callback, preferring the camera
 * file when one exists, and clears it. The public methods forward to the web view and do nothing
 * once onDestroyView has released it.
 */
package com.synerel.vosapp.supplychain.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.PermissionCallback;
import com.ralvevo.jalsalia.commons.utils.FileHelper;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.synerel.vosapp.commons.logic.basefragment.BaseLazyExceptionFragment;
import com.synerel.vosapp.supplychain.R;
import com.synerel.vosapp.supplychain.activity.SupplyChianWebActivity;
import com.synerel.vosapp.supplychain.chat.ChatManager;
import com.synerel.vosapp.supplychain.web.BaseWebView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebViewFragment extends BaseLazyExceptionFragment {

    private View rootView;
    private BaseWebView webView;
    private String url;

    private String createCameraImagePath(){
        // The file is named by the current millisecond count plus ".jpg" in the "h5image" cache
        // folder. A null return means createCameraIntent adds no EXTRA_OUTPUT.
        String timeStamp = System.currentTimeMillis() + ".jpg";
        File cacheFile = FileHelper.getCacheFileName(getActivity(), "h5image", timeStamp);
        if (cacheFile != null) {
            return cacheFile.getAbsolutePath();
        }
        return null;
    }

    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();

        Bundle args = new Bundle();
        // The URL travels in the arguments bundle, so it survives fragment re-creation;
        // onCreateView reads it back under the same key.
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Answered only under request code 100, with a single Uri or null.
     */
    private ValueCallback uploadCallback; // receives a single Uri
    /**
     * Holds the page's pending file-chooser callback until request code 2 returns or permission is
     * denied; null means nothing is pending.
     */
    public ValueCallback chooserCallback; // receives a Uri array
    /**
     * Set whenever a camera intent gets an output file. onActivityResult checks whether this file
     * exists to tell a camera result from a gallery pick, then clears it.
     */
    private File cameraImageFile;

    private void openImageChooser(ValueCallback valueCallback) {
        this.chooserCallback = valueCallback;
        // Without camera permission, the camera group is requested first. Denial answers the page
        // with an empty array, and a grant starts the same chooser as the path below.
        if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Map<String, String> permissions = new HashMap<>();
            if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.put(Manifest.permission_group.CAMERA, "拍照");
            }
            PermissionCallback callback = new PermissionCallback(permissions) {
                @Override
                public void onPermissionDeny() {
                    ToastManager.show(getActivity(), "请打开摄像头权限保证功正常运行");
                    if (chooserCallback != null) {
                        // An empty array, not null, tells the WebView the pick ended with no file
                        // and frees the page's file input.
                        chooserCallback.onReceiveValue(new Uri[]{});
                        chooserCallback = null;
                    }
                }

                @Override
                public void onPermissionOk() {
                    Intent intent = createImagePickerIntent();
                    startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 2);
                }
            };
            permissionRequested = true;
            requestPermissionGroups(2, new String[]{Manifest.permission_group.CAMERA}, callback);
            return;
        }

        Intent intent = createImagePickerIntent();
        // Request code 2 routes the result to the chooserCallback branch of onActivityResult.
        startActivityForResult(Intent.createChooser(intent, "拍照与选择图片"), 2);
    }

    private Intent createCameraIntent() {
        // With EXTRA_OUTPUT set, the camera saves the image to that Uri rather than returning it
        // in the result, so for a photo the file itself is the result.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String imageFilePath = createCameraImagePath();
        if (imageFilePath != null) {
            File imageFile = new File(imageFilePath);
            takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileHelper.getFileUri(getActivity(), imageFile);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Recorded before the camera runs. Whether the file exists later decides how
            // onActivityResult reads the result.
            cameraImageFile = imageFile;
        }
        return takePictureIntent;
    }

    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        // EXTRA_INITIAL_INTENTS places the camera option alongside the apps that match
        // EXTRA_INTENT, which createImagePickerIntent sets to the image pick.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "拍照与选择图片");
        return chooser;
    }

    private Intent createImagePickerIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        Intent cameraIntent = createCameraIntent();
        Intent result = createChooserIntent(cameraIntent);
        result.putExtra(Intent.EXTRA_INTENT, intent);
        return result;
    }

    public void reload() {
        if (webView != null) {
            webView.reloadCurrentPage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Both branches follow the same rule. If a camera file exists, RESULT_OK yields its file
        // Uri and any other result deletes it; if not, the data Uri of a successful pick is used.
        if (requestCode == 100) {
            if (uploadCallback == null) {
                return;
            }
            Uri result = null;
            if (cameraImageFile != null && cameraImageFile.exists()) {
                if (resultCode == Activity.RESULT_OK) {
                    result = Uri.fromFile(cameraImageFile);
                } else {
                    cameraImageFile.delete();
                }
            } else {
                if (intent != null && resultCode == Activity.RESULT_OK) {
                    result = intent.getData();
                }
            }
            cameraImageFile = null;
            uploadCallback.onReceiveValue(result);
            uploadCallback = null;
            return;
        }
        // The WebView file-chooser callback takes a Uri array, so a cancel or missing data still
        // gets an empty array.
        if (requestCode == 2) {
            if (chooserCallback == null) {
                return;
            }
            Uri result = null;
            if (cameraImageFile != null && cameraImageFile.exists()) {
                if (resultCode == Activity.RESULT_OK) {
                    result = Uri.fromFile(cameraImageFile);
                } else {
                    cameraImageFile.delete();
                }
            } else {
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    result = intent.getData();
                }
            }
            // Clearing the file before answering keeps a later gallery pick from being mistaken
            // for this camera shot.
            cameraImageFile = null;
            if (result != null) {
                chooserCallback.onReceiveValue(new Uri[]{result});
            } else {
                chooserCallback.onReceiveValue(new Uri[]{});
            }
            chooserCallback = null;
        }
    }

    public boolean permissionRequested = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment, with its callbacks and cameraImageFile, is kept across activity
        // re-creation such as rotation, so a pending chooser result still finds them; the views
        // are still rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.webview_fragment_layout, container, false);
        webView = rootView.findViewById(R.id.web_view);
        Bundle arguments = getArguments();
        // Arguments must be set, as newInstance does; if the fragment is built any other way they
        // are null and this line throws.
        if (arguments.containsKey("url")) {
            url = arguments.getString("url");
            MyLog.info("SupplyChianWebActivity", "onCreateView url=" + url);
            if (!TextUtils.isEmpty(url)) {
                webView.setRootUrl(url);
                // Loading waits for the first global layout so the page starts with the web view
                // sized. The listener removes itself so later layouts do not reload the page.
                webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        webView.loadUrl(url);
                        MyLog.info("SupplyChianWebActivity", "onGlobalLayout url=" + url);
                        webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title is shown only when the host is SupplyChianWebActivity; an empty title
                // falls back to a fixed label.
                if (getActivity() instanceof SupplyChianWebActivity) {
                    if (!TextUtils.isEmpty(title)) {
                        ((SupplyChianWebActivity) getActivity()).titleView.setText(title);
                    } else {
                        ((SupplyChianWebActivity) getActivity()).titleView.setText("示例商城");
                    }
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, FileChooserParams fileChooserParams) {
                openImageChooser(valueCallback);
                // Returning true tells the WebView that the fragment now owns the callback and
                // will answer it.
                return true;
            }
        });

        // A missing "url" argument leaves url null, and the page is then not attached to
        // ChatManager.
        if (!TextUtils.isEmpty(url) && url.contains("/index.html#/app/pages/chat/index")) {
            ChatManager.attachWebView(webView);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Fragments run onDestroyView before onDestroy, and onDestroyView nulls webView, so this
        // block acts only if the view is still present. Any error while tearing it down is printed
        // and ignored.
        if (webView != null) try {
            ViewParent viewParent = webView.getParent();
            if (viewParent != null) {
                ViewGroup viewGroup = (ViewGroup) viewParent;
                viewGroup.removeView(webView);
            }

            webView.getSettings().setJavaScriptEnabled(false);
            webView.removeAllViews();
            webView.destroy();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The view is detached from its parent, JavaScript is turned off and its children are
        // removed before destroy(). Nulling the field makes the forwarding methods below no-ops
        // until a new view is created.
        if (webView != null) {
            ViewParent viewParent = webView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(webView);
            }
            webView.getSettings().setJavaScriptEnabled(false);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        rootView = null;
        super.onDestroyView();
    }

    public void callJs(String jsName, JSONObject jsonObject) {
        if (webView != null) {
            webView.callJs(jsName, jsonObject);
        }
    }

    /**
     * Calls window.$vos.<eventName>() on the page; for onBackPress a false or empty answer comes
     * back as the "onBackPress" broadcast.
     */
    public void callJs(String eventName) {
        if (webView != null) {
            webView.callJs(eventName);
        }
    }

    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    public void callJsWithBoolean(String jsName, boolean isSuccess, String msg) {
        if (webView != null) {
            webView.callJs(jsName, isSuccess, msg);
        }
    }

    public boolean goBackIfPossible() {
        // Returns true when the web view had history to go back to, so the caller can skip its own
        // back handling. It also returns false when the view is gone.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
