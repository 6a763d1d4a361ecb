/*
 * Static helpers driven by the service dimension that ChatSessionManager2 holds, which is a
 * vendor, a store or a vendor brand. buildLogProperty and getSessionKey turn that dimension, or a
 * session's own dimension fields, into log properties or a string key. loadQuickFaqs works on a
 * TaskUtil task. It saves the full FAQ list, or reloads the last saved list when none is given. It
 * then keeps the entries for the current dimension, groups their replies by category, saves the
 * grouped map and passes it to the callback. startSessionService starts ChatSessionService and
 * logs any failure.
 */
package com.synerel.vosapp.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.preference.CommonPreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.task.ITaskListener;
import com.ralvevo.jalsalia.commons.utils.task.TaskUtil;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.chat.model.ChatSession;
import com.synerel.vosapp.chat.model.ServiceDimension;
import com.synerel.vosapp.commons.logic.model.ReplySentenceVO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ChatUtil {
    public interface FaqLoadCallback {
        public void onFaqsLoaded(Map<String, LinkedHashMap<String, List<ReplySentenceVO.FaqModle>>> faqMap);
    }

    /**
     * Adds the ids that fit the dimension type, plus uid every time. With no dimension, or a type
     * other than the three checked, only uid is added.
     */
    public static CpProperty buildLogProperty() {
        CpProperty property = new CpProperty();
        ServiceDimension dimension = ChatSessionManager2.getInstance().getDimension();
        if (dimension != null) {
            String dimensionType = dimension.dimensionType;
            if (TextUtils.equals("vendor", dimensionType)) {
                property.put("vendorCode", dimension.vendorCode);
            } else if (TextUtils.equals("store", dimensionType)) {
                property.put("storeId", dimension.storeId);
            } else if (TextUtils.equals("vendor_brand", dimensionType)) {
                property.put("vendorCode", dimension.vendorCode);
                property.put("brandStoreSn", dimension.brandStoreSn);
            }
        }
        property.put("uid", CommonsConfig.getInstance().getUserId());
        return property;
    }

    /**
     * Example: a "vendor" session with vendorCode V1 gives "vendor_V1", and a "vendor_brand"
     * session with V1 and brandStoreSn B2 gives "vendor_brand_V1_B2". A null session or any other
     * type gives null, and a null field is written as "null" by string concatenation.
     */
    public static String getSessionKey(ChatSession session) {
        if (session != null) {
            String dimensionType = session.dimensionType;
            if (TextUtils.equals("vendor", dimensionType)) {
                return "vendor_" + session.vendorCode;
            } else if (TextUtils.equals("store", dimensionType)) {
                return "store_" + session.storeId;
            } else if (TextUtils.equals("vendor_brand", dimensionType)) {
                return "vendor_brand_" + session.vendorCode + "_" + session.brandStoreSn;
            }
        }
        return null;
    }

    public static void loadQuickFaqs(final List<ReplySentenceVO> faqs, final FaqLoadCallback callback) {
        // onConnection builds and returns the map, and onFinish then passes that same value to the
        // callback.
        TaskUtil.asyncTask(new ITaskListener<Map<String, LinkedHashMap<String, List<ReplySentenceVO.FaqModle>>>>() {
            @Override
            public Map<String, LinkedHashMap<String, List<ReplySentenceVO.FaqModle>>> onConnection() {
                // Copying into a new list lets a null faqs argument be handled the same as an
                // empty one.
                List<ReplySentenceVO> replySentenceVOS = new ArrayList<>();
                if (!SDKUtils.isEmpty(faqs)) {
                    replySentenceVOS.addAll(faqs);
                }
                // Persist fresh data, or fall back to the last saved full list
                if (!SDKUtils.isEmpty(replySentenceVOS)) {
                    // The whole unfiltered list is saved, so a later call with no data can still
                    // filter it, even for a different dimension.
                    CommonPreferencesUtils.addConfigInfo(
                            PreferencesUtils.QUICK_FAQ_DATA_TOTAL,
                            JsonUtils.toJson(replySentenceVOS)
                    );
                } else {
                    String faqJson = CommonPreferencesUtils.getValueByKey(PreferencesUtils.QUICK_FAQ_DATA_TOTAL, String.class);
                    if (!TextUtils.isEmpty(faqJson)) {
                        Type type = new TypeToken<List<ReplySentenceVO>>() {}.getType();
                        replySentenceVOS = JsonUtils.parseJson2Obj(faqJson, type);
                    }
                }
                // Holds at most two keys, "common" and "person". A key is added only when some
                // matching entry has replies of that kind.
                Map<String, LinkedHashMap<String, List<ReplySentenceVO.FaqModle>>> faqCache = new HashMap<>();
                // This local shadows the faqs parameter and holds only the entries that match the
                // current dimension.
                List<ReplySentenceVO> faqs = new ArrayList<>();
                // Keep only the entries belonging to the current service dimension
                if (!SDKUtils.isEmpty(replySentenceVOS)) {
                    ServiceDimension serviceDimension = ChatSessionManager2.getInstance().getDimension();
                    // With no dimension set, nothing matches, and an empty map is saved and
                    // returned.
                    if (serviceDimension != null) {
                        for (ReplySentenceVO replySentenceVO : replySentenceVOS) {
                            // For vendor_brand, entries must match on both vendorCode and
                            // brandStoreSn.
                            String dimension = serviceDimension.dimensionType;
                            if (TextUtils.equals("vendor", dimension) && TextUtils.equals(replySentenceVO.vendorCode, serviceDimension.vendorCode)) {
                                faqs.add(replySentenceVO);
                            } else if (TextUtils.equals("store", dimension) && TextUtils.equals(replySentenceVO.storeId, serviceDimension.storeId)) {
                                faqs.add(replySentenceVO);
                            } else if (TextUtils.equals("vendor_brand", dimension) && TextUtils.equals(replySentenceVO.vendorCode, serviceDimension.vendorCode)
                                    && TextUtils.equals(replySentenceVO.brandStoreSn, serviceDimension.brandStoreSn)) {
                                faqs.add(replySentenceVO);
                            }
                        }
                    }
                }
                // Group replies by "category,categoryId", separately for common and personal ones
                if (!SDKUtils.isEmpty(faqs)) {
                    // Both group maps are shared by every matching entry, so replies from several
                    // entries with the same category and categoryId merge into one list. Example:
                    // common replies with category "A", categoryId 1 from two entries both go
                    // under "A,1". A LinkedHashMap keeps the groups in the order their keys first
                    // appear.
                    String commonKey = "common";
                    String personKey = "person";
                    LinkedHashMap<String, List<ReplySentenceVO.FaqModle>> commonFaqs = new LinkedHashMap<>();
                    LinkedHashMap<String, List<ReplySentenceVO.FaqModle>> personFaqs = new LinkedHashMap<>();
                    for (ReplySentenceVO sentenceVO : faqs) {
                        if (!SDKUtils.isEmpty(sentenceVO.commonReplySentenceList)) {
                            for (ReplySentenceVO.FaqModle faqModle : sentenceVO.commonReplySentenceList) {
                                // Copies the owning entry's ids and the reply kind onto each
                                // reply, changing objects that come from the input list or the
                                // parsed JSON.
                                faqModle.brandStoreSn = sentenceVO.brandStoreSn;
                                faqModle.storeId = sentenceVO.storeId;
                                faqModle.vendorCode = sentenceVO.vendorCode;
                                faqModle.type = commonKey;
                                if (commonFaqs.containsKey(faqModle.category + "," + faqModle.categoryId)) {
                                    List<ReplySentenceVO.FaqModle> modles = commonFaqs.get(faqModle.category + "," + faqModle.categoryId);
                                    modles.add(faqModle);
                                    commonFaqs.put(faqModle.category + "," + faqModle.categoryId, modles);
                                } else {
                                    List<ReplySentenceVO.FaqModle> modles = new ArrayList<>();
                                    modles.add(faqModle);
                                    commonFaqs.put(faqModle.category + "," + faqModle.categoryId, modles);
                                }
                            }
                            // Put again for each entry that has common replies. It is the same map
                            // instance each time, so this only makes sure the key exists.
                            faqCache.put(commonKey, commonFaqs);
                        }
                        if (!SDKUtils.isEmpty(sentenceVO.personalReplySentenceList)) {
                            for (ReplySentenceVO.FaqModle faqModle : sentenceVO.personalReplySentenceList) {
                                faqModle.brandStoreSn = sentenceVO.brandStoreSn;
                                faqModle.storeId = sentenceVO.storeId;
                                faqModle.vendorCode = sentenceVO.vendorCode;
                                faqModle.type = personKey;
                                if (personFaqs.containsKey(faqModle.category + "," + faqModle.categoryId)) {
                                    List<ReplySentenceVO.FaqModle> modles = personFaqs.get(faqModle.category + "," + faqModle.categoryId);
                                    modles.add(faqModle);
                                    personFaqs.put(faqModle.category + "," + faqModle.categoryId, modles);
                                } else {
                                    List<ReplySentenceVO.FaqModle> modles = new ArrayList<>();
                                    modles.add(faqModle);
                                    personFaqs.put(faqModle.category + "," + faqModle.categoryId, modles);
                                }
                            }
                            faqCache.put(personKey, personFaqs);
                        }
                    }
                }
                // The grouped result is always saved, and an empty map is stored as an empty
                // string rather than as JSON.
                CommonPreferencesUtils.addConfigInfo(
                        PreferencesUtils.QUICK_FAQ_DATA,
                        faqCache.isEmpty() ? "" : JsonUtils.toJson(faqCache)
                );
                // May be empty but is never null.
                return faqCache;
            }

            @Override
            public void onFinish(Map<String, LinkedHashMap<String, List<ReplySentenceVO.FaqModle>>> maps) {
                if (callback != null) {
                    callback.onFaqsLoaded(maps);
                }
            }
        });
    }

    /**
     * Any Throwable from starting the service is logged and swallowed, so callers get no sign that
     * it failed.
     */
    public static void startSessionService(Context context) {
        try {
            MyLog.info(ChatUtil.class, "=============================start session service==================");
            Intent intent = new Intent(context, ChatSessionService.class);
            context.startService(intent);
        } catch (Throwable e) {
            MyLog.error(ChatUtil.class, e);
        }
    }
}
