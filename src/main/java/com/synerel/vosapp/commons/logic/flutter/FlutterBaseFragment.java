/*
 * Flutter fragment that runs its own engine and connects Dart code to native features through
 * Pigeon channels. onCreate binds the host-side APIs and the Dart-side proxies to the engine's
 * binary messenger and subscribes to two appeal-success events; onDestroy destroys the engine and
 * unsubscribes. Image picking runs as a permission check, then a gallery chooser, then compression
 * of at most five picked images, and finally delivery of the resulting URLs to Dart. Uploads go
 * through a presenter that returns compressed images to Dart. The fragment also answers Dart calls
 * for toasts, page navigation, progress dialogs and cached store info.
 */
package com.synerel.vosapp.commons.logic.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.presenter.CommonPresenter;

import app.pigeon.HttpPigeon;
import app.pigeon.ImagePigeon;
import app.pigeon.LoggerPigeon;
import app.pigeon.ObjectUtils;
import app.pigeon.RouterPigeon;
import app.pigeon.StoreInfoPigeon;
import app.pigeon.VipUiPigeon;

import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.PermissionCallback;
import com.ralvevo.jalsalia.commons.ui.commonview.progress.SimpleProgressDialog;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.synerel.vosapp.commons.logic.flutter.pigeon.AndroidNativeHttpClient;
import com.synerel.vosapp.commons.logic.flutter.pigeon.FlutterRouteHandler;
import com.synerel.vosapp.commons.logic.flutter.pigeon.FlutterTrackHandler;
import com.synerel.vosapp.commons.logic.model.BasicInfo;
import com.synerel.vosapp.commons.logic.model.ControlSubmitAppealSuccessEvent;
import com.synerel.vosapp.commons.logic.model.SubmitPriceAppealSuccessEvent;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.FlutterSurfaceView;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterBaseFragment extends FlutterFragment implements ImagePigeon.ImagePickerApi, ImagePigeon.ImageHostApi, StoreInfoPigeon.StoreInfoApi, VipUiPigeon.VipUiApi, ObjectUtils.NotificationHostApi {

    private FlutterSurfaceView surfaceView;
    /**
     * Proxies for calling into Dart, created in registerPigeonApis: chatApi receives picked
     * images, orderApi uploaded images and appealApi notifications; all stay null until that
     * method runs.
     */
    ImagePigeon.PickedImagesFlutterApi chatApi;
    ImagePigeon.UploadedImagesFlutterApi orderApi;
    ObjectUtils.NotificationFlutterApi appealApi;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the engine to exist here, since registerPigeonApis calls getFlutterEngine
        // without a null check.
        registerPigeonApis();
        // Subscriptions handled by the onEventMainThread overloads below; the matching unregister
        // calls are in onDestroy.
        VipEventbus.getDefault().register(this, ControlSubmitAppealSuccessEvent.class);
        VipEventbus.getDefault().register(this, SubmitPriceAppealSuccessEvent.class);
    }

    @Override
    public void onDestroy() {
        // provideFlutterEngine builds a new engine for each fragment, so it is destroyed here,
        // before super.onDestroy, whenever shouldRegisterPigeon returns true.
        if (shouldRegisterPigeon() && getFlutterEngine() != null) {
            getFlutterEngine().destroy();
        }
        super.onDestroy();
        VipEventbus.getDefault().unregister(this, ControlSubmitAppealSuccessEvent.class);
        VipEventbus.getDefault().unregister(this, SubmitPriceAppealSuccessEvent.class);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The surface view stays null until onFlutterSurfaceViewCreated has been called, so hiding before then changes
        // nothing.
        if(surfaceView!=null){
            surfaceView.setVisibility(hidden?View.GONE:View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onFlutterSurfaceViewCreated(FlutterSurfaceView surfaceView) {
        super.onFlutterSurfaceViewCreated(surfaceView);
        this.surfaceView = surfaceView;
    }

    /**
     * Lets the host activity forward its results; they are dropped when there is no engine.
     */
    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        if (getFlutterEngine() != null) {
            // Results reach plugins through the activity control surface, which is available
            // because shouldAttachEngineToActivity returns true.
            getFlutterEngine().getActivityControlSurface().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean shouldAttachEngineToActivity() {
        // Returning true attaches the engine to the host activity, giving plugins activity access
        // and the results passed on by forwardActivityResult.
        return true;
    }

    @Override
    public void finishCurrentPage() {
        // Closes the whole host activity, not only this fragment.
        this.getActivity().finish();
    }

    @Override
    public void showToast(VipUiPigeon.ToastMessage message) {
        ToastManager.show(this.getActivity(),message.getMsg());
    }

    @Override
    public void showSuccessToast(VipUiPigeon.ToastMessage message) {
        // Uses a custom success view rather than the plain text toast that showToast shows.
        ToastManager.showCustomToast(this.getActivity(), ToastManager.getToastViewSuccess(this.getActivity(),message.getMsg()),3);
    }

    @Override
    public void getStoreInfo(StoreInfoPigeon.StoreInfoReply reply) {
        // The store info is read from the CURRENT_INFO preference. When no model is cached, the
        // reply is null.
        BasicInfo model = ModelUtils.getModel(getActivity(),PreferencesUtils.CURRENT_INFO,BasicInfo.class);
        if(model!=null){
            StoreInfoPigeon.StoreInfo2 storeInfo = new StoreInfoPigeon.StoreInfo2();
            storeInfo.setId(model.id);
            storeInfo.setType(model.type);
            storeInfo.setName(model.name);
            reply.success(storeInfo);
        } else {
            reply.success(null);
        }
    }

    @Override
    public void backPage() {
        // Delegates to the activity's back handling, which decides whether to pop a fragment or
        // finish.
        this.getActivity().onBackPressed();
    }

    @Override
    public FlutterEngine provideFlutterEngine(Context context) {
        return new FlutterEngine(this.getActivity());
    }

    /**
     * Every channel is bound to the engine's one binary messenger. Subclasses may override this to
     * change the set.
     */
    protected void registerPigeonApis() {
        // Incoming Dart calls for HTTP, logging and routing go to helper objects built on the
        // activity. UI, image, store info and notification calls are answered by this fragment
        // itself.
        HttpPigeon.HttpClientApi.setUp(getFlutterEngine().getDartExecutor().getBinaryMessenger(), new AndroidNativeHttpClient(getActivity()));
        LoggerPigeon.LoggerApi.setUp(getFlutterEngine().getDartExecutor().getBinaryMessenger(), new FlutterTrackHandler(getActivity()));
        RouterPigeon.RouteApi.setUp(getFlutterEngine().getDartExecutor().getBinaryMessenger(), new FlutterRouteHandler(getActivity()));
        VipUiPigeon.VipUiApi.setUp(getFlutterEngine().getDartExecutor().getBinaryMessenger(), this);
        ImagePigeon.ImageHostApi.setUp(getFlutterEngine().getDartExecutor().getBinaryMessenger(), this);
        ImagePigeon.ImagePickerApi.setUp(getFlutterEngine().getDartExecutor().getBinaryMessenger(), this);
        StoreInfoPigeon.StoreInfoApi.setUp(getFlutterEngine().getDartExecutor().getBinaryMessenger(), this);
        ObjectUtils.NotificationHostApi.setUp(getFlutterEngine().getDartExecutor().getBinaryMessenger(), this);
        // Dart-side proxies must exist before any picked images, uploaded images or appeal
        // notifications are sent back.
        chatApi = new ImagePigeon.PickedImagesFlutterApi(getFlutterEngine().getDartExecutor().getBinaryMessenger());
        orderApi = new ImagePigeon.UploadedImagesFlutterApi(getFlutterEngine().getDartExecutor().getBinaryMessenger());
        appealApi = new ObjectUtils.NotificationFlutterApi(getFlutterEngine().getDartExecutor().getBinaryMessenger());

    }

    /**
     * onDestroy consults this to decide whether to destroy the engine.
     */
    protected boolean shouldRegisterPigeon() {
        return true;
    }

    /**
     * Matched in onActivityResult to recognise the gallery chooser's result.
     */
    private static final int REQUEST_CODE_CHOOSE_IMAGES = 20130924;

    @Override
    public void showProcessDialog() {
        SimpleProgressDialog.show(this.getActivity());
    }

    @Override
    public void pickImages() {
        // Starts with the storage permission check; the chosen images reach Dart later through
        // onActivityResult and chatApi, not as a return value.
        requestGalleryPermission();
    }

    @Override
    public void uploadImages(ImagePigeon.ImageList imagePigeon) {
        // A new presenter per call. Its pair listener receives original and compressed images, and
        // only the compressed list is sent to Dart through orderApi, whose reply is ignored.
        CommonPresenter presenter = new CommonPresenter(this.getActivity());
        presenter.setPairListener(new CommonPresenter.PairListener() {
            @Override
            public void onPairLoaded(List originImages, List compressedImages) {
                ImagePigeon.ImageList data  = new ImagePigeon.ImageList();
                data.setImages(compressedImages);
                orderApi.sendImages(data,new ImagePigeon.UploadedImagesFlutterApi.Reply<Void>(){

                    @Override
                    public void reply(Void unused) {

                    }
                });
            }
        });
        // Started after the listener is set, so the result has somewhere to go.
        presenter.uploadImageUrls(imagePigeon.getImages());
    }

    @Override
    public void dismissProcessDialog() {
        SimpleProgressDialog.dismiss();
    }

    private void requestGalleryPermission() {
        Map<String, String> nameMaps = new HashMap();
        nameMaps.put("android.permission-group.STORAGE", "读取相册权限");
        ((BaseActivity) getActivity()).checkPermissionByGroup(5, new String[]{"android.permission-group.STORAGE"}, new PermissionCallback(nameMaps) {
            @Override
            public void onPermissionDeny() {
                ToastManager.show(FlutterBaseFragment.this.getActivity(), "请打开相册权限！");
            }

            @Override
            public void onPermissionOk() {
                /**
                 * This is for select multiple images from media store
                 */
                Intent intent = new Intent();
                intent.setType("image/*");
                // Allowing multiple selection means results may arrive as ClipData;
                // onActivityResult handles both that and the single-URI case.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Started from the fragment so the result comes back to this fragment's
                // onActivityResult.
                FlutterBaseFragment.this.startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_CODE_CHOOSE_IMAGES);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome falls to the else branch and shows the no-image toast: a cancelled
        // chooser, missing data, or a different request code.
        if (requestCode == REQUEST_CODE_CHOOSE_IMAGES && resultCode == Activity.RESULT_OK && data != null) {
            CommonPresenter presenter = new CommonPresenter(this.getActivity());
            // Registered before compression starts; the URLs it receives are sent to Dart through
            // chatApi and the reply is ignored.
            presenter.setUrlListener(new CommonPresenter.UrlListListener() {
                @Override
                public void onUrlsLoaded(List urls) {
                    ImagePigeon.ImageList data  = new ImagePigeon.ImageList();
                    data.setImages(urls);
                    chatApi.sendImages(data, new ImagePigeon.PickedImagesFlutterApi.Reply<Void>() {
                        @Override
                        public void reply(Void unused) {

                        }
                    });
                }
            });
            List<String> uriStringList = new ArrayList();
            // Multiple selection arrives as ClipData items, while a single pick arrives only
            // through getData.
            if (data.getClipData() != null) {
                int count = data.getClipData().getItemCount();
                for (int i = 0; i < count; i++) {
                    Uri uri = data.getClipData().getItemAt(i).getUri();
                    uriStringList.add(uri.toString());
                }
                SimpleProgressDialog.show(this.getActivity(), "图片压缩中，请稍后。");
                // Only the first five URIs are compressed: with 7 picked, subList(0,5) keeps
                // indexes 0 to 4; with 3 picked, the whole list is used.
                presenter.compressImages(uriStringList.size()>5?uriStringList.subList(0,5):uriStringList);
            } else {
                uriStringList.add(data.getData().toString());
                SimpleProgressDialog.show(this.getActivity(), "图片压缩中，请稍后。");
                presenter.compressImages(uriStringList.size()>5?uriStringList.subList(0,5):uriStringList);
            }
        } else {
            Toast.makeText(this.getActivity(), "你没选择图片", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void handleNotification(ObjectUtils.NotificationMessage data) {

    }

    /**
     * Turns a ControlSubmitAppealSuccessEvent into a Dart notification named
     * SameProductAppealNotification, sent through appealApi; the name string is what Dart code
     * matches on.
     */
    public void onEventMainThread(ControlSubmitAppealSuccessEvent event ){
        ObjectUtils.NotificationMessage data = new ObjectUtils.NotificationMessage();
        data.setName("SameProductAppealNotification");
        appealApi.sendNotification(data, new ObjectUtils.NotificationFlutterApi.Reply<Void>() {
            @Override
            public void reply(Void unused) {

            }
        });
    }

    /**
     * Turns a SubmitPriceAppealSuccessEvent into a Dart notification named
     * ControlMarketPriceAppealNotification; the reply is ignored.
     */
    public void onEventMainThread(SubmitPriceAppealSuccessEvent event ){
        ObjectUtils.NotificationMessage data = new ObjectUtils.NotificationMessage();
        data.setName("ControlMarketPriceAppealNotification");
        appealApi.sendNotification(data, new ObjectUtils.NotificationFlutterApi.Reply<Void>() {
            @Override
            public void reply(Void unused) {

            }
        });
    }
}
