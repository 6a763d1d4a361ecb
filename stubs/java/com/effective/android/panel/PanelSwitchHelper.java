/*
 * Stand-in for PanelSwitchHelper (com.effective.android:panelSwitchHelper), which no registry here
 * serves. Only the members that the chat screen calls. It switches between the soft keyboard and
 * the IPanelView panels of an activity: a tap on a panel's trigger view shows the panel and hides
 * the keyboard (a second tap shows the keyboard again), the keyboard is detected from the window's
 * visible frame, and back closes an open panel.
 */
package com.effective.android.panel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.effective.android.panel.interfaces.ContentScrollMeasurer;
import com.effective.android.panel.interfaces.listener.OnKeyboardStateListener;
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener;
import com.effective.android.panel.view.panel.IPanelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the panels by walking the whole window's view tree for IPanelView views and hides them
 * all. Each panel's trigger view is bound to toggle it, replacing any click listener already on
 * that trigger. One global layout listener compares the window's visible frame with the root
 * height to track the keyboard, and notifies the listeners only when that state flips. Opening a
 * panel and opening the keyboard each close the other and scroll the measured content views.
 */
public class PanelSwitchHelper {
    private final Activity activity;
    private final List<OnKeyboardStateListener> keyboardListeners;
    private final List<OnPanelChangeListener> panelListeners;
    private final List<ContentScrollMeasurer> scrollMeasurers;
    private final List<View> panels = new ArrayList<>();
    private View showingPanel;
    private boolean keyboardVisible;

    private PanelSwitchHelper(Builder builder) {
        this.activity = builder.activity;
        this.keyboardListeners = builder.keyboardListeners;
        this.panelListeners = builder.panelListeners;
        this.scrollMeasurers = builder.scrollMeasurers;
        View root = activity.getWindow().getDecorView();
        collectPanels(root);
        for (View panel : panels) {
            panel.setVisibility(View.GONE);
            View trigger = root.findViewById(((IPanelView) panel).getBindingTriggerViewId());
            if (trigger != null) {
                trigger.setOnClickListener(v -> onTriggerClick(panel));
            }
        }
        root.getViewTreeObserver().addOnGlobalLayoutListener(this::checkKeyboard);
    }

    /**
     * Closes an open panel, or else the keyboard. Returns whether anything was closed, so the
     * caller knows the back press or touch is used up.
     */
    public boolean hookSystemBackByPanelSwitcher() {
        if (showingPanel != null) {
            showingPanel.setVisibility(View.GONE);
            showingPanel = null;
            for (OnPanelChangeListener listener : panelListeners) {
                listener.onNone();
            }
            return true;
        }
        if (keyboardVisible) {
            hideKeyboard();
            return true;
        }
        return false;
    }

    private void collectPanels(View view) {
        if (view instanceof IPanelView) {
            panels.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectPanels(group.getChildAt(i));
            }
        }
    }

    private void onTriggerClick(View panel) {
        if (showingPanel == panel) {
            if (((IPanelView) panel).isTriggerViewCanToggle()) {
                panel.setVisibility(View.GONE);
                showingPanel = null;
                showKeyboard();
            }
            return;
        }
        hideKeyboard();
        if (showingPanel != null) {
            showingPanel.setVisibility(View.GONE);
        }
        showingPanel = panel;
        panel.setVisibility(View.VISIBLE);
        // onPanelSizeChange is never called by this stub, unlike the library, which reports a
        // panel's size changes to its listeners.
        for (OnPanelChangeListener listener : panelListeners) {
            listener.onPanel((IPanelView) panel);
        }
        // Once the panel is laid out, the content is scrolled by the part the panel covers.
        panel.post(() -> scrollContent(panel.getHeight()));
    }

    private void scrollContent(int defaultDistance) {
        View root = activity.getWindow().getDecorView();
        for (ContentScrollMeasurer measurer : scrollMeasurers) {
            View content = root.findViewById(measurer.getScrollViewId());
            int distance = measurer.getScrollDistance(defaultDistance);
            if (content != null && distance > 0) {
                content.scrollBy(0, distance);
            }
        }
    }

    /**
     * The keyboard counts as open while it hides more than a quarter of the window.
     */
    private void checkKeyboard() {
        View root = activity.getWindow().getDecorView();
        Rect frame = new Rect();
        root.getWindowVisibleDisplayFrame(frame);
        int rootHeight = root.getRootView().getHeight();
        int keyboardHeight = rootHeight - frame.bottom;
        boolean visible = rootHeight > 0 && keyboardHeight > rootHeight / 4;
        if (visible == keyboardVisible) {
            return;
        }
        keyboardVisible = visible;
        for (OnKeyboardStateListener listener : keyboardListeners) {
            listener.onKeyboardChange(visible, visible ? keyboardHeight : 0);
        }
        if (visible) {
            if (showingPanel != null) {
                showingPanel.setVisibility(View.GONE);
                showingPanel = null;
            }
            for (OnPanelChangeListener listener : panelListeners) {
                listener.onKeyboard();
            }
            scrollContent(keyboardHeight);
        } else if (showingPanel == null) {
            for (OnPanelChangeListener listener : panelListeners) {
                listener.onNone();
            }
        }
    }

    private void showKeyboard() {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static class Builder {
        private final Activity activity;
        private final List<OnKeyboardStateListener> keyboardListeners = new ArrayList<>();
        private final List<OnPanelChangeListener> panelListeners = new ArrayList<>();
        private final List<ContentScrollMeasurer> scrollMeasurers = new ArrayList<>();

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addKeyboardStateListener(OnKeyboardStateListener listener) {
            keyboardListeners.add(listener);
            return this;
        }

        public Builder addPanelChangeListener(OnPanelChangeListener listener) {
            panelListeners.add(listener);
            return this;
        }

        public Builder addContentScrollMeasurer(ContentScrollMeasurer measurer) {
            scrollMeasurers.add(measurer);
            return this;
        }

        public PanelSwitchHelper build() {
            return new PanelSwitchHelper(this);
        }
    }
}
