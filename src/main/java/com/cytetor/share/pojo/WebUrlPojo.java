package com.cytetor.share.pojo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shared link as a card: address, title, description and logo image; toString gives the JSON
 * sent on to Flutter.
 */
public class WebUrlPojo {
    private String htmlURL;
    private String htmlDes;
    private String htmlTitle;
    private String htmlLogo;

    public WebUrlPojo() {
    }

    public WebUrlPojo(String htmlURL, String htmlDes, String htmlTitle) {
        this.htmlURL = htmlURL;
        this.htmlDes = htmlDes;
        this.htmlTitle = htmlTitle;
    }

    public void setHtmlURL(String htmlURL) {
        this.htmlURL = htmlURL;
    }

    public void setHtmlDes(String htmlDes) {
        this.htmlDes = htmlDes;
    }

    public void setHtmlTitle(String htmlTitle) {
        this.htmlTitle = htmlTitle;
    }

    public void setHtmlLogo(String htmlLogo) {
        this.htmlLogo = htmlLogo;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "url");
            json.put("htmlURL", htmlURL);
            json.put("htmlTitle", htmlTitle);
            json.put("htmlDes", htmlDes);
            json.put("htmlLogo", htmlLogo);
        } catch (JSONException e) {
            // constant keys: put cannot fail
        }
        return json.toString();
    }
}
