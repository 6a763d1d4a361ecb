/*
 * Bridges the Flutter method channel "ioffice_flutter_plugin" to native Android helpers. Engine
 * attachment creates the channel and keeps the application context, and the activity callbacks set
 * and clear the current activity, which branches that pass activity rely on. onMethodCall compares
 * the method name in one if-else chain, reads arguments from the call, and calls a helper with the
 * context or activity. It replies through the Result either at once, from a helper callback, or by
 * handing the Result to the helper. Unknown names get notImplemented.
 */
package com.jaltelio.image.ioffice_flutter_plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import com.cytetor.AppMoveToBack;
import com.cytetor.AudioPlayHelper;
import com.cytetor.CrashLogHandle;
import com.cytetor.MobileLockCheckHelper;
import com.cytetor.avatar.AvatarCreateResult;
import com.cytetor.avatar.GroupAvatarHelper;
import com.cytetor.bluetooth.BluetoothHelper;
import com.cytetor.calendar.CalendarManagerUtils;
import com.cytetor.common.BadeUtils;
import com.cytetor.common.CommonUtils;
import com.cytetor.common.CpNetUtil;
import com.cytetor.common.LaunchUtil;
import com.cytetor.common.PermissionsUtils;
import com.cytetor.common.model.ResultPojo;
import com.cytetor.contacts.AddressBookHelper;
import com.cytetor.imgedit.util.PictureEditorHelper;
import com.evtavex.HandleImagePicker;
import com.evtavex.ImagePickResult;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/** IofficeFlutterPlugin */
public class IofficeFlutterPlugin  implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {


  /**
   * Set in onAttachedToActivity and onReattachedToActivityForConfigChanges, and cleared on detach.
   * Until the plugin is attached to an
   * activity it stays null, so every branch that uses it depends on that attachment.
   */
  private Activity activity;

  /**
   * Created on engine attachment; clearing its handler on detach stops calls from reaching this
   * instance.
   */
  private MethodChannel channel;
  /**
   * Application context from the engine binding; unlike activity, it is not cleared when the
   * activity detaches.
   */
  private Context ctx;

  private int WRITE_IMAGE_CODE = 0x21;
  private String WRITE_IMAGE_PATH;

  private int WRITE_VIDEO_CODE = 0x2C;
  private String WRITE_VIDEO_PATH;


  private final String TAG = "IofficeFlutterPlugin";


  @Override
  public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "ioffice_flutter_plugin");
    channel.setMethodCallHandler(this);
    ctx = flutterPluginBinding.getApplicationContext();
    Log.i(TAG,"onAttachedToEngine");

  }

  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
    this.activity = binding.getActivity();
    Log.i(TAG,"onAttachedToActivity");
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    // Also cleared for a configuration change, so a call arriving before reattachment sees a null
    // activity.
    this.activity = null;
  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    this.activity = binding.getActivity();
    Log.i(TAG,"onReattachedToActivityForConfigChanges");

  }

  @Override
  public void onDetachedFromActivity() {
    this.activity = null;
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result){

    if (call.method.equals("getPlatformVersion")) {
      // The release is appended with no separator, so release 13 replies "Android test13".
      result.success("Android test" + Build.VERSION.RELEASE);
    }else if(call.method.equals("getPushRegID")){
      result.success(null);

    }else if(call.method.equals("saveTimeCalendar")){

      // Replies true once the calendar entry is written, and false when writing it throws. The
      // exception is only logged.
      try{

        String json = call.argument("value");
        Log.i(TAG, "from flutter="+ json+" ctx="+ctx);
        CalendarManagerUtils.getInstance().writeCal(json,ctx);
        result.success(true);

      }catch (Exception e){
        result.success(false);
        Log.i(TAG, e.getMessage());

      }

    } else if (call.method.equals("generateAvatarImages")) {

      // The reply waits for the helper's callback and forwards the boolean it receives.
      GroupAvatarHelper.createAvatarImage(call.argument("avatarInfoJson"), ctx, new AvatarCreateResult() {
        @Override
        public void result(boolean did) {

          result.success(did);

        }
      });
    } else if (call.method.equals("getSysAddressBook")) {

       // Passes null as the second argument and replies with the string returned.
       String json = AddressBookHelper.getInstance().getAddressBooks(ctx,null);
       result.success(json);

    }else if(call.method.equals("openAlbum")) {

      String parameters = call.argument("parameters");

      // fail is only reached from the picker's cancel, and it replies null instead of an error, so
      // null on the Dart side means the pick was cancelled.
      HandleImagePicker.pick(parameters,ctx, activity,new ImagePickResult() {
        @Override
        public void success(String resultStr) {
          Log.e("adadad","success "+resultStr);
          result.success(resultStr);
        }

        @Override
        public void fail() {
          Log.e("adadad","fail");
          result.success(null);
        }
      });
    } else if(call.method.equals("startBlueToothScan")){

      Log.i(TAG, "startBlueToothScan");

      // Replies an empty string right after starting the scan; data is read later through
      // getBlueToothData, and the scan ends with stopBlueToothScan.
      BluetoothHelper.getInstance().start(activity,100);
      result.success("");

    } else if(call.method.equals("getBlueToothData")){
      Log.i(TAG, "getBlueToothData");
      result.success(BluetoothHelper.getInstance().getCurrentBlueData());

    }else if(call.method.equals("stopBlueToothScan")){

      Log.i(TAG, "stopBlueToothScan");

      BluetoothHelper.getInstance().stop();
      result.success("");

    }else if(call.method.equals("playAudio")) {

      String msgJson = call.argument("msgJson");
      // The Result goes to the audio helper, and this branch sends no reply of its own.
      AudioPlayHelper.getInstance(ctx).play(msgJson, result);

    }else if(call.method.equals("stopAudio")){

      AudioPlayHelper.getInstance(ctx).stopAll();
      result.success(null);

    }else if(call.method.equals("resetAudio")){

      AudioPlayHelper.getInstance(ctx).resetPlayer();
      result.success(null);

    }else if(call.method.equals("moveToBack")){
       AppMoveToBack.moveToBack(ctx);
       result.success(null);
    }else if(call.method.equals("editImage")){

       // The image path arrives under the key "parameters", the same key openAlbum uses for its
       // JSON.
       String sourcePath = call.argument("parameters");
       Log.i(TAG, "sourcePath="+sourcePath);

       editImage(sourcePath,result);
    }else if(call.method.equals("requestStorePermissions")){
      // Each permission branch wraps the Result in ResultPojo and sends no reply itself, leaving
      // the answer to what PermissionsUtils does with that wrapper.
      PermissionsUtils.requestStorePermissions(activity, new ResultPojo(result));

    }else if(call.method.equals("writeStorePermissions")){
      PermissionsUtils.writeStorePermissions(activity, new ResultPojo(result));

    }else if(call.method.equals("isThirdAPPExits")){

      String param = call.argument("params");
      // Replies with whatever isThirdAPPExits returns for the params string.
      result.success(CommonUtils.isThirdAPPExits(activity,param));

    }else if(call.method.equals("setBadge")){
      // Unboxed to int, so number must be present in the arguments or unboxing throws.
      int number = call.argument("number");
      String packageName = call.argument("packageName");
      String className = call.argument("className");

      BadeUtils.getInstance().setBadge(activity, number, packageName,className);
      result.success("");

    }else if(call.method.equals("requestCalPermissions")){

      PermissionsUtils.requestCalendarPermissions(activity, new ResultPojo(result));

    }else if(call.method.equals("requestInstallPermissions")){

      PermissionsUtils.requestInstallPermissions(activity,new ResultPojo(result));

    }else if(call.method.equals("requestCameraPermissions")){

      PermissionsUtils.requestCameraPermissions(activity, new ResultPojo(result));

    }else if(call.method.equals("requestPhotoPermissions")){

      PermissionsUtils.requestPhotoPermissions(activity, new ResultPojo(result));

    }else if(call.method.equals("canSendCrash")){
        // Replies null once transmitLog returns, with no result from it.
        CrashLogHandle.transmitLog(activity,ctx);
        result.success(null);
    }else if(call.method.equals("getFreeSize")){

        result.success(CommonUtils.getAvailableStorage());

    }else if(call.method.equals("getNetworkType")){

       // Replies with the name of the network type found for the current activity.
       String network = CpNetUtil.getInstance().getNetType(activity).getName();
       Log.i(TAG,"network="+network);
       result.success(network);
    }else if(call.method.equals("openThirdApp")) {

       String mPackage = call.argument("packageName");
       String className = call.argument("className");
       CommonUtils.openThirdApp(activity, mPackage, className);
       // Replies an empty string after openThirdApp returns, without reporting whether the app
       // opened.
       result.success("");

    }else if(call.method.equals("checkMobileLock")) {

       result.success(MobileLockCheckHelper.mobileLockExist(ctx,activity));

    }else if(call.method.equals("isPad")) {

       result.success(CommonUtils.isPad(activity));

    }else if(call.method.equals("signalR")) {
       // This and the next four methods call no helper and reply with a fixed value: null, an
       // empty string, or true.
       result.success(null);

    }else if(call.method.equals("setLoginInfo")) {

       result.success("");

    }else if(call.method.equals("openScreenShare")) {

       result.success(true);
    }else if(call.method.equals("stopProScreen")) {
       result.success(null);
    }else if(call.method.equals("androidScreenShare")){
       result.success(null);
    }else if(call.method.equals("changeIcon")){

       // The whole argument map is cast unchecked to Map<String,String>, and activity is
       // dereferenced here, so this branch needs an attached activity.
       LaunchUtil.getInstance(activity.getBaseContext(),activity.getPackageManager()).changeIcon( (Map<String,String>)call.arguments());
       result.success("");

    } else {
      // Any method name not matched above ends here.
      result.notImplemented();
    }

  }

  /**
   * Replies with the path the editor hands to responsePath; until that callback runs, no reply is
   * sent.
   */
  private void editImage(String filePath, @NonNull MethodChannel.Result result) {

    PictureEditorHelper helper = PictureEditorHelper.getInstance(activity);

    helper.editImage(filePath, activity, new PictureEditorHelper.ICallBack() {
      @Override
      public void responsePath(String path) {
          result.success(path);
      }
    });

  }

}
