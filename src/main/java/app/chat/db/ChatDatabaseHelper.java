/*
 * Keeps chat sessions and messages in a local SQLite file, "chat.db", with one table for each.
 * Each public read or write method other than onCreate and onUpgrade is synchronized on the
 * helper, so calls from different threads run one at a time. Each of these methods opens its own
 * database handle and closes it before returning. All message writes go through upsertMessage,
 * which uses uuid to decide between updating a row and inserting one. Reads rebuild Session and
 * ChatMsg objects by column position, so they depend on the column order set in onCreate.
 */
package app.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.synerel.vosapp.supplychain.chat.model.ChatListSession;
import com.synerel.vosapp.supplychain.chat.model.ChatMsg;
import com.synerel.vosapp.supplychain.chat.model.Session;

import java.util.ArrayList;
import java.util.List;

public class ChatDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Opens "chat.db" at schema version 1. Raising the version makes onUpgrade run, and onUpgrade
     * discards all stored chat data.
     */
    public ChatDatabaseHelper(Context context) {
        super(context, "chat.db", null, 1);
    }

    /**
     * Returns true when at least one chat_msg row has this message's uuid, because moveToFirst
     * succeeds only on a non-empty cursor. A null cursor counts as no match. The callers already
     * hold the helper's lock, so entering this synchronized method again does not block.
     */
    private synchronized boolean hasMessage(SQLiteDatabase database, ChatMsg chatMsg) {
        Cursor rawQuery = database.rawQuery("select * from chat_msg where uuid = ?", new String[]{chatMsg.uuid});
        if (rawQuery == null) {
            return false;
        }
        boolean exists = rawQuery.moveToFirst();
        rawQuery.close();
        return exists;
    }

    /**
     * Deletes every session row that matches all three ids. A row with the same store and member
     * but a different agent is kept. The caller opens the transaction.
     */
    private void deleteSession(SQLiteDatabase database, Session session) {
        database.delete("chat_session", "store_id=? AND member_id=? AND agent_id=?", new String[]{session.storeId, session.memberId, session.agentId});
    }

    /**
     * Stores one message keyed by uuid, updating the row if it exists and inserting it otherwise.
     * Messages of type READ are dropped without notice. So are messages whose uuid is null or
     * empty, because uuid is the only key used to find a row again.
     */
    private synchronized void upsertMessage(SQLiteDatabase database, ChatMsg chatMsg) {
        if ("READ".equals(chatMsg.type)) {
            return;
        }
        if (TextUtils.isEmpty(chatMsg.uuid)) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("store_id", chatMsg.storeId);
        contentValues.put("type", chatMsg.type);
        contentValues.put("send_type", chatMsg.senderType);
        contentValues.put("send_id", chatMsg.senderId);
        contentValues.put("send_name", chatMsg.senderName);
        contentValues.put("send_time", chatMsg.sendTime);
        contentValues.put("content", chatMsg.content);
        contentValues.put("status", chatMsg.status);
        contentValues.put("member_id", chatMsg.memberSenderId);
        contentValues.put("msg_status", chatMsg.msgStatus);
        // On the update path uuid and local_time are not written. An existing row therefore keeps
        // the local_time from its first insert while every other column takes the new values.
        if (hasMessage(database, chatMsg)) {
            String[] selectionArgs = {chatMsg.uuid};
            database.update("chat_msg", contentValues, "uuid=?", selectionArgs);
        } else {
            contentValues.put("uuid", chatMsg.uuid);
            contentValues.put("local_time", Long.valueOf(chatMsg.localTime));
            database.insert("chat_msg", null, contentValues);
        }
    }

    /**
     * Deletes all the given sessions in one transaction so they commit together. An empty list
     * commits nothing.
     */
    public synchronized void deleteSessions(List<Session> list) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.beginTransaction();
        for (Session session : list) {
            deleteSession(writableDatabase, session);
        }
        writableDatabase.setTransactionSuccessful();
        writableDatabase.endTransaction();
        writableDatabase.close();
    }

    /**
     * Loads every session row for one agent, in the order SQLite returns them because no ordering
     * is given. When nothing matches, sessions is an empty list, not null.
     */
    public synchronized ChatListSession getSessions(String agentId) {
        ChatListSession chatListSession;
        chatListSession = new ChatListSession();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor query = readableDatabase.query("chat_session", null, "agent_id=?", new String[]{agentId}, null, null, null);
        chatListSession.sessions = new ArrayList<>();
        // Columns are read by position following the CREATE TABLE order, from 1 (store_id) to 12
        // (agent_id), with 0 (session_id) skipped. Reordering the columns in onCreate would shift
        // every field here and in the message readers.
        while (query.moveToNext()) {
            Session session = new Session();
            session.storeId = query.getString(1);
            session.memberId = query.getString(2);
            session.type = query.getString(3);
            session.unreadCount = query.getInt(4);
            session.lastSendTime = query.getLong(5);
            session.senderType = query.getString(6);
            session.lastChatMsg = query.getString(7);
            session.shouldReadType = query.getString(8);
            session.status = query.getInt(9);
            session.draft = query.getString(10);
            session.localTime = query.getLong(11);
            session.agentId = query.getString(12);
            chatListSession.sessions.add(session);
        }
        query.close();
        readableDatabase.close();
        return chatListSession;
    }

    /**
     * Returns "" when no session matches. When several rows match, the last one read wins. A
     * stored NULL draft comes back as null.
     */
    public synchronized String getDraft(String storeId, String memberId, String agentId) {
        String draft;
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor query = readableDatabase.query("chat_session", null, "store_id=? AND member_id=? AND agent_id=?", new String[]{storeId, memberId, agentId}, null, null, null, null);
        draft = "";
        while (query.moveToNext()) {
            draft = query.getString(10);
        }
        query.close();
        readableDatabase.close();
        return draft;
    }

    /**
     * Returns up to limit rows with status 0 for one store and member, oldest first. If beforeTime
     * is positive, only rows sent strictly before it are returned, so passing the oldest send_time
     * of one page fetches the page before it. Zero or a negative value starts from the newest
     * rows.
     */
    public synchronized List<ChatMsg> getPendingMessages(String storeId, String memberId, long beforeTime, int limit) {
        Cursor cursor;
        ArrayList messages = new ArrayList();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        if (beforeTime > 0) {
            String[] selectionArgs = {String.valueOf(beforeTime), storeId, memberId};
            cursor = readableDatabase.query("chat_msg", null, "status=0 AND send_time<? AND store_id=? AND member_id=?", selectionArgs, null, null, "send_time desc", "" + limit);
        } else {
            String[] selectionArgs = {storeId, memberId};
            cursor = readableDatabase.query("chat_msg", null, "status=0 AND store_id=? AND member_id=?", selectionArgs, null, null, "send_time desc", "" + limit);
        }
        while (cursor.moveToNext()) {
            ChatMsg chatMsg = new ChatMsg();
            chatMsg.storeId = cursor.getString(1);
            chatMsg.type = cursor.getString(2);
            chatMsg.senderType = cursor.getString(3);
            chatMsg.senderId = cursor.getString(4);
            chatMsg.senderName = cursor.getString(5);
            chatMsg.sendTime = cursor.getLong(6);
            chatMsg.content = cursor.getString(7);
            chatMsg.uuid = cursor.getString(8);
            chatMsg.status = cursor.getInt(9);
            chatMsg.localTime = cursor.getLong(10);
            chatMsg.memberSenderId = cursor.getString(11);
            chatMsg.msgStatus = cursor.getString(12);
            // The query sorts newest first so the limit keeps the most recent rows, and inserting
            // each row at index 0 then reverses the order. Example: with limit 2 and send times
            // 10, 20 and 30, the cursor yields 30 then 20, and the list ends up as [20, 30].
            messages.add(0, chatMsg);
        }
        cursor.close();
        readableDatabase.close();
        return messages;
    }

    public synchronized List<ChatMsg> getFailedMessages(String storeId, String memberId) {
        ArrayList messages;
        messages = new ArrayList();
        SQLiteDatabase readableDatabase = getReadableDatabase();
        // only messages from the last 24 hours
        String[] selectionArgs = {storeId, memberId, String.valueOf(System.currentTimeMillis() - 86400000)};
        // The cutoff is checked against local_time, the time stored at first insert, and not
        // against send_time. No limit is applied.
        Cursor query = readableDatabase.query("chat_msg", null, "status=-1 AND store_id=? AND member_id=? AND local_time>?", selectionArgs, null, null, "local_time asc");
        while (query.moveToNext()) {
            ChatMsg chatMsg = new ChatMsg();
            chatMsg.storeId = query.getString(1);
            chatMsg.type = query.getString(2);
            chatMsg.senderType = query.getString(3);
            chatMsg.senderId = query.getString(4);
            chatMsg.senderName = query.getString(5);
            chatMsg.sendTime = query.getLong(6);
            chatMsg.content = query.getString(7);
            chatMsg.uuid = query.getString(8);
            chatMsg.status = query.getInt(9);
            chatMsg.localTime = query.getLong(10);
            chatMsg.memberSenderId = query.getString(11);
            messages.add(chatMsg);
        }
        query.close();
        readableDatabase.close();
        return messages;
    }

    /**
     * Copies the message's content, type, sender type and status onto the session row found by the
     * message's store id and the given member and agent ids. local_time is set to the current
     * clock, not to the message's time. READ messages never overwrite the last message. If no
     * session row matches, the update changes nothing.
     */
    public synchronized void updateSessionLastMsg(ChatMsg chatMsg, String memberId, String agentId) {
        if ("READ".equals(chatMsg.type)) {
            return;
        }
        SQLiteDatabase readableDatabase = getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("last_chat_msg", chatMsg.content);
        contentValues.put("local_time", Long.valueOf(System.currentTimeMillis()));
        contentValues.put("type", chatMsg.type);
        contentValues.put("send_type", chatMsg.senderType);
        contentValues.put("status", chatMsg.status);
        String[] selectionArgs = {chatMsg.storeId, memberId, agentId};
        readableDatabase.update("chat_session", contentValues, "store_id=? AND member_id=? AND agent_id=?", selectionArgs);
        readableDatabase.close();
    }

    /**
     * Always saves newDraft, but moves local_time forward only when the new draft is non-empty and
     * differs from the stored one. Example: stored "hi" and new "hi" keeps the time, new "" clears
     * the draft and keeps the time, and new "hey" changes both. getDraft opens and closes its own
     * handle before this method takes one.
     */
    public synchronized void updateDraft(String storeId, String memberId, String agentId, String newDraft) {
        String draft = getDraft(storeId, memberId, agentId);
        SQLiteDatabase readableDatabase = getReadableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("draft", newDraft);
        if (!TextUtils.isEmpty(newDraft) && !newDraft.equals(draft)) {
            contentValues.put("local_time", Long.valueOf(System.currentTimeMillis()));
        }
        String[] selectionArgs = {storeId, memberId, agentId};
        readableDatabase.update("chat_session", contentValues, "store_id=? AND member_id=? AND agent_id=?", selectionArgs);
        readableDatabase.close();
    }

    /**
     * Writes one message without a transaction, under the same skip rules as upsertMessage.
     */
    public synchronized void saveMessage(ChatMsg chatMsg) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        upsertMessage(writableDatabase, chatMsg);
        writableDatabase.close();
    }

    /**
     * Upserts a batch in one transaction so the existence checks and the writes commit together.
     * Skipped messages leave no row.
     */
    public synchronized void saveMessages(List<ChatMsg> list) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.beginTransaction();
        for (ChatMsg chatMsg : list) {
            upsertMessage(writableDatabase, chatMsg);
        }
        writableDatabase.setTransactionSuccessful();
        writableDatabase.endTransaction();
        writableDatabase.close();
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Neither table declares uuid unique, so whether a message is stored once depends on the
        // check in upsertMessage.
        database.execSQL("CREATE TABLE chat_session (session_id INTEGER primary key, store_id text, member_id text, type text, unread_count INTEGER, last_send_time INTEGER, send_type text, last_chat_msg text, should_read_type text, status INTEGER, draft text, local_time INTEGER, agent_id text);");
        database.execSQL("CREATE TABLE chat_msg (msg_id INTEGER primary key, store_id text, type text, send_type text, send_id text, send_name text, send_time INTEGER, content text, uuid text, status INTEGER, local_time INTEGER,member_id text,msg_status text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Any version change drops and recreates both tables, so every stored session, message and
        // draft is lost.
        database.execSQL("DROP TABLE IF EXISTS chat_session");
        database.execSQL("DROP TABLE IF EXISTS chat_msg");
        onCreate(database);
    }
}
