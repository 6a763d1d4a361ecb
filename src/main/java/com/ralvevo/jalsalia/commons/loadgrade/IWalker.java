/*
 * Walks a root ViewGroup for a given duration, with a finish listener and getters for grade, start
 * time and walk time.
 */
package com.ralvevo.jalsalia.commons.loadgrade;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

public interface IWalker {
    void destroy();

    long getGrade();

    long getStartTime();

    long getWalkUsedTime();

    void setOnWalkFinishedListener(OnWalkFinishedListener listener);

    void walk(@NonNull ViewGroup rootView, long duration);

    interface OnWalkFinishedListener {
        void OnWalkFinished(IWalker walker);
    }
}
