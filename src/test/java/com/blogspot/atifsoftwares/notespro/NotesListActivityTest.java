package com.blogspot.atifsoftwares.notespro;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.blogspot.atifsoftwares.notespro.activities.NotesListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotesListActivityTest {

    @Test
    public void startWithNoNotesShowsPlaceholder() {
        NotesListActivity activity = Robolectric.buildActivity(NotesListActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noNotesLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView).getVisibility());
    }
}
