/*
 * Describes one downloadable package: a type code from the TYPE_ constants, a name, URL, version,
 * MD5 and local paths. Equality uses only type, version, URL and MD5. Two entries that differ in
 * any of these count as different packages, while name and paths are ignored.
 */
package com.ralvevo.jalsalia.commons.api.middleware.model;

import java.io.Serializable;

public class PluginListModel implements Serializable{
    //JNI aes动态包
    public static final int TYPE_SECURITY_SO = 3;
    //RN动态包
    public static final int TYPE_RN_SO = 4;
    public static final int TYPE_VIRTUALMAKEUP = 5;
    public static final int TYPE_H5OFFLINE_RES = 6;
    public static final int TYPE_JSBUNDLE = 7;
    // cpclickjs本地资源包
    public static final int TYPE_CPCLICK_RES = 8;
    public static final int TYPE_LOTTIE = 12;
    public static final int TYPE_VIPRUN_MAP = 11;
    public static final int TYPE_REMOTE_PLUGIN = 10;
    public static final int TYPE_HOT_PATCH = 13;//hot patch

    // 动态下发h5域名白名单
    public static final int TYPE_H5DOMAIN_WHITELIST = 16;
    public static final int TYPE_TYPE_FACE = 15;//typeface 下载
    public static final int TYPE_SHOE = 17; //vip试穿TrypLook的so包下载
    public static final int TYPE_OCR = 20; //OCR插件包下载
    public static final int TYPE_VIPSR = 21; //VIPSR插件包下载

    //patch补丁包
    public static final int TYPE_PATCH_PLUGIN = 1;
    //tmh apk
    public static final int TYPE_TMH_APK = 2;

    public String name;
    public String pkg_url;
    public String pkg_version;
    public String pkg_md5;
    //下载后，从配置文件中解析出来的
    public String local_pkg_file_path;
    public String file_save_dir_path;
    //定义在哪些插件包，取各字段值
    public int pkg_type;


    //如果pkg_version或pkg_url发生了变化，则认为需要重新下载插件包
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Checking getClass rather than using instanceof means a subclass instance never equals a
        // base instance.
        if (o == null || getClass() != o.getClass()) return false;

        PluginListModel that = (PluginListModel) o;

        if (pkg_type != that.pkg_type) return false;
        // Each string field is compared null-safely: two nulls match, but a null and a non-null do
        // not.
        if (pkg_version != null ? !pkg_version.equals(that.pkg_version) : that.pkg_version != null)
            return false;
        if (pkg_url != null ? !pkg_url.equals(that.pkg_url) : that.pkg_url != null) return false;
        // The MD5 counts too, so a changed checksum at the same version and URL makes the entries
        // unequal.
        return pkg_md5 != null ? pkg_md5.equals(that.pkg_md5) : that.pkg_md5 == null;
    }

    @Override
    public int hashCode() {
        // pkg_type is left out of the hash. Equal objects still hash alike, because every hashed
        // field is also compared in equals. Example: entries with the same version, URL and MD5
        // but types 3 and 4 give equal hashes yet are unequal objects.
        int result = pkg_version != null ? pkg_version.hashCode() : 0;
        result = 31 * result + (pkg_url != null ? pkg_url.hashCode() : 0);
        result = 31 * result + (pkg_md5 != null ? pkg_md5.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Leaves out both local path fields.
        return "PluginListModel{" +
                "name='" + name + '\'' +
                ", pkg_url='" + pkg_url + '\'' +
                ", pkg_version='" + pkg_version + '\'' +
                ", pkg_md5='" + pkg_md5 + '\'' +
                ", pkg_type='" + pkg_type + '\'' +
                '}';
    }
}
