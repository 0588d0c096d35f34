/*
 * Checks TextFormat's helpers against hand-worked results, under Robolectric so that real
 * Fragment, RecyclerView and XmlPullParser objects can be passed in.
 */
package app.util.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Xml;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
public class TextFormatTest {

    @Test
    public void helpersGiveWhatTheirNamesPromise() throws Exception {
        assertEquals(10f, TextFormat.mapRange(5, 2, 3, 1), 0f);
        // sumLength adds the string's length to the number: "abc" with 2 gives 3 + 2 = 5, and null
        // gives 6, the four characters of "null" plus 2.
        assertEquals(6, TextFormat.sumLength(null, 2));
        assertEquals(5, TextFormat.sumLength("abc", 2));
        assertEquals("a2b3", TextFormat.joinParts(1, "a", 2, "b", 3));
        assertEquals("ab", TextFormat.concat("a", "b"));
        assertEquals("x", TextFormat.newBuilder("x").toString());

        Fragment fragment = new Fragment();
        // The fragment is expected in its toString form between the two parts.
        assertEquals("<" + fragment + ">", TextFormat.concatFragment("<", fragment, ">"));

        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        LinearLayoutManager layout = new LinearLayoutManager(list.getContext());
        list.setLayoutManager(layout);
        // The label is the builder's text, a space, the view's toString, then its adapter, null
        // here since none was set, its layout manager and its context.
        String label = TextFormat.appendViewLabel(list, new StringBuilder("list"));
        assertEquals("list " + list + ", adapter:null, layout:" + layout + ", context:" + list.getContext(), label);

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<note/>"));
        // next() moves the parser onto the note tag so it has a position; only the prefix, the
        // suffix and a non-empty middle are checked.
        parser.next();
        String position = TextFormat.appendParserPosition(parser, new StringBuilder("at "), "!");
        assertTrue(position.startsWith("at ") && position.endsWith("!") && position.length() > 4);
    }
}
