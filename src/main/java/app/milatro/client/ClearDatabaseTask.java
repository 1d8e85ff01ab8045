/*
 * Empties the local chat store. It opens the writable database for the client's context and
 * deletes every row from the conversations, messages, participants, users and chatRequest tables.
 * Each DELETE runs as its own statement, so a failure partway through leaves the earlier tables
 * already cleared.
 */
package app.milatro.client;

import android.database.sqlite.SQLiteDatabase;

import app.database.ChatDatabase;

import com.milatro.MilatroClient;

public class ClearDatabaseTask implements Runnable
{
    public final MilatroClient client;
    
    public ClearDatabaseTask(final MilatroClient client) {
        this.client = client;
    }
    
    @Override
    public void run() {
        final SQLiteDatabase writableDatabase = ChatDatabase.getInstance(this.client.getContext()).getWritableDatabase();
        writableDatabase.execSQL("DELETE FROM conversations");
        writableDatabase.execSQL("DELETE FROM messages");
        writableDatabase.execSQL("DELETE FROM participants");
        writableDatabase.execSQL("DELETE FROM users");
        writableDatabase.execSQL("DELETE FROM chatRequest");
    }
}
