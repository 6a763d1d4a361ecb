/*
 * Serializable pairing of a host category label with its environment host strings.
 */
package com.ralvevo.jalsalia.commons.h5process.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AllHostMode implements Serializable {
    /**
     * 域名分类
     */
    public String label;

    /**
     * 环境域名数组
     */
    public ArrayList<String> hosts;


}
