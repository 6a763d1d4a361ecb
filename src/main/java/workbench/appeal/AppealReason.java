package workbench.appeal;

/**
 * One choice of the appeal-reason dialog: the code sent with the appeal and the text shown.
 */
public interface AppealReason {
    String getReasonCode();

    String getReasonText();
}
