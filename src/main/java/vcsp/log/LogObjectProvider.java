package vcsp.log;

import com.synerel.vcsp.statistics.logger.SendFlags;

/**
 * A statistics record as it is uploaded: its public fields are the record's data; its send flags
 * (getOption) say how it is sent and are not part of the data.
 */
public class LogObjectProvider {

    /** whether a user is logged in, "1" or "0" */
    public String login;

    private transient SendFlags option;

    public SendFlags getOption() {
        return option;
    }

    public void setSendFlags(SendFlags option) {
        this.option = option;
    }
}
