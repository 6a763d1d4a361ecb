package com.ralvevo.jalsalia.commons.speedmonitor;

import java.io.Serializable;
import java.util.ArrayList;

public class NewNativePageLoadConfig implements Serializable {

    /**
     * Sampling divisor: about one in throttle visits to a listed page is measured. A value of 0 or
     * less disables sampling.
     */
    public int throttle;
    public ArrayList<String> pages;
}
