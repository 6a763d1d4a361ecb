package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Stand-in for the vendor back end's goods side (stubs/server/data-goods.json): the daily
 * price-comparison appeals (regular and hot-sale lists, compare detail, appeal form, proof images),
 * the self-managed goods (list, search, shelf state, brands, categories) and the same-product
 * groups (list, detail, appeal, history, choosing the sellable product). What the app submits is
 * kept and answers the later requests; every list is the account's current vendor's or store's.
 */
final class Goods {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final BackEnd backEnd;
    private final JsonObject price;
    private final JsonObject self;
    private final JsonObject similar;
    /** Price appeals submitted, by list, day and merchandise number. */
    private final Map<String, JsonObject> priceAppeals = new LinkedHashMap<>();
    /** Appeals on issues of the platform's check centre, by issue id and goods id. */
    private final Map<String, JsonObject> pcpAppeals = new LinkedHashMap<>();
    private int uploads;

    private Goods(BackEnd backEnd) {
        this.backEnd = backEnd;
        price = backEnd.data.getAsJsonObject("priceAppeal");
        self = backEnd.data.getAsJsonObject("selfGoods");
        similar = backEnd.data.getAsJsonObject("similarGoods");
    }

    static void register(BackEnd backEnd) {
        Goods g = new Goods(backEnd);
        for (String hot : new String[]{"", "/hotSale"}) {
            String menu = hot.isEmpty() ? "VIP_VUP_DAILY" : "VIP_VUP_S5K";
            backEnd.route("/galaxycenter/appeal" + hot + "/initContent", r -> g.signedIn(r, a -> g.initContent(r)));
            backEnd.route("/galaxycenter/appeal" + hot + "/queryVipAppealConfig", r -> g.signedIn(r, a -> BackEnd.ok(g.price.get("config"))));
            backEnd.route("/galaxycenter/appeal" + hot + "/queryAppealMerchandisePage", r -> g.signedIn(r, a -> g.appealPage(r, a, menu)));
            backEnd.route("/galaxycenter/appeal" + hot + "/queryMerchandiseCompareDetail", r -> g.signedIn(r, a -> g.compareDetail(r, a, menu)));
            backEnd.route("/galaxycenter/appeal" + hot + "/appealform", r -> g.signedIn(r, a -> g.appealForm(r, a, menu)));
        }
        backEnd.route("/galaxycenter/appeal/uploadAppealImage", r -> g.signedIn(r, a -> g.upload(r, "imageFile", false)));
        backEnd.route("/app/common/uploadImage", r -> g.signedIn(r, a -> g.upload(r, "file", true)));
        backEnd.route("/app/pcpcenter/uploadFile", r -> g.signedIn(r, a -> g.upload(r, "file", true)));
        backEnd.route("/app/pcpcenter/appealSubmit", r -> g.signedIn(r, a -> g.pcpAppeal(r)));
        backEnd.route("/app/product/queryGoodsList", r -> g.signedIn(r, a -> g.goodsList(r, a)));
        backEnd.route("/app/product/getSearchKeywordTypes", r -> g.signedIn(r, a -> BackEnd.ok(g.self.get("searchTypes"))));
        backEnd.route("/app/product/updateProductState", r -> g.signedIn(r, a -> g.updateState(r, a)));
        backEnd.route("/app/common/queryOperateBrandList", r -> g.signedIn(r, a -> g.brands(a)));
        backEnd.route("/app/common/queryOperateCategoryList", r -> g.signedIn(r, a -> BackEnd.ok(g.self.get("categories"))));
        backEnd.route("/app/sameProduct/querySameProductList", r -> g.signedIn(r, a -> g.groupList(r, a)));
        backEnd.route("/app/sameProduct/querySameProductDetail", r -> g.signedIn(r, a -> g.groupDetail(r, a)));
        backEnd.route("/app/sameProduct/queryAppealStatus", r -> g.signedIn(r, a -> BackEnd.ok(g.similar.get("appealStatuses"))));
        backEnd.route("/app/sameProduct/getAppealReasonType", r -> g.signedIn(r, a -> BackEnd.ok(g.similar.get("appealReasons"))));
        backEnd.route("/app/sameProduct/setSalesSameProduct", r -> g.signedIn(r, a -> g.setSales(r, a)));
        backEnd.route("/app/sameProduct/appealSameProduct", r -> g.signedIn(r, a -> g.appealSame(r, a)));
        backEnd.route("/app/sameProduct/batchGetVestOperateLogList", r -> g.signedIn(r, a -> g.history(r, a)));
        java.util.regex.Matcher images = java.util.regex.Pattern.compile("https://cdn\\.example(/[^\"]+)").matcher(g.price.toString() + g.self + g.similar);
        while (images.find()) {
            image(backEnd, images.group(1));
        }
        backEnd.route("/app/sameProduct/queryVestConfig", r -> g.signedIn(r, a -> {
            JsonObject config = new JsonObject();
            config.addProperty("setSaleRemind", str(g.similar, "saleRemind"));
            return BackEnd.ok(config);
        }));
    }

    // ---- the account and its vendor or store ----

    /** Answers for a signed-in account only: the user_id the app sends must hold a session. */
    private BackEnd.Response signedIn(BackEnd.Request r, java.util.function.Function<JsonObject, BackEnd.Response> answer) {
        String userId = r.param("user_id");
        for (JsonObject account : backEnd.tokens.values()) {
            if (account.get("userId").getAsString().equals(userId)) {
                return answer.apply(account);
            }
        }
        return BackEnd.fail("401", "登录已失效，请重新登录");
    }

    /** The vendor code or store id the account works on now (the first vendor before any switch). */
    private static String owner(JsonObject account) {
        JsonObject current = account.has("currentStore") ? account.getAsJsonObject("currentStore") : null;
        if (current == null) {
            JsonArray vendors = account.getAsJsonArray("vendors");
            JsonArray stores = account.getAsJsonArray("stores");
            current = vendors.size() > 0 ? vendors.get(0).getAsJsonObject() : stores.size() > 0 ? stores.get(0).getAsJsonObject() : new JsonObject();
        }
        return current.has("vendorCode") ? str(current, "vendorCode") : str(current, "storeId");
    }

    private static JsonObject body(BackEnd.Request r) {
        try {
            return JsonParser.parseString(r.body).getAsJsonObject();
        } catch (RuntimeException notJson) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static Set<String> set(JsonObject o, String key) {
        Set<String> values = new LinkedHashSet<>();
        if (o.has(key) && o.get(key).isJsonArray()) {
            o.getAsJsonArray(key).forEach(e -> values.add(e.getAsString().trim()));
        }
        return values;
    }

    private static List<JsonObject> owned(JsonArray all, String owner) {
        List<JsonObject> mine = new ArrayList<>();
        all.forEach(e -> {
            if (str(e.getAsJsonObject(), "owner").equals(owner)) {
                mine.add(e.getAsJsonObject());
            }
        });
        return mine;
    }

    /** One page of rows (pageNo from 1), with the total under totalKey. */
    private static JsonObject page(BackEnd.Request r, List<JsonObject> rows, String listKey, String totalKey) {
        JsonObject q = body(r);
        int pageNo = Math.max(1, q.has("pageNo") ? q.get("pageNo").getAsInt() : 1);
        int pageSize = Math.max(1, q.has("pageSize") ? q.get("pageSize").getAsInt() : 20);
        JsonArray list = new JsonArray();
        rows.stream().skip((long) (pageNo - 1) * pageSize).limit(pageSize).forEach(list::add);
        JsonObject result = new JsonObject();
        result.addProperty(totalKey, String.valueOf(rows.size()));
        result.addProperty("pageNo", String.valueOf(pageNo));
        result.addProperty("pageSize", String.valueOf(pageSize));
        result.add(listKey, list);
        return result;
    }

    private static String name(JsonArray options, String code, String codeKey, String nameKey) {
        for (JsonElement e : options) {
            if (str(e.getAsJsonObject(), codeKey).equals(code)) {
                return str(e.getAsJsonObject(), nameKey);
            }
        }
        return "";
    }

    // ---- price-comparison appeals ----

    private BackEnd.Response initContent(BackEnd.Request r) {
        JsonObject menu = price.getAsJsonObject("menus").getAsJsonObject(r.param("menuPath"));
        if (menu == null) {
            return BackEnd.fail("400", "未知的申诉类型");
        }
        JsonObject content = menu.deepCopy();
        content.add("status", price.get("statuses"));
        return BackEnd.ok(content);
    }

    /** A list row: the goods of the data with their appeal on that day (kept, given, or none yet). */
    private JsonObject appealRow(JsonObject item, String menu, String dt) {
        JsonObject row = item.deepCopy();
        row.remove("owner");
        row.remove("menuPath");
        row.remove("appeal");
        JsonObject appeal = priceAppeals.get(menu + "|" + dt + "|" + str(item, "merchandiseNo"));
        if (appeal == null && item.has("appeal")) {
            appeal = item.getAsJsonObject("appeal");
        }
        if (appeal != null) {
            appeal.entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
        } else {
            row.addProperty("status", dt.compareTo(LocalDate.now().format(DAY)) < 0 ? "4" : "0");
        }
        JsonArray reasons = price.getAsJsonObject("menus").getAsJsonObject(menu).getAsJsonArray("appealReasonType");
        row.addProperty("appealReasonTypeName", name(reasons, str(row, "appealReasonType"), "code", "msg"));
        row.addProperty("statusName", name(price.getAsJsonArray("statuses"), str(row, "status"), "code", "msg"));
        return row;
    }

    private BackEnd.Response appealPage(BackEnd.Request r, JsonObject account, String menu) {
        JsonObject q = body(r);
        String dt = str(q, "dt").isEmpty() ? LocalDate.now().format(DAY) : str(q, "dt");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject item : owned(price.getAsJsonArray("merchandise"), owner(account))) {
            if (str(item, "menuPath").equals(menu)) {
                rows.add(appealRow(item, menu, dt));
            }
        }
        List<Predicate<JsonObject>> filters = new ArrayList<>();
        Set<String> statuses = set(q, "statusSet");
        filters.add(row -> statuses.isEmpty() || statuses.contains(str(row, "status")));
        Set<String> numbers = set(q, "merchandiseNoSet");
        filters.add(row -> numbers.isEmpty() || numbers.contains(str(row, "merchandiseNo")));
        Set<String> bizTypes = set(q, "bizTypeSet");
        filters.add(row -> bizTypes.isEmpty() || bizTypes.contains(str(row, "bizType")));
        Set<String> reasons = set(q, "appealReasonTypeSet");
        filters.add(row -> reasons.isEmpty() || reasons.contains(str(row, "appealReasonType")));
        filters.add(row -> str(row, "brandName").contains(str(q, "brandName")));
        filters.add(row -> str(row, "merchandiseName").contains(str(q, "merchandiseName")));
        for (String key : new String[]{"businessStruct", "userAttentionType", "merchandiseType", "priceAdjustment"}) {
            filters.add(row -> !q.has(key) || str(row, key).equals(str(q, key)));
        }
        filters.add(row -> !q.has("minHighPriceTimes") || Long.parseLong(str(row, "highPriceTimes")) >= q.get("minHighPriceTimes").getAsLong());
        filters.add(row -> !q.has("maxHighPriceTimes") || Long.parseLong(str(row, "highPriceTimes")) <= q.get("maxHighPriceTimes").getAsLong());
        rows.removeIf(row -> !filters.stream().allMatch(f -> f.test(row)));
        JsonObject result = page(r, rows, "appealMerchandiseVoList", "total");
        result.addProperty("dt", dt);
        return BackEnd.ok(result);
    }

    private JsonObject priceItem(JsonObject account, String menu, String merchandiseNo) {
        for (JsonObject item : owned(price.getAsJsonArray("merchandise"), owner(account))) {
            if (str(item, "menuPath").equals(menu) && str(item, "merchandiseNo").equals(merchandiseNo)) {
                return item;
            }
        }
        return null;
    }

    /** The last prices compared that day: ours and the other site's, from the goods of the data. */
    private BackEnd.Response compareDetail(BackEnd.Request r, JsonObject account, String menu) {
        JsonObject q = body(r);
        JsonObject item = priceItem(account, menu, str(q, "merchandiseNo"));
        if (item == null) {
            return BackEnd.fail("404", "商品不存在");
        }
        String day = LocalDate.parse(str(q, "dt").isEmpty() ? LocalDate.now().format(DAY) : str(q, "dt"), DAY).toString();
        JsonObject record = new JsonObject();
        record.addProperty("priceType", 1);
        record.addProperty("handPrice", str(item, "handPrice"));
        record.addProperty("jalsaliaPrice", str(item, "handPrice"));
        record.addProperty("handPriceTime", day + " 10:00:00");
        record.addProperty("vipUpdateTime", day + " 10:00:00");
        record.addProperty("opponHandPrice", str(item, "opponHandPrice"));
        record.addProperty("opponPrice", str(item, "opponPrice"));
        record.addProperty("opponHandPriceTime", day + " 09:00:00");
        record.addProperty("opponUpdateTime", day + " 09:00:00");
        if (item.has("extMap")) {
            record.addProperty("superVipHandPrice", str(item.getAsJsonObject("extMap"), "superVipHandPrice"));
        }
        JsonObject result = new JsonObject();
        result.add("lastPriceRecord", record);
        return BackEnd.ok(result);
    }

    /**
     * Keeps an appeal for today's list. The reason must be one of the list's; reasons 5 and 6 and
     * the ones whose fields say so need the other site's link, 12 a proof image. Goods already
     * appealed are only taken again as a change (appealMode 2) while the appeal is open.
     */
    private BackEnd.Response appealForm(BackEnd.Request r, JsonObject account, String menu) {
        JsonObject q = body(r);
        JsonObject menuConf = price.getAsJsonObject("menus").getAsJsonObject(menu);
        String reason = str(q, "appealReasonType");
        if (reason.isEmpty() || name(menuConf.getAsJsonArray("appealReasonType"), reason, "code", "msg").isEmpty()) {
            return BackEnd.fail("400", "请选择申诉原因");
        }
        JsonObject fields = menuConf.has("appealFieldMap") ? menuConf.getAsJsonObject("appealFieldMap").getAsJsonObject(reason) : null;
        boolean contentRequired = true;
        boolean linkRequired = false;
        if (fields != null) {
            for (JsonElement f : fields.getAsJsonArray("fieldList")) {
                JsonObject field = f.getAsJsonObject();
                if (str(field, "name").equals("appealContent")) {
                    contentRequired = field.get("isRequire").getAsBoolean();
                } else if (str(field, "name").equals("opponMerchandiseUrl")) {
                    linkRequired = field.get("isRequire").getAsBoolean();
                }
            }
        }
        if (contentRequired && str(q, "appealContent").isEmpty()) {
            return BackEnd.fail("400", "请填写申诉内容");
        }
        if (linkRequired && str(q, "opponMerchandiseUrl").isEmpty()) {
            return BackEnd.fail("400", "请填写外网正确链接");
        }
        if (reason.equals("12") && set(q, "imageUrlSet").isEmpty()) {
            return BackEnd.fail("400", "请上传价格举证截图");
        }
        JsonArray goods = q.has("merchandiseList") ? q.getAsJsonArray("merchandiseList") : new JsonArray();
        if (goods.size() == 0) {
            return BackEnd.fail("400", "请选择申诉商品");
        }
        String dt = LocalDate.now().format(DAY);
        List<String> keys = new ArrayList<>();
        for (JsonElement e : goods) {
            String merchandiseNo = str(e.getAsJsonObject(), "merchandiseNo");
            JsonObject item = priceItem(account, menu, merchandiseNo);
            if (item == null) {
                return BackEnd.fail("404", "商品" + merchandiseNo + "不存在");
            }
            String status = str(appealRow(item, menu, dt), "status");
            boolean change = "2".equals(str(q, "appealMode")) && status.equals("1");
            if (!status.equals("0") && !change) {
                return BackEnd.fail("409", "商品" + merchandiseNo + "当前不可申诉");
            }
            keys.add(menu + "|" + dt + "|" + merchandiseNo);
        }
        for (String key : keys) {
            JsonObject appeal = new JsonObject();
            appeal.addProperty("status", "1");
            appeal.addProperty("appealReasonType", reason);
            appeal.addProperty("appealReason", str(q, "appealContent"));
            appeal.addProperty("proofOpponMerchandiseUrl", str(q, "opponMerchandiseUrl"));
            appeal.add("appealProofImgSet", q.has("imageUrlSet") ? q.get("imageUrlSet") : new JsonArray());
            appeal.addProperty("appealBy", str(account, "userName"));
            appeal.addProperty("appealTime", LocalDateTime.now().format(TIME));
            priceAppeals.put(key, appeal);
        }
        return BackEnd.ok(JsonNull.INSTANCE);
    }

    /** An appeal on a check-centre issue (the issue comes from the page that opened the form): kept, once per goods. */
    private BackEnd.Response pcpAppeal(BackEnd.Request r) {
        JsonObject q = body(r);
        if (str(q, "pcpIssueInfoId").isEmpty() || str(q, "merchandiseNo").isEmpty()) {
            return BackEnd.fail("400", "缺少问题或商品");
        }
        if (str(q, "appealReason").trim().isEmpty()) {
            return BackEnd.fail("400", "请填写申诉内容");
        }
        String key = str(q, "pcpIssueInfoId") + "|" + str(q, "merchandiseNo");
        if (pcpAppeals.containsKey(key)) {
            return BackEnd.fail("409", "该商品已申诉");
        }
        q.addProperty("appealTime", LocalDateTime.now().format(TIME));
        pcpAppeals.put(key, q);
        return BackEnd.ok(JsonNull.INSTANCE);
    }

    /** An uploaded image (a multipart file part named part): its address, kept with the upload. */
    private BackEnd.Response upload(BackEnd.Request r, String part, boolean withId) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"" + part + "\"; filename=\"([^\"]*)\"").matcher(r.body);
        if (!m.find()) {
            return BackEnd.fail("400", "请选择要上传的图片");
        }
        String path = "/upload/" + (++uploads) + "-" + m.group(1);
        image(backEnd, path);
        String url = "https://cdn.example" + path;
        if (!withId) {
            return BackEnd.ok(url);
        }
        JsonObject result = new JsonObject();
        result.addProperty("imageUrl", url);
        result.addProperty("fileId", "F" + uploads);
        return BackEnd.ok(result);
    }

    /** Serves a picture at path: a plain tile in a colour of its own, as the goods', proofs' and chat's images. */
    static void image(BackEnd backEnd, String path) {
        backEnd.route(path, r -> {
            java.awt.image.BufferedImage tile = new java.awt.image.BufferedImage(120, 120, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = tile.createGraphics();
            g.setColor(new java.awt.Color(0x808080 | (path.hashCode() & 0x7F7F7F)));
            g.fillRect(0, 0, 120, 120);
            g.dispose();
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            try {
                javax.imageio.ImageIO.write(tile, "png", png);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            return new BackEnd.Response(200, "image/png", png.toByteArray());
        });
    }

    // ---- self-managed goods ----

    /** Goods of the vendor or store, by shelf state, category, brand, stock and keyword. */
    private BackEnd.Response goodsList(BackEnd.Request r, JsonObject account) {
        JsonObject q = body(r);
        List<JsonObject> rows = new ArrayList<>(owned(self.getAsJsonArray("goods"), owner(account)));
        List<Predicate<JsonObject>> filters = new ArrayList<>();
        filters.add(g -> !q.has("state") || str(g, "state").equals(str(q, "state")));
        filters.add(g -> !q.has("brandStoreSn") || str(g, "brandStoreSn").equals(str(q, "brandStoreSn")));
        for (String[] level : new String[][]{{"firstCateIdSet", "firstCateId"}, {"secCateIdSet", "secCateId"}, {"thirdCateIdSet", "thirdCateId"}}) {
            Set<String> ids = set(q, level[0]);
            filters.add(g -> ids.isEmpty() || ids.contains(str(g, level[1])));
        }
        JsonObject range = q.has("leavingNumRange") ? q.getAsJsonObject("leavingNumRange") : new JsonObject();
        filters.add(g -> !range.has("start") || Long.parseLong(str(g, "leavingNum")) >= range.get("start").getAsLong());
        filters.add(g -> !range.has("end") || Long.parseLong(str(g, "leavingNum")) <= range.get("end").getAsLong());
        boolean noStock = q.has("merTagMap") && q.getAsJsonObject("merTagMap").has("anyItemNoLeaving")
                && q.getAsJsonObject("merTagMap").get("anyItemNoLeaving").getAsBoolean();
        filters.add(g -> !noStock || Long.parseLong(str(g, "leavingNum")) == 0);
        String keyword = str(q, "keyword");
        String type = str(q, "searchType");
        if (!keyword.isEmpty()) {
            Set<String> words = new LinkedHashSet<>(List.of(keyword.split(",")));
            if (type.equals("2")) {
                filters.add(g -> words.contains(str(g, "merchandiseNo")));
            } else if (type.equals("3")) {
                filters.add(g -> words.contains(str(g, "goodsNo")));
            } else {
                filters.add(g -> str(g, "goodsName").contains(keyword) || str(g, "merchandiseNo").equals(keyword) || str(g, "goodsNo").equals(keyword));
            }
        }
        rows.removeIf(g -> !filters.stream().allMatch(f -> f.test(g)));
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject g : rows) {
            JsonObject row = g.deepCopy();
            row.remove("owner");
            shown.add(row);
        }
        JsonObject result = page(r, shown, "dataList", "totalCount");
        return BackEnd.ok(result);
    }

    /**
     * Puts goods on ("1") or off ("0") the shelf, by merchandise number or SPU id; the answer has
     * one result per id. Goods with no stock left can't go on the shelf.
     */
    private BackEnd.Response updateState(BackEnd.Request r, JsonObject account) {
        JsonObject q = body(r);
        String state = str(q, "state");
        if (!state.equals("0") && !state.equals("1")) {
            return BackEnd.fail("400", "状态不正确");
        }
        JsonObject results = new JsonObject();
        List<JsonObject> goods = owned(self.getAsJsonArray("goods"), owner(account));
        for (String id : set(q, "ids")) {
            JsonObject result = new JsonObject();
            JsonObject found = goods.stream().filter(g -> str(g, "merchandiseNo").equals(id) || str(g, "prodSpuId").equals(id)).findFirst().orElse(null);
            if (found == null) {
                result.addProperty("code", "404");
                result.addProperty("message", "商品不存在");
            } else if (state.equals("1") && Long.parseLong(str(found, "leavingNum")) <= 0) {
                result.addProperty("code", "500");
                result.addProperty("message", "可用库存为0");
            } else {
                found.addProperty("state", state);
                result.addProperty("code", "200");
                result.addProperty("message", "success");
            }
            results.add(id, result);
        }
        return BackEnd.ok(results);
    }

    private BackEnd.Response brands(JsonObject account) {
        Map<String, JsonObject> brands = new LinkedHashMap<>();
        for (JsonObject g : owned(self.getAsJsonArray("goods"), owner(account))) {
            JsonObject brand = new JsonObject();
            brand.addProperty("brandStoreSn", str(g, "brandStoreSn"));
            brand.addProperty("brandStoreName", str(g, "brandStoreName"));
            brands.putIfAbsent(str(g, "brandStoreSn"), brand);
        }
        JsonArray list = new JsonArray();
        brands.values().forEach(list::add);
        return BackEnd.ok(list);
    }

    // ---- same-product groups ----

    private static String groupDay(JsonObject group) {
        return LocalDate.now().minusDays(group.get("dtDaysAgo").getAsLong()).format(DAY);
    }

    private JsonObject group(JsonObject account, String dt, String groupId) {
        for (JsonObject group : owned(similar.getAsJsonArray("groups"), owner(account))) {
            if (str(group, "groupId").equals(groupId) && groupDay(group).equals(dt)) {
                return group;
            }
        }
        return null;
    }

    /**
     * A group as the app shows it: the sellable goods first, each product with its appeal state
     * and the buttons that state allows (appeal while appeals are left and the window is open,
     * the appeal record once appealed, choosing it as the sellable one once per group).
     */
    private JsonObject groupView(JsonObject group) {
        String dt = groupDay(group);
        long found = LocalDate.parse(dt, DAY).atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long end = found + similar.get("appealDays").getAsLong() * 86_400_000L;
        JsonArray items = new JsonArray();
        for (String real : new String[]{"0", "1"}) {
            for (JsonElement e : group.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                if (!str(item, "isRealVest").equals(real)) {
                    continue;
                }
                JsonObject row = item.deepCopy();
                row.remove("appeal");
                row.remove("history");
                JsonObject appeal = item.has("appeal") ? item.getAsJsonObject("appeal") : new JsonObject();
                appeal.entrySet().forEach(a -> row.add(a.getKey(), a.getValue()));
                boolean vest = real.equals("1");
                String status = vest ? (str(appeal, "appealStatus").isEmpty() ? "0" : str(appeal, "appealStatus")) : "";
                int left = similar.get("appealTimes").getAsInt() - (item.has("history") ? item.getAsJsonArray("history").size() : 0);
                row.addProperty("dt", dt);
                row.addProperty("groupId", str(group, "groupId"));
                row.addProperty("statusText", vest ? "同款马甲" : "可售商品");
                row.addProperty("broadsideTipType", vest ? "1" : "2");
                row.addProperty("broadsideTipName", vest ? "同款" : "可售商品");
                row.addProperty("appealStatus", status);
                row.addProperty("appealStatusName", name(similar.getAsJsonArray("appealStatuses"), status, "appealStatus", "appealStatusName"));
                row.addProperty("appealReasonTypeName", name(similar.getAsJsonArray("appealReasons"), str(appeal, "appealReasonType"), "appealReasonType", "reason"));
                row.addProperty("remainAppealCount", left);
                row.addProperty("problemFoundTime", String.valueOf(found));
                row.addProperty("appealEndTime", String.valueOf(end));
                row.addProperty("appealButton", vest && (status.equals("0") || status.equals("2")) && left > 0 && System.currentTimeMillis() < end);
                row.addProperty("appealButtonName", "申诉");
                row.addProperty("appealDetailButton", vest && (status.equals("1") || status.equals("2") || status.equals("3")));
                row.addProperty("setSalesButton", vest && !group.has("salesSet") && !status.equals("4"));
                items.add(row);
            }
        }
        JsonObject view = new JsonObject();
        view.addProperty("dt", dt);
        view.addProperty("groupId", str(group, "groupId"));
        view.add("itemList", items);
        return view;
    }

    private BackEnd.Response groupList(BackEnd.Request r, JsonObject account) {
        JsonObject q = body(r);
        String owner = owner(account);
        Set<String> owners = set(q, q.has("storeIdSet") ? "storeIdSet" : "vendorIdSet");
        if (!owners.isEmpty() && !owners.contains(owner)) {
            return BackEnd.fail("403", "无权查看该商家的同款商品");
        }
        Set<String> statuses = set(q, "appealStatusSet");
        Set<String> brands = set(q, "brandStoreSnSet");
        Set<String> cates = set(q, "thirdCateIdSet");
        Set<String> numbers = set(q, "merchandiseNoSet");
        numbers.remove("");
        List<JsonObject> groups = new ArrayList<>();
        for (JsonObject group : owned(similar.getAsJsonArray("groups"), owner)) {
            String dt = groupDay(group);
            if ((q.has("dtFrom") && dt.compareTo(str(q, "dtFrom")) < 0) || (q.has("dtEnd") && dt.compareTo(str(q, "dtEnd")) > 0)) {
                continue;
            }
            JsonObject view = groupView(group);
            boolean match = false;
            for (JsonElement e : view.getAsJsonArray("itemList")) {
                JsonObject item = e.getAsJsonObject();
                match |= (statuses.isEmpty() || statuses.contains(str(item, "appealStatus")))
                        && (brands.isEmpty() || brands.contains(str(item, "brandStoreSn")))
                        && (cates.isEmpty() || cates.contains(str(item, "thirdCateId")))
                        && (numbers.isEmpty() || numbers.contains(str(item, "merchandiseNo")));
            }
            if (match) {
                groups.add(view);
            }
        }
        return BackEnd.ok(page(r, groups, "groupList", "totalCount"));
    }

    /** The one item of an "itemList" request (dt, groupId and maybe merchandiseNo). */
    private static JsonObject listed(BackEnd.Request r) {
        JsonObject q = body(r);
        return q.has("itemList") && q.getAsJsonArray("itemList").size() > 0 ? q.getAsJsonArray("itemList").get(0).getAsJsonObject() : q;
    }

    private BackEnd.Response groupDetail(BackEnd.Request r, JsonObject account) {
        JsonObject q = listed(r);
        JsonObject group = group(account, str(q, "dt"), str(q, "groupId"));
        return group == null ? BackEnd.fail("404", "同款组不存在") : BackEnd.ok(groupView(group));
    }

    private static JsonObject member(JsonObject group, String merchandiseNo) {
        for (JsonElement e : group.getAsJsonArray("items")) {
            if (str(e.getAsJsonObject(), "merchandiseNo").equals(merchandiseNo)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Makes a look-alike the group's sellable goods; the old one can then no longer be appealed. Once per group. */
    private BackEnd.Response setSales(BackEnd.Request r, JsonObject account) {
        JsonObject q = body(r);
        JsonObject group = group(account, str(q, "dt"), str(q, "groupId"));
        JsonObject item = group == null ? null : member(group, str(q, "merchandiseNo"));
        if (item == null) {
            return BackEnd.fail("404", "同款商品不存在");
        }
        if (group.has("salesSet")) {
            return BackEnd.fail("500", "一组商品只能更换一次可售商品");
        }
        if (!str(item, "isRealVest").equals("1")) {
            return BackEnd.fail("500", "该商品已是可售商品");
        }
        for (JsonElement e : group.getAsJsonArray("items")) {
            JsonObject other = e.getAsJsonObject();
            if (str(other, "isRealVest").equals("0")) {
                other.addProperty("isRealVest", "1");
                other.addProperty("picDownTipType", "9");
                JsonObject closed = new JsonObject();
                closed.addProperty("appealStatus", "4");
                other.add("appeal", closed);
            }
        }
        item.addProperty("isRealVest", "0");
        item.remove("appeal");
        group.addProperty("salesSet", true);
        return BackEnd.ok(JsonNull.INSTANCE);
    }

    /** Keeps an appeal of a look-alike: a known reason, a text, appeals left and no appeal open. */
    private BackEnd.Response appealSame(BackEnd.Request r, JsonObject account) {
        JsonObject q = body(r);
        JsonObject group = group(account, str(q, "dt"), str(q, "groupId"));
        JsonObject item = group == null ? null : member(group, str(q, "merchandiseNo"));
        if (item == null) {
            return BackEnd.fail("404", "同款商品不存在");
        }
        JsonObject shown = null;
        for (JsonElement e : groupView(group).getAsJsonArray("itemList")) {
            if (str(e.getAsJsonObject(), "merchandiseNo").equals(str(q, "merchandiseNo"))) {
                shown = e.getAsJsonObject();
            }
        }
        if (!shown.get("appealButton").getAsBoolean()) {
            return BackEnd.fail("500", "该商品当前不可申诉");
        }
        String reasonName = name(similar.getAsJsonArray("appealReasons"), str(q, "appealReasonType"), "appealReasonType", "reason");
        if (reasonName.isEmpty()) {
            return BackEnd.fail("400", "请选择申诉原因");
        }
        if (str(q, "appealReason").trim().isEmpty()) {
            return BackEnd.fail("400", "请填写申诉内容");
        }
        JsonObject appeal = new JsonObject();
        appeal.addProperty("appealStatus", "1");
        appeal.addProperty("appealReasonType", str(q, "appealReasonType"));
        appeal.addProperty("appealReason", str(q, "appealReason"));
        appeal.add("appealFiles", q.has("appealFiles") ? q.get("appealFiles") : new JsonArray());
        appeal.addProperty("appealTime", LocalDateTime.now().format(TIME));
        item.add("appeal", appeal);
        if (!item.has("history")) {
            item.add("history", new JsonArray());
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("appealStatus", "1");
        entry.addProperty("appealStatusName", name(similar.getAsJsonArray("appealStatuses"), "1", "appealStatus", "appealStatusName"));
        entry.addProperty("operatorTime", str(appeal, "appealTime"));
        entry.addProperty("appealReason", str(appeal, "appealReason"));
        entry.addProperty("appealReasonTypeName", reasonName);
        entry.add("appealFiles", appeal.get("appealFiles"));
        item.getAsJsonArray("history").add(entry);
        return BackEnd.ok(JsonNull.INSTANCE);
    }

    /** The appeals of one look-alike, newest first (an appeal the data gives counts as the first). */
    private BackEnd.Response history(BackEnd.Request r, JsonObject account) {
        JsonObject q = listed(r);
        JsonObject group = group(account, str(q, "dt"), str(q, "groupId"));
        JsonObject item = group == null ? null : member(group, str(q, "merchandiseNo"));
        if (item == null) {
            return BackEnd.fail("404", "同款商品不存在");
        }
        JsonArray list = new JsonArray();
        JsonArray kept = item.has("history") ? item.getAsJsonArray("history") : new JsonArray();
        for (int i = kept.size() - 1; i >= 0; i--) {
            list.add(kept.get(i));
        }
        if (kept.size() == 0 && item.has("appeal") && item.getAsJsonObject("appeal").has("appealReason")) {
            JsonObject appeal = item.getAsJsonObject("appeal");
            JsonObject entry = appeal.deepCopy();
            entry.addProperty("appealStatusName", name(similar.getAsJsonArray("appealStatuses"), str(appeal, "appealStatus"), "appealStatus", "appealStatusName"));
            entry.addProperty("appealReasonTypeName", name(similar.getAsJsonArray("appealReasons"), str(appeal, "appealReasonType"), "appealReasonType", "reason"));
            entry.addProperty("operatorTime", LocalDate.parse(groupDay(group), DAY) + " 12:00:00");
            list.add(entry);
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        return BackEnd.ok(result);
    }
}
