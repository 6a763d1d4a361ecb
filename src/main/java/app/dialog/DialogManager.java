/*
 * Holds a process-wide registry of dialog models keyed by id, and returns either the registered
 * model or a freshly built default.
 */
package app.dialog;

import com.synerel.vcsp.common.ui.vipdialog.VCSPDialogModel;

import java.util.concurrent.ConcurrentHashMap;

public class DialogManager {

    /**
     * Created eagerly, so getInstance always returns this same object.
     */
    private static final DialogManager instance = new DialogManager();

    /**
     * Public and mutable, so callers register dialogs by putting into it directly; the concurrent
     * map allows that from several threads.
     */
    public ConcurrentHashMap<String, VCSPDialogModel> dialogs = new ConcurrentHashMap<>();

    private VCSPDialogModel newDialog(String id, String priority) {
        return buildDialog(id, priority, "0");
    }

    private VCSPDialogModel buildDialog(String id, String priority, String autoDismiss) {
        VCSPDialogModel dialog = new VCSPDialogModel();
        dialog.id = id;
        dialog.priority = priority;
        dialog.autoDismiss = autoDismiss;
        return dialog;
    }

    public static DialogManager getInstance() {
        return instance;
    }

    // Falls back to an independent dialog model when none is registered for the id
    public VCSPDialogModel getDialog(String id) {
        // The default gets priority "IS_INDEPENDENT_DIALOG" and autoDismiss "0", and is built on
        // every call, even when a registered model is returned instead.
        VCSPDialogModel dialog = newDialog(id, "IS_INDEPENDENT_DIALOG");
        // A null id with a non-empty map throws here, because ConcurrentHashMap rejects null keys.
        if (dialogs != null && dialogs.size() > 0 && dialogs.get(id) != null) {
            dialog = dialogs.get(id);
        }
        return dialog;
    }
}
