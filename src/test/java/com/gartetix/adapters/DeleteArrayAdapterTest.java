/*
 * Checks that DeleteArrayAdapter keeps its count of ticked rows, read through getSelected, when a
 * row view is bound again. This happens when a ListView recycles a view for the same position as
 * the list scrolls.
 */
package com.gartetix.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.gartetix.R;
import com.gartetix.helpers.DelOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DeleteArrayAdapterTest {

    @Test
    public void theTickCountStaysWhenATickedRowIsBoundAgain() {
        Context c = RuntimeEnvironment.getApplication();
        ListView list = new ListView(c);
        List<DelOption> rows = new ArrayList<>(Arrays.asList(
                new DelOption("a.xml", "File Size: 10", "/a.xml", "File", false),
                new DelOption("b.xml", "File Size: 20", "/b.xml", "File", false)));
        DeleteArrayAdapter adapter = new DeleteArrayAdapter(c, R.layout.row_delete_file_layout, rows, list);
        View row = adapter.getView(0, null, list);
        // Clicking the checkbox inside the inflated row ticks the first option, and one click must
        // make the count one.
        row.findViewById(R.id.chDelSelect).performClick();
        assertEquals(1, adapter.getSelected());
        // scrolled away and back
        adapter.getView(0, row, list);
        assertEquals(1, adapter.getSelected());
    }
}
