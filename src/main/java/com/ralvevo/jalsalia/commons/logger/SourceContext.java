/*
 * Keeps a source-attribution chain of pages: the current page, the two before it, the root page,
 * and the from/start/target pages around the last page that had a start flag. A static global
 * instance holds the live chain. Each instance built with the no-argument constructor shifts that
 * history forward from global, and syncToGlobal writes an instance's fields back. Static setters
 * edit pages of global or of a given CpPage, and convertData turns the chain into a map keyed fp,
 * ffp, s, sp, tp and tag.
 */
package com.ralvevo.jalsalia.commons.logger;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvevo.jalsalia.commons.utils.JsonUtils;

import java.util.HashMap;

public class SourceContext implements Parcelable {
    public static final Parcelable.Creator<SourceContext> CREATOR = new Parcelable.Creator<SourceContext>() {
        @Override
        public SourceContext createFromParcel(Parcel source) {
            return new SourceContext(source);
        }

        @Override
        public SourceContext[] newArray(int size) {
            return new SourceContext[size];
        }
    };
    /**
     * Shared by the static helpers; null until syncToGlobal or syncFromOtherProcess sets it, and
     * while it is null those helpers do nothing or return null.
     */
    public static SourceContext global;
    private SourcePage curPage;
    private SourcePage from_page;
    private SourcePage prePage_1;
    private SourcePage prePage_2;
    private SourcePage root_page;
    private String source_tag;
    private SourcePage start_page;
    private SourcePage target_page;

    public SourceContext() {
        syncFromGlobal();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other mixes up the pages. Unlike the public constructor, it does not consult global.
     */
    protected SourceContext(Parcel in) {
        this.root_page = (SourcePage) in.readParcelable(SourcePage.class.getClassLoader());
        this.from_page = (SourcePage) in.readParcelable(SourcePage.class.getClassLoader());
        this.start_page = (SourcePage) in.readParcelable(SourcePage.class.getClassLoader());
        this.target_page = (SourcePage) in.readParcelable(SourcePage.class.getClassLoader());
        this.source_tag = in.readString();
        this.prePage_2 = (SourcePage) in.readParcelable(SourcePage.class.getClassLoader());
        this.prePage_1 = (SourcePage) in.readParcelable(SourcePage.class.getClassLoader());
        this.curPage = (SourcePage) in.readParcelable(SourcePage.class.getClassLoader());
    }

    private static SourcePage getCurPage(CpPage model) {
        if (model != null && model.sourceContext != null) {
            return model.sourceContext.curPage;
        }
        return null;
    }

    public static String getTag() {
        if (global != null) {
            return global.source_tag;
        }
        return null;
    }

    private static void markRootPage() {
    }

    private static void markStartPage(String flag) {
    }

    public static void navExtra(String key, String value) {
        if (global != null) {
            SourcePage.navExtra(global.curPage, key, value);
        }
    }

    /**
     * Prefers the model's own context; a non-null model whose sourceContext is null yields null
     * rather than falling back to global.
     */
    public static HashMap<String, Object> obtainCartSourceData(CpPage model) {
        SourceContext target;
        if (model != null) {
            target = model.sourceContext;
        } else {
            target = global;
        }
        if (target != null) {
            return target.convertData();
        }
        return null;
    }

    public static void setExtra(String key, String value) {
        if (global != null) {
            SourcePage.setExtra(global.curPage, key, value);
        }
    }

    public static void setProperty(int key, String value) {
        if (global != null) {
            SourcePage.setProperty(global.curPage, key, value);
        }
    }

    /**
     * Null or empty tags are ignored, so an existing tag cannot be cleared through this method.
     */
    public static void sourceTag(String tag) {
        if (tag != null && tag.length() > 0 && global != null) {
            global.source_tag = tag;
        }
    }

    /**
     * Shifts history by one page: global's previous page becomes prePage_2, its current page
     * becomes prePage_1, and a fresh SourcePage becomes current. Example: global has A as
     * prePage_1 and B as curPage, with B start-flagged; the new instance gets from=A, start=B,
     * target=the new page. If B has no flag, the from/start/target trio is copied unchanged from
     * global.
     */
    private void syncFromGlobal() {
        SourceContext src = global;
        if (src != null) {
            this.prePage_2 = src.prePage_1;
            this.prePage_1 = src.curPage;
            this.source_tag = src.source_tag;
        }
        this.curPage = new SourcePage();
        if (this.prePage_1 != null && this.prePage_1.start_flag != null) {
            this.from_page = this.prePage_2;
            this.start_page = this.prePage_1;
            this.target_page = this.curPage;
        } else if (src != null) {
            this.from_page = src.from_page;
            this.start_page = src.start_page;
            this.target_page = src.target_page;
        }
        // The root moves only when the page just left was marked root; otherwise global's root is
        // carried along.
        if (this.prePage_1 != null && this.prePage_1.is_root) {
            this.root_page = this.prePage_1;
        } else if (src != null) {
            this.root_page = src.root_page;
        }
    }

    public static void syncFromOtherProcess(SourceContext context) {
        global = context;
    }

    // "-99" marks a missing page in the reported data
    HashMap<String, Object> convertData() {
        // First branch: the current page is itself a start page, so its predecessor is reported as
        // the from page and there is no target yet.
        if (this.curPage != null && this.curPage.start_flag != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("fp", this.prePage_1 != null ? this.prePage_1.convertData() : "-99");
            // ffp is also reported as -99 when it would repeat fp, that is, when the root is the
            // same object as the from page.
            map.put("ffp", (this.root_page == null || this.prePage_1 == this.root_page) ? "-99" : this.root_page.convertData());
            map.put("s", this.curPage.start_flag);
            map.put("sp", this.curPage.convertData());
            map.put("tp", "-99");
            map.put("tag", this.source_tag);
            return map;
        } else if (this.start_page != null) {
            HashMap<String, Object> map2 = new HashMap<>();
            map2.put("fp", this.from_page != null ? this.from_page.convertData() : "-99");
            map2.put("ffp", (this.root_page == null || this.from_page == this.root_page) ? "-99" : this.root_page.convertData());
            map2.put("s", this.start_page.start_flag);
            map2.put("sp", this.start_page.convertData());
            map2.put("tp", this.target_page != null ? this.target_page.convertData() : "-99");
            map2.put("tag", this.source_tag);
            return map2;
        } else {
            return null;
        }
    }

    void syncFromPage(SourcePage page) {
        if (this.curPage != null) {
            this.curPage.update(page);
        }
    }

    void syncToGlobal() {
        // When global is null a new instance is created; the history shift its constructor
        // performs is then overwritten by the copies below.
        SourceContext src = global != null ? global : new SourceContext();
        global = src;
        src.prePage_2 = this.prePage_2;
        src.prePage_1 = this.prePage_1;
        // Page references are shared with global, not copied, so later changes to these pages
        // through either instance are seen by both.
        src.curPage = this.curPage;
        src.root_page = this.root_page;
        src.from_page = this.from_page;
        src.start_page = this.start_page;
        src.target_page = this.target_page;
        src.source_tag = this.source_tag;
    }

    @Override
    public String toString() {
        HashMap<String, Object> map = convertData();
        // Gives JSON of the map, or -99 when neither a current start page nor a stored start page
        // exists.
        return map != null ? JsonUtils.parseObj2Json(map) : "-99";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.root_page, flags);
        dest.writeParcelable(this.from_page, flags);
        dest.writeParcelable(this.start_page, flags);
        dest.writeParcelable(this.target_page, flags);
        dest.writeString(this.source_tag);
        dest.writeParcelable(this.prePage_2, flags);
        dest.writeParcelable(this.prePage_1, flags);
        dest.writeParcelable(this.curPage, flags);
    }

    public static void markRootPage(CpPage model) {
        if (model != null) {
            SourcePage.setRoot(model.sourcePage);
        }
    }

    public static void markStartPage(CpPage model, String flag) {
        if (model != null) {
            SourcePage.setStartFlag(model.sourcePage, flag);
        }
    }

    public static void navExtra(CpPage model, String key, String value) {
        if (model != null) {
            // Applies the change both to the model's sourcePage and to the current page of the
            // model's context.
            SourcePage.navExtra(model.sourcePage, key, value);
            SourcePage.navExtra(getCurPage(model), key, value);
        }
    }

    public static void setExtra(CpPage model, String key, String value) {
        if (model != null) {
            SourcePage.setExtra(model.sourcePage, key, value);
            SourcePage.setExtra(getCurPage(model), key, value);
        }
    }

    public static void setProperty(CpPage model, int key, String value) {
        if (model != null) {
            SourcePage.setProperty(model.sourcePage, key, value);
            SourcePage.setProperty(getCurPage(model), key, value);
        }
    }
}
