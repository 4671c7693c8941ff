/*
 * Tests the children grid and the add-child screen against a stub server that starts as "{}". The
 * grid test adds two children and expects three tiles, the last an empty add entry. It selects a
 * tile, checks that recycled cells are redrawn for their new position, changes Tom's photo through
 * the options dialog, and deletes Ann after a YES confirmation. The add tests reach
 * AddChildFragment from a parent with no children, add Tom with a photo and expect a six-digit
 * code. They also check that leaving before the server replies still lands on ChildFragment.
 */
package com.melvifen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.melvifen.beans.ChildBean;
import com.melvifen.parent.MainActivity;
import com.melvifen.parent.R;
import com.melvifen.testing.Main;
import com.melvifen.testing.Photos;
import com.melvifen.testing.ServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J12 (the children grid, select, photo, delete) and J13 (add a child). */
@RunWith(RobolectricTestRunner.class)
public class ChildrenTest {

    @Rule
    public ServerRule server = new ServerRule("{}");

    private static GridView grid(MainActivity main) {
        return main.findViewById(R.id.gvChilds);
    }

    private static ChildBean tile(MainActivity main, int position) {
        return MainActivity.childBeans.get(position);
    }

    private static void waitForTiles(MainActivity main, int count) throws Exception {
        // The count includes the trailing add tile, so two children give three tiles.
        ServerRule.waitFor(() -> grid(main).getAdapter() != null && grid(main).getAdapter().getCount() == count);
    }

    /** The options dialog of the child: tap its mark, then the option's button. */
    private static void chooseOption(MainActivity main, int position, int button) {
        // populateItems builds the cells so getChildAt finds the mark. The options dialog is the
        // newest dialog, and idling runs what its button queued.
        shadowOf(grid(main)).populateItems();
        grid(main).getChildAt(position).findViewById(R.id.mark).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A signed-in parent with no child taps the grid's add bar. */
    private static MainActivity openAddChild() throws Exception {
        Main.logIn("annie");
        MainActivity main = Main.open();
        // The wait lasts until the refresh bar is on screen, since it is tapped straight after.
        ServerRule.waitFor(() -> main.findViewById(R.id.refreshBar).isShown());
        main.findViewById(R.id.refreshBar).performClick();
        assertTrue(Main.shown(main) instanceof AddChildFragment);
        return main;
    }

    @Test
    public void gridSelectChangePhotoAndDelete() throws Exception {
        JSONObject session = Main.logIn("annie");
        Main.addChild(session, "Tom", "male");
        Main.addChild(session, "Ann", "female");
        MainActivity main = Main.open();
        // Tom and Ann plus the add tile make three, and the add tile at index 2 reports
        // isEmptyChld.
        waitForTiles(main, 3);
        assertEquals("Tom", tile(main, 0).getName());
        assertTrue(tile(main, 2).isEmptyChld());

        shadowOf(grid(main)).populateItems();
        shadowOf(grid(main)).performItemClick(0);
        assertTrue(tile(main, 0).isSelected());
        // a selected child's cell reused for the add entry, and the add entry's cell for a child
        shadowOf(grid(main)).populateItems();
        View selected = grid(main).getChildAt(0);
        assertEquals(View.VISIBLE, selected.findViewById(R.id.mark).getVisibility());
        // getView's second argument is the cell to reuse. Handing it the selected child's cell for
        // position 2 must hide the mark, and handing that result back for position 1 must restore
        // the child's ColorDrawable background.
        View add = grid(main).getAdapter().getView(2, selected, grid(main));
        assertEquals(View.GONE, add.findViewById(R.id.mark).getVisibility());
        assertTrue(grid(main).getAdapter().getView(1, add, grid(main)).getBackground() instanceof ColorDrawable);
        // The options flow below starts only once tile 0 is no longer selected.
        ServerRule.waitFor(() -> !tile(main, 0).isSelected());

        chooseOption(main, 0, R.id.btnFirst);
        // The dialog's first choice leads to the photo pick. The wait then holds until Tom's full
        // image url lies under the server's images/ path.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Photos.pickAndCrop(main);
        ServerRule.waitFor(() -> tile(main, 0).getImageUrlFull().startsWith(ServerRule.url() + "images/"));

        // The photo change reloads the grid, so the test waits for three tiles again before
        // opening Ann's options.
        waitForTiles(main, 3);
        chooseOption(main, 1, R.id.btnSecond);
        // The confirm dialog's positive button may not exist or be labelled yet, so the wait
        // checks both that it exists and that it reads "YES".
        ServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE) != null
                && "YES".contentEquals(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText()));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting Ann leaves Tom and the add tile.
        waitForTiles(main, 2);
        assertEquals("Tom", tile(main, 0).getName());
        assertEquals(main.getString(R.string.childdeleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addTomWithPhotoShowsHisCodeAndTheGridListsHim() throws Exception {
        MainActivity main = openAddChild();

        // With no first name entered, the right button shows the first_name_required toast.
        main.findViewById(R.id.btRight).performClick();
        assertEquals(main.getString(R.string.first_name_required), ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.addib).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Photos.pickAndCrop(main);
        ((EditText) main.findViewById(R.id.addtof)).setText("Tom");
        ((EditText) main.findViewById(R.id.addtoname)).setText("Smith");
        main.findViewById(R.id.btRight).performClick();
        // The server's reply brings up a MessageDialog whose message is the activation code, six
        // digits.
        ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog code = ShadowDialog.getLatestDialog();
        String activation = ((android.widget.TextView) code.findViewById(R.id.tvMessage)).getText().toString();
        assertTrue(activation, activation.matches("\\d{6}"));
        code.findViewById(R.id.dialogOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(code.isShowing());

        // Dismissing the code dialog returns to ChildFragment. The new child comes back with
        // gender "male" and an uploaded image, though the test set only the names.
        assertTrue(Main.shown(main) instanceof ChildFragment);
        waitForTiles(main, 2);
        assertEquals("Tom", tile(main, 0).getName());
        assertEquals("male", tile(main, 0).getGender());
        assertTrue(tile(main, 0).getImageUrlFull().startsWith(ServerRule.url() + "images/"));
    }

    @Test
    public void leavingTheAddScreenBeforeItsReplyGoesBackToTheGrid() throws Exception {
        MainActivity main = openAddChild();
        ((EditText) main.findViewById(R.id.addtof)).setText("Tom");
        ((EditText) main.findViewById(R.id.addtoname)).setText("Smith");
        // The AsyncTask executor is replaced by a paused one, so the add request waits while
        // btLeft leaves the screen. runAll then lets the request and its reply run, and the screen
        // must stay on ChildFragment.
        PausedExecutorService requests = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(requests);
        main.findViewById(R.id.btRight).performClick();
        main.findViewById(R.id.btLeft).performClick();
        assertTrue(Main.shown(main) instanceof ChildFragment);
        requests.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Main.shown(main) instanceof ChildFragment);
    }
}
