package com.synerel.vosapp.supplychain.fragment;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import com.synerel.vosapp.supplychain.utils.StoragePathUtils;

/**
 * The tab pages of SupplyMainActivity: 0 home, 1 chat, 2 menu. Each is a WebViewFragment on the
 * index page of the local H5 bundle (files/h5), made on first use and kept until clear().
 */
public class TabFragments {

    private static final String[] PAGES = {
            "/index.html#/app/pages/index/index",
            "/index.html#/app/pages/chat/index",
            "/index.html#/app/pages/menu/index"
    };

    private static final SparseArray<WebViewFragment> fragments = new SparseArray<>();

    /**
     * @return the tab's fragment, null for an index that is no tab (such as -1 before the first tab
     * is shown)
     */
    public static Fragment getFragment(int index) {
        if (index < 0 || index >= PAGES.length) {
            return null;
        }
        WebViewFragment fragment = fragments.get(index);
        if (fragment == null) {
            fragment = WebViewFragment.newInstance("file:" + StoragePathUtils.getFilesDirPath() + "/h5" + PAGES[index]);
            fragments.put(index, fragment);
        }
        return fragment;
    }

    /**
     * The made tab whose page URL is url (the rootUrl that the page's requests carry), else null.
     */
    public static Fragment getFragmentByUrl(String url) {
        if (url == null) {
            return null;
        }
        for (int i = 0; i < fragments.size(); i++) {
            WebViewFragment fragment = fragments.valueAt(i);
            if (fragment.getArguments() != null && url.equals(fragment.getArguments().getString("url"))) {
                return fragment;
            }
        }
        return null;
    }

    public static void clear() {
        fragments.clear();
    }
}
