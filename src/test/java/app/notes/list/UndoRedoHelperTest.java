/*
 * Tests UndoRedoHelper on a TextView with editable text under Robolectric: edits are recorded,
 * undo and redo step through them, a new edit after an undo drops the redo tail, and
 * history.maxSize bounds how many changes are kept.
 */
package app.notes.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UndoRedoHelperTest {

    private TextView field() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        // EDITABLE makes getEditableText return a buffer the tests can append to and replace in;
        // the empty text is the state before any recorded change.
        view.setText("", TextView.BufferType.EDITABLE);
        return view;
    }

    @Test
    public void undoRedoAcrossEditsAndNewEditDropsRedoTail() {
        TextView view = field();
        UndoRedoHelper helper = new UndoRedoHelper(view);
        view.getEditableText().append("one");
        view.getEditableText().append(" two");
        // Three changes are recorded: "one", then " two", then "one" replaced by "1"; the first
        // undo reverts only the replacement.
        view.getEditableText().replace(0, 3, "1");
        helper.undo();
        assertEquals("one two", view.getText().toString());
        helper.undo();
        assertEquals("one", view.getText().toString());
        helper.redo();
        assertEquals("one two", view.getText().toString());
        assertTrue(helper.canRedo());

        // After the redo the history holds two changes; appending "!" replaces the redo tail, so
        // exactly three undos reach the empty start.
        view.getEditableText().append("!");
        assertFalse(helper.canRedo());
        helper.undo();
        helper.undo();
        helper.undo();
        assertEquals("", view.getText().toString());
        assertFalse(helper.canUndo());
    }

    @Test
    public void maxSizeTrimsOldestChangesAndKeepsPosition() {
        TextView view = field();
        UndoRedoHelper helper = new UndoRedoHelper(view);
        // With room for two, appending "a", "b" and "c" drops the change that added "a", so two
        // undos stop at "a" rather than at the empty text.
        helper.history.maxSize = 2;
        view.getEditableText().append("a");
        view.getEditableText().append("b");
        view.getEditableText().append("c");
        assertEquals(2, helper.history.changes.size());
        assertEquals(2, helper.history.position);
        helper.undo();
        helper.undo();
        assertFalse(helper.canUndo());
        assertEquals("a", view.getText().toString());
        helper.redo();
        assertEquals("ab", view.getText().toString());
    }
}
