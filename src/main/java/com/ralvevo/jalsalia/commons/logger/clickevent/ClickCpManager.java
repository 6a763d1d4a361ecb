/*
 * Keeps click and exposure statistics rules, keyed by action code and widget id and loaded from
 * JSON, and turns them into BaseCpSet data sets that are reported as CpEvent events. init supplies
 * the set classes and registers a reload receiver. initConfigDataSets loads rules in the
 * background from a versioned cache directory, or else from the bundled asset, and rebuilds
 * mConfigs. Callers either tag views or register views and providers, which are held weakly in
 * mProviders. trig and getSets then find the rule through getWidgetConfig, build sets through
 * prepareData and buildSetInstance, add page data from CpPage.lastRecord, and emit or return the
 * result. Rule lookups and the rule swap both lock on the singleton.
 */
package com.ralvevo.jalsalia.commons.logger.clickevent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.logger.ClickCpOption;
import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpNode;
import com.ralvevo.jalsalia.commons.logger.CpOption;
import com.ralvevo.jalsalia.commons.logger.CpPage;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.logger.R;
import com.ralvevo.jalsalia.commons.logger.exposeble.ExposeDetector;
import com.ralvevo.jalsalia.commons.logger.model.BaseCpSet;
import com.ralvevo.jalsalia.commons.logger.model.CpSetsConfig;
import com.ralvevo.jalsalia.commons.logger.model.CpSetsRule;
import com.ralvevo.jalsalia.commons.utils.ReceiverRegisterCompat;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.log.VLog;
import com.ralvevo.jalsalia.commons.utils.preference.CommonPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import bolts.Continuation;
import bolts.Task;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class ClickCpManager {
    /**
     * Result codes of getDataSetsLevel.
     */
    public final static int DATA_ABSENT = 0;
    public final static int STAT_DATA_OK = 1;

    public static final String SYNC_CONFIG_DATA = "com.ralvevo.action_update_configs";
    public static final String SHARE_PREFERENCE_NAME = "cpclick_res_name";
    /**
     * Computed from CommonsConfig when the class is initialised, so the package name and app
     * version are fixed at first use of the class. Each app version gets its own cache root.
     */
    public static final String SO_BASE_PATH = Environment.getDataDirectory() + "/data/" + CommonsConfig.getInstance().getApp().getPackageName() +
            "/res/cpclick_res/" + CommonsConfig.getInstance().getApp_version() + File.separator;
    public static final String SHARE_PREFERENCE_VERSION = "cpclick_res_version";
    public static final String SYNC_APP_CONFIG_DATA = "com.ralvevo.action_update_app_configs";
    private static ClickCpManager sSelf;
    public static boolean sShowInfo = false;
    private IClickCpLogic mCpLogicImpl;
    private SetsProvider mSelectProvider;

    /**
     * Maps set names, the text before '.' or '|' in a config entry, to BaseCpSet subclasses. It is
     * filled in init, so before init every lookup returns null and every config entry is skipped.
     */
    private Map<String, Class> mSetClassMap = new HashMap<String, Class>();
    /**
     * Outer key is the rule's action, inner key is the widget id. The whole table is cleared and
     * refilled under the instance lock in initConfigDataSets.
     */
    private SparseArray<SparseArray<CpSetsRule>> mConfigs;
    /**
     * Outer key is the registration type (1, 7 or 8 from the addSetsView variants, or a provider's
     * action), inner key is the widget id. Whichever of view or provider is registered second
     * triggers the binding.
     */
    private SparseArray<SparseArray<ViewSetReference>> mProviders;

    /**
     * Version of the cached config file last parsed. -1 means nothing has been loaded from the
     * cache, which forces a reparse or the asset fallback.
     */
    private int mCurVersion = -1;

    /**
     * Both actions reload the rules. Which process listens for which action is decided in init.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case SYNC_CONFIG_DATA:
                case SYNC_APP_CONFIG_DATA:
                    initConfigDataSets(context.getApplicationContext());
                    break;
            }
        }
    };


    /**
     * Private; the single instance comes from getInstance.
     */
    private ClickCpManager() {
        mProviders = new SparseArray<SparseArray<ViewSetReference>>();
        mConfigs = new SparseArray<SparseArray<CpSetsRule>>();
    }

    /**
     * Creates the set through its no-arg constructor and then fills it from the provider. Widget-
     * and action-specific super data is tried first, then generic super data, and only if both are
     * null does the provider fill individual fields. Any exception is logged and null is returned.
     */
    private BaseCpSet buildSetInstance(Class setClass, SetsProvider provider) {
        BaseCpSet baseCpSet = null;
        try {
            baseCpSet = (BaseCpSet) setClass.newInstance();
            if (provider != null) {
                Object data = provider.getSuperData(provider.getWidgetId(),provider.getAction(), baseCpSet);
                if(data==null){
                    data=provider.getSuperData(baseCpSet);
                }
                if (data == null) {
                    provider.fillSetFields(baseCpSet);
                } else {
                    baseCpSet.setSuperData(data);
                }
            }
        } catch (Exception e) {
            VLog.ex(e);
            return null;
        }
        return baseCpSet;
    }

    /**
     * Stat-data sets come first, in config order; the page set is appended only when the rule
     * lists page data.
     */
    private List<BaseCpSet> buildSets(CpSetsRule rule, @Nullable SetsProvider provider, View t) {
        List<BaseCpSet> sets = null;
        List<String> statDatas = rule.getStat_datas();
        sets = prepareData(statDatas, provider, t);
        List<String> pageDatas = rule.getPage_datas();

        if (pageDatas != null && !pageDatas.isEmpty()) {
            BaseCpSet pageSet = parsePageInfo(pageDatas, CpPage.lastRecord);
            if (sets != null) {
                sets.add(pageSet);
            }
        }
        return sets;
    }

    /**
     * True only when every required item of every set reports hasSet. A null map gives false; an
     * empty map would give true, which is why the caller checks for empty first.
     */
    private boolean checkSetData(Map<BaseCpSet, List<String>> map) {
        if (map != null) {
            for (Map.Entry<BaseCpSet, List<String>> entry : map.entrySet()) {
                List<String> subs = entry.getValue();
                BaseCpSet cpSet = entry.getKey();
                for (String sub : subs) {
                    if (!cpSet.hasSet(sub)) {
                        return false;
                    }
                }
            }
            return true;
        } else {
            return false;
        }

    }

    public static void enableInfoView() {
        sShowInfo = true;
    }

    /**
     * Strips the optional "|regex" suffix: "title|a:b" gives "title", "title" gives "title", and
     * null gives null.
     */
    private String getConfigItemName(String item) {
        String name = null;
        if (item != null && item.contains("|")) {
            String[] notes = item.split("\\|");
            name = notes[0];
        } else {
            name = item;
        }
        return name;
    }

    /**
     * Lazily creates the singleton; synchronized so concurrent first calls share one instance.
     */
    public static synchronized ClickCpManager getInstance() {
        if (sSelf == null) {
            sSelf = new ClickCpManager();
        }
        return sSelf;
    }

    /**
     * Returns the part after '|' split on ':'. "title|a:b" gives [a, b], "title|a" gives [a], and
     * "title" gives null. "title|" also gives null, because split drops the trailing empty field
     * and leaves one part. Text with two '|' has three parts and gives null. item must not be
     * null.
     */
    private List<String> getRegex(String item) {
        List<String> rs = null;
        if (item.contains("|")) {
            String[] subs = item.split("\\|");
            if (subs != null && subs.length == 2) {
                String sub = subs[1];
                if (sub.contains(":")) {
                    subs = sub.split(":");
                    if (subs != null) {
                        if (subs.length > 0) {
                            rs = new ArrayList<String>();
                            rs.addAll(Arrays.asList(subs));
                        }
                    }

                } else {
                    rs = new ArrayList<String>();
                    rs.add(sub);
                }
            }
        }
        return rs;
    }

    /**
     * Builds the sets used by getDataSetsLevel, pairing each freshly filled set with the item
     * names it must hold. A "set.item" entry requires just that item; a bare "set" entry requires
     * every name from getSetFields. A bare entry records its class in tmp, so later entries for
     * that class are skipped.
     */
    private Map<BaseCpSet, List<String>> getSetsAndItems(List<String> configs, SetsProvider provider) {
        Map<BaseCpSet, List<String>> resultSets = new HashMap<BaseCpSet, List<String>>();
        try {
            Map<Class, BaseCpSet> tmp = new HashMap<Class, BaseCpSet>(3);
            for (String config : configs) {
                String item;
                // Split takes a regex, hence the escaped dot. "a.b.c" gives three parts and "a."
                // gives one, so both are dropped.
                if (config.contains(".")) {
                    String[] subs = config.split("\\.");
                    if (subs == null || subs.length != 2) {
                        continue;
                    }
                    Class set = getSetClass(subs[0]);
                    if (set == null) {
                        continue;
                    }
                    BaseCpSet cpSet = tmp.get(set);
                    if (cpSet != null) {
                        continue;
                    }
                    cpSet = buildSetInstance(set, provider);
                    cpSet.addSetsAllItemValue();
                    List<String> subItem = resultSets.get(cpSet);
                    if (subItem == null) {
                        subItem = new ArrayList<String>();
                        resultSets.put(cpSet, subItem);
                    }
                    item = getConfigItemName(subs[1]);
                    subItem.add(item);
                } else {
                    item = getConfigItemName(config);
                    Class set = getSetClass(item);
                    if (set == null) {
                        continue;
                    }
                    BaseCpSet cpSet = tmp.get(set);
                    if (cpSet != null) {
                        continue;
                    }
                    cpSet = buildSetInstance(set, provider);
                    tmp.put(set, cpSet);
                    cpSet.addSetsAllItemValue();
                    List<String> subItem = resultSets.get(cpSet);
                    if (subItem == null) {
                        subItem = new ArrayList<String>();
                        resultSets.put(cpSet, subItem);
                    }
                    subItem.addAll(Arrays.asList(cpSet.getSetFields()));
                }

            }

        } catch (Exception e) {
            VLog.ex(e);
        }
        return resultSets;

    }

    /**
     * Builds the "page_set" instance carrying the last recorded page as super data and adds values
     * for the listed items. Returns null when there is no last record or the list is null or
     * empty. Exceptions are printed rather than thrown.
     */
    private BaseCpSet parsePageInfo(List<String> pageDatas, CpPage lastRecord) {
        BaseCpSet pageSet = null;
        try {
            if (lastRecord != null && pageDatas != null) {
                if (!pageDatas.isEmpty()) {
                    Class pageSetClass = getSetClass("page_set");
                    if (pageSetClass != null) {
                        pageSet = (BaseCpSet) pageSetClass.newInstance();
                        pageSet.setSuperData(lastRecord);
                    }
                    pageSet.addSetsItemsValue(pageDatas);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageSet;
    }

    /**
     * Gson reads the whole stream into one CpSetsConfig; the reader uses the platform default
     * charset, which is UTF-8 on Android. The stream is closed in finally on every path, and a
     * parse failure returns null.
     */
    private CpSetsConfig parseSetsConfig(InputStream is) {
        if (is != null) {
            try {
                Gson gson = new Gson();
                Reader reader = new InputStreamReader(is);
                CpSetsConfig setsConfig = gson.fromJson(reader, new TypeToken<CpSetsConfig>() {
                }.getType());
                return setsConfig;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Builds one set instance per class, in the order its class first appears, and fills it from
     * the provider and the view t. Example: ["goods.id|x:y", "goods.name", "user"] creates goods
     * once, adds item id with regex [x, y] and item name with a null regex, then creates user with
     * all item values. Null configs give an empty list; an exception returns the sets built so
     * far.
     */
    private List<BaseCpSet> prepareData(List<String> configs, SetsProvider provider, View t) {
        List<BaseCpSet> sets = new ArrayList<BaseCpSet>();
        if (configs == null) {
            return sets;
        }
        Map<Class, BaseCpSet> tmp = new HashMap<Class, BaseCpSet>(3);
        try {
            for (String config : configs) {
                String item;
                BaseCpSet cpSet = null;
                if (config.contains(".")) {
                    String[] subs = config.split("\\.");
                    if (subs == null || subs.length != 2) {
                        continue;
                    }
                    Class set = getSetClass(subs[0]);
                    if (set == null) {
                        continue;
                    }
                    cpSet = tmp.get(set);
                    if (cpSet == null) {
                        cpSet = buildSetInstance(set, provider);
                        tmp.put(set, cpSet);
                        sets.add(cpSet);
                    }
                    item = getConfigItemName(subs[1]);
                    cpSet.addRegex(item, getRegex(subs[1]));
                    cpSet.addStatItem(item, t);

                } else {
                    item = getConfigItemName(config);
                    Class set = getSetClass(item);
                    if (set == null) {
                        continue;
                    }
                    cpSet = tmp.get(set);
                    if (cpSet == null) {
                        cpSet = buildSetInstance(set, provider);
                        tmp.put(set, cpSet);
                        sets.add(cpSet);
                    }
                    // Unlike the dotted branch, the regex is taken from the whole entry and
                    // applies to the set as a whole.
                    cpSet.addRegex(getRegex(config));
                    cpSet.addSetsAllItemValue();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sets;
    }

    /**
     * Fallback rules bundled as the asset cp_configs.json; a missing or unreadable asset gives
     * null.
     */
    private CpSetsConfig readDefaultConfig(Context context) {
        CpSetsConfig instance = null;
        try {
            InputStream is = context.getAssets().open("cp_configs.json");
            MyLog.debug(getClass(), " readDefaultConfig ");
            instance = parseSetsConfig(is);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return instance;
    }

    /**
     * Type 1 is the code that setViewDataSets answers by setting only the click provider tag.
     */
    public void addClickSetsView(View view, int widgetId) {
        addSetsView(view, null, widgetId, 1);
    }

    /**
     * Type 7 is the code that setViewDataSets answers by setting only the expose provider tag.
     */
    public void addExposeSetsView(View view, int widgetId) {
        addSetsView(view, null, widgetId, 7);
    }

    /**
     * Registers the provider under its own action and widget id. If a view was registered there
     * first, setProvider binds the provider to every live view at once.
     */
    public void addSetsProvider(BaseSetsProvider provider) {
        if (provider != null) {
            SparseArray<ViewSetReference> actions = mProviders.get(provider.getAction());
            if (actions == null) {
                actions = new SparseArray<ViewSetReference>();
                mProviders.append(provider.getAction(), actions);
            }
            ViewSetReference reference = actions.get(provider.getWidgetId());
            if (reference == null) {
                reference = new ViewSetReference(null, provider);
                actions.put(provider.getWidgetId(), reference);
            } else {
                reference.setProvider(provider);
            }
        }

    }

    /**
     * Type 8 rules are resolved by getWidgetConfig through the action 1 table first and then the
     * action 7 table.
     */
    public void addSetsView(View view, int widgetId) {
        addSetsView(view, null, widgetId, 8);
    }

    /**
     * STAT_DATA_OK only when a rule exists, its stat data is non-empty, and every required item is
     * present in sets filled from the provider. Every other case, including exceptions, gives
     * DATA_ABSENT.
     */
    public int getDataSetsLevel(SetsProvider provider) {
        int rs = DATA_ABSENT;
        CpSetsRule rule = this.getWidgetConfig(provider.getWidgetId(), provider.getAction());
        if (rule == null) {
            return DATA_ABSENT;
        }
        List<String> stat_data = rule.getStat_datas();
        try {
            Map<BaseCpSet, List<String>> sets = null;
            if (stat_data != null && !stat_data.isEmpty()) {
                sets = this.getSetsAndItems(stat_data, provider);
            }

            boolean rs1 = sets != null && !sets.isEmpty() ? checkSetData(sets) : false;
            if (rs1) {
                rs = STAT_DATA_OK;
            }

        } catch (Exception e) {
            VLog.ex(e);
        }

        return rs;
    }

    public List<String> getPageConfig(SetsProvider provider) {
        CpSetsRule rule = this.getWidgetConfig(provider.getWidgetId(), provider.getAction());
        return rule != null ? rule.getPage_datas() : null;
    }
    public SetsProvider getSelectProvider() {
        return mSelectProvider;
    }

    /**
     * Null for unknown names or before init.
     */
    public Class getSetClass(String item) {
        return mSetClassMap.get(item);
    }


    public List<BaseCpSet> getSets(SetsProvider provider) {
        return getSets(provider, null);
    }


    public List<String> getStatConfig(SetsProvider provider) {
        CpSetsRule rule = this.getWidgetConfig(provider.getWidgetId(), provider.getAction());
        return rule != null ? rule.getStat_datas() : null;
    }

    /**
     * Synchronized so a lookup never sees the table half rebuilt. Action 8 reads only the action 1
     * and action 7 tables, in that order. Example: widget 100 with rules under both 1 and 7 gets
     * the action 1 rule for lookups of 8 and the action 7 rule for lookups of 7.
     */
    public synchronized CpSetsRule getWidgetConfig(int widgetId, int action) {
        CpSetsRule rule = null;
        try {
            SparseArray<CpSetsRule> configs;
            if (action == 8) {
                configs = mConfigs.get(1);
                if (configs != null) {
                    rule = configs.get(widgetId);
                    if (rule != null) {
                        return rule;
                    }
                }
                configs = mConfigs.get(7);
                if (configs != null) {
                    rule = configs.get(widgetId);
                    if (rule != null) {
                        return rule;
                    }
                }
            } else {
                configs = mConfigs.get(action);
                if (configs != null) {
                    rule = configs.get(widgetId);
                    if (rule != null) {
                        return rule;
                    }
                }
            }
        } catch (Exception e) {
            VLog.ex(e);
        }
        return null;
    }

    public boolean hasConfig(int widgetId, int action) {
        return getWidgetConfig(widgetId, action) != null;
    }


    /**
     * The class pool is merged into mSetClassMap, so calling init again adds to it and does not
     * replace it.
     */
    public void init(Context context, IClickCpLogic logicImpl) {
        mSetClassMap.putAll(logicImpl.getSetClassPool());
        mCpLogicImpl = logicImpl;
        String processName = SDKUtils.getCurProcessName(context);
        // && binds tighter than ||, so each of the two process-name suffixes has its own emptiness
        // guard. Processes matching either suffix listen for SYNC_CONFIG_DATA.
        if(!TextUtils.isEmpty(processName)&&processName.endsWith(":h5")||
                !TextUtils.isEmpty(processName)&&processName.endsWith(":vipRun")){
            ReceiverRegisterCompat.registerNotExportedReceiver(context.getApplicationContext(),mBroadcastReceiver,new IntentFilter(SYNC_CONFIG_DATA));
        }
        // Only the process whose name equals this exact package string listens for
        // SYNC_APP_CONFIG_DATA.
        if(!TextUtils.isEmpty(processName)&&processName.equals("com.ralvevo.jalsalia")){
            ReceiverRegisterCompat.registerNotExportedReceiver(context.getApplicationContext(),mBroadcastReceiver,new IntentFilter(SYNC_APP_CONFIG_DATA));

        }
    }

    /**
     * mProviders is cleared on the caller's thread, so all view and provider bindings must be
     * registered again after a reload. Parsing runs on a background task, and the continuation
     * swaps in the new rules.
     */
    public void initConfigDataSets(final Context ctx) {
        mProviders.clear();
        Task.callInBackground(new Callable<CpSetsConfig>() {
            @Override
            public CpSetsConfig call() throws Exception {
                CpSetsConfig setsConfig = null;
                String resName = CommonPreferencesUtils.getValueByKey(SHARE_PREFERENCE_NAME, String.class);
                int resVersion = CommonPreferencesUtils.getValueByKey(SHARE_PREFERENCE_VERSION, Integer.class);
                // Skips parsing when the stored version equals the one already loaded and rules
                // exist. Example: mCurVersion 5, preference version 5, non-empty mConfigs gives
                // null, and the continuation then returns false without touching mConfigs.
                if (mCurVersion == resVersion && resVersion != -1 && mConfigs.size() > 0) {
                    return setsConfig;
                }

                // Example: name "rules" and version 3 give SO_BASE_PATH + "rules/3/".
                String dirPath = SO_BASE_PATH + resName + "/" + resVersion + "/";

                File dir = new File(dirPath);
                if (dir.exists()) {
                    File[] configs = dir.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            MyLog.debug(getClass(), "  cache file  " + pathname.getAbsolutePath());
                            return pathname.getName().toLowerCase().endsWith(".json");
                        }
                    });
                    // Exactly one .json file is required; with none or several, the cache is
                    // ignored and the continuation falls back.
                    if (configs != null && configs.length == 1) {
                        File config = configs[0];
                        if (config.exists() && !config.isDirectory()) {
                            try {
                                setsConfig = parseSetsConfig(new FileInputStream(config));
                            } catch (Throwable ex) {
                                MyLog.error(getClass(), "", ex);
                            }
                        }
                    }
                }
                // Recorded only after a cached file parses, so rules from the asset leave
                // mCurVersion at -1.
                if (setsConfig != null) {
                    mCurVersion = resVersion;
                }
                return setsConfig;
            }
        }).continueWith(new Continuation<CpSetsConfig, Boolean>() {
            @Override
            public Boolean then(Task<CpSetsConfig> task) throws Exception {
                CpSetsConfig setsConfig = task.getResult();
                // A null result covers both the up-to-date skip and a missing or unreadable cache.
                // The asset is read only when nothing has yet come from the cache.
                if (setsConfig == null) {
                    //当前版本已经存在最新配置
                    if (mCurVersion != -1 && mConfigs.size() > 0) {
                        MyLog.debug(getClass(), " already have the newest config, version " + mCurVersion + " size " + mConfigs.size());
                        return false;
                    }
                    setsConfig = readDefaultConfig(ctx);
                }
                // Held across the clear and the refill, on the same lock as getWidgetConfig.
                synchronized (ClickCpManager.this) {
                mConfigs.clear();
                if (setsConfig != null && setsConfig.rules != null) {

                    List<CpSetsRule> lists = setsConfig.rules;
                    for (CpSetsRule rule : lists) {
                        int action = rule.getAction();
                        SparseArray<CpSetsRule> configs = mConfigs.get(action);
                        if (configs == null) {
                            configs = new SparseArray<CpSetsRule>();
                            mConfigs.append(action, configs);
                        }
                        // A later rule with the same action and widget id replaces the earlier
                        // one.
                        configs.put(rule.getWidget_id(), rule);
                    }
                }
                }
                String curProcessName = SDKUtils.getCurProcessName(ctx);
                // The main process rebroadcasts SYNC_CONFIG_DATA so that sub-processes reload.
                // Sub-processes do not rebroadcast, so the reload does not loop.
                if(TextUtils.equals(curProcessName,ctx.getPackageName())) {//主进程
                    ReceiverRegisterCompat.sendNotExportedBroadcast(ctx, SYNC_CONFIG_DATA);
                }

                // True means the rule tables were rebuilt.
                return true;
            }
        });
    }

    /**
     * Removing the listener before adding it keeps repeated calls from attaching the detector
     * twice.
     */
    public void setExposeDataSets(View v, BaseSetsProvider provider) {
        v.setTag(R.id.cp_expose_provider, provider);
        v.removeOnAttachStateChangeListener(ExposeDetector.getInstance());
        v.addOnAttachStateChangeListener(ExposeDetector.getInstance());
    }

    public void setSelectProvider(SetsProvider mSelectProvider) {
        this.mSelectProvider = mSelectProvider;
    }

    public void setViewClickSets(View v, BaseSetsProvider provider) {
        setViewDataSets(v, provider);
    }

    /**
     * Clears the auto-marked tag before tagging. Action 8 sets both provider tags, action 1 the
     * click tag and action 7 the expose tag. Other actions set no provider tag but are still
     * passed to hookView.
     */
    public void setViewDataSets(View v, BaseSetsProvider provider) {
        if (v == null || provider == null) {
            return;
        }

        v.setTag(R.id.cp_auto_marked, null);
        if (provider.getAction() == 8) {
            v.setTag(R.id.cp_set_provider, provider);
            v.setTag(R.id.cp_expose_provider, provider);
        } else if (provider.getAction() == 1) {
            v.setTag(R.id.cp_set_provider, provider);
        } else if (provider.getAction() == 7) {
            v.setTag(R.id.cp_expose_provider, provider);
        }
        IClickCpLogic mCpLogicImpl = ClickCpManager.this.mCpLogicImpl;
        if (mCpLogicImpl != null) {
            mCpLogicImpl.hookView(v, true);
        }
    }

    public void trig(Context context, SetsProvider provider) {
        trig(provider, null, CpNode.from(context));
    }

    public void addSetsView(View view, int widgetId, int type) {
        addSetsView(view, null, widgetId, type);
    }

    public List<BaseCpSet> getSets(@NonNull SetsProvider provider, View t) {
        return getSets(provider.getWidgetId(), provider, t);
    }

    public void trig(@Nullable View view, SetsProvider provider) {
        trig(provider, view, null);
    }


    /**
     * The red-point view is stored as a tag that checkState later hands to the provider's
     * addPoint. If a provider is already registered for this type and widget id, setView binds it
     * to the view immediately.
     */
    public void addSetsView(View view, View redPointView, int widgetId, int type) {
        if (view == null) {
            return;
        }
        if (redPointView != null) {
            view.setTag(R.id.cp_red_point, redPointView);
        }
        SparseArray<ViewSetReference> actions = mProviders.get(type);
        if (actions == null) {
            actions = new SparseArray<ViewSetReference>();
            mProviders.append(type, actions);
        }
        ViewSetReference reference = actions.get(widgetId);
        view.setTag(R.id.cp_widget_id, widgetId);
        if (reference == null) {
            reference = new ViewSetReference(view, null);
            actions.put(widgetId, reference);
        } else {
            reference.setView(view);
        }
    }

    /**
     * With no provider, the lookup uses action 8 and so checks the action 1 rules and then the
     * action 7 rules. Returns null when no rule matches.
     */
    public List<BaseCpSet> getSets(int widgetId, @Nullable SetsProvider provider, View t) {
        CpSetsRule rule = this.getWidgetConfig(widgetId,
                provider == null ? 8 : provider.getAction());
        if (rule == null) {
            return null;
        }
        return buildSets(rule, provider, t);

    }

    public void trig(CpNode node, SetsProvider provider) {
        trig(provider, null, node);
    }

    /**
     * Builds and sends one event for the provider's rule. Without any sets, the event carries only
     * the widget id and a default option. Otherwise each set contributes its name and data to the
     * property, and the provider's option is wrapped in ClickCpOption unless it already is one.
     * Any throwable is logged and swallowed.
     */
    private void trig(SetsProvider provider, @Nullable View view, CpNode node) {
        if (provider == null) {
            return;
        }
        CpSetsRule rule = this.getWidgetConfig(provider.getWidgetId(), provider.getAction());
        if (rule == null) {
            VLog.w(String.format("widgetId:%d, action:%d, not found", provider.getWidgetId(), provider.getAction()));
            return;
        }
        List<String> statDatas = rule.getStat_datas();
        List<BaseCpSet> sets = null;
        try {
            if (statDatas != null) {
                sets = prepareData(statDatas, provider, view);
            }
            List<String> pageDatas = rule.getPage_datas();
            // parsePageInfo itself handles null page data, so no check is needed here.
            BaseCpSet pageSet = parsePageInfo(pageDatas, CpPage.lastRecord);
            if (pageSet != null) {
                if (sets == null) {
                    sets = new ArrayList<>();
                }
                sets.add(pageSet);
            }
            // With no explicit node, the page comes from the view's context, if a view was given.
            if (node == null && view != null) {
                node = CpNode.from(view.getContext());
            }
            // An IFeature provider reporting isJump sends the event through jump() instead of
            // trig().
            boolean isJump = provider instanceof IFeature && ((IFeature) provider).isJump();
            CpEvent.TrigBuilder downTrigBuilder;
            if (sets == null || sets.isEmpty()) {
                downTrigBuilder = CpEvent.active(String.valueOf(provider.getWidgetId()))
                        .option(new ClickCpOption(new CpOption(0, false)));
            } else {
                CpProperty property = new CpProperty();
                for (BaseCpSet baseCpSet : sets) {
                    property.put(baseCpSet.getSetName(), baseCpSet.getDataSets());
                }
                CpOption option = provider.getCpOption();
                if(option == null) {
                    option = new ClickCpOption(new CpOption(0, false));
                } else {
                    if (!(option instanceof ClickCpOption)) {
                        option = new ClickCpOption(option);
                    }
                }
                downTrigBuilder = CpEvent.active(String.valueOf(provider.getWidgetId()))
                        .property(property)
                        .option(option);
            }
            downTrigBuilder.page(node);
            if (isJump) {
                downTrigBuilder.jump();
            } else {
                downTrigBuilder.trig();
            }
        } catch (Throwable e) {
            VLog.ex(e);
        }
    }

    /**
     * Uses the provider registered under the same type and widget id; it is null if never
     * registered or already collected, and the sets are then built without provider data.
     */
    public List<BaseCpSet> getSets(int widgetId, int type, View t) {
        CpSetsRule set = this.getWidgetConfig(widgetId, type);
        if (set == null) {
            return null;
        }
        List<BaseCpSet> sets = null;
        SparseArray<ViewSetReference> actions = mProviders.get(type);
        SetsProvider provider = null;
        if (actions != null) {
            ViewSetReference reference = actions.get(widgetId);
            if (reference != null) {
                provider = reference.getProvider();
            }
        }
        sets = buildSets(set, provider, t);
        return sets;
    }


    /**
     * Pairs any number of views with one provider for a single type and widget id. All references
     * are weak, so a registration does not keep views or providers alive.
     */
    private class ViewSetReference {
        private List<Reference<View>> mViews;
        private Reference<BaseSetsProvider> mProvider;

        public ViewSetReference(View view, BaseSetsProvider set) {
            mViews = new ArrayList<>();
            if (view != null) {
                mViews.add(new WeakReference<>(view));
            }
            if (set != null) {
                mProvider = new WeakReference<BaseSetsProvider>(set);
            }
        }

        /**
         * Binds the provider to the view by passing its red-point view, setting the provider tag
         * and hooking the view. Returns false when the view or provider is null or collected.
         */
        private synchronized boolean checkState(View view) {
            BaseSetsProvider provider = getProvider();
            MyLog.debug(ClickCpManager.this.getClass(), "checkState view " + view + " provider " + provider);
            if (view != null && provider != null) {
                provider.addPoint((View) view.getTag(R.id.cp_red_point));
                view.setTag(R.id.cp_set_provider, provider);
                if (mCpLogicImpl != null) {
                    mCpLogicImpl.hookView(view, true);
                }
                return true;
            }
            return false;
        }

        protected BaseSetsProvider getProvider() {
            return mProvider != null ? mProvider.get() : null;
        }

        /**
         * A null provider keeps the previous one. Either way, every live view is rebound, and the
         * method always returns true.
         */
        public boolean setProvider(BaseSetsProvider provider) {
            if (provider != null) {
                mProvider = new WeakReference<BaseSetsProvider>(provider);
                MyLog.debug(ClickCpManager.this.getClass(), "setProvider " + provider.getWidgetId());
            }
            return checkState();
        }

        /**
         * Views are de-duplicated by identity. checkState runs even for null, which simply returns
         * false.
         */
        public synchronized void setView(View view) {
            if (view != null) {
                boolean add = true;
                for (Reference<View> reference : mViews) {
                    if (reference.get() == view) {
                        add = false;
                        break;
                    }
                }
                if (add) {
                    mViews.add(new WeakReference<>(view));
                }
            }
            if (view != null) {
                MyLog.debug(ClickCpManager.class, "setView " + view.getTag(R.id.cp_widget_id) + " v " + view);
            }
            checkState(view);
        }

        /**
         * Collected views come back as null, and checkState(View) skips them.
         */
        private synchronized boolean checkState() {
            for (Reference<View> reference : mViews) {
                View view = reference.get();
                checkState(view);
            }
            return true;
        }

    }

}
