/*
 * Handles extra tags while Android's Html parser turns markup into an Editable: list items become
 * bulleted or numbered lines, and code tags become monospace text. handleTag keeps a stack of open
 * list tags and a saved item count for each nesting level. Closing a list item calls
 * handleListTag, which styles the last line according to the innermost open list tag. Code styling
 * works in two steps: the opening tag places a zero-length mark span, and the closing tag finds
 * that span to learn where the code began.
 */
package com.it.wiseupfood.adapter;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;

import java.util.Vector;

import org.xml.sax.XMLReader;

public class HtmlListTagHandler implements Html.TagHandler {

    /**
     * Items numbered so far in the innermost list, so the next ol item gets this value plus one.
     */
    private int orderedCounter = 0;
    /**
     * Open list tags in nesting order; its size times 15 sets the indent width, so two open lists
     * give 30.
     */
    private Vector<String> tagStack = new Vector<>();
    private Vector<Integer> counterStack = new Vector<>();
    /**
     * The paragraph skip in handleListTag fires only while this is 0, which means it fires at most
     * once.
     */
    int beaconSeen = 0;

    /**
     * Scans the getSpans array from its end and returns the last span of the given kind whose
     * flags are exactly SPAN_MARK_MARK, so the latest open code mark wins; returns null if there
     * is none.
     */
    Object findSpan(Editable text, Class kind) {
        Object[] spans = text.getSpans(0, text.length(), kind);
        if (spans.length == 0) return null;

        for (int i = spans.length; i > 0; i--) {
            if (text.getSpanFlags(spans[i - 1]) == Spannable.SPAN_MARK_MARK) {
                return spans[i - 1];
            }
        }
        return null;
    }

    void handleListTag(final Editable output, String type) {

        // While the output holds this paragraph and a newline followed by a tab, the first item
        // close leaves the text unstyled; beaconSeen then becomes 1, so later closes are styled as
        // usual.
        if (output.toString().contains("A web beacon allows the party that set the web beacon to monitor and collect certain limited information about the movements of online Web users. No personally identifying information is collected through web beacons or web bugs.") && output.toString().contains("\n\t") && beaconSeen == 0) {
            beaconSeen++;
            Log.i("handleListTag=", "handleListTag===/////////////=====");
            return;

        }

        if (tagStack.lastElement().equals("customTag")) {
            Log.i("handleListTag==", "handleListTag");

            // The newline ends the item, and the split finds where it starts. split drops the
            // trailing empty piece, so the last piece is the item text: "a\nbc" becomes "a\nbc\n",
            // length 5, last piece "bc", start 5-2-1=2.
            output.append("\n");
            String[] txtline = output.toString().split("\n");
            int last = txtline.length - 1;
            int start = output.length() - txtline[last].length() - 1;
            output.setSpan(new BulletSpan(tagStack.size() * 15), start, output.length(), 0);

        } else if (tagStack.lastElement().equals("ol")) {

            Log.i("handleListTag", "handleListTag/////");
            // The count goes up before the item is numbered, so the first item reads "1. ".
            orderedCounter++;
            output.append("\n");
            String[] txtline = output.toString().split("\n");
            int last = txtline.length - 1;
            int start = output.length() - txtline[last].length() - 1;
            // The insert moves the line end, so the span end is read from output.length() after
            // the insert.
            output.insert(start, orderedCounter + ". ");

            output.setSpan(new LeadingMarginSpan.Standard(tagStack.size() * 15), start, output.length(), 0);

        }

    }

    @Override
    public void handleTag(final boolean opening, final String tag, final Editable output, final XMLReader xmlReader) {

        Log.i("Code Tag", "Code tag encountered" + tag);

        if (tag.equals("customTag") || tag.equals("ol") || tag.equals("dd")) {
            // Numbering restarts when a list tag opens; when it closes, the enclosing list's count
            // comes back, so an outer list continues after a nested list ends.
            if (opening) {
                tagStack.add(tag);
                counterStack.add(orderedCounter);
                orderedCounter = 0;
            } else {
                // remove(Object) drops the first matching entry rather than the last, but with
                // nested lists of the same tag the stack contents come out the same.
                tagStack.remove(tag);
                // If the counter stack is empty, the count resets to 0 instead of throwing.
                orderedCounter = counterStack.isEmpty() ? 0 : counterStack.remove(counterStack.size() - 1);
            }

        } else if (tag.equals("customTagLi") && !opening) {
            Log.i("Code Tag", "Code tag encountered");
            handleListTag(output, tag);
        } else if (tag.equalsIgnoreCase("code")) {
            // SPAN_MARK_MARK marks where the code began and lets findSpan tell this span apart
            // from finished spans, which use flags 0.
            if (opening) {
                // opening tag
                output.setSpan(new TypefaceSpan("monospace"), output.length(), output.length(), Spannable.SPAN_MARK_MARK);
            } else {
                Log.d("Code Tag", "Code tag encountered");
                // closing tag
                Object obj = findSpan(output, TypefaceSpan.class);
                // The start recorded when the code tag opened, so the new span covers all the text
                // added since.
                int where = output.getSpanStart(obj);

                // convert the characters into mono-spaced format
                output.setSpan(new TypefaceSpan("monospace"), where, output.length(), 0);
            }
        }
    }
}
