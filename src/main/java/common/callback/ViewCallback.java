/*
 * Two-method listener: a single dismissal notice and integer progress updates.
 */
package common.callback;

public interface ViewCallback {
	void onDismiss();
	void onProgress(int progress);
}
