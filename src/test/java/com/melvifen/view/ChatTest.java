/*
 * Runs the chat flow against a stub server seeded with one message from Tom. The test checks the
 * conversation row, opens it and sees that a blank message is refused with a toast. It sends two
 * messages, one with the send button and one with the keyboard's done action, then polls the
 * server's GETCHAT action until the last stored message is the second one sent. rowTypes reads
 * ChatFragment's chatMessages directly, so it only works while that fragment is shown.
 */
package com.melvifen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvifen.beans.ChatBeans;
import com.melvifen.parent.MainActivity;
import com.melvifen.parent.R;
import com.melvifen.testing.Main;
import com.melvifen.testing.ServerRule;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J17: chat with a child. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Rule
    public ServerRule server = new ServerRule("{\"children\": {\"Tom\": {\"messages\": ["
            + "{\"msg\": \"Can I stay at Max's?\", \"server_date\": \"2020-01-15 17:05:00\"}]}}}");

    private static ListView chats(MainActivity main) {
        return main.findViewById(R.id.LV_Chat_list);
    }

    private static List<ChatBeans> messages(MainActivity main) {
        return ((ChatFragment) Main.shown(main)).chatMessages;
    }

    /** Rows of the conversation other than the blank one at its end. */
    private static int[] rowTypes(MainActivity main) {
        // Maps each message to its view type and drops type 3; for example, types 0, 1, 3 give the
        // array 0, 1.
        return messages(main).stream().mapToInt(ChatBeans::getChatViewType).filter(type -> type != 3).toArray();
    }

    @Test
    public void tomsMessageIsListedAndTheParentAnswers() throws Exception {
        JSONObject session = Main.logIn("annie");
        Main.addChild(session, "Tom", "male");
        MainActivity main = Main.open();
        Main.choose(main, 3);
        // One row per conversation, so the single seeded child gives exactly one row.
        ServerRule.waitFor(() -> chats(main).getAdapter() != null && chats(main).getAdapter().getCount() == 1);
        shadowOf(chats(main)).populateItems();
        // The name cell shows first and last name, "Tom Smith", though the test passed only "Tom".
        assertEquals("Tom Smith", ((TextView) chats(main).getChildAt(0).findViewById(R.id.c_name)).getText().toString());
        assertEquals("Can I stay at Max's?", ((TextView) chats(main).getChildAt(0).findViewById(R.id.c_message)).getText().toString());

        shadowOf(chats(main)).performItemClick(0);
        // The seeded message gives two non-blank rows, of types 0 and then 1.
        ServerRule.waitFor(() -> Main.shown(main) instanceof ChatFragment && rowTypes(main).length == 2);
        assertEquals(0, rowTypes(main)[0]);
        assertEquals(1, rowTypes(main)[1]);

        EditText input = main.findViewById(R.id.chat_msg_edit);
        // A single space is refused just like empty text.
        input.setText(" ");
        main.findViewById(R.id.send_msg).performClick();
        assertEquals(main.getString(R.string.str_message_blank), ShadowToast.getTextOfLatestToast());

        input.setText("Dinner at 7");
        main.findViewById(R.id.send_msg).performClick();
        input.setText("OK?");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Both messages show at once as type 2 rows at the end, before any server check. Since
        // shown[2] is a type 0 row, there are at least five rows, such as 0, 1, 0, 2, 2.
        int[] shown = rowTypes(main);
        assertEquals(2, shown[shown.length - 1]);
        assertEquals(2, shown[shown.length - 2]);
        assertEquals(0, shown[2]);

        // Polls the server rather than the screen: three stored messages between the parent and
        // Tom, the last "OK?", show that both sends arrived in order. Checked exceptions are
        // rethrown as AssertionError because a BooleanSupplier cannot throw them.
        ServerRule.waitFor(() -> {
            try {
                JSONArray history = ServerRule.post("GETCHAT", new JSONObject().put("sender_id", session.getString("loginuserid"))
                        .put("receiver_id", MainActivity.childBeans.get(0).getId())).getJSONArray("data");
                return history.length() == 3 && history.getJSONObject(2).getString("msg").equals("OK?");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Back from the conversation returns to the list of conversations.
        main.onBackPressed();
        assertTrue(Main.shown(main) instanceof ChatListFragment);
    }
}
