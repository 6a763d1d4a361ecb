/*
 * Opens a media gallery from a JSON parameter string and reports the chosen files back as one JSON
 * string. pick turns the parameters into a selection model and passes it to resolveMedias, which
 * registers the result listener. For each selected file, a worker thread settles on a final path,
 * makes a JPEG thumbnail file for anything that is not an image, and reads the byte size. The list
 * is then Gson-encoded and handed to the callback on the main looper, while a cancel goes straight
 * to fail. The class keeps no fields, so calls share no state.
 */
package com.evtavex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;


public class HandleImagePicker{

    /**
     * Create video thumbnail
     *
     * @param videoPath videoPath
     * @param context context
     * @return String
     */
    private static String createVideoThumb(String videoPath, Context context) {
        // The frame comes from ThumbnailUtils with FULL_SCREEN_KIND and is compressed to JPEG at
        // quality 100 in memory before any file exists.
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        FileOutputStream fo;

        File destination;
        try {
            // A random UUID in the prefix keeps names apart across calls; the file lands in the
            // app cache directory, and its absolute path is returned, or null after an
            // IOException.
            destination = File.createTempFile("image_picker_thumb_" + UUID.randomUUID().toString(),
                    ".jpg", context.getCacheDir());
            fo = new FileOutputStream(destination);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }
            return destination.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Reads the length in bytes, which File.length gives as 0 for a missing file, and caps it at
     * Integer.MAX_VALUE so the cast cannot wrap: a 3,000,000,000-byte file yields 2147483647.
     */
    private static int getFileSize(String path) {
        File file = new File(path);
        long length = file.length();
        String fileSize = String.valueOf(length);
        return (int) Math.min(Long.parseLong(fileSize), Integer.MAX_VALUE);
    }

    public static void pick(String parameters, Context ctx,Activity activity, final ImagePickResult imagePickResult){

        // count, quality and supportGif are unboxed, so each key must be present; a missing
        // pickType makes the switch throw, while an unknown value falls back to images.
        JSONObject params = JSON.parseObject(parameters);
        int count = params.getInteger("count");
        double quality = params.getDouble("quality");
        String pickType = params.getString("pickType");
        boolean supportGif = params.getBoolean("supportGif");

        Log.e("sdad", "1111");

        int pictureType;
        switch (pickType){
            case "all":
                pictureType = SelectMimeType.ofAll();
                break;
            case "image":
                pictureType = SelectMimeType.ofImage();
                break;
            case "video":
                pictureType = SelectMimeType.ofVideo();
                break;
            default:
                pictureType = SelectMimeType.ofImage();
                break;
        }


        // Only this step needs the activity; the application context is kept for the cache
        // directory and the main looper later.
        PictureSelectionModel selectionCreator = PictureSelector.create(activity).openGallery(pictureType);
        Utils.setPhotoSelectOpt(selectionCreator,count,quality);
        selectionCreator.isGif(supportGif);
        // Options are set before resolveMedias calls forResult, so they are in place when the
        // listener is registered.
        resolveMedias(selectionCreator, ctx, imagePickResult);

    }

    private static void resolveMedias(PictureSelectionModel selectionCreator, Context ctx, final ImagePickResult imagePickResult) {

        selectionCreator.forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onCancel() {

                imagePickResult.fail();

            }

            @Override
            public void onResult(final ArrayList<LocalMedia> medias) {

                // Paths, thumbnails and sizes involve disk work, so they run on a new thread
                // instead of the thread that delivered the result.
                new Thread() {
                    @Override
                    public void run() {

                        final List<Map<Object, Object>> resultList = new ArrayList<>();

                        for (int i=0;i<medias.size();i++){

                            Map<Object, Object> map = new HashMap<Object, Object>();

                            LocalMedia media = medias.get(i);
                            String path = media.getPath();

                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                                Log.e("getAndroidQToPath",media.getSandboxPath());
                                path = media.getSandboxPath();
                            }

                            // For images the last matching step wins: compressed path, then
                            // original path if isOriginal, else the cut path if isCut. A
                            // compressed, cropped, non-original image ends with its cut path.
                            if(media.getMimeType().contains("image")){
                                if(media.isCompressed()){
                                    path = media.getCompressPath();
                                }

                                if (media.isOriginal()) {
                                    if(media.isCut()){
                                        new File(media.getCutPath());
                                    }
                                    path = media.getOriginalPath();
                                }
                                else{
                                    if(media.isCut()){

                                        path = media.getCutPath();
                                    }
                                }

                            }

                            map.put("path",path);
                            String thumbPath ;
                            // Images reuse their path as thumbnail; any other MIME type gets a
                            // generated JPEG, and thumbPath is null if writing it failed.
                            if(media.getMimeType().contains("image")){
                                thumbPath = path;
                            }else{
                                thumbPath = createVideoThumb(path,ctx);
                            }

                            map.put("thumbPath",thumbPath);
                            int size = getFileSize(path);
                            map.put("size",size);

                            Log.e("xxpath is ", path+"");
                            Log.e("xxsize is ", size+"");


                            resultList.add(map);
                        }


                        // Posting through a handler on the context's main looper makes success run
                        // on the main thread, not on this worker.
                        Handler  handler = new Handler(ctx.getMainLooper());
                        Runnable runnable = new Runnable() {

                            @Override
                            public void run() {
                                // Each map becomes an object with path, thumbPath and size keys;
                                // an empty selection encodes as [].
                                Gson gson = new Gson();
                                //update UI on main thread
                                imagePickResult.success(gson.toJson(resultList));
                            }

                        };

                        handler.post(runnable);

                    }
                }.start();

            }
        });
    }
}
