package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Stand-in for the vendor back end's workbench side (stubs/server/data-workbench.json): the to-do
 * items of the account with the counts of its current store, the to-do choice the app submits
 * (kept per account), common tools by the store's rights, the store's brands, the operation banner,
 * real-time figures, stock, reject rates, departments and restock reminders computed from each
 * brand's products and metrics, the notices, by type and page, and the pages that the to-dos,
 * tools and banner link.
 */
final class Workbench {
    private final BackEnd backEnd;
    private final JsonObject data;
    /** The to-do choice each account submitted, in its order: userId -> itemIds. */
    private final Map<String, List<String>> todoChoice = new LinkedHashMap<>();

    private Workbench(BackEnd backEnd) {
        this.backEnd = backEnd;
        this.data = backEnd.data.getAsJsonObject("workbench");
    }

    static void register(BackEnd backEnd) {
        Workbench w = new Workbench(backEnd);
        backEnd.route("/app/todo/queryTodoItems", r -> w.inStore(r, w::todoItems));
        backEnd.route("/app/todo/queryTodoNumbers", r -> w.inStore(r, w::todoNumbers));
        backEnd.route("/app/todo/queryItemStatus", r -> w.inStore(r, w::saveTodoChoice));
        backEnd.route("/app/common/queryHomeCommonTools", r -> w.inStore(r, w::tools));
        backEnd.route("/app/common/queryBrandList", r -> w.inStore(r, w::brandList));
        backEnd.route("/app/home/queryOperatorConfig", r -> w.inStore(r, w::operatorConfig));
        backEnd.route("/app/home/queryRealTimeData", r -> w.inBrand(r, true, w::realTimeData));
        backEnd.route("/app/home/queryStockList", r -> w.inBrand(r, true, w::stockList));
        backEnd.route("/app/home/queryRejectData", r -> w.inBrand(r, true, w::rejectData));
        backEnd.route("/app/home/queryDepartmentList", r -> w.inBrand(r, false, w::departmentList));
        backEnd.route("/app/home/queryRestockReminder", r -> w.inBrand(r, false, w::restockReminder));
        backEnd.route("/app/notice/queryNoticeList", r -> w.inStore(r, w::notices));
        backEnd.route("/vos/notify/notify-detail.html", w::noticePage);
        for (JsonElement e : w.linkedItems()) {
            URI url = URI.create(e.getAsJsonObject().get("itemUrl").getAsString());
            if (url.getScheme() != null && url.getScheme().startsWith("http")) {
                backEnd.route(url.getRawPath(), w::itemPage);
            }
        }
        for (Map.Entry<String, JsonElement> e : w.data.getAsJsonObject("operatorConfigs").entrySet()) {
            String photo = e.getValue().getAsJsonObject().get("photoUrl").getAsString();
            backEnd.route(URI.create(photo).getPath(), r -> banner(e.getKey()));
        }
    }

    /** The picture of an operation banner: a plain band with the banner's code on it. */
    private static BackEnd.Response banner(String code) {
        try {
            BufferedImage image = new BufferedImage(686, 100, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xFF7A45));
            g.fillRect(0, 0, 686, 100);
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
            g.drawString(code, 24, 60);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new BackEnd.Response(200, "image/png", png.toByteArray());
        } catch (IOException e) {
            return BackEnd.fail("500", e.getMessage());
        }
    }

    private interface StoreHandler {
        BackEnd.Response answer(BackEnd.Request r, JsonObject account, String storeId, JsonObject store);
    }

    private interface BrandHandler {
        BackEnd.Response answer(BackEnd.Request r, List<JsonObject> brands);
    }

    /** Runs a handler for the account that user_id names and the store its session switched to. */
    private BackEnd.Response inStore(BackEnd.Request r, StoreHandler handler) {
        JsonObject account = r.param("user_id") == null ? null : backEnd.account("userId", r.param("user_id"));
        if (account == null) {
            return BackEnd.fail("401", "登录已失效，请重新登录");
        }
        JsonObject current = account.getAsJsonObject("currentStore");
        String storeId = current == null ? null : current.has("storeId") ? current.get("storeId").getAsString() : current.get("vendorCode").getAsString();
        JsonObject store = storeId == null ? null : data.getAsJsonObject("stores").getAsJsonObject(storeId);
        if (store == null) {
            return BackEnd.fail("403", "请先选择店铺");
        }
        return handler.answer(r, account, storeId, store);
    }

    /**
     * Runs a handler over the brands that brandStoreSn names: one of the store's, or "all" of them.
     * Sales figures (dataRight) need the store's right to a data tool.
     */
    private BackEnd.Response inBrand(BackEnd.Request r, boolean dataRight, BrandHandler handler) {
        return inStore(r, (req, account, storeId, store) -> {
            JsonArray rights = store.getAsJsonArray("authCodes");
            if (dataRight && !rights.contains(new JsonPrimitive("dataPlatform")) && !rights.contains(new JsonPrimitive("operation.203"))) {
                return BackEnd.fail("3001", "无数据权限");
            }
            String sn = req.param("brandStoreSn");
            List<JsonObject> brands = new ArrayList<>();
            for (JsonElement e : store.getAsJsonArray("brands")) {
                if ("all".equals(sn) || e.getAsString().equals(sn)) {
                    brands.add(data.getAsJsonObject("brands").getAsJsonObject(e.getAsString()));
                }
            }
            if (brands.isEmpty()) {
                return BackEnd.fail("403", "该品牌不属于当前店铺");
            }
            return handler.answer(req, brands);
        });
    }

    // ---- to-do ----

    private List<String> chosen(JsonObject account) {
        List<String> ids = todoChoice.get(account.get("userId").getAsString());
        if (ids == null) {
            ids = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("defaultTodo")) {
                ids.add(e.getAsString());
            }
        }
        return ids;
    }

    /** Every to-do item: the chosen ones shown ("1") in the chosen order first, the others after. */
    private BackEnd.Response todoItems(BackEnd.Request r, JsonObject account, String storeId, JsonObject store) {
        List<String> chosen = chosen(account);
        List<JsonObject> items = new ArrayList<>();
        for (String id : chosen) {
            items.add(item(id));
        }
        for (JsonElement e : data.getAsJsonArray("todoItems")) {
            if (!chosen.contains(e.getAsJsonObject().get("itemId").getAsString())) {
                items.add(e.getAsJsonObject());
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject item : items) {
            JsonObject out = new JsonObject();
            JsonObject type = new JsonObject();
            type.addProperty("id", item.get("typeId").getAsString());
            type.addProperty("name", data.getAsJsonObject("todoTypes").get(item.get("typeId").getAsString()).getAsString());
            out.add("todoItemType", type);
            out.addProperty("itemId", item.get("itemId").getAsString());
            out.addProperty("itemName", item.get("itemName").getAsString());
            out.addProperty("itemUrl", item.get("itemUrl").getAsString());
            out.addProperty("displayType", chosen.contains(item.get("itemId").getAsString()) ? "1" : "2");
            out.addProperty("positionType", "1");
            out.addProperty("sort", String.valueOf(list.size() + 1));
            out.addProperty("editable", "1");
            list.add(out);
        }
        return BackEnd.ok(list);
    }

    private JsonObject item(String itemId) {
        for (JsonElement e : data.getAsJsonArray("todoItems")) {
            if (e.getAsJsonObject().get("itemId").getAsString().equals(itemId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<String> ids(BackEnd.Request r, String name) {
        List<String> ids = new ArrayList<>();
        String value = r.param(name);
        if (value != null && value.startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(value).getAsJsonArray()) {
                ids.add(e.isJsonNull() ? null : e.getAsString());
            }
        }
        return ids;
    }

    /** The store's count of each asked item. */
    private BackEnd.Response todoNumbers(BackEnd.Request r, JsonObject account, String storeId, JsonObject store) {
        JsonArray list = new JsonArray();
        for (String id : ids(r, "itemIds")) {
            if (id != null && store.getAsJsonObject("todo").has(id)) {
                JsonObject number = new JsonObject();
                number.addProperty("itemId", id);
                number.addProperty("num", store.getAsJsonObject("todo").get(id).getAsString());
                list.add(number);
            }
        }
        return BackEnd.ok(list);
    }

    /** Keeps the account's to-do choice: known items, at least one and at most the configured limit. */
    private BackEnd.Response saveTodoChoice(BackEnd.Request r, JsonObject account, String storeId, JsonObject store) {
        List<String> ids = new ArrayList<>(new LinkedHashSet<>(ids(r, "itemIds")));
        int limit = Integer.parseInt(backEnd.data.getAsJsonObject("config").getAsJsonObject("homePageConfInfo").get("userTodoItemLimit").getAsString());
        if (ids.isEmpty() || ids.size() > limit) {
            return BackEnd.fail("4001", "待办事项数量须在1到" + limit + "个之间");
        }
        for (String id : ids) {
            if (id == null || item(id) == null) {
                return BackEnd.fail("4002", "待办事项不存在");
            }
        }
        todoChoice.put(account.get("userId").getAsString(), ids);
        return BackEnd.ok(new JsonObject());
    }

    // ---- tools, brands, banner ----

    /** The tools (of authCodeSet, if given) that the store holds the right to, all shown ("1"). */
    private BackEnd.Response tools(BackEnd.Request r, JsonObject account, String storeId, JsonObject store) {
        List<String> asked = ids(r, "authCodeSet");
        Set<String> rights = new LinkedHashSet<>();
        store.getAsJsonArray("authCodes").forEach(e -> rights.add(e.getAsString()));
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("tools")) {
            JsonObject tool = e.getAsJsonObject();
            String code = tool.get("authCode").getAsString();
            if (!rights.contains(code) || !asked.isEmpty() && !asked.contains(code)) {
                continue;
            }
            JsonObject out = new JsonObject();
            JsonObject type = new JsonObject();
            type.addProperty("id", tool.get("typeId").getAsString());
            type.addProperty("name", tool.get("typeName").getAsString());
            out.add("commonUseToolsType", type);
            out.addProperty("itemName", tool.get("itemName").getAsString());
            out.addProperty("itemIcon", "");
            out.addProperty("itemUrl", tool.get("itemUrl").getAsString());
            out.addProperty("authCode", code);
            out.addProperty("displayType", tool.has("displayType") ? tool.get("displayType").getAsString() : "1");
            out.addProperty("positionType", "1");
            out.addProperty("sort", String.valueOf(list.size() + 1));
            list.add(out);
        }
        return BackEnd.ok(list);
    }

    /** The store's brands, after an "all" entry unless exceptAllBrand is true. */
    private BackEnd.Response brandList(BackEnd.Request r, JsonObject account, String storeId, JsonObject store) {
        JsonArray list = new JsonArray();
        JsonArray brands = store.getAsJsonArray("brands");
        if (!"true".equals(r.param("exceptAllBrand")) && brands.size() > 1) {
            list.add(brand("all", "全部品牌"));
        }
        for (JsonElement e : brands) {
            list.add(brand(e.getAsString(), data.getAsJsonObject("brands").getAsJsonObject(e.getAsString()).get("name").getAsString()));
        }
        return BackEnd.ok(list);
    }

    private static JsonObject brand(String sn, String name) {
        JsonObject brand = new JsonObject();
        brand.addProperty("brandStoreSn", sn);
        brand.addProperty("brandStoreName", name);
        return brand;
    }

    private BackEnd.Response operatorConfig(BackEnd.Request r, JsonObject account, String storeId, JsonObject store) {
        JsonObject config = data.getAsJsonObject("operatorConfigs").getAsJsonObject(String.valueOf(r.param("configCode")));
        return config == null ? BackEnd.fail("404", "运营位不存在") : BackEnd.ok(config);
    }

    // ---- figures of one brand or all the store's brands ----

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static String number(double value, String unit) {
        String text = value >= 10000 ? String.format("%.2f万", value / 10000) : value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.2f", value);
        return text + unit;
    }

    /** Today's and yesterday's figure of each metric, summed over the brands. */
    private BackEnd.Response realTimeData(BackEnd.Request r, List<JsonObject> brands) {
        Map<String, double[]> sums = new LinkedHashMap<>();
        Map<String, JsonObject> metrics = new LinkedHashMap<>();
        for (JsonObject brand : brands) {
            for (JsonElement e : brand.getAsJsonArray("metrics")) {
                JsonObject m = e.getAsJsonObject();
                double[] sum = sums.computeIfAbsent(m.get("code").getAsString(), k -> new double[2]);
                sum[0] += m.get("today").getAsDouble();
                sum[1] += m.get("yesterday").getAsDouble();
                metrics.putIfAbsent(m.get("code").getAsString(), m);
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonObject> e : metrics.entrySet()) {
            JsonObject m = e.getValue();
            JsonObject out = new JsonObject();
            out.addProperty("metricCode", e.getKey());
            out.addProperty("metricName", m.get("name").getAsString());
            out.addProperty("summary", number(sums.get(e.getKey())[0], m.get("unit").getAsString()));
            out.addProperty("compareSummary", number(sums.get(e.getKey())[1], m.get("unit").getAsString()));
            out.addProperty("metricTips", m.get("tips").getAsString());
            list.add(out);
        }
        JsonObject result = new JsonObject();
        result.add("dataList", list);
        result.addProperty("lastUpdateTime", now());
        return BackEnd.ok(result);
    }

    private static List<JsonObject> products(List<JsonObject> brands, String deptId) {
        List<JsonObject> products = new ArrayList<>();
        for (JsonObject brand : brands) {
            for (JsonElement e : brand.getAsJsonArray("products")) {
                if (deptId == null || deptId.isEmpty() || e.getAsJsonObject().get("deptId").getAsString().equals(deptId)) {
                    products.add(e.getAsJsonObject());
                }
            }
        }
        return products;
    }

    private static JsonObject metric(String code, String name, String value) {
        JsonObject m = new JsonObject();
        m.addProperty("metricCode", code);
        m.addProperty("metricName", name);
        m.addProperty("metricValue", value);
        return m;
    }

    private static JsonArray pair(JsonObject first, JsonObject second) {
        JsonArray group = new JsonArray();
        group.add(first);
        group.add(second);
        return group;
    }

    /** Stock, sellable stock, goods on sale and out of stock, summed over the brands' products. */
    private BackEnd.Response stockList(BackEnd.Request r, List<JsonObject> brands) {
        long stock = 0;
        long sellable = 0;
        int onSale = 0;
        int out = 0;
        for (JsonObject p : products(brands, null)) {
            stock += p.get("stock").getAsLong();
            sellable += p.get("sellable").getAsLong();
            if (p.get("stock").getAsLong() > 0) {
                onSale++;
            } else {
                out++;
            }
        }
        JsonArray groups = new JsonArray();
        groups.add(pair(metric("stockNum", "总库存", String.valueOf(stock)), metric("sellableNum", "可售库存", String.valueOf(sellable))));
        groups.add(pair(metric("onSaleGoods", "有货商品", String.valueOf(onSale)), metric("noStockGoods", "断货商品", String.valueOf(out))));
        JsonObject result = new JsonObject();
        result.add("dataList", groups);
        result.addProperty("lastUpdateTime", now());
        return BackEnd.ok(result);
    }

    /** Per reject metric: its rate in the window, the change against the window before, the count. */
    private BackEnd.Response rejectData(BackEnd.Request r, List<JsonObject> brands) {
        Map<String, double[]> sums = new LinkedHashMap<>();
        Map<String, String> names = new LinkedHashMap<>();
        for (JsonObject brand : brands) {
            for (JsonElement e : brand.getAsJsonArray("reject")) {
                JsonObject m = e.getAsJsonObject();
                double[] sum = sums.computeIfAbsent(m.get("code").getAsString(), k -> new double[4]);
                sum[0] += m.get("orders").getAsDouble();
                sum[1] += m.get("rejects").getAsDouble();
                sum[2] += m.get("prevOrders").getAsDouble();
                sum[3] += m.get("prevRejects").getAsDouble();
                names.put(m.get("code").getAsString(), m.get("name").getAsString());
            }
        }
        JsonArray cards = new JsonArray();
        for (Map.Entry<String, double[]> e : sums.entrySet()) {
            double[] s = e.getValue();
            double rate = s[0] == 0 ? 0 : s[1] * 100 / s[0];
            double prev = s[2] == 0 ? 0 : s[3] * 100 / s[2];
            JsonArray card = pair(metric(e.getKey(), names.get(e.getKey()), String.format("%.2f%%", rate)),
                    metric(e.getKey() + "Compare", "较上期", String.format("%+.2f%%", rate - prev)));
            card.add(metric(e.getKey() + "Num", "件数", String.valueOf((long) s[1])));
            cards.add(card);
        }
        JsonObject result = new JsonObject();
        result.add("dataList", cards);
        return BackEnd.ok(result);
    }

    /** The departments of the brands' products. */
    private BackEnd.Response departmentList(BackEnd.Request r, List<JsonObject> brands) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject p : products(brands, null)) {
            ids.add(p.get("deptId").getAsString());
        }
        JsonArray list = new JsonArray();
        for (String id : ids) {
            JsonObject dept = new JsonObject();
            dept.addProperty("deptId", id);
            dept.addProperty("deptName", data.getAsJsonObject("departments").get(id).getAsString());
            dept.addProperty("deptType", 1);
            list.add(dept);
        }
        return BackEnd.ok(list);
    }

    /** Out-of-stock, authorised-backorder and subscribed goods of one department, and the goods out of stock. */
    private BackEnd.Response restockReminder(BackEnd.Request r, List<JsonObject> brands) {
        int noStock = 0;
        int backorder = 0;
        int subscribe = 0;
        JsonArray goods = new JsonArray();
        for (JsonObject p : products(brands, r.param("firstDepOfOwnerId"))) {
            boolean out = p.get("stock").getAsLong() == 0;
            noStock += out ? 1 : 0;
            backorder += p.get("backorder").getAsBoolean() ? 1 : 0;
            subscribe += out && p.get("subscribe").getAsBoolean() ? 1 : 0;
            if (out) {
                JsonObject item = new JsonObject();
                for (String field : new String[] {"prodSpuId", "merchandiseNo", "goodsName", "sizeName"}) {
                    item.addProperty(field, p.get(field).getAsString());
                }
                item.addProperty("leavingNum", p.get("stock").getAsString());
                item.addProperty("imgUrl", "");
                goods.add(item);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("lastUpdateTime", now());
        result.addProperty("noStockGoodsNum", String.valueOf(noStock));
        result.addProperty("backorderToIncrGoodsNum", String.valueOf(backorder));
        result.addProperty("subscribeNoStockGoodsNum", String.valueOf(subscribe));
        result.add("dataList", goods);
        return BackEnd.ok(result);
    }

    // ---- notices ----

    /**
     * With pageNo: one page of the notices of noticeType, newest first, and their total. Without
     * (the home tab's row): the five newest notices of any type.
     */
    private BackEnd.Response notices(BackEnd.Request r, JsonObject account, String storeId, JsonObject store) {
        List<JsonObject> notices = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("notices")) {
            JsonObject n = e.getAsJsonObject();
            if (r.param("pageNo") == null || n.get("noticeType").getAsString().equals(r.param("noticeType"))) {
                notices.add(n);
            }
        }
        notices.sort((a, b) -> b.get("updateTime").getAsString().compareTo(a.get("updateTime").getAsString()));
        if (r.param("pageNo") == null) {
            JsonArray latest = new JsonArray();
            notices.stream().limit(5).forEach(latest::add);
            return BackEnd.ok(latest);
        }
        int page = Integer.parseInt(r.param("pageNo"));
        int size = Integer.parseInt(r.param("pageSize"));
        if (page < 1 || size < 1) {
            return BackEnd.fail("400", "分页参数错误");
        }
        JsonArray list = new JsonArray();
        notices.stream().skip((long) (page - 1) * size).limit(size).forEach(list::add);
        JsonObject result = new JsonObject();
        result.addProperty("total", notices.size());
        result.add("dataList", list);
        return BackEnd.ok(result);
    }

    /** The web page of one notice (?noticeId=): its subject, time and content. */
    private BackEnd.Response noticePage(BackEnd.Request r) {
        for (JsonElement e : data.getAsJsonArray("notices")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("noticeId").getAsString().equals(r.param("noticeId"))) {
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>公告详情</title></head><body><h3>" + escape(n.get("subject").getAsString())
                        + "</h3><p>" + escape(n.get("updateTime").getAsString()) + "</p><p>" + escape(n.get("content").getAsString()) + "</p></body></html>";
                return new BackEnd.Response(200, "text/html;charset=UTF-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        return new BackEnd.Response(404, "text/html;charset=UTF-8", "<p>公告不存在</p>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The to-dos, the tools and the operation banners, whose items link pages. */
    private JsonArray linkedItems() {
        JsonArray items = data.getAsJsonArray("todoItems").deepCopy();
        items.addAll(data.getAsJsonArray("tools"));
        for (JsonElement e : data.getAsJsonObject("operatorConfigs").asMap().values()) {
            JsonObject banner = new JsonObject();
            banner.add("itemName", e.getAsJsonObject().get("name"));
            banner.add("itemUrl", e.getAsJsonObject().get("url"));
            items.add(banner);
        }
        return items;
    }

    /** The web page that a to-do, a tool or a banner links (its path and query): a plain page with the item's name as its title. */
    private BackEnd.Response itemPage(BackEnd.Request r) {
        for (JsonElement e : linkedItems()) {
            URI url = URI.create(e.getAsJsonObject().get("itemUrl").getAsString());
            String query = url.getQuery() == null ? "" : url.getQuery();
            if (r.path.equals(url.getRawPath()) && java.util.Arrays.stream(query.split("&"))
                    .allMatch(p -> p.isEmpty() || p.substring(p.indexOf('=') + 1).equals(r.param(p.substring(0, p.indexOf('=')))))) {
                String name = escape(e.getAsJsonObject().get("itemName").getAsString());
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h3>" + name + "</h3></body></html>";
                return new BackEnd.Response(200, "text/html;charset=UTF-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        return new BackEnd.Response(404, "text/html;charset=UTF-8", "<p>页面不存在</p>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
