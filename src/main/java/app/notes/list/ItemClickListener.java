/*
 * Callback through which a row reports a clicked view and its list position.
 */
package app.notes.list;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(View view, int position);

}
