/*
 * Checks the chat database under Robolectric. The test writes a conversation, a user, two
 * participants and two messages, then reads them back through the query methods. Read and delivery
 * receipts then move the message states forward.
 */
package app.database;

import static org.junit.Assert.assertEquals;

import com.milatro.messaging.Conversation;
import com.milatro.messaging.Message;
import com.milatro.messaging.User;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatDatabaseTest {

    /**
     * Builds a sent message in conversation c1 owned by "me". Its creation time is seq seconds in
     * milliseconds, e.g. seq 2 gives 2000, so time order follows sequence order.
     */
    public static Message message(String id, long seq, String text) {
        Message m = new Message(text);
        m.setConversationId("c1");
        m.setId(id);
        m.setClientId("me");
        m.setSenderId("me");
        m.setSequence(seq);
        m.setCreatedAt(seq * 1000);
        m.setState(Message.State.SENT);
        return m;
    }

    @Test
    public void storesAConversationWithParticipantsAndMessages() {
        // Clears the shared instance before getInstance is called, so nothing stored by an earlier
        // test carries over.
        ChatDatabase.instance = null;
        ChatDatabase db = ChatDatabase.getInstance(RuntimeEnvironment.getApplication());
        Conversation conv = new Conversation();
        conv.setId("c1");
        conv.setClientId("me");
        conv.setName("Team");
        conv.setGroup(true);
        db.insertConversation(conv);
        User ann = new User("ann");
        ann.setName("Ann");
        db.insertUser(ann);
        db.insertParticipant("c1", "ann", 0, 0, User.Role.ADMIN);
        db.insertParticipant("c1", "me", 0, 0, User.Role.MEMBER);
        db.insertMessage(message("m1", 1, "hello"));
        db.insertMessage(message("m2", 2, "bye"));

        Conversation stored = db.getConversation("c1", "me");
        assertEquals("Team", stored.getName());
        assertEquals(2, stored.getParticipants().size());
        // Ann must come first of the two participants and keep the ADMIN role she was inserted
        // with.
        assertEquals("Ann", stored.getParticipants().get(0).getName());
        assertEquals(User.Role.ADMIN, stored.getParticipants().get(0).getRole());
        List<Message> messages = db.getMessages("c1", "me", 10);
        assertEquals("hello", messages.get(0).getText());
        assertEquals("bye", db.getLastMessage("c1", "me").getText());

        // A read receipt up to seq 1 marks only m1 READ; a later delivery receipt does not undo it.
        db.updateMessageStates(2, 1, "c1", "me", Message.MsgType.SEND.getValue());
        // This is the delivery receipt up to seq 2. m2 becomes DELIVERED, while m1, already READ,
        // must stay READ.
        db.updateMessageStates(1, 2, "c1", "me", Message.MsgType.SEND.getValue());
        assertEquals(Message.State.READ, db.getMessage("c1", "m1", "me", false).getState());
        assertEquals(Message.State.DELIVERED, db.getMessage("c1", "m2", "me", false).getState());
    }
}
