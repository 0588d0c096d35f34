/*
 * Opens NoteDetailActivity for one note when a row is clicked, passing the note's fields as string
 * extras.
 */
package app.notes.list;

import android.content.Intent;
import android.view.View;

import com.blogspot.atifsoftwares.notespro.activities.NoteDetailActivity;

public class NoteClickListener implements View.OnClickListener {

    public final NoteAdapter adapter;
    /**
     * Copied from the note when the row is bound, so a click sends these values even if the Note's
     * fields are later reassigned.
     */
    public final String noteId,noteTitle,noteDescription,noteCategory,noteTimestamp;

    public NoteClickListener(NoteAdapter adapter, String noteId, String noteTitle, String noteDescription, String noteCategory, String noteTimestamp) {
        this.adapter=adapter;
        this.noteId = noteId;
        this.noteTitle = noteTitle;
        this.noteDescription = noteDescription;
        this.noteCategory = noteCategory;
        this.noteTimestamp = noteTimestamp;
    }

    @Override
    public void onClick(View view) {

        // The five extra keys are fixed strings, so any reader of this intent must use the same
        // names.
        Intent intent = new Intent(adapter.context, NoteDetailActivity.class);
        intent.putExtra("noteId",noteId);
        intent.putExtra("noteTitle",noteTitle);
        intent.putExtra("noteDescription",noteDescription);
        intent.putExtra("noteCategory",noteCategory);
        intent.putExtra("noteTimestamp",noteTimestamp);
        adapter.context.startActivity(intent);
    }
}
