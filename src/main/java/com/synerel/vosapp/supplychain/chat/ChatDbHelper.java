/*
 * Keeps chat data in a local SQLite file with two tables. One holds a row per conversation,
 * matched by store, member and agent ids, with its last message, unread count and draft. The other
 * holds a row per message, matched by uuid. Every public method is synchronized on the helper,
 * opens the database, does its work and closes it before returning; batch saves and deletes run in
 * one transaction. Reads rebuild Session and ChatMsg objects by column position, so the column
 * order in onCreate must stay in step with the indexes used in the read loops.
 */
package com.synerel.vosapp.supplychain.chat;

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

public class ChatDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "chat.db";
    /**
     * 会话表
     */
    private static final String TABLE_SESSION = "chat_session";
    /**
     * 消息表
     */
    private static final String TABLE_MSG = "chat_msg";

    /**
     * Raising this number runs onUpgrade, which drops both tables, so stored sessions, messages
     * and drafts are discarded rather than migrated.
     */
    private static final int VERSION = 1;

    public ChatDbHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    /**
     * Column positions matter. In the session table, session_id is index 0 and store_id through
     * agent_id are 1 to 12. In the message table, msg_id is 0 and store_id through msg_status are
     * 1 to 12. The query methods read those indexes directly.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //最近会话表
        db.execSQL("CREATE TABLE " + TABLE_SESSION + " (session_id INTEGER primary key, "
                + "store_id text, member_id text, "
                + "type text, unread_count INTEGER, last_send_time INTEGER, send_type text, last_chat_msg text, "
                + "should_read_type text, status INTEGER, draft text, local_time INTEGER, agent_id text" + ");");
        //会话消息表
        db.execSQL("CREATE TABLE " + TABLE_MSG + " (msg_id INTEGER primary key, store_id text, type text, "
                + "send_type text, send_id text, send_name text, "
                + "send_time INTEGER, content text, uuid text, status INTEGER, local_time INTEGER,member_id text,msg_status text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MSG);
        onCreate(db);
    }

    /**
     * True when at least one message row already has this uuid. Its caller, upsertMsg, returns
     * early on an empty uuid, so this query always gets a value to bind.
     */
    private synchronized boolean hasMsg(SQLiteDatabase db, ChatMsg msg) {
        Cursor cursor = db.rawQuery("select * from " + TABLE_MSG + " where uuid = ?", new String[]{msg.uuid});
        boolean has = cursor != null && cursor.moveToFirst();
        if (cursor != null) {
            cursor.close();
        }
        return has;
    }

    /**
     * Matches a session by the store, member and agent triple; it opens no transaction of its own
     * and relies on the caller's.
     */
    private void deleteSession(SQLiteDatabase database, Session session) {
        database.delete(TABLE_SESSION, "store_id=? AND member_id=? AND agent_id=?",
                new String[]{session.storeId, session.memberId, session.agentId});
    }

    private synchronized void upsertMsg(SQLiteDatabase db, ChatMsg msg) {
        //READ类型消息不保存
        if ("READ".equals(msg.type)) {
            return;
        }
        // Without a uuid there is no key to match later updates against, so such a message is
        // dropped.
        if (TextUtils.isEmpty(msg.uuid)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("store_id", msg.storeId);
        values.put("type", msg.type);
        values.put("send_type", msg.senderType);
        values.put("send_id", msg.senderId);
        values.put("send_name", msg.senderName);
        values.put("send_time", msg.sendTime);
        values.put("content", msg.content);
        values.put("status", msg.status);
        values.put("member_id", msg.memberSenderId);
        values.put("msg_status", msg.msgStatus);
        // The update path leaves uuid and local_time as first stored, so a message saved twice
        // keeps its original local timestamp; only a new row records them.
        if (hasMsg(db, msg)) {
            db.update(TABLE_MSG, values, "uuid=?", new String[]{msg.uuid});
        } else {
            values.put("uuid", msg.uuid);
            values.put("local_time", msg.localTime);
            db.insert(TABLE_MSG, null, values);
        }
    }

    /**
     * All deletes commit together when endTransaction runs after setTransactionSuccessful; an
     * empty list commits an empty transaction.
     */
    public synchronized void deleteSessions(List<Session> sessions) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        for (Session session : sessions) {
            deleteSession(db, session);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * The returned sessions list is never null; it is empty when the agent has no rows. Indexes 1
     * to 12 skip session_id.
     */
    public synchronized ChatListSession querySessions(String agentId) {
        ChatListSession chatListSession = new ChatListSession();

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_SESSION, null, "agent_id=?", new String[]{agentId}, null, null, null);
        chatListSession.sessions = new ArrayList<>();

        while (cursor.moveToNext()) {
            Session session = new Session();
            session.storeId = cursor.getString(1);
            session.memberId = cursor.getString(2);
            session.type = cursor.getString(3);
            session.unreadCount = cursor.getInt(4);
            session.lastSendTime = cursor.getLong(5);
            session.senderType = cursor.getString(6);
            session.lastChatMsg = cursor.getString(7);
            session.shouldReadType = cursor.getString(8);
            session.status = cursor.getInt(9);
            session.draft = cursor.getString(10);
            session.localTime = cursor.getLong(11);
            session.agentId = cursor.getString(12);
            chatListSession.sessions.add(session);
        }
        cursor.close();
        db.close();
        return chatListSession;

    }

    /**
     * Returns "" when no session matches, and the last row read when several match; a NULL draft
     * column comes back as null.
     */
    public synchronized String getDraft(String storeId, String memberId, String agentId) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_SESSION, null, "store_id=? AND member_id=? AND agent_id=?",
                new String[]{storeId, memberId, agentId}, null, null, null, null);

        String draft = "";
        while (cursor.moveToNext()) {
            draft = cursor.getString(10);
        }
        cursor.close();
        db.close();
        return draft;
    }

    /**
     * Fetches unsent rows (status 0) newest first, up to limit. A positive eldestLocalTime pages
     * backwards to rows with send_time strictly below it. Example: limit 20, eldestLocalTime 1000
     * gives the 20 latest rows with send_time under 1000.
     */
    public synchronized List loadPendingMsgs(String storeId, String memberId, long eldestLocalTime, int limit) {
        List<ChatMsg> msgs = new ArrayList();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor;
        if (eldestLocalTime > 0) {
            cursor = db.query(TABLE_MSG, null, "status=0 AND send_time<? AND store_id=? AND member_id=?",
                    new String[]{String.valueOf(eldestLocalTime), storeId, memberId}, null, null, "send_time desc", "" + limit);
        } else {
            cursor = db.query(TABLE_MSG, null, "status=0 AND store_id=? AND member_id=?",
                    new String[]{storeId, memberId}, null, null, "send_time desc", "" + limit);
        }
        while (cursor.moveToNext()) {
            ChatMsg msg = new ChatMsg();
            msg.storeId = cursor.getString(1);
            msg.type = cursor.getString(2);
            msg.senderType = cursor.getString(3);
            msg.senderId = cursor.getString(4);
            msg.senderName = cursor.getString(5);
            msg.sendTime = cursor.getLong(6);
            msg.content = cursor.getString(7);
            msg.uuid = cursor.getString(8);
            msg.status = cursor.getInt(9);
            msg.localTime = cursor.getLong(10);
            msg.memberSenderId = cursor.getString(11);
            msg.msgStatus = cursor.getString(12);
            // Inserting at index 0 reverses the newest-first cursor, so the returned list runs
            // oldest to newest.
            msgs.add(0, msg);
        }
        cursor.close();
        db.close();
        return msgs;
    }

    /**
     * Returns status -1 rows whose local_time lies within the last 24 hours, oldest first.
     */
    public synchronized List loadFailedMsgs(String storeId, String memberId) {
        List<ChatMsg> msgs = new ArrayList();
        SQLiteDatabase db = getReadableDatabase();
        // 24 * 60 * 60 * 1000 is 86,400,000 ms, which fits in an int before being subtracted from
        // the long clock value.
        Cursor cursor = db.query(TABLE_MSG, null, "status=-1 AND store_id=? AND member_id=? AND local_time>?",
                new String[]{storeId, memberId, String.valueOf(System.currentTimeMillis() - 24 * 60 * 60 * 1000)},
                null, null, "local_time asc");
        while (cursor.moveToNext()) {
            ChatMsg msg = new ChatMsg();
            msg.storeId = cursor.getString(1);
            msg.type = cursor.getString(2);
            msg.senderType = cursor.getString(3);
            msg.senderId = cursor.getString(4);
            msg.senderName = cursor.getString(5);
            msg.sendTime = cursor.getLong(6);
            msg.content = cursor.getString(7);
            msg.uuid = cursor.getString(8);
            msg.status = cursor.getInt(9);
            msg.localTime = cursor.getLong(10);
            msg.memberSenderId = cursor.getString(11);
            msgs.add(msg);
        }
        cursor.close();
        db.close();
        return msgs;
    }

    /**
     * Overwrites the session's last-message fields and stamps local_time with now; if no session
     * row matches the triple, nothing is written and no row is created.
     */
    public synchronized void updateSessionLastMsg(ChatMsg msg, String memberId, String agentId) {
        //READ类型消息不保存
        if ("READ".equals(msg.type)) {
            return;
        }
        SQLiteDatabase db = getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("last_chat_msg", msg.content);
        values.put("local_time", System.currentTimeMillis());
        values.put("type", msg.type);
        values.put("send_type", msg.senderType);
        values.put("status", msg.status);
        db.update(TABLE_SESSION, values, "store_id=? AND member_id=? AND agent_id=?", new String[]{msg.storeId, memberId, agentId});
        db.close();
    }

    public synchronized void updateDraft(String storeId, String memberId, String agentId, String draft) {
        // getDraft opens and closes its own database handle; the monitor is reentrant, so calling
        // it from this synchronized method does not block.
        String existDraft = getDraft(storeId, memberId, agentId);
        SQLiteDatabase db = getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("draft", draft);
        // local_time is bumped only for a non-empty draft that differs from the stored one.
        // Example: stored "hi", new "hi" writes only the draft; new "hello" also refreshes
        // local_time. A null or empty draft clears the column without touching the time.
        if (!TextUtils.isEmpty(draft)) {
            //如果草稿内容有更新，强制更新localTime
            if (!draft.equals(existDraft)) {
                values.put("local_time", System.currentTimeMillis());
            }
        }
        db.update(TABLE_SESSION, values, "store_id=? AND member_id=? AND agent_id=?", new String[]{storeId, memberId, agentId});
        db.close();
    }

    /**
     * 保存消息：插入或更新消息表
     */
    public synchronized void saveMsg(ChatMsg msg) {
        // One message is written outside any explicit transaction.
        SQLiteDatabase db = getWritableDatabase();
        upsertMsg(db, msg);
        db.close();
    }

    /**
     * 保存集合消息
     */
    public synchronized void saveMsgs(List<ChatMsg> msgs) {
        SQLiteDatabase db = getWritableDatabase();
        // Messages that upsertMsg skips, such as READ messages or those without a uuid, leave the
        // rest of the batch unaffected.
        db.beginTransaction();
        for (ChatMsg msg : msgs) {
            upsertMsg(db, msg);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }
}
