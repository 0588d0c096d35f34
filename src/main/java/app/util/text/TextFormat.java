/*
 * Static helpers that build strings by concatenation or StringBuilder and map a float linearly;
 * the view, fragment and parser variants only use toString or the parser's position description.
 */
package app.util.text;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.xmlpull.v1.XmlPullParser;

/**
 * Small string building and arithmetic helpers.
 */
public class TextFormat {

    public static float mapRange(float value, float min, float scale, float offset){
        // Example: value 5, min 2, scale 10, offset 1 gives (5 - 2) * 10 + 1 = 31.
        return (value - min) * scale + offset;
    }




    public static int sumLength(String a, int b){
        // A null a counts as the four characters of "null", so sumLength(null, 3) is 7.
        return String.valueOf(a).length() + b;
    }

    public static String joinParts(int len, String prefix, int mid, String suffix, int end){
        // len only sets the builder's starting capacity and never limits the result: joinParts(1,
        // "a", 1, "b", 2) gives a1b2.
        return new StringBuilder(len)
                .append(prefix)
                .append(mid)
                .append(suffix)
                .append(end)
                .toString();
    }

    public static String appendViewLabel(RecyclerView rv, StringBuilder sb){
        sb.append(" " + rv + ", adapter:" + rv.getAdapter() + ", layout:" + rv.getLayoutManager() + ", context:" + rv.getContext());
        return sb.toString();
    }

    public static String concatFragment(String prefix, Fragment frag, String suffix){
        return prefix + frag + suffix;
    }

    public static String concat(String a, String b){
        return a + b;
    }

    public static String appendParserPosition(XmlPullParser parser, StringBuilder sb, String suffix){
        sb.append(parser.getPositionDescription());
        sb.append(suffix);
        return sb.toString();
    }

    public static StringBuilder newBuilder(String value){
        StringBuilder sb = new StringBuilder();
        sb.append(value);
        return sb;
    }

}
