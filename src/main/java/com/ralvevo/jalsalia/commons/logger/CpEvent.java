/*
 * Builds analytics event records and hands them to a batch or a direct logging path. One-shot
 * events go through the trig overloads or TrigBuilder into doTrig, which picks a parameter type by
 * option, stamps shared config and a page id, and submits the record. Timed events use a CpEvent
 * instance: start records the start time and page, property, status and sendOption adjust it, and
 * end builds and submits it once. Instances can be parked under a tag in a static holder with hold
 * and taken back with retrieve. Static fields track the most recent click-like activity and its
 * parameter text for other code to read.
 */
package com.ralvevo.jalsalia.commons.logger;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.logger.batch.VipLogManager;
import com.ralvevo.jalsalia.commons.logger.mechanism.DataStrategy;
import com.ralvevo.jalsalia.commons.logger.param.LEventParam;
import com.ralvevo.jalsalia.commons.logger.param.NewLEventParam;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class CpEvent {
    private String active;
    private Object property;
    private Boolean status;
    private String page_id;
    private CpOption option;

    private Object tag;
    /**
     * Set by start and cleared by release; end submits only while it is true, so a second end
     * after a submit does nothing.
     */
    private boolean start_status;

    private String status_description;

    /**
     * Timestamp string from start; build puts it in place of the time commonConfig stamps.
     */
    private String start_time;

    /**
     * Maps caller-chosen tags to held events; each held event keeps its tag in its tag field so
     * release can remove its own entry.
     */
    private static Map<Object, CpEvent> cp_holder = new HashMap<Object, CpEvent>();
    /**
     * Last click-like activity name and its parameter text, updated by setupLatestClickActivity on
     * jump calls or by the setters; both start empty.
     */
    private static String latestClickActivity = "";
    private static String latestClickActivityParams = "";

    public CpEvent(String active) {
        this.active = active;
    }

    public static TrigBuilder active(String active) {
        return new TrigBuilder(active);
    }

    /**
     * A null property becomes a new CpProperty and a CpProperty gets its commonParams map filled
     * (or created) with the shared vendor, store and account values; any other type is replaced by
     * a fresh CpProperty.
     */
    private static CpProperty appendCommonProperties(Object property) {
        if (null == property)
            property = new CpProperty();

        if (!(property instanceof CpProperty)) {
            return new CpProperty();
        } else {
            CpProperty temp = (CpProperty) property;
            temp.commonParams = getCommonPropertyMap(temp.commonParams);
            return temp;
        }
    }

    /**
     * Fills the fields every submitted record shares from CommonsConfig, with a fixed service name
     * and the current time as start time.
     */
    protected static void commonConfig(LEventParam cp) {
        cp.mid = CommonsConfig.getInstance().getMid();
        cp.service = "mobile.activityinfo.logger";
        cp.vipruid = CommonsConfig.getInstance().getUserId();
        cp.app_name = CommonsConfig.getInstance().getAppName();
        cp.app_version = CommonsConfig.getInstance().getApp_version();
        cp.activity_starttime = Long.toString(TimeUtils.getSystemTimestamp());
    }

    public static void doTrig(String active, Object property, Object desc, Boolean status, CpOption option,
            String pageid, boolean isStat) {
        if (active == null)
            return;
        LEventParam cp;
        // A ClickCpOption selects NewLEventParam, which stores the name and property under
        // activity_id and activity_param instead of activity and activity_propety.
        boolean isNewParam = option instanceof ClickCpOption;
        if (isNewParam)
            cp = new NewLEventParam();
        else
            cp = new LEventParam();

        property = appendCommonProperties(property);
        property = formalValue(property);

        if (isNewParam) {
            ((NewLEventParam) cp).activity_id = active;
            ((NewLEventParam) cp).activity_param = property;
        } else {
            cp.activity = active;
            cp.activity_propety = property;
        }

        // Only TrigBuilder.jump passes isStat as true, so plain trig and trigExpose calls never
        // update the latest click activity.
        if (isStat)
            setupLatestClickActivity(cp, isNewParam);

        cp.setOption(option);
        // An explicit page id wins; a null one, as from the trig overloads or a node without a
        // page id, falls back to LogConfig's current page id.
        cp.page_id = pageid == null ? LogConfig.self().page_id : pageid;
        commonConfig(cp);
        summit(cp);
    }

    /**
     * Submits a started event once; build returns null only when active is null, and then release
     * is skipped and start_status stays true.
     */
    public static void end(CpEvent cp) {
        if (null == cp)
            return;

        if (!cp.start_status) {
            return;
        }

        LEventParam logCp = cp.build();
        if (null != logCp) {
            cp.release();
            summit(logCp);
        }
    }

    /**
     * Turns empty text into null: "" gives null, "a" gives "a".
     */
    protected static String formalValue(String src) {
        if (src != null && src.length() > 0) {
            return src;
        }
        return null;
    }

    /**
     * Writes into the given map in place, or into a new one when it is null, and returns it;
     * vendor code and brand store sn are always put, even as null values, while oa_account is
     * added only when the stored preference is non-empty, so an earlier value under that key is
     * otherwise left as is.
     */
    public static HashMap<String, String> getCommonPropertyMap(HashMap<String, String> property) {

        if (null == property) {
            property = new HashMap<String, String>();
        }
        property.put("selected_vendor_code", CommonsConfig.getInstance().getVendorCode());
        property.put("selected_brand_store_sn", CommonsConfig.getInstance().getBrandStoreSn());
        String oaAccout = PreferencesUtils.getValue(PreferencesUtils.OA_ACCOUNT, String.class);
        if (!TextUtils.isEmpty(oaAccout)) {
            property.put("oa_account", oaAccout);
        }
        return property;

    }

    public static String getLatestClickActivity() {
        return latestClickActivity;
    }

    public static String getLatestClickActivityParams() {
        return latestClickActivityParams;
    }

    /**
     * Ignores a null tag or event; an event already held under the same tag loses its tag, so its
     * later release cannot remove the new entry.
     */
    public static void hold(CpEvent cp, Object tag) {
        if (null != tag && null != cp) {
            CpEvent old = cp_holder.put(tag, cp);

            if (null != old) {
                old.tag = null;
            }
            cp.tag = tag;
        }
    }

    public static void property(CpEvent cp, Object value) {
        if (null == cp)
            return;
        cp.property = value;
    }

    /**
     * Always resets start_status. The holder entry is removed only while a tag is set.
     */
    private void release() {
        start_status = false;
        if (null != tag) {
            cp_holder.remove(tag);
            tag = null;
        }
    }

    /**
     * Removes every given tag from the holder and clears the tag of each event found, but returns
     * only the first match in argument order. Example: retrieve(a, b) with both held returns the
     * event for a and leaves neither in the holder.
     */
    public static CpEvent retrieve(Object... tags) {
        CpEvent first = null;
        if (null != tags) {
            for (int i = 0, len = tags.length; i < len; i++) {
                Object tag = tags[i];
                if (null != tag) {
                    CpEvent current = cp_holder.remove(tag);
                    if (null != current) {
                        current.tag = null;
                        if (null == first)
                            first = current;
                    }
                }
            }
        }
        return first;
    }

    public static void sendOption(CpEvent cp, CpOption option) {
        if (null == cp)
            return;
        cp.option = option;
    }

    public static void setLatestClickActivity(String activity) {
        latestClickActivity = activity;
    }

    public static void setLatestClickActivityParams(String params) {
        latestClickActivityParams = params;
    }

    /**
     * New-style records always update the latest activity; legacy ones do so only when the name
     * contains "click" or none of expose, collect, alert and display. Example: "list_expose" is
     * skipped, while "item_click_expose" and "share" are recorded. A null parameter is stored as
     * "".
     */
    private static void setupLatestClickActivity(LEventParam cp, boolean isNewParam) {
        String activity, params;
        if (isNewParam) {
            NewLEventParam cp2 = (NewLEventParam) cp;
            activity = cp2.activity_id;
            latestClickActivity = activity;
            Log.i("LATEST_ACTIVITY", "latest_activity: " + latestClickActivity);
            params = cp2.activity_param != null ? cp2.activity_param.toString() : "";
            latestClickActivityParams = params;
        } else {
            activity = cp.activity;
            Object propety = cp.activity_propety;
            if (activity != null
                    && (activity.contains("click") || !(activity.contains("expose") || activity.contains("collect")
                            || activity.contains("alert") || activity.contains("display")))) {
                latestClickActivity = activity;
                Log.i("LATEST_ACTIVITY", "latest_activity: " + latestClickActivity);
                latestClickActivityParams = propety != null ? propety.toString() : "";
            }
        }
    }

    /**
     * Takes the current page id from LogConfig and stamps the start time, and resets status to
     * true with no description, so a reused event starts fresh.
     */
    public static void start(CpEvent cp) {
        if (null == cp)
            return;
        String autoId = LogConfig.self().page_id;
        cp.page_id = autoId;
        cp.start_time = Long.toString(TimeUtils.getSystemTimestamp());
        cp.start_status = true;
        cp.status = true;
        cp.status_description = null;
    }

    public static void status(CpEvent cp, boolean status) {
        if (null == cp)
            return;
        cp.status = status;
    }

    /**
     * Routes by LogUtils.isBatch on the record's option, which is null when cp is null: batch
     * records go to VipLogManager, the rest to DataStrategy.Record.
     */
    protected static void summit(LEventParam cp) {
        Object option = null;
        if (cp != null) {
            option = cp.getOption();
        }
        if (LogUtils.isBatch(option)) {
            MyLog.info(CpEvent.class, " testBatch record active_test_for_log");
            VipLogManager.record(cp);
        } else {
            DataStrategy.Record(cp);
        }
    }

    public static void trig(String active) {
        trig(active, null);
    }

    /**
     * A context without a node yields the void node, whose int lookup finds nothing and returns
     * null, so doTrig falls back to LogConfig's page id; isStat is false, so exposures never touch
     * the latest click activity.
     */
    public static void trigExpose(String active, Object property, Object desc, Boolean status, CpOption option,
            Context ctx) {
        CpNode node = CpNode.from(ctx);
        String pid = node.opt(R.id.node_page_id);
        doTrig(active, property, desc, status, option, pid, false);
    }

    /**
     * Always produces a legacy LEventParam whatever the option type, or null when active is null;
     * the normalised property is stored back on this event, so repeated builds reuse the same
     * CpProperty.
     */
    public LEventParam build() {
        LEventParam cp = null;

        if (active != null) {
            cp = new LEventParam();
            cp.activity = active;
            property = appendCommonProperties(property);
            property = formalValue(property);
            cp.activity_propety = property;
            cp.setOption(option);
            cp.page_id = page_id;
            commonConfig(cp);
            // The start time recorded by start replaces the one commonConfig stamps here.
            if (null != start_time)
                cp.activity_starttime = start_time;
            // End time is taken now, so for start at t0 and end at t1 the record carries start t0
            // and end t1.
            cp.activity_endtime = Long.toString(TimeUtils.getSystemTimestamp());
        }
        return cp;
    }

    /**
     * Only String values are normalised; other objects pass through unchanged.
     */
    protected static Object formalValue(Object property) {
        if (property instanceof String)
            return formalValue((String) property);
        else
            return property;
    }

    public static void trig(String active, Object property) {
        trig(active, property, null);
    }

    public static void trig(String active, Object property, Boolean status) {
        trig(active, property, null, status);
    }

    public static void trig(String active, Object property, Object desc, Boolean status) {
        trig(active, property, desc, status, null);
    }

    /**
     * The status is applied even when the event was never started, since status only checks for
     * null.
     */
    public static void end(CpEvent cpEvent, boolean status) {
        CpEvent.status(cpEvent, status);
        CpEvent.end(cpEvent);
    }

    /**
     * Every shorter trig overload fills its missing arguments with null and ends here, with no
     * page id and isStat false.
     */
    public static void trig(String active, Object property, Object desc, Boolean status, CpOption option) {
        doTrig(active, property, desc, status, option, null, false);
    }

    /**
     * Collects doTrig arguments fluently; fields left unset stay null, and each trig or jump call
     * submits a new record from the current values.
     */
    public static class TrigBuilder {
        private String active, pid;
        private Object prop, desc;
        private Boolean sts;
        private CpOption opt;

        public TrigBuilder description(Object desc) {
            this.desc = desc;
            return this;
        }

        /**
         * Same as trig but with isStat true, so the activity is also recorded as the latest click
         * activity when setupLatestClickActivity accepts it.
         */
        public void jump() {
            doTrig(active, prop, desc, sts, opt, pid, true);
        }

        public TrigBuilder option(CpOption opt) {
            this.opt = opt;
            return this;
        }

        /**
         * A null node keeps the page id set earlier; a node without a page id sets pid to null.
         */
        public TrigBuilder page(CpNode target) {
            if (null != target)
                pid = target.opt(R.id.node_page_id);
            return this;
        }

        /**
         * CpNode.from never returns null, so opt is safe to call for any context.
         */
        public TrigBuilder page(Context ctx) {
            pid = CpNode.from(ctx).opt(R.id.node_page_id);
            return this;
        }

        public TrigBuilder property(Object prop) {
            this.prop = prop;
            return this;
        }

        public TrigBuilder status(Boolean sts) {
            this.sts = sts;
            return this;
        }

        public void trig() {
            doTrig(active, prop, desc, sts, opt, pid, false);
        }

        /**
         * Private, so builders are obtained only through CpEvent.active.
         */
        private TrigBuilder(String active) {
            this.active = active;
        }

    }

}
