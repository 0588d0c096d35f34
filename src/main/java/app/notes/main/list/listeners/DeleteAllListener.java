package app.notes.main.list.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.blogspot.atifsoftwares.notespro.activities.NotesListActivity;

/**
 * Yes of the "delete all" dialog: deletes every note, reloads the list and closes the dialog.
 */
public class DeleteAllListener implements View.OnClickListener {

    public final NotesListActivity activity;
    public final AlertDialog dialog;

    public DeleteAllListener(NotesListActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        activity.dbHelper.getWritableDatabase().execSQL("DELETE FROM RECORD");
        activity.loadNotes(activity.defaultQuery);
        dialog.dismiss();
    }
}
