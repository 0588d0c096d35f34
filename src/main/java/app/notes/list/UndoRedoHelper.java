/*
 * Records edits to a TextView as a start offset with the replaced and inserted text, and replays
 * those records backward or forward. UndoWatcher appends a change on each onTextChanged,
 * discarding any redo tail first. undo and redo move history.position and rewrite the text while
 * suppressChange mutes the watcher. Changes before position can be undone; those from position
 * onward can be redone.
 */
package app.notes.list;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import java.util.LinkedList;

/**
 * Provides undo/redo for a {@link TextView}. Changes are recorded by a text watcher
 * attached in the constructor.
 */
public class UndoRedoHelper {

    public TextView editText;
    public UndoHistory history;
    /**
     * Set only around undo's and redo's own replace calls so the watcher does not record them;
     * otherwise an undo would cut the redo tail and log itself as a new change.
     */
    public boolean suppressChange = false;

    public UndoWatcher watcher;

    public UndoRedoHelper(TextView textView) {
        this.editText = textView;
        history = new UndoHistory();
        watcher = new UndoWatcher();
        this.editText.addTextChangedListener(watcher);
    }

    public void undo(){
        TextChange change = null;
        if(history.position!=0){
            history.position--;
            change = history.changes.get(history.position);
        }
        if(change == null) return;

        Editable editable = editText.getEditableText();

        int start = change.start;
        // Example: typing c after ab records start 2, old text empty, new text c; undo replaces
        // offsets 2 to 3 with the empty text, giving ab with the cursor at 2.
        int len = change.newText == null ? 0 : change.newText.length();

        suppressChange = true;
        editable.replace(start,start + len,change.oldText);
        suppressChange = false;

        // Removes every UnderlineSpan in the whole text, not only in the replaced range.
        for(UnderlineSpan span: editable.getSpans(0,editable.length(),UnderlineSpan.class))
            editable.removeSpan(span);

        Selection.setSelection(editable,
                change.oldText == null ? start : start + change.oldText.length());
    }

    public void redo(){
        TextChange change = null;
        if (history.position < history.changes.size()){
            change = history.changes.get(history.position);
            history.position++;
        }
        if(change == null) return;

        Editable editable = editText.getEditableText();

        int start = change.start;
        // Redo reverses undo by replacing the old text's span with the new text, so the same
        // example turns ab back into abc with the cursor at 3.
        int len = change.oldText == null ? 0 : change.oldText.length();

        suppressChange = true;
        editable.replace(start,start + len,change.newText);
        suppressChange = false;

        for(UnderlineSpan span: editable.getSpans(0,editable.length(), UnderlineSpan.class))
            editable.removeSpan(span);

        Selection.setSelection(editable,
                change.newText == null ? start : start + change.newText.length());
    }

    public boolean canUndo(){
        return history.position > 0;
    }

    public boolean canRedo(){
        return history.position < history.changes.size();
    }

    public final class UndoHistory {
        /**
         * Index of the next change to redo; it stays between 0 and changes.size().
         */
        public int position = 0;

        // a negative size means the history is unlimited
        public int maxSize = -1;
        public final LinkedList<TextChange> changes = new LinkedList<TextChange>();
    }

    public final class TextChange {
        public final int start;
        public final CharSequence oldText;
        public final CharSequence newText;

        public TextChange(int start, CharSequence oldText, CharSequence newText) {
            this.start = start;
            this.oldText = oldText;
            this.newText = newText;
        }


    }

    public final class UndoWatcher implements TextWatcher {

        public CharSequence beforeText;
        public CharSequence afterText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (suppressChange) return;

            // Saved for onTextChanged, which pairs it with the inserted text.
            beforeText = s.subSequence(start,start + count);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(suppressChange) return;

            afterText = s.subSequence(start,start + count);

            TextChange change = new TextChange(start,beforeText,afterText);
            // drop the redo tail before recording the new change
            while (history.changes.size() > history.position) history.changes.removeLast();
            history.changes.add(change);
            history.position++;

            if(history.maxSize >= 0){
                // Trims the oldest changes first, moving position down once for each; with maxSize
                // 2 and three changes at position 3, one change is removed and position becomes 2.
                while (history.changes.size() > history.maxSize){
                    history.changes.removeFirst();
                    history.position--;
                }
                if(history.position < 0) history.position = 0;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
