/*
 * Builds FileListAdapter3 directly, with no screen, to check the order it gives rows and what its
 * search filter and selection helpers return. favouritesAdapter() stores the favourites sort key
 * in preferences and then constructs the adapter with a do-nothing SelectionListener, so the order
 * comes from that stored value. The filter runs on the test thread by calling performFiltering and
 * then publishResults. The highlight test lays the adapter out in a RecyclerView to read the spans
 * on a bound row's name.
 */
package fileexplorer.files.filemanager.tool;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.Spanned;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.files.FileListAdapter3;
import app.files.FileListFilter3;
import app.holders.FileViewHolder;
import app.listeners.SelectionListener;
import app.model.FileItem2;
import app.settings.AppPreferences;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The file list every screen shows: its sort orders and the mapping of a filtered selection back to the full list. */
@RunWith(RobolectricTestRunner.class)
public class FileListAdapterTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppPreferences.instance = null;
    }

    /**
     * Rows of type 5 under /storage/emulated/0/; only the name, the modified time (used for both
     * time arguments) and the size vary.
     */
    private static FileItem2 file(String name, long modified, double size) {
        return new FileItem2(name, 5, modified, modified, "/storage/emulated/0/" + name, size, 0, 0, true, false, false, 0L, "", null, null);
    }

    private FileListAdapter3 favouritesAdapter(String sortType, ArrayList<FileItem2> items) {
        // commit() writes synchronously, so the adapter built on the next line already reads this
        // sort type.
        AppPreferences.getInstance(app).editor.putString("FAV_SORT_TYPE_KEY", sortType).commit();
        return new FileListAdapter3(items, app, false, false, new SelectionListener() {
            @Override public void onItemClick(int position) { }
            @Override public void onItemLongClick(int position) { }
            @Override public void onSelectionChanged() { }
            @Override public boolean isPasteMode() { return false; }
            @Override public void onItemMenuClick(int position) { }
        }, 10);
    }

    /**
     * Joins names in adapter order with single spaces, for compact one-line comparisons.
     */
    private static String names(ArrayList<FileItem2> items) {
        StringBuilder sb = new StringBuilder();
        for (FileItem2 item : items) {
            sb.append(item.fileName).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void sortsNamesAToZAndDatesAndSizesLargestFirst() {
        ArrayList<FileItem2> items = new ArrayList<>();
        items.add(file("b.txt", 2000, 30));
        items.add(file("C.txt", 1000, 10));
        items.add(file("a.txt", 3000, 20));

        // Name order ignores case: a, b, C. Dates run largest first: a (3000), b (2000), C (1000),
        // the same order. Sizes run largest first: b (30), a (20), C (10).
        assertEquals("a.txt b.txt C.txt", names(favouritesAdapter("name", items).items));
        assertEquals("a.txt b.txt C.txt", names(favouritesAdapter("date", items).items));
        assertEquals("b.txt a.txt C.txt", names(favouritesAdapter("size", items).items));
    }

    @Test
    public void selectionInSearchResultsMapsBackToTheFullList() {
        ArrayList<FileItem2> items = new ArrayList<>();
        items.add(file("notes.txt", 1000, 1));
        items.add(file("report.txt", 2000, 1));
        items.add(file("recipe.txt", 3000, 1));
        FileListAdapter3 adapter = favouritesAdapter("name", items);

        // The search box's filter, run here on the test thread (a screen runs it through filter()).
        FileListFilter3 filter = (FileListFilter3) adapter.getFilter();
        // "RE" matches recipe and report regardless of case but not notes, and the published
        // results keep name order.
        var results = filter.performFiltering("RE");
        filter.publishResults("RE", results);
        assertEquals("recipe.txt report.txt", names(adapter.filteredItems));

        // Checking report.txt through the filtered list leaves exactly one checked row, which
        // isSingleSelected reports.
        adapter.filteredItems.get(1).isFileChecked = true;
        assertEquals(true, adapter.isSingleSelected());
        // report.txt is the third row of the full list (notes, recipe, report).
        assertEquals(2, adapter.getSelectedPosition());
    }

    @Test
    public void searchHighlightsTheMatchInANameWhoseLowerCaseIsLonger() {
        ArrayList<FileItem2> items = new ArrayList<>();
        // The capital dotted I of "\u0130zmir" lowercases to two characters.
        items.add(file("\u0130zmir.txt", 1000, 1));
        FileListAdapter3 adapter = favouritesAdapter("name", items);
        FileListFilter3 filter = (FileListFilter3) adapter.getFilter();
        // Filtering for "TXT" makes the bound name carry a highlight span over the matched text.
        filter.publishResults("TXT", filter.performFiltering("TXT"));

        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(adapter);
        // Measuring and laying out makes the RecyclerView create and bind the row at position 0;
        // without it findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        FileViewHolder holder = (FileViewHolder) list.findViewHolderForAdapterPosition(0);
        Spanned name = (Spanned) holder.nameText.getText();
        Object[] spans = name.getSpans(0, name.length(), Object.class);
        assertEquals(1, spans.length);
        // The name is 9 characters with "txt" at 6 to 9, while its lowercase form is 10 characters
        // with "txt" at 7 to 10. The span must therefore use the original name's offsets, starting
        // at 6 and ending at 9, the name's full length.
        assertEquals(6, name.getSpanStart(spans[0]));
        assertEquals(9, name.getSpanEnd(spans[0]));
    }
}
