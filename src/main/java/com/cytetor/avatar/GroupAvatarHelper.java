/*
 * Builds one composite avatar image per group from a JSON request and saves each as a JPEG in a
 * given folder. createAvatarImage reads the folder path, a token and a map of group keys to URL
 * lists, fills every slot with a bundled default avatar, and downloads each URL with Glide,
 * sending the token as a cookie. Every download outcome, and every blank URL, goes through
 * calResult, which keeps a count for each group. Once a group's count reaches its URL count,
 * generateAvatar lays the bitmaps out in a grid and writes the file. A second counter, shared by
 * all groups, reports true to the caller once every group has been counted, empty groups included.
 */
package com.cytetor.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.jaltelio.image.ioffice_flutter_plugin.R;

import app.factory.ContextFactory;
import app.imagegrid.GridImageComposer;
import app.listener.ComposeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

public class GroupAvatarHelper {

    //等多次异步回调，最后一个会回调，此时已经seek全部下载完成
    private static synchronized void calResult(Context context, int[] completeBitmapNum, int[] completeAvatarNum, Bitmap[] imageBitmapList, String fileName, int imageUrlMapSize, AvatarCreateResult result) {
        // Counters live in one-element arrays so the Glide callbacks can increment them through
        // captured references. The method is static synchronized so increments from different
        // callback threads do not interleave. Each group has its own bitmap counter while the
        // avatar counter is shared; e.g. a group of three URLs composes on its third call, and
        // with two groups the result fires after the second composed or empty group.
        completeBitmapNum[0]++;
        Log.e("result", "completeNum is " + completeBitmapNum[0]);
        if (completeBitmapNum[0] >= imageBitmapList.length) {
            generateAvatar(imageBitmapList, context, fileName);
            completeAvatarNum[0]++;
            if (completeAvatarNum[0] >= imageUrlMapSize) {
                result.result(true);
            }
        }
    }

    // A group without URLs has nothing to compose but still counts towards the group total.
    private static synchronized void countEmptyGroup(int[] completeAvatarNum, int imageUrlMapSize, AvatarCreateResult result) {
        completeAvatarNum[0]++;
        if (completeAvatarNum[0] >= imageUrlMapSize) {
            result.result(true);
        }
    }

    /**
     * Expects JSON with path, token and groupIdMap. A folder that cannot be created reports false,
     * and an empty groupIdMap reports true at once without any download. Output files are named
     * path/key.jpeg, so each group key picks its file, and an existing file with that name is
     * overwritten.
     */
    public static void createAvatarImage(String param, Context context, AvatarCreateResult result) {
        JSONObject paramMap = JSON.parseObject(param);
        String path = paramMap.getString("path");
        String token = paramMap.getString("token");

        JSONObject imageUrlMap = paramMap.getJSONObject("groupIdMap");
        Log.e("result", "path is " + path + ", imageUrlMap is " + imageUrlMap.toString());

        File folder = new File(path);
        if (!folder.exists()) {
            boolean ret = folder.mkdirs();
            if (!ret) {
                Log.e("result", "创建文件夹失败");
                result.result(false);
                return;
            }
        }

        int[] completeAvatarNum = {0};
        int imageUrlMapSize = imageUrlMap.entrySet().size();
        if (imageUrlMapSize == 0) {
            result.result(true);
            return;
        }
        for (Map.Entry<String, Object> item : imageUrlMap.entrySet()) {
            Log.e("result", "entry key is " + item.getKey() + ", entry value is " + item.getValue().toString());
            List<String> imageUrlList = (List<String>) item.getValue();
            // One slot per URL, blank ones included; the slot index matches the URL index, so the
            // grid keeps the input order.
            Bitmap[] imageBitmapList = new Bitmap[imageUrlList.size()];
            Log.e("result", "imageUrlList size is " + imageUrlList.size());

            //为bitmap最初赋值默认头像，如果有头像下载失败则使用默认头像
            Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_person_avatar);
            String fileName = path + "/" + item.getKey() + ".jpeg";
            int[] completeBitmapNum = {0};
            if (imageUrlList.isEmpty()) {
                // Without this call, a group with no URLs would never reach calResult and the
                // shared group total would never be met.
                countEmptyGroup(completeAvatarNum, imageUrlMapSize, result);
            }
            for (int i = 0; i < imageUrlList.size(); i++) {
                imageBitmapList[i] = defaultBitmap;
                // Blank URLs skip the network and are counted right away in the else branch, which
                // keeps the group's count in step with the array length.
                if (imageUrlList.get(i).length() != 0) {
                    Log.e("result", "in loop, i is " + i);
                    // The token is sent as a CASTGC cookie on each image request.
                    GlideUrl glideUrl = new GlideUrl(imageUrlList.get(i), new LazyHeaders.Builder()
                            .addHeader("Cookie", "CASTGC=" + token)
                            .build());

                    //.listener()属性要先于.into()属性
                    int finalI = i;
                    Bitmap[] finalImageBitmapList = imageBitmapList;
                    Glide.with(context)
                            .asBitmap()
                            .load(glideUrl)
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    //这里如果是负载失败时需要更新状态，否则其他图执行了回调，你这一张图在等着，就卡住了
                                    GroupAvatarHelper.calResult(context, completeBitmapNum, completeAvatarNum, finalImageBitmapList, fileName, imageUrlMapSize, result);
                                    // The target below does not override onLoadFailed, so this
                                    // listener is the only place a failed image is counted; its
                                    // slot keeps the default avatar.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    Log.e("result", "onResourceReady");
                                    // Must return false: returning true marks the resource as
                                    // handled, so the target below would never store or count the
                                    // bitmap and the group would never complete.
                                    return false;
                                }
                            })
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    Log.e("result", "finalI is " + finalI);
                                    // The slot is filled before counting, so when this is the last
                                    // call the grid is built with the downloaded image.
                                    finalImageBitmapList[finalI] = resource;
                                    GroupAvatarHelper.calResult(context, completeBitmapNum, completeAvatarNum, finalImageBitmapList, fileName, imageUrlMapSize, result);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                    Log.e("result", "onLoadCleared finalI is " + finalI);
                                }
                            });
                } else {
                    //没有头像地址时直接使用默认头像，同样计入完成数量
                    GroupAvatarHelper.calResult(context, completeBitmapNum, completeAvatarNum, imageBitmapList, fileName, imageUrlMapSize, result);
                }
            }
        }
    }

    /**
     * Pads a bitmap onto a 300×300 square filled with the same gray used for grid gaps, centered
     * by integer offsets; e.g. a 100×100 input is drawn at (100, 100), and an input wider than 300
     * gets a negative offset and is cropped on both sides.
     */
    static private Bitmap drawBg4Bitmap(Bitmap bitmap) {
        Paint paint = new Paint();
        paint.setColor(Color.argb(255, 216, 216, 216));
        int width = 300;
        Bitmap output = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawRect(0, 0, width, width, paint);
        canvas.drawBitmap(bitmap, (width - bitmap.getWidth()) / 2, (width - bitmap.getHeight()) / 2, null);
        canvas.save();
        canvas.restore();
        return output;
    }

    private static void generateAvatar(Bitmap[] bitmapArray, Context context, String fileName) {
        // A single-image group is composed at size 40 and then padded by drawBg4Bitmap; larger
        // groups use size 150. Gaps are 5 wide, in the same gray as that padding.
        ContextFactory
                .create(context)
                .setComposer(new GridImageComposer())
                .setSize(bitmapArray.length == 1 ? 40 : 150)
                .setGap(5)
                .setBitmaps(bitmapArray)
                .setGapColor(Color.argb(255, 216, 216, 216))
                .setListener(new ComposeListener() {
                    @Override
                    public void onStart() {
                        Log.e("GroupAvatarHelper", "start");
                    }

                    @Override
                    public void onComplete(Bitmap bitmap) {
                        try {
                            if (bitmapArray.length == 1) {
                                bitmap = drawBg4Bitmap(bitmap);
                            }
                            FileOutputStream fileOutputStream = new FileOutputStream(fileName);
                            // JPEG quality 10 gives small files at low detail. Write errors are
                            // only logged, and the caller's result does not depend on them.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 10, fileOutputStream);
                            fileOutputStream.close();
                        } catch (Exception e) {
                            Log.e("GroupAvatarHelper", e.toString());
                        }
                        Log.e("GroupAvatarHelper", "finish");
                    }
                }).build();
    }

}
