/*
 * Shows Note objects as rows inflated from row_note. Each NoteViewHolder sends options-button
 * clicks to the shared ItemClickListener. onBindViewHolder fills a holder from the note at its
 * position: it formats the timestamp by a stored 24-hour setting, colors the row and category icon
 * by category, and puts a NoteClickListener holding that note's fields on the row. The list is
 * kept by reference, not copied, so the item count follows changes its owner makes.
 */
package app.notes.list;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blogspot.atifsoftwares.notespro.R;
import com.blogspot.atifsoftwares.notespro.Utills;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class NoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public ArrayList<Note> notes;
    /**
     * Passed into every holder at creation, so all rows report options clicks to the same
     * callback.
     */
    public ItemClickListener listener;

    public NoteAdapter(Context context, ArrayList<Note> notes, ItemClickListener listener) {
        this.context = context;
        this.notes = notes;
        this.listener = listener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout parameters are resolved against it.
        View view = LayoutInflater.from(context).inflate(R.layout.row_note,parent,false);

        return new NoteViewHolder(view,listener);
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // The cast holds because onCreateViewHolder only ever creates NoteViewHolder.
        NoteViewHolder holder = (NoteViewHolder) viewHolder;
        Note note = notes.get(position);

        String noteId = note.id;
        String noteTitle = note.title;
        String noteDescription = note.description;
        String noteCategory = note.category;
        String noteTimestamp = note.timestamps;

        Calendar calendar;
        String datePattern;
        // "isChecked" selects the 24-hour clock
        if(Utills.context.getSharedPreferences("SETTINGS_SP",Context.MODE_PRIVATE).getBoolean("isChecked",false)){
            calendar = Calendar.getInstance(Locale.ENGLISH);
            // noteTimestamp must be a decimal string of milliseconds since the epoch; anything
            // else makes parseLong throw NumberFormatException and the bind fails.
            calendar.setTimeInMillis(Long.parseLong(noteTimestamp));
            datePattern = "dd/MM/yyyy HH:mm";
        }
        else {
            calendar = Calendar.getInstance(Locale.ENGLISH);
            calendar.setTimeInMillis(Long.parseLong(noteTimestamp));
            // In this 12-hour pattern the hour, minutes and AM/PM marker are separated by colons,
            // while the other branch shows hours 0 to 23 with no marker.
            datePattern = "dd/MM/yyyy hh:mm:aa";
        }

        String timestamp = DateFormat.format(datePattern,calendar).toString();
        holder.titleView.setText(noteTitle);
        holder.descriptionView.setText(noteDescription);
        holder.categoryView.setText(noteCategory);
        holder.timeView.setText(timestamp);

        // equals is called on the category, so a null category throws here; a string matching none
        // of the five names leaves the background and icon as they already are.
        if(noteCategory.equals("General")){
            holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
            // The drawable goes in the left slot; the zeros clear the top, right and bottom slots.
            holder.categoryView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_general_primary,0,0,0);
        }else if(noteCategory.equals("Sports")){
            holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            holder.categoryView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sports_primary,0,0,0);
        }
        else if(noteCategory.equals("Work")){
            holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.colorJamni));
            holder.categoryView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_work_primary,0,0,0);
        }else if(noteCategory.equals("Education")){
            holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.colorGreen));
            holder.categoryView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_education_primary,0,0,0);
        }else if(noteCategory.equals("Todo")){
            holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.colorOrange));
            holder.categoryView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_todo_primary,0,0,0);
        }

        // The row opens the detail screen; the options button keeps the holder's listener, which
        // opens the actions sheet.
        holder.itemView.setOnClickListener(new NoteClickListener(this,noteId,noteTitle,noteDescription,noteCategory,noteTimestamp));
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    public class NoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleView,descriptionView,categoryView,timeView;
        public ImageButton optionsButton;
        public LinearLayout mainLayout;
        public ItemClickListener listener;

        public NoteViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);

            titleView = itemView.findViewById(R.id.titleTv);
            descriptionView = itemView.findViewById(R.id.descriptionTv);
            categoryView = itemView.findViewById(R.id.categoryTv);
            timeView = itemView.findViewById(R.id.timeTv);
            optionsButton = itemView.findViewById(R.id.optionsBtn);
            mainLayout = itemView.findViewById(R.id.mainLayout);
            this.listener = listener;

            // Only the options button is wired here; the row itself gets its click listener on
            // each bind.
            optionsButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is the holder's position at click time and is
            // RecyclerView.NO_POSITION (-1) while the item is being removed or layout is pending.
            listener.onItemClick(view,getAdapterPosition());
        }
    }
}
