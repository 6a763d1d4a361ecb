/*
 * One callback receiving a clicked Android View and its index.
 */
package app.listener;

import android.view.View;

public interface ViewClickListener {

    void onViewClicked(View view,int index);

}
