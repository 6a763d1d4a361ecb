/*
 * Turns an incoming share into a string passed to IShareCallBack. For shared text, the first URL
 * is extracted and the rest of the text becomes a fallback title; the page is then fetched with
 * HttpGetRequest, and Jsoup reads its title, keywords, description and an image into a WebUrlPojo.
 * For shared files, each URI is resolved to a path and MIME type off the main thread through
 * CustomAsyncTaskInfo, then wrapped as a picture, video or file pojo and delivered as one list
 * string. Sends that carry no usable URI show a toast and close the activity.
 */
package com.cytetor.share.business;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cytetor.share.CustomAsyncTaskInfo;
import com.cytetor.share.ilayer.IRequestResult;
import com.cytetor.share.ilayer.IRequestResultInfo;
import com.cytetor.share.ilayer.IShareCallBack;
import com.cytetor.share.ilayer.IWebReptitleResult;
import com.cytetor.share.network.HttpGetRequest;
import com.cytetor.share.pojo.FileInfo;
import com.cytetor.share.pojo.FilePojo;
import com.cytetor.share.pojo.NetworkFlag;
import com.cytetor.share.pojo.NetworkUtils;
import com.cytetor.share.pojo.PicturePojo;
import com.cytetor.share.pojo.VideoPojo;
import com.cytetor.share.pojo.WebUrlPojo;
import com.cytetor.share.utils.FileUtils;
import com.cytetor.share.utils.PopupInfoUtils;
import com.jaltelio.image.ioffice_flutter_plugin.R;

import java.io.File;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class ShareHelper {

    private String tag;

    private static volatile ShareHelper instance;

    /**
     * Matches http, https, ftp or ftps, a host that starts and ends with a letter or digit, and
     * then path or query characters. A space is not in the class, so the match stops at the first
     * space in the shared text.
     */
    public static String URLPATTERN = "(ht|f)tp(s?)\\:\\/\\/[0-9a-zA-Z]([-.\\w]*[0-9a-zA-Z])*(:(0-9)*)*(\\/?)([a-zA-Z0-9\\-\\.\\?\\,\\'\\/\\\\&%\\+\\$#_=]*)?";


    private ShareHelper() {
        this.tag = "ShareHelper";
    }

    /**
     * Returns the last path segment, so "/a/b/photo.jpg" gives "photo.jpg". A null path makes new
     * File throw, and the catch then returns the input unchanged, which is null.
     */
    private String getFileName(String path) {
        try {
            File file = new File(path);
            path = file.getName();
        } catch (Exception ex) {

        }
        return path;
    }


    public static ShareHelper getInstance() {
        if (instance == null) {
            synchronized (ShareHelper.class) {
                if (instance == null) {
                    instance = new ShareHelper();
                }
            }
        }
        return instance;
    }


    /**
     * Tries src first and falls back to data-src only when src yields null or empty. jsoupData
     * replaces an empty result with og:image.
     */
    private String getLogo(Document document) {
        String logo = getLogo(document, "src");
        if (TextUtils.isEmpty(logo))
            logo = getLogo(document, "data-src");
        return logo;
    }


    /**
     * Keeps a non-empty page title. Otherwise it takes the first non-empty value among the title
     * cut from the shared text, the meta keywords, the meta description and finally the URL
     * itself.
     */
    private String getTitle(String docTitle, String keywords, String description, String htmlURL, String title) {
        if (TextUtils.isEmpty(docTitle)) {
            if (!TextUtils.isEmpty(title)) {
                docTitle = title;
            } else if (!TextUtils.isEmpty(keywords)) {
                docTitle = keywords;
            } else if (!TextUtils.isEmpty(description)) {
                docTitle = description;
            } else {
                docTitle = htmlURL;
            }
        }
        return docTitle;
    }

    /**
     * Uses the intent's data URI and, only when that is absent, the first ClipData item. An
     * exception while reading the clip is logged and yields null, which docShare treats as having
     * no URI.
     */
    private Uri getUri(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            try {
                ClipData clipData = intent.getClipData();
                if (clipData != null && clipData.getItemCount() > 0) {
                    ClipData.Item item = clipData.getItemAt(0);
                    uri = item.getUri();
                }
            } catch (Exception ex) {
                Log.e(tag, ex.getMessage());
            }
        }
        return uri;
    }


    /**
     * A null card is replaced by one built from the URL, description and title passed in. When the
     * request fails or its flag is not ok, requestUrl only logs, so shareCallBack is never called.
     */
    private void webUrl(Activity activity, String htmlURL, String htmlDes, String htmlTitle,
                        IShareCallBack shareCallBack) {
        requestUrl(htmlURL, activity, htmlTitle, new IWebReptitleResult() {
            @Override
            public void callBack(WebUrlPojo webUrlPojo) {
                if (webUrlPojo == null) {
                    webUrlPojo = new WebUrlPojo(htmlURL, htmlDes, htmlTitle);
                }
                shareCallBack.callBack(webUrlPojo.toString());

            }
        });
    }

    private void handleData(NetworkUtils networkUtils, String htmlURL, String title, IWebReptitleResult callBack) {

        jsoupData(networkUtils.getResultInfo(), htmlURL, title, callBack);
    }

    /**
     * Recompiles URLPATTERN on each call and returns only the first match, or null when the text
     * holds none.
     */
    private static String handleUrl(String content) {
        String htmlURL = null;
        Pattern pattern = Pattern.compile(URLPATTERN);
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            htmlURL = matcher.group();
        }
        return htmlURL;
    }


    /**
     * After 2000 ms the activity is finished on the Timer's own thread. Cancelling the timer
     * inside the task lets that thread end, because a Timer keeps its thread alive until it is
     * cancelled.
     */
    private void incompatibleType(Activity act) {
        PopupInfoUtils.showToast(act.getString(R.string.incompatible_type));
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                act.finish();
                timer.cancel();
            }
        }, 2000);
    }

    /**
     * The title comes from the title tag with og:title as fallback, the description from meta
     * description with og:description as fallback, and the logo from body images with og:image as
     * fallback. Elements.attr returns an empty string when no tag matches, so a missing tag only
     * leaves that field empty.
     */
    private void jsoupData(String content, String htmlURL, String htmlTitle, IWebReptitleResult callBack) {
        Document document = Jsoup.parse(content);
        if (document == null) {
            callBack.callBack(null);
            return;
        }
        String docTitle = document.title();
        Element element = document.head();
        String docDescription = "", keywords = "";
        String logo = getLogo(document);
        if (element != null) {
            keywords = element.select("meta[name=keywords]").attr("content");
            docDescription = element.select("meta[name=description]").attr("content");

            if (TextUtils.isEmpty(docTitle)) {
                docTitle = element.select("meta[property=og:title]").attr("content");
            }
            if (TextUtils.isEmpty(docDescription)) {
                docDescription = element.select("meta[property=og:description]").attr("content");
            }
            if (TextUtils.isEmpty(logo)) {
                logo = element.select("meta[property=og:image]").attr("content");
            }
        }
        // Example: a page with no title, keywords "news,sport", no description and a null fallback
        // title gets the keywords from getTitle, and sharCard then uses them as both title and
        // description.
        callBack.callBack(sharCard(getTitle(docTitle, keywords, docDescription, htmlURL, htmlTitle), keywords, docDescription, htmlURL, logo));
    }

    /**
     * Picks the pojo type by whether the MIME type contains image/ or video/, and keeps input
     * order. Entries with an empty MIME type or path are dropped. List.toString gives "[first,
     * second]", or "[]" when no entry qualifies.
     */
    private void openFile(List<FileInfo> uriList, IShareCallBack shareCallBack) {
        List<String> fileList = new ArrayList<>();
        for (FileInfo fileInfo : uriList) {
            if (!TextUtils.isEmpty(fileInfo.getMimeType())
                    && !TextUtils.isEmpty(fileInfo.getPath())) {
                if (fileInfo.getMimeType().contains("image/")) {
                    PicturePojo picturePojo =
                            new PicturePojo(getFileName(fileInfo.getPath()), fileInfo.getPath());
                    fileList.add(picturePojo.toString());
                } else if (fileInfo.getMimeType().contains("video/")) {
                    VideoPojo videoPojo =
                            new VideoPojo(getFileName(fileInfo.getPath()), fileInfo.getPath());
                    fileList.add(videoPojo.toString());
                } else {
                    FilePojo filePojo =
                            new FilePojo(getFileName(fileInfo.getPath()), fileInfo.getPath());
                    fileList.add(filePojo.toString());
                }
            }
        }
        shareCallBack.callBack(fileList.toString());
    }


    /**
     * With a non-empty title, the description is the meta description if set, otherwise the
     * keywords if set, otherwise left unset. With an empty title, the keywords become the title.
     * Example: title "Home", keywords "a,b" and an empty description give title "Home" and
     * description "a,b".
     */
    private WebUrlPojo
    sharCard(String docTitle, String keywords, String description, String htmlURL, String htmlLogo) {
        WebUrlPojo webUrlPojo = new WebUrlPojo();
        webUrlPojo.setHtmlLogo(htmlLogo);
        webUrlPojo.setHtmlURL(htmlURL);
        if (!TextUtils.isEmpty(docTitle)) {
            if (!TextUtils.isEmpty(description) || TextUtils.isEmpty(keywords)) {
                webUrlPojo.setHtmlTitle(docTitle);
                if (!TextUtils.isEmpty(description)) {
                    webUrlPojo.setHtmlDes(description);
                }
            } else {
                webUrlPojo.setHtmlTitle(docTitle);
                webUrlPojo.setHtmlDes(keywords);
            }

        } else {
            webUrlPojo.setHtmlTitle(keywords);
            if (!TextUtils.isEmpty(description)) {
                webUrlPojo.setHtmlDes(description);
            }
        }
        return webUrlPojo;
    }



    /**
     * The path comes from FileUtils.getFileFromUri and the MIME type from the ContentResolver. An
     * image whose path does not exist is copied to internal storage, with the list index passed
     * along, and the path of that copy is used instead.
     */
    private void updateFile(Activity act, List<Uri> uriList, IShareCallBack shareCallBack) {
        new CustomAsyncTaskInfo<List<FileInfo>>(new IRequestResultInfo<List<FileInfo>>() {
            @Override
            public List<FileInfo> requestInfo() {
                List<FileInfo> fileInfoList = new ArrayList<>();
                for (int i = 0; i < uriList.size(); i++) {
                    String path =
                            FileUtils.getFileFromUri(act, uriList.get(i));
                    String mimeType = act.getContentResolver()
                            .getType(uriList.get(i));
                    Log.i(tag, "mimeType is " + mimeType);
                    // Only images get the copy fallback. A null path for an image makes new File
                    // throw, so the whole load errors and resultInfo receives null.
                    if (mimeType != null && mimeType.contains("image/")) {
                        File fileTemp = new File(path);
                        if (!fileTemp.exists()) {
                            path = FileUtils.saveImageToInternalStorage(act, uriList.get(i), i);
                        }
                    }
                    FileInfo fileInfo = new FileInfo(path, mimeType);
                    fileInfoList.add(fileInfo);
                }
                return fileInfoList;
            }

            @Override
            public void resultInfo(List<FileInfo> data) {
                // The path-failure toast appears for null data, which comes from an error, and
                // also for an empty URI list. In both cases shareCallBack is never called.
                if (data != null && data.size() != 0) {
                    openFile(data, shareCallBack);
                } else {
                    PopupInfoUtils.showToast(act.getString(R.string.find_file_path_fail));
                }
            }
        }).executeInfo();
    }

    /**
     * Removes every occurrence of the URL and leaves surrounding spaces in place. Returns null
     * when the text is only the URL. content must be non-null, because equals is called on it
     * first.
     */
    private String getTitle(String content, String htmlURL) {
        String title = null;
        if (!content.equals(htmlURL) && !TextUtils.isEmpty(htmlURL)
                && !TextUtils.isEmpty(content)) {
            title = content.replace(htmlURL, "");
        }
        return title;
    }


    /**
     * callBack runs only when onSuccess reports NetworkFlag.ok. Failures and any other flag are
     * logged with the URL.
     */
    public void requestUrl(String url, Activity activity, String title, IWebReptitleResult callBack) {
        new HttpGetRequest(new IRequestResult() {
            @Override
            public void onFailure(NetworkUtils resultInfo) {
                Log.i(tag, resultInfo.getResultInfo() + " url=" + url);
            }

            @Override
            public void onSuccess(NetworkUtils resultInfo) {
                if (resultInfo.getNetworkFlag() == NetworkFlag.ok) {
                    handleData(resultInfo, url, title, callBack);
                } else {
                    Log.i(tag, resultInfo.getResultInfo() + " url=" + url);
                }
            }
        }, activity).requestService(url);
    }

    /**
     * When the text contains no URL, nothing happens and shareCallBack is never called. The
     * description starts empty.
     */
    public void webUrl(Activity activity, String extra_text,IShareCallBack shareCallBack) {
        if (!TextUtils.isEmpty(extra_text)) {
            final String htmlURL = handleUrl(extra_text);
            if (!TextUtils.isEmpty(htmlURL)) {
                String title = getTitle(extra_text, htmlURL);
                webUrl(activity,htmlURL, "", title,shareCallBack);
            }
        }
    }

    /**
     * For ACTION_SEND, a URI from the intent data or ClipData wins over EXTRA_STREAM and is
     * wrapped in a one-item list. Any other action, or a null type, does nothing.
     */
    public void docShare(Activity activity,String type,Intent intent,IShareCallBack shareCallBack) {
        String action = intent.getAction();
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            Uri uri = getUri(intent);
            final Uri urlStream = intent.<Uri>getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) {
                Log.i(tag, "docShare uri");
                updateFile(activity, new ArrayList<Uri>() {
                    {
                        add(uri);
                    }
                }, shareCallBack);
            } else if (urlStream != null) {
                Log.i(tag, "docShare urlStream");
                updateFile(activity, new ArrayList<Uri>() {
                    {
                        add(urlStream);
                    }
                }, shareCallBack);
            } else {
                incompatibleType(activity);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            final ArrayList<Uri> uriList = intent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (uriList == null) {
                incompatibleType(activity);
                return;
            }
            // More than nine URIs stop here with a toast and no callback. Nine or fewer, including
            // an empty list, go on to updateFile.
            if (uriList.size() > 9) {
                Toast.makeText(activity, "单次文件分享数最多为9个", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            updateFile(activity, uriList, shareCallBack);
        }
    }

    // Returns the first visible image URL held in the given attribute of an <img> in the body.
    private String getLogo(Document document, String attributeName) {
        // Returns null when there is no body or when no img has the attribute. Returns an empty
        // string when no image qualifies or an exception was logged.
        try {
            Element body = document.body();
            if (body == null) {
                return null;
            }
            AbstractCollection<Element> images = body.select("img[" + attributeName + "]");
            if (images == null || images.size() == 0) {
                return null;
            }
            if (images.size() > 0) {
                for (Element image : images) {
                    Attributes attributes = image.attributes();
                    // display is read as an HTML attribute, not from style, so images hidden by
                    // CSS still count.
                    String display = attributes.get("display");
                    if (!"none".equals(display) && !"hidden".equals(display)) {
                        for (Attribute attribute : attributes) {
                            String key = attribute.getKey();
                            if (!TextUtils.isEmpty(key) && key.equals(attributeName)) {
                                String value = attribute.getValue();
                                if (!TextUtils.isEmpty(value)
                                        && (value.contains("http://") || value.contains("https://"))) {
                                    return value;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(tag, ex.getMessage());
        }
        return "";
    }

}
