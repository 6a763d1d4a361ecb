package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the customer-service (IM) back end of ocim-agent.example and its uploads: the agents
 * of stubs/server/data-chat.json with their service dimensions and status, the customers' sessions
 * and their messages. What the app sends is kept: a sent message joins the session's history, a
 * recall marks the message, a read receipt or a look at the conversation clears the unread count,
 * a transfer hands the session to another agent (the old agent's copy goes offline), a status
 * switch changes the agent's dimensions. The agent of a request is the one whose userId the
 * request's user_id names (the last one seen when a request names none).
 * The customers' side is stood in by three calls that the app never makes, for the demo and the
 * tests: /member/chat/enter (a customer opens a chat and is given an agent), /member/chat/send
 * (the customer writes) and /member/chat/leave (the customer goes offline).
 */
final class Chat {
    private final BackEnd backEnd;
    private final JsonObject config;
    private final List<JsonObject> agents = new ArrayList<>();
    private final List<JsonObject> sessions = new ArrayList<>();
    /** Messages of each conversation (dimension and customer), oldest first. */
    private final Map<String, List<JsonObject>> messages = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final List<String> uploadTokens = new ArrayList<>();
    private final long started = System.currentTimeMillis();
    /** Grows with every change of a session or a message; sessions and messages carry the value of their last change. */
    private int version;
    private JsonObject lastAgent;

    private Chat(BackEnd backEnd) {
        this.backEnd = backEnd;
        this.config = backEnd.data.getAsJsonObject("chat");
        for (JsonElement e : config.getAsJsonArray("agents")) {
            agents.add(e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : config.getAsJsonArray("sessions")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            s.addProperty("version", ++version);
            sessions.add(s);
        }
        for (JsonElement e : config.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            String key = m.remove("session").getAsString();
            m.addProperty("sendTime", String.valueOf(started - m.remove("minutesAgo").getAsLong() * 60_000));
            m.addProperty("msg", m.get("msg").toString());
            m.addProperty("status", 0);
            m.addProperty("seq", ++version);
            messages.computeIfAbsent(key, k -> new ArrayList<>()).add(m);
        }
        for (JsonObject s : sessions) {
            // the history of the data was read up to the agent's last answer
            s.addProperty("readSeq", lastSeq(s, "agent"));
        }
    }

    static void register(BackEnd backEnd) {
        Chat c = new Chat(backEnd);
        backEnd.route("/vst/getAgentBasicInfo", c.agent(c::basicInfo));
        backEnd.route("/vst/agentStatusSyncV2", c.agent(c::agentStatus));
        backEnd.route("/vst/changeAgentStatusV2", c.agent(c::changeStatus));
        backEnd.route("/vst/getAgentEmojis", c.agent(a -> c.list("emojiList", c.config.getAsJsonArray("emojis"))));
        backEnd.route("/vst/getAgentConfig", c.agent(c::agentConfig));
        backEnd.route("/vst/getFaqV2", c.agent(c::faqs));
        backEnd.route("/vst/chatSessionListInit", c.agent(a -> c.sessionSync(a, null)));
        backEnd.route("/vst/chatSessionSync", c.agent(a -> c.sessionSync(a, a.get("request").getAsJsonObject())));
        backEnd.route("/vst/getUserStatus", c.agent(c::userStatus));
        backEnd.route("/vst/chatSessionDetailSync", c.agent(c::detailSync));
        backEnd.route("/vst/chatSessionDetailQuery", c.agent(c::detailQuery));
        backEnd.route("/vst/sendMsg", c.agent(c::sendMsg));
        backEnd.route("/vst/getMemberInlineInfo", c.agent(c::memberInfo));
        backEnd.route("/vst/searchGoods", c.agent(c::searchGoods));
        backEnd.route("/vst/searchOrder", c.agent(c::searchOrder));
        backEnd.route("/vst/getTransferAgentList", c.agent(c::transferList));
        backEnd.route("/vst/transferToAgent", c.agent(c::transferToAgent));
        backEnd.route("/vst/transferToPlatform", c.agent(c::transferToPlatform));
        backEnd.route("/vst/getUploadToken", c.agent(c::uploadToken));
        backEnd.route("/upload/image.do", c::uploadImage);
        backEnd.route("/vips-mobile/rest/cosCredential/get/v1", c::cosCredential);
        backEnd.route("/" + c.config.getAsJsonObject("cos").get("cosPathDir").getAsString() + "/", c::cosPut);
        backEnd.route("/member/chat/enter", c::memberEnter);
        backEnd.route("/member/chat/send", c::memberSend);
        backEnd.route("/member/chat/leave", c::memberLeave);
        // the pictures the data names: agents' and members' avatars, emojis, goods
        java.util.regex.Matcher images = java.util.regex.Pattern.compile("https://img\\.example(/chat/[^\"]+)").matcher(c.config.toString());
        while (images.find()) {
            Goods.image(backEnd, images.group(1));
        }
    }

    /** Answers a request of the agent it names; the request's JSON body rides along as "request". */
    private java.util.function.Function<BackEnd.Request, BackEnd.Response> agent(java.util.function.Function<JsonObject, BackEnd.Response> handler) {
        return r -> {
            JsonObject body = new JsonObject();
            try {
                if (r.body.trim().startsWith("{")) {
                    body = JsonParser.parseString(r.body).getAsJsonObject();
                }
            } catch (RuntimeException notJson) {
                // form or empty bodies keep only their parameters
            }
            JsonObject agent = r.param("user_id") == null ? lastAgent : find(agents, "userId", r.param("user_id"));
            if (agent == null) {
                return BackEnd.fail("40901", "客服账号不存在");
            }
            lastAgent = agent;
            JsonObject call = new JsonObject();
            call.add("agent", agent);
            call.add("request", body);
            return handler.apply(call);
        };
    }

    private static JsonObject find(List<JsonObject> list, String field, String value) {
        for (JsonObject o : list) {
            if (o.has(field) && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static String str(JsonObject o, String field) {
        return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }

    private BackEnd.Response list(String name, JsonArray items) {
        JsonObject result = new JsonObject();
        result.add(name, items);
        return BackEnd.ok(result);
    }

    // ---- the agent and its service dimensions

    private BackEnd.Response basicInfo(JsonObject call) {
        JsonObject agent = call.getAsJsonObject("agent");
        JsonObject info = new JsonObject();
        info.addProperty("agentNickName", str(agent, "agentNickName"));
        info.addProperty("agentLogo", str(agent, "agentLogo"));
        JsonObject result = new JsonObject();
        result.add("agentBasicInfo", info);
        return BackEnd.ok(result);
    }

    private String dimensionKey(JsonObject o) {
        String type = str(o, "dimensionType");
        if ("store".equals(type)) {
            return "store:" + str(o, "storeId");
        } else if ("vendor_brand".equals(type)) {
            return "vendor_brand:" + str(o, "vendorCode") + ":" + str(o, "brandStoreSn");
        }
        return "vendor:" + str(o, "vendorCode");
    }

    private JsonObject dimension(JsonObject agent, String key) {
        for (JsonElement e : agent.getAsJsonArray("dimensions")) {
            if (dimensionKey(e.getAsJsonObject()).equals(key)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private String statusLabel(String code) {
        return str(config.getAsJsonObject("statusLabels"), code);
    }

    private BackEnd.Response agentStatus(JsonObject call) {
        JsonObject agent = call.getAsJsonObject("agent");
        JsonArray list = new JsonArray();
        for (JsonElement e : agent.getAsJsonArray("dimensions")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            d.addProperty("agentStatusLabel", statusLabel(str(d, "agentStatusCode")));
            d.addProperty("agentNum", String.valueOf(agentsOf(dimensionKey(d)).size()));
            list.add(d);
        }
        JsonObject result = new JsonObject();
        result.addProperty("nextSyncTime", config.get("syncSeconds").getAsString());
        result.addProperty("changeSingle", str(agent, "changeSingle"));
        result.add("serviceDimensionList", list);
        return BackEnd.ok(result);
    }

    private List<JsonObject> agentsOf(String dimensionKey) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : agents) {
            if (dimension(a, dimensionKey) != null) {
                found.add(a);
            }
        }
        return found;
    }

    /** Sets the status of the dimensions the request lists, or of all of them when it lists none. */
    private BackEnd.Response changeStatus(JsonObject call) {
        JsonObject agent = call.getAsJsonObject("agent");
        JsonObject request = call.getAsJsonObject("request");
        String code = str(request, "agentStatusCode");
        if (statusLabel(code) == null) {
            return BackEnd.fail("40001", "无效的客服状态");
        }
        List<JsonObject> targets = new ArrayList<>();
        if (request.has("serviceDimensionList")) {
            for (JsonElement e : request.getAsJsonArray("serviceDimensionList")) {
                JsonObject d = dimension(agent, dimensionKey(e.getAsJsonObject()));
                if (d == null) {
                    return BackEnd.fail("40001", "无此接待维度");
                }
                targets.add(d);
            }
        } else {
            for (JsonElement e : agent.getAsJsonArray("dimensions")) {
                targets.add(e.getAsJsonObject());
            }
        }
        for (JsonObject d : targets) {
            d.addProperty("agentStatusCode", code);
        }
        return BackEnd.ok(new JsonObject());
    }

    private BackEnd.Response agentConfig(JsonObject call) {
        JsonObject agent = call.getAsJsonObject("agent");
        JsonObject result = new JsonObject();
        result.addProperty("recallTimeout", str(agent, "recallTimeout"));
        result.addProperty("videoConfig", str(agent, "videoConfig"));
        return BackEnd.ok(result);
    }

    /** The quick replies of the agent's dimensions. */
    private BackEnd.Response faqs(JsonObject call) {
        JsonObject agent = call.getAsJsonObject("agent");
        JsonArray list = new JsonArray();
        for (JsonElement e : config.getAsJsonArray("faqs")) {
            JsonObject faq = e.getAsJsonObject();
            String key = faq.has("storeId") ? "store:" + str(faq, "storeId") : "vendor:" + str(faq, "vendorCode");
            if (dimension(agent, key) != null) {
                list.add(faq);
            }
        }
        return list("faqList", list);
    }

    // ---- sessions

    private String conversation(JsonObject session) {
        return dimensionKey(session) + ":" + str(session, "userId");
    }

    private List<JsonObject> history(JsonObject session) {
        return messages.computeIfAbsent(conversation(session), k -> new ArrayList<>());
    }

    private int lastSeq(JsonObject session, String sendBy) {
        int seq = 0;
        for (JsonObject m : history(session)) {
            if (sendBy == null || sendBy.equals(str(m, "sendBy"))) {
                seq = m.get("seq").getAsInt();
            }
        }
        return seq;
    }

    private void touch(JsonObject session) {
        session.addProperty("version", ++version);
    }

    /** The session as the app reads it: the customer, the last message, the unread count and the reply deadline. */
    private JsonObject view(JsonObject session) {
        JsonObject v = new JsonObject();
        JsonObject member = find(members(), "userId", str(session, "userId"));
        for (String field : new String[]{"dimensionType", "vendorCode", "storeId", "brandStoreSn", "userId", "chatMemberStatus"}) {
            if (session.has(field)) {
                v.add(field, session.get(field));
            }
        }
        v.addProperty("nickName", str(member, "nickName"));
        v.addProperty("logo", str(member, "logo"));
        v.addProperty("leaveMsgFlag", session.has("leaveMsgFlag") && session.get("leaveMsgFlag").getAsBoolean());
        v.addProperty("emojiVersion", config.get("emojiVersion").getAsInt());
        int unread = 0;
        JsonObject last = null;
        for (JsonObject m : history(session)) {
            if (m.get("status").getAsInt() == 2) {
                continue;
            }
            last = m;
            if ("member".equals(str(m, "sendBy")) && m.get("seq").getAsInt() > session.get("readSeq").getAsInt()) {
                unread++;
            }
        }
        v.addProperty("unreadCount", String.valueOf(unread));
        if (last != null) {
            v.addProperty("lastMsgSimpleInfo", simpleInfo(str(last, "msg")));
            v.addProperty("lastMsgSenderType", str(last, "sendBy"));
            v.addProperty("lastMsgSendTime", str(last, "sendTime"));
            boolean needReply = "member".equals(str(last, "sendBy")) && "ONLINE".equals(str(session, "chatMemberStatus"));
            v.addProperty("needReplyFlag", needReply);
            if (needReply) {
                long deadline = Long.parseLong(str(last, "sendTime")) + config.get("replyDeadlineSeconds").getAsLong() * 1000;
                v.addProperty("replyDeadlineTimeStamp", String.valueOf(deadline));
            }
        } else if (session.has("enterTime")) {
            // a chat the customer opened and has not written in yet: the time it was opened
            v.addProperty("lastMsgSendTime", str(session, "enterTime"));
        }
        return v;
    }

    private List<JsonObject> members() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : config.getAsJsonArray("members")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The list line of a message: its text, or the kind of card it is. */
    private static String simpleInfo(String msg) {
        StringBuilder out = new StringBuilder();
        for (JsonElement e : JsonParser.parseString(msg).getAsJsonArray()) {
            JsonObject unit = e.getAsJsonObject();
            String tag = str(unit, "tag");
            if ("text".equals(tag)) {
                out.append(str(unit, "text"));
            } else if ("image".equals(tag)) {
                out.append("[图片]");
            } else if ("video".equals(tag)) {
                out.append("[视频]");
            } else if ("agent-emoji".equals(tag)) {
                out.append(str(unit, "emoji"));
            } else if ("product-card".equals(tag)) {
                out.append("[商品]");
            } else if ("order-card".equals(tag) || "order-sku-card".equals(tag)) {
                out.append("[订单]");
            }
        }
        return out.toString();
    }

    /** The agent's sessions changed since the request's syncIndex (all of them without one). */
    private BackEnd.Response sessionSync(JsonObject call, JsonObject request) {
        JsonObject agent = call.getAsJsonObject("agent");
        String index = request == null ? null : str(request, "syncIndex");
        int since = index == null || index.isEmpty() ? 0 : Integer.parseInt(index);
        JsonArray list = new JsonArray();
        for (JsonObject s : sessions) {
            if (str(agent, "agentId").equals(str(s, "agentId")) && s.get("version").getAsInt() > since) {
                list.add(view(s));
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("nextSyncIndex", String.valueOf(version));
        result.addProperty("nextSyncTime", config.get("syncSeconds").getAsString());
        result.add("sessions", list);
        return BackEnd.ok(result);
    }

    /** The agent's current session of the conversation the request names, or null. */
    private JsonObject session(JsonObject agent, JsonObject request) {
        String key = dimensionKey(request) + ":" + str(request, "userId");
        JsonObject found = null;
        for (JsonObject s : sessions) {
            if (conversation(s).equals(key) && str(agent, "agentId").equals(str(s, "agentId"))) {
                found = s;
            }
        }
        return found;
    }

    private BackEnd.Response userStatus(JsonObject call) {
        JsonObject request = call.getAsJsonObject("request");
        JsonObject map = new JsonObject();
        if (request.has("userIdList")) {
            for (JsonElement e : request.getAsJsonArray("userIdList")) {
                JsonObject probe = request.deepCopy();
                probe.addProperty("userId", e.getAsString());
                JsonObject s = session(call.getAsJsonObject("agent"), probe);
                JsonObject status = new JsonObject();
                status.addProperty("userId", e.getAsString());
                status.addProperty("status", s == null ? "OFFLINE" : str(s, "chatMemberStatus"));
                map.add(e.getAsString(), status);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("nextSyncTime", "3");
        result.add("userStatusMap", map);
        return BackEnd.ok(result);
    }

    private JsonObject wire(JsonObject m) {
        JsonObject out = m.deepCopy();
        out.remove("seq");
        return out;
    }

    /**
     * New messages of the conversation after the request's syncIndex; without one, the latest ten.
     * The agent is looking at the conversation, so what it got counts as read.
     */
    private BackEnd.Response detailSync(JsonObject call) {
        JsonObject request = call.getAsJsonObject("request");
        JsonObject session = session(call.getAsJsonObject("agent"), request);
        if (session == null) {
            return BackEnd.fail("40003", "会话不存在或已转接");
        }
        List<JsonObject> all = history(session);
        String index = str(request, "syncIndex");
        List<JsonObject> picked = new ArrayList<>();
        if (index == null || index.isEmpty()) {
            picked.addAll(all.subList(Math.max(0, all.size() - 10), all.size()));
        } else {
            for (JsonObject m : all) {
                if (m.get("seq").getAsInt() > Integer.parseInt(index)) {
                    picked.add(m);
                }
            }
        }
        JsonArray list = new JsonArray();
        picked.forEach(m -> list.add(wire(m)));
        int last = all.isEmpty() ? 0 : all.get(all.size() - 1).get("seq").getAsInt();
        read(session, last);
        JsonObject result = new JsonObject();
        result.addProperty("nextSyncIndex", String.valueOf(Math.max(last, index == null || index.isEmpty() ? 0 : Integer.parseInt(index))));
        result.addProperty("nextSyncTime", config.get("syncSeconds").getAsString());
        result.add("chatMessageList", list);
        return BackEnd.ok(result);
    }

    private void read(JsonObject session, int seq) {
        if (seq > session.get("readSeq").getAsInt()) {
            session.addProperty("readSeq", seq);
            touch(session);
        }
    }

    /** Up to ten messages sent before minSendTime (the latest ten without it), oldest first. */
    private BackEnd.Response detailQuery(JsonObject call) {
        JsonObject request = call.getAsJsonObject("request");
        JsonObject session = session(call.getAsJsonObject("agent"), request);
        if (session == null) {
            return BackEnd.fail("40003", "会话不存在或已转接");
        }
        String before = str(request, "minSendTime");
        List<JsonObject> older = new ArrayList<>();
        for (JsonObject m : history(session)) {
            if (before == null || before.isEmpty() || Long.parseLong(str(m, "sendTime")) < Long.parseLong(before)) {
                older.add(m);
            }
        }
        JsonArray list = new JsonArray();
        older.subList(Math.max(0, older.size() - 10), older.size()).forEach(m -> list.add(wire(m)));
        JsonObject result = new JsonObject();
        result.add("chatMessageList", list);
        return BackEnd.ok(result);
    }

    /**
     * A message of the agent: a read receipt, a recall of one of its own messages within the
     * recall time, a transfer command, or a message that joins the history. An agent whose status
     * is offline can't write, nor can one whose session was handed on.
     */
    private BackEnd.Response sendMsg(JsonObject call) {
        JsonObject agent = call.getAsJsonObject("agent");
        JsonObject request = call.getAsJsonObject("request");
        JsonObject session = session(agent, request);
        if (session == null || session.has("transferredTo")) {
            return BackEnd.fail("40003", "会话已结束或已转接，无法发送消息");
        }
        JsonArray units = JsonParser.parseString(str(request, "msg")).getAsJsonArray();
        JsonObject first = units.get(units.size() - 1).getAsJsonObject();
        String tag = str(first, "tag");
        if ("read".equals(tag)) {
            for (JsonObject m : history(session)) {
                if (m.get("msgId").getAsString().equals(str(first, "lastMsgId"))) {
                    read(session, m.get("seq").getAsInt());
                }
            }
            return BackEnd.ok(new JsonObject());
        }
        JsonObject dimension = dimension(agent, dimensionKey(session));
        if (dimension != null && "logout".equals(str(dimension, "agentStatusCode"))) {
            return BackEnd.fail("40002", "当前为离线状态，请切换为在线后再发送");
        }
        if ("recall".equals(tag)) {
            return recall(agent, session, str(first, "msgId"));
        }
        if ("command".equals(tag) && "transfer".equals(str(first, "cmdName"))) {
            return handOn(session, "PLATFORM");
        }
        JsonObject m = new JsonObject();
        m.addProperty("msgId", str(request, "msgId"));
        m.addProperty("sendBy", "agent");
        m.addProperty("senderId", str(agent, "agentId"));
        m.addProperty("senderName", str(agent, "agentNickName"));
        m.addProperty("logo", str(agent, "agentLogo"));
        m.addProperty("sendTime", String.valueOf(System.currentTimeMillis()));
        m.addProperty("protoVersion", str(request, "protoVersion"));
        m.addProperty("msg", units.toString());
        m.addProperty("status", 0);
        m.addProperty("seq", ++version);
        history(session).add(m);
        session.addProperty("readSeq", m.get("seq").getAsInt());
        touch(session);
        return BackEnd.ok(new JsonObject());
    }

    private BackEnd.Response recall(JsonObject agent, JsonObject session, String msgId) {
        for (JsonObject m : history(session)) {
            if (m.get("msgId").getAsString().equals(msgId)) {
                long limit = Long.parseLong(str(agent, "recallTimeout") == null ? "180" : str(agent, "recallTimeout")) * 1000;
                if (!"agent".equals(str(m, "sendBy")) || m.get("status").getAsInt() == 2) {
                    return BackEnd.fail("40004", "该消息不可撤回");
                }
                if (System.currentTimeMillis() - Long.parseLong(str(m, "sendTime")) > limit) {
                    return BackEnd.fail("40004", "已超过撤回时限");
                }
                m.addProperty("status", 2);
                touch(session);
                return BackEnd.ok(new JsonObject());
            }
        }
        return BackEnd.fail("40004", "消息不存在");
    }

    /** Hands the session on: the old copy goes offline for its agent, the new one is the receiver's. */
    private BackEnd.Response handOn(JsonObject session, String toAgentId) {
        session.addProperty("chatMemberStatus", "OFFLINE");
        session.addProperty("transferredTo", toAgentId);
        touch(session);
        JsonObject moved = session.deepCopy();
        moved.remove("transferredTo");
        moved.addProperty("agentId", toAgentId);
        moved.addProperty("chatMemberStatus", "ONLINE");
        moved.addProperty("readSeq", lastSeq(session, "agent"));
        moved.addProperty("version", ++version);
        sessions.add(moved);
        return BackEnd.ok(new JsonObject());
    }

    // ---- the card and dialog look-ups of the conversation

    private BackEnd.Response memberInfo(JsonObject call) {
        JsonObject session = session(call.getAsJsonObject("agent"), call.getAsJsonObject("request"));
        if (session == null) {
            return BackEnd.fail("40003", "会话不存在或已转接");
        }
        JsonObject info = new JsonObject();
        JsonObject member = find(members(), "userId", str(session, "userId"));
        info.addProperty("memberName", str(member, "nickName"));
        info.addProperty("memberLoginName", str(member, "memberLoginName"));
        info.addProperty("memberLevelName", str(member, "memberLevelName"));
        info.addProperty("logo", str(member, "logo"));
        for (String field : new String[]{"advisoryKind", "advisoryKindName", "orderSn", "productId", "sizeId", "entranceName"}) {
            if (session.has(field)) {
                info.add(field, session.get(field));
            }
        }
        return BackEnd.ok(info);
    }

    private boolean ownedBy(JsonObject item, JsonObject request) {
        return "store".equals(str(request, "dimensionType"))
                ? str(request, "storeId") != null && str(request, "storeId").equals(str(item, "storeId"))
                : str(request, "vendorCode") != null && str(request, "vendorCode").equals(str(item, "vendorCode"));
    }

    /** Goods of the session's store or vendor, by ids or by a word of the name; count at most. */
    private BackEnd.Response searchGoods(JsonObject call) {
        JsonObject request = call.getAsJsonObject("request");
        String keyword = str(request, "keyword");
        List<String> ids = new ArrayList<>();
        if (request.has("goodsIds")) {
            request.getAsJsonArray("goodsIds").forEach(e -> ids.add(e.getAsString()));
        }
        int count = request.has("count") ? request.get("count").getAsInt() : 50;
        JsonArray list = new JsonArray();
        for (JsonElement e : config.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            boolean hit = ids.isEmpty() ? keyword == null || str(g, "goodsName").contains(keyword) : ids.contains(str(g, "goodsId"));
            if (ownedBy(g, request) && hit && list.size() < count) {
                list.add(g);
            }
        }
        return list("goodsList", list);
    }

    /** The customer's orders with the session's store or vendor, by order number or a word of a goods name. */
    private BackEnd.Response searchOrder(JsonObject call) {
        JsonObject request = call.getAsJsonObject("request");
        String sn = str(request, "orderSn");
        String word = str(request, "goodsNameKeyword");
        JsonArray list = new JsonArray();
        for (JsonElement e : config.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            boolean named = word == null || o.toString().contains(word);
            if (ownedBy(o, request) && str(request, "userId") != null && str(request, "userId").equals(str(o, "userId"))
                    && (sn == null || sn.isEmpty() || sn.equals(str(o, "orderSn"))) && named) {
                list.add(o);
            }
        }
        return list("orderList", list);
    }

    private int talking(JsonObject agent) {
        int n = 0;
        for (JsonObject s : sessions) {
            if (str(agent, "agentId").equals(str(s, "agentId")) && "ONLINE".equals(str(s, "chatMemberStatus"))) {
                n++;
            }
        }
        return n;
    }

    /** The other agents of the session's dimension, with their status and load. */
    private BackEnd.Response transferList(JsonObject call) {
        JsonObject agent = call.getAsJsonObject("agent");
        JsonObject request = call.getAsJsonObject("request");
        String key = dimensionKey(request);
        JsonArray list = new JsonArray();
        for (JsonObject other : agentsOf(key)) {
            if (other == agent) {
                continue;
            }
            String code = str(dimension(other, key), "agentStatusCode");
            JsonObject item = new JsonObject();
            item.addProperty("agentId", str(other, "agentId"));
            item.addProperty("agentName", str(other, "agentNickName"));
            item.addProperty("agentStatusCode", code);
            item.addProperty("agentStatusLabel", statusLabel(code));
            item.addProperty("talkingCount", String.valueOf(talking(other)));
            item.addProperty("reachMax", talking(other) >= other.get("maxTalking").getAsInt());
            list.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("transferAgentList", list);
        boolean platform = false;
        for (JsonElement e : config.getAsJsonArray("platformTransfer")) {
            platform |= e.getAsString().equals(str(request, "dimensionType"));
        }
        result.addProperty("canTransferVip", platform);
        return BackEnd.ok(result);
    }

    /** Hands the session to an agent of its dimension who is online and below the limit. */
    private BackEnd.Response transferToAgent(JsonObject call) {
        JsonObject request = call.getAsJsonObject("request");
        JsonObject session = session(call.getAsJsonObject("agent"), request);
        if (session == null || session.has("transferredTo")) {
            return BackEnd.fail("40003", "会话已结束或已转接");
        }
        JsonObject to = find(agents, "agentId", str(request, "transferToAgentId"));
        JsonObject dimension = to == null ? null : dimension(to, dimensionKey(session));
        if (dimension == null) {
            return BackEnd.fail("40010", "该客服不在当前接待维度");
        }
        if (!"work".equals(str(dimension, "agentStatusCode")) || talking(to) >= to.get("maxTalking").getAsInt()) {
            return BackEnd.fail("40011", "该客服当前无法接待，请选择其他客服");
        }
        return handOn(session, str(to, "agentId"));
    }

    private BackEnd.Response transferToPlatform(JsonObject call) {
        JsonObject session = session(call.getAsJsonObject("agent"), call.getAsJsonObject("request"));
        if (session == null || session.has("transferredTo")) {
            return BackEnd.fail("40003", "会话已结束或已转接");
        }
        return handOn(session, "PLATFORM");
    }

    // ---- uploads

    private BackEnd.Response uploadToken(JsonObject call) {
        String token = "upload-" + str(call.getAsJsonObject("agent"), "agentId") + "-" + (uploadTokens.size() + 1);
        uploadTokens.add(token);
        JsonObject result = new JsonObject();
        result.addProperty("uploadToken", token);
        return BackEnd.ok(result);
    }

    /** A multipart upload with a token from getUploadToken: the file is kept and served back at its url. */
    private BackEnd.Response uploadImage(BackEnd.Request r) {
        byte[] body = r.bytes;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String token = null;
        int at = text.indexOf("name=\"uploadToken\"");
        if (at >= 0) {
            int start = text.indexOf("\r\n\r\n", at) + 4;
            token = text.substring(start, text.indexOf("\r\n", start));
        }
        if (token == null || !uploadTokens.remove(token)) {
            return BackEnd.fail("40020", "上传凭证无效");
        }
        int file = text.indexOf("name=\"file\"");
        if (file < 0) {
            return BackEnd.fail("40021", "缺少文件");
        }
        String path = "/chat/upload/" + (files.size() + 1) + ".jpg";
        int start = text.indexOf("\r\n\r\n", file) + 4;
        int end = text.indexOf("\r\n--", start);
        byte[] bytes = java.util.Arrays.copyOfRange(body, start, end < 0 ? body.length : end);
        files.put(path, bytes);
        backEnd.route(path, q -> new BackEnd.Response(200, "image/jpeg", files.get(path)));
        JsonObject result = new JsonObject();
        result.addProperty("url", "https://img.example" + path);
        return BackEnd.ok(result);
    }

    /** Temporary credentials for the video bucket of data-chat.json's "cos"; each session token is good for one upload. */
    private BackEnd.Response cosCredential(BackEnd.Request r) {
        JsonObject token = config.getAsJsonObject("cos").deepCopy();
        String session = "cos-session-" + (uploadTokens.size() + 1) + "-" + System.nanoTime();
        uploadTokens.add(session);
        JsonObject credentials = new JsonObject();
        credentials.addProperty("sessionToken", session);
        credentials.addProperty("tmpSecretId", "tmp-id-" + uploadTokens.size());
        credentials.addProperty("tmpSecretKey", "tmp-key-" + uploadTokens.size());
        token.add("credentials", credentials);
        long now = System.currentTimeMillis() / 1000;
        token.addProperty("startTime", now);
        token.addProperty("expiredTime", now + 1800);
        return BackEnd.ok(token);
    }

    /** The bucket's PUT of an object with a session token from cosCredential: kept and served back at its path. */
    private BackEnd.Response cosPut(BackEnd.Request r) {
        if ("PUT".equals(r.method)) {
            String session = r.headers.getFirst("x-cos-security-token");
            if (session == null || !uploadTokens.remove(session)) {
                return new BackEnd.Response(403, "application/xml", "<Error><Code>InvalidAccessKeyId</Code></Error>".getBytes(StandardCharsets.UTF_8));
            }
            files.put(r.path, r.bytes);
            return new BackEnd.Response(200, "text/plain", new byte[0]);
        }
        byte[] file = files.get(r.path);
        return file == null ? new BackEnd.Response(404, "text/plain", new byte[0]) : new BackEnd.Response(200, "video/mp4", file);
    }

    // ---- the customers' side (not called by the app)

    private JsonObject memberRequest(BackEnd.Request r) {
        JsonObject o = new JsonObject();
        r.params.forEach(o::addProperty);
        return o;
    }

    private JsonObject current(JsonObject request) {
        String key = dimensionKey(request) + ":" + str(request, "userId");
        for (JsonObject s : sessions) {
            if (conversation(s).equals(key) && !s.has("transferredTo")) {
                return s;
            }
        }
        return null;
    }

    /** A customer opens a chat with a store or vendor: the online agent with the fewest sessions gets it. */
    private BackEnd.Response memberEnter(BackEnd.Request r) {
        JsonObject request = memberRequest(r);
        if (find(members(), "userId", str(request, "userId")) == null) {
            JsonObject member = new JsonObject();
            member.addProperty("userId", str(request, "userId"));
            member.addProperty("nickName", str(request, "nickName") == null ? str(request, "userId") : str(request, "nickName"));
            config.getAsJsonArray("members").add(member);
        }
        JsonObject session = current(request);
        if (session == null) {
            JsonObject chosen = null;
            for (JsonObject a : agentsOf(dimensionKey(request))) {
                boolean online = "work".equals(str(dimension(a, dimensionKey(request)), "agentStatusCode"));
                if (online && (chosen == null || talking(a) < talking(chosen))) {
                    chosen = a;
                }
            }
            if (chosen == null) {
                return BackEnd.fail("40030", "暂无在线客服");
            }
            session = new JsonObject();
            for (String field : new String[]{"dimensionType", "vendorCode", "storeId", "brandStoreSn", "userId", "entranceName"}) {
                if (request.has(field)) {
                    session.add(field, request.get(field));
                }
            }
            session.addProperty("agentId", str(chosen, "agentId"));
            session.addProperty("readSeq", lastSeq(session, null));
            session.addProperty("enterTime", String.valueOf(System.currentTimeMillis()));
            sessions.add(session);
        }
        session.addProperty("chatMemberStatus", "ONLINE");
        touch(session);
        return BackEnd.ok(view(session));
    }

    private BackEnd.Response memberSend(BackEnd.Request r) {
        JsonObject request = memberRequest(r);
        JsonObject session = current(request);
        if (session == null) {
            return BackEnd.fail("40031", "请先进入会话");
        }
        JsonArray units = new JsonArray();
        JsonObject text = new JsonObject();
        text.addProperty("tag", "text");
        text.addProperty("text", str(request, "text"));
        units.add(text);
        JsonObject m = new JsonObject();
        m.addProperty("msgId", "mm-" + (version + 1));
        m.addProperty("sendBy", "member");
        m.addProperty("senderId", str(request, "userId"));
        m.addProperty("sendTime", String.valueOf(System.currentTimeMillis()));
        m.addProperty("msg", units.toString());
        m.addProperty("status", 0);
        m.addProperty("seq", ++version);
        history(session).add(m);
        session.addProperty("chatMemberStatus", "ONLINE");
        touch(session);
        return BackEnd.ok(view(session));
    }

    private BackEnd.Response memberLeave(BackEnd.Request r) {
        JsonObject session = current(memberRequest(r));
        if (session == null) {
            return BackEnd.fail("40031", "会话不存在");
        }
        session.addProperty("chatMemberStatus", "OFFLINE");
        touch(session);
        return BackEnd.ok(view(session));
    }
}
