/*
 * Collects tracking values into an insertion-ordered map. Each requested item is looked up in
 * superData, skipped when null, passed through its own regex list or the set-wide one, and stored.
 * Callers set superData and any regex lists first, then call addSetsAllItemValue or
 * addSetsItemsValue, then read getDataSets. The map keeps earlier values across calls.
 */
package com.ralvevo.jalsalia.commons.logger.model;

import android.view.View;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 埋点数据集：名称与字段由子类给出，字段值取自superData（Map的键或对象的同名字段）。
 * 规则里的正则：一个时取其匹配部分，两个时把匹配部分替换为第二个。
 */
public abstract class BaseCpSet {
    protected Object superData;
    private final Map<String, Object> dataSets = new LinkedHashMap<>();
    private final Map<String, List<String>> itemRegex = new HashMap<>();
    private List<String> setRegex;

    public abstract String getSetName();

    public abstract String[] getSetFields();

    public void setSuperData(Object data) {
        this.superData = data;
    }

    /**
     * 字段的原值；子类可按控件取值
     */
    protected Object getItemValue(String item, View view) {
        if (superData == null || item == null) {
            return null;
        }
        if (superData instanceof Map) {
            return ((Map<?, ?>) superData).get(item);
        }
        try {
            // getField finds only public fields, inherited ones included. A missing or non-public
            // field gives null, so that item is skipped.
            Field f = superData.getClass().getField(item);
            return f.get(superData);
        } catch (Exception e) {
            return null;
        }
    }

    public void addRegex(String item, List<String> regex) {
        if (item != null && regex != null) {
            itemRegex.put(item, regex);
        }
    }

    public void addRegex(List<String> regex) {
        setRegex = regex;
    }

    public void addStatItem(String item, View view) {
        Object value = getItemValue(item, view);
        if (value == null) {
            return;
        }
        // A per-item list wins even when it is empty, which turns off the set-wide regex for that
        // item.
        List<String> regex = itemRegex.containsKey(item) ? itemRegex.get(item) : setRegex;
        // A repeated item overwrites its earlier value but keeps its first position in the
        // LinkedHashMap.
        dataSets.put(item, applyRegex(value, regex));
    }

    public void addSetsAllItemValue() {
        String[] fields = getSetFields();
        if (fields != null) {
            for (String field : fields) {
                addStatItem(field, null);
            }
        }
    }

    public void addSetsItemsValue(List<String> items) {
        if (items != null) {
            for (String item : items) {
                addStatItem(item, null);
            }
        }
    }

    public boolean hasSet(String item) {
        return dataSets.get(item) != null;
    }

    public Map<String, Object> getDataSets() {
        return dataSets;
    }

    private static Object applyRegex(Object value, List<String> regex) {
        if (regex == null || regex.isEmpty()) {
            return value;
        }
        // Any regex turns the value into a string; without one, the original object is stored
        // unchanged.
        String text = String.valueOf(value);
        if (regex.size() >= 2) {
            // With two or more entries, only the first two are used. For example, "sku_123" with
            // ["\\d+", "#"] gives "sku_#".
            return text.replaceAll(regex.get(0), regex.get(1));
        }
        Matcher m = Pattern.compile(regex.get(0)).matcher(text);
        // With one entry, the first match is returned, or the whole text when nothing matches;
        // "sku_123" with ["\\d+"] gives "123".
        return m.find() ? m.group() : text;
    }
}
