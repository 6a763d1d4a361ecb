package host;

/** The login steps that the tests share, with the codes that stubs/server/data.json gives the stand-in. */
public final class Logins {
    public static final String AGREE_PRIVACY = "tap:同意;wait:3000";
    public static final String SMS = "tap:获取验证码;tap:同意;wait:2000;type:验证码=7K3P;tap:确定;wait:2000;type:codeLayout=246810;wait:4000";

    private Logins() {
    }

    /** From the first start to the main screen, by SMS code. */
    public static AppHost bySms(String phone) throws Exception {
        StandInServer.startOnce();
        return new AppHost().launch().steps(AGREE_PRIVACY + ";type:请输入手机号=" + phone + ";" + SMS);
    }
}
