/*
 * Adds no state of its own. The copy constructor carries over all four send settings of another
 * CpOption, including isNewDomain, which the other two constructors do not take.
 */
package com.ralvevo.jalsalia.commons.logger;

/**
 * 点击/曝光事件的发送设置；事件以NewLEventParam的格式上报
 */
public class ClickCpOption extends CpOption {

    public ClickCpOption(int httpMethod, boolean realTime) {
        super(httpMethod, realTime);
    }

    public ClickCpOption(int httpMethod, boolean realTime, boolean isBatch) {
        super(httpMethod, realTime, isBatch);
    }

    public ClickCpOption(CpOption option) {
        super(option.httpMethod, option.realTime, option.isBatch, option.isNewDomain);
    }
}
