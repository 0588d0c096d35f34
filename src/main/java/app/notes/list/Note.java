/*
 * Plain serializable holder for one note's five string fields, built empty or all at once;
 * timestamps holds epoch milliseconds as text, which NoteAdapter parses.
 */
package app.notes.list;

import java.io.Serializable;

public class Note implements Serializable {
    public String id,title,description,category,timestamps;

    public Note() {
    }

    public Note(String id, String title, String description, String category, String timestamps) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.category = category;
        this.timestamps = timestamps;
    }
}
