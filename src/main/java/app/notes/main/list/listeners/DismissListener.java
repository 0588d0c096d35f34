package app.notes.main.list.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.blogspot.atifsoftwares.notespro.activities.NotesListActivity;

/**
 * No of the list's dialogs: closes the dialog and changes nothing. DeleteAllListener, the Yes
 * of "delete all", closes it the same way after its work.
 */
public class DismissListener implements View.OnClickListener {

    public final NotesListActivity activity;
    public final AlertDialog dialog;

    public DismissListener(NotesListActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
