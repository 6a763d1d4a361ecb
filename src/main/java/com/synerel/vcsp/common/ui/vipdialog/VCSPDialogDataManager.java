/*
 * Singleton registry that maps dialog ids to VCSPDialogModel settings. init stores the context and
 * fills the shared concurrent map with a fixed id-to-priority table. getDialogModel reads that map
 * and, for ids outside it, builds a fresh model marked as independent.
 */
package com.synerel.vcsp.common.ui.vipdialog;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

/**
 * user life dialog行为控制
 */
public class VCSPDialogDataManager {
	
	public static final String IS_INDEPENDENT_DIALOG = "IS_INDEPENDENT_DIALOG";
	
	private static final VCSPDialogDataManager instance = new VCSPDialogDataManager();

	public static final String AUTO_DISMISS_NO = "0";
	public static final String AUTO_DISMISS_YES = "1";

	public static VCSPDialogDataManager getInstance() {
		return instance;
	}

	public ConcurrentHashMap<String, VCSPDialogModel> operateDialog = new ConcurrentHashMap<String, VCSPDialogModel>();
	
	/**
	 * Default models never auto-dismiss, because autoDismiss is set to AUTO_DISMISS_NO.
	 */
	private VCSPDialogModel getDefaultModel(String id,String priority){
		return getDefaultModel(id, priority, AUTO_DISMISS_NO);
	}
	
	private VCSPDialogModel getDefaultModel(String id,String priority, String autoDismiss){
		VCSPDialogModel model = new VCSPDialogModel();
		model.id = id;
		model.priority = priority;
		model.autoDismiss = autoDismiss;
		return model;
	}
	
	private Context context;
	
	/**
	 * Must run before getDialogModel can return table entries; a second call puts every entry
	 * again, replacing any model changed in between.
	 */
	public void init(Context context){
		this.context = context;
		initOperateDialog();
	}
	
	
	/**
	 * Priorities are stored as strings, and several ids share one: for example "3" and "171" both
	 * get "2", and "9" and "18" both get "8".
	 */
	private void initOperateDialog(){
		operateDialog.put("1", getDefaultModel("1", "-1"));
        operateDialog.put("175", getDefaultModel("175", "0"));
        operateDialog.put("2", getDefaultModel("2", "1"));
        operateDialog.put("3", getDefaultModel("3", "2"));
        operateDialog.put("4", getDefaultModel("4", "3"));
        operateDialog.put("5", getDefaultModel("5", "4"));
        operateDialog.put("6", getDefaultModel("6", "5"));
        operateDialog.put("7", getDefaultModel("7", "6"));
        operateDialog.put("8", getDefaultModel("8", "7"));
        operateDialog.put("9", getDefaultModel("9", "8"));

        operateDialog.put("11", getDefaultModel("11", "10"));
        operateDialog.put("12", getDefaultModel("12", "11"));
        operateDialog.put("13", getDefaultModel("13", "12"));
        operateDialog.put("14", getDefaultModel("14", "13"));
        operateDialog.put("15", getDefaultModel("15", "14"));
        operateDialog.put("16", getDefaultModel("16", "15"));
        operateDialog.put("18", getDefaultModel("18", "8"));
        operateDialog.put("171", getDefaultModel("171", "2"));
        operateDialog.put("172", getDefaultModel("172", "135"));
        operateDialog.put("174", getDefaultModel("174", "105"));
        operateDialog.put("17", getDefaultModel("17", "160"));
	}
	
	public VCSPDialogModel getDialogModel(String id) {
		// Example: "175" returns the stored model with priority "0". "19" is absent, so a new
		// model comes back with id "19", priority IS_INDEPENDENT_DIALOG and autoDismiss "0". The
		// fallback is built before the lookup, even when a stored model is returned.
		VCSPDialogModel defaultModel = getDefaultModel(id, IS_INDEPENDENT_DIALOG);

		if (operateDialog != null && operateDialog.size() > 0
				&& operateDialog.get(id) != null) {
			return operateDialog.get(id);
		}

		return defaultModel;
	}
}
