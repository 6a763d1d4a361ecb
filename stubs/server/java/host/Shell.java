package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the back end of the app's shell (stubs/server/data-shell.json, entry "shell"): the
 * brands that marketing and diagnosis read (the tools that gate those tabs and the brand list are
 * Workbench's); the marketing calendar and activity overview; the sales diagnosis of a brand and
 * day; the latest data date; logout and deregistration; the version check with the newer package;
 * the pictures the image browser shows. Days in the data are counted from today, so the calendar
 * of the current month and the diagnosis of the latest day always hold data.
 */
final class Shell {
    private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;
    private final BackEnd backEnd;
    private final JsonObject data;

    private Shell(BackEnd backEnd) {
        this.backEnd = backEnd;
        this.data = backEnd.data.getAsJsonObject("shell");
    }

    static void register(BackEnd backEnd) {
        Shell s = new Shell(backEnd);
        backEnd.route("/app/common/queryCommonInfo", s::commonInfo);
        backEnd.route("/app/salesPlaceAnalysis/querySceneCalendar", s::sceneCalendar);
        backEnd.route("/app/salesPlaceAnalysis/queryActivityOverview", s::activityOverview);
        backEnd.route("/app/salesDiagnosis/querySalesOverview", s::salesOverview);
        backEnd.route("/app/salesDiagnosis/querySalesChangeMetrics", s::changeMetrics);
        backEnd.route("/app/salesDiagnosis/queryMerchandiseTotalNum", s::merchandiseTotal);
        backEnd.route("/app/salesDiagnosis/queryMerchandiseList", s::merchandiseList);
        backEnd.route("/bcs/login/loginOut", s::logout);
        backEnd.route("/bcs/portal/queryAuditStatus", s::auditStatus);
        backEnd.route("/bcs/login/permanentLogOut", s::deregister);
        backEnd.route("/router.do", s::versionInfo);
        backEnd.route(s.update().get("path").getAsString(), r -> s.updatePackage());
        backEnd.route("/shell/img/", s::picture);
    }

    /** The account of the request's vendor session: by its token, else by its user id while a session of it is open. */
    private JsonObject account(BackEnd.Request r) {
        String token = r.param("token") != null ? r.param("token") : r.headers.getFirst("token");
        JsonObject account = backEnd.accountByToken(token);
        if (account != null) {
            return token.startsWith("session-") ? account : null;
        }
        String userId = r.param("user_id") != null ? r.param("user_id") : r.param("userId");
        for (Map.Entry<String, JsonObject> e : backEnd.tokens.entrySet()) {
            if (e.getKey().startsWith("session-") && e.getValue().get("userId").getAsString().equals(userId)) {
                return e.getValue();
            }
        }
        return null;
    }

    private static BackEnd.Response expired() {
        return BackEnd.fail("401", "登录已失效，请重新登录");
    }

    /** The brands of the account's current store or vendor. */
    private JsonArray storeBrands(JsonObject account) {
        JsonObject store = account.getAsJsonObject("currentStore");
        if (store == null) {
            return new JsonArray();
        }
        JsonElement id = store.has("storeId") ? store.get("storeId") : store.get("vendorCode");
        JsonArray brands = data.getAsJsonObject("brands").getAsJsonArray(id.getAsString());
        return brands == null ? new JsonArray() : brands;
    }

    private static LocalDate latestDate() {
        return LocalDate.now().minusDays(1);
    }

    /** The latest day with figures, for the key "salesDiagnosis": yesterday. */
    private BackEnd.Response commonInfo(BackEnd.Request r) {
        if (!"salesDiagnosis".equals(r.param("key"))) {
            return BackEnd.fail("404", "未知配置");
        }
        JsonObject info = new JsonObject();
        info.addProperty("latestDate", latestDate().toString());
        return BackEnd.ok(info);
    }

    /** The brands a marketing or diagnosis request may read: one of the store's, or all of them; null when none. */
    private List<String> readableBrands(JsonObject account, String brandSn) {
        List<String> list = new ArrayList<>();
        for (JsonElement b : storeBrands(account)) {
            String sn = b.getAsJsonObject().get("brandStoreSn").getAsString();
            if ("all".equals(brandSn) || sn.equals(brandSn)) {
                list.add(sn);
            }
        }
        return list.isEmpty() ? null : list;
    }

    /** The scenes of the brands that run on day d (their from and to are days counted from today). */
    private List<JsonObject> scenesOn(List<String> brands, LocalDate d) {
        List<JsonObject> scenes = new ArrayList<>();
        for (String brand : brands) {
            JsonArray list = data.getAsJsonObject("marketing").getAsJsonArray(brand);
            for (JsonElement e : list == null ? new JsonArray() : list) {
                if (runs(e.getAsJsonObject(), d)) {
                    scenes.add(e.getAsJsonObject());
                }
            }
        }
        return scenes;
    }

    private static boolean runs(JsonObject item, LocalDate d) {
        LocalDate today = LocalDate.now();
        return !d.isBefore(today.plusDays(item.get("from").getAsInt())) && !d.isAfter(today.plusDays(item.get("to").getAsInt()));
    }

    /** One entry per day of startDt..endDt (yyyyMMdd) on which a scene runs, with those scenes. */
    private BackEnd.Response sceneCalendar(BackEnd.Request r) {
        JsonObject account = account(r);
        if (account == null) {
            return expired();
        }
        List<String> brands = readableBrands(account, r.param("brandStoreSn"));
        if (brands == null) {
            return BackEnd.fail("3001", "当前账号暂无该品牌的数据权限");
        }
        LocalDate start;
        LocalDate end;
        try {
            start = LocalDate.parse(r.param("startDt"), DAY);
            end = LocalDate.parse(r.param("endDt"), DAY);
        } catch (RuntimeException e) {
            return BackEnd.fail("400", "日期格式错误");
        }
        if (end.isBefore(start) || ChronoUnit.DAYS.between(start, end) > 62) {
            return BackEnd.fail("400", "查询范围不能超过两个月");
        }
        JsonArray days = new JsonArray();
        for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) {
            JsonArray scenes = new JsonArray();
            for (JsonObject scene : scenesOn(brands, d)) {
                JsonObject vo = new JsonObject();
                vo.addProperty("dt", d.format(DAY));
                for (String key : new String[]{"sceneId", "typeName", "sceneLevel", "sort"}) {
                    vo.add(key, scene.get(key));
                }
                scenes.add(vo);
            }
            if (scenes.size() > 0) {
                JsonObject day = new JsonObject();
                day.addProperty("dt", d.format(DAY));
                day.add("sceneTypeInfoVos", scenes);
                days.add(day);
            }
        }
        return BackEnd.ok(days);
    }

    /** The scenes running on startDt, each with its plans running that day and their figures. */
    private BackEnd.Response activityOverview(BackEnd.Request r) {
        JsonObject account = account(r);
        if (account == null) {
            return expired();
        }
        List<String> brands = readableBrands(account, r.param("brandStoreSn"));
        if (brands == null) {
            return BackEnd.fail("3001", "当前账号暂无该品牌的数据权限");
        }
        LocalDate d;
        try {
            d = LocalDate.parse(r.param("startDt"), DAY);
        } catch (RuntimeException e) {
            return BackEnd.fail("400", "日期格式错误");
        }
        JsonArray parents = new JsonArray();
        for (JsonObject scene : scenesOn(brands, d)) {
            JsonObject parent = new JsonObject();
            for (String key : new String[]{"sceneId", "typeName", "sceneLevel", "sort"}) {
                parent.add(key, scene.get(key));
            }
            JsonArray plans = new JsonArray();
            for (JsonElement e : scene.getAsJsonArray("plans")) {
                JsonObject plan = e.getAsJsonObject();
                if (runs(plan, d)) {
                    plans.add(planInfo(plan));
                }
            }
            parent.add("planInfoList", plans);
            parents.add(parent);
        }
        return BackEnd.ok(parents);
    }

    private static JsonObject planInfo(JsonObject plan) {
        double users = plan.get("userCount").getAsDouble();
        double uv = plan.get("uv").getAsDouble();
        double sales = plan.get("salesAmount").getAsDouble();
        LocalDate today = LocalDate.now();
        JsonObject info = new JsonObject();
        info.addProperty("planId", plan.get("planId").getAsString());
        info.addProperty("planName", plan.get("planName").getAsString());
        info.addProperty("planBeginTime", today.plusDays(plan.get("from").getAsInt()).toString());
        info.addProperty("planEndTime", today.plusDays(plan.get("to").getAsInt()).toString());
        info.addProperty("userCountStr", count(users));
        info.addProperty("impressionFlowStr", count(plan.get("impressionFlow").getAsDouble()));
        info.addProperty("uvStr", count(uv));
        info.addProperty("salesAmountStr", money(sales));
        info.addProperty("salesCountStr", count(plan.get("salesCount").getAsDouble()));
        info.addProperty("unitUserPriceStr", money(users == 0 ? 0 : sales / users));
        info.addProperty("valueOfPayStr", money(uv == 0 ? 0 : sales / uv));
        info.addProperty("convRateStr", percent(uv == 0 ? 0 : users / uv));
        return info;
    }

    private static String count(double n) {
        return n >= 10000 ? String.format("%.1f万", n / 10000) : String.valueOf((long) n);
    }

    private static String money(double n) {
        return n >= 10000 ? String.format("¥%.2f万", n / 10000) : String.format("¥%.2f", n);
    }

    private static String percent(double n) {
        return String.format("%.2f%%", n * 100);
    }

    private static String signed(double rate) {
        return String.format("%+.1f%%", rate * 100);
    }

    /** The brand's figures of day dt (yyyyMMdd): its "days" hold the latest day first; null when the day has none. */
    private JsonObject dayOf(JsonObject brand, String dt) {
        try {
            long back = ChronoUnit.DAYS.between(LocalDate.parse(dt, DAY), latestDate());
            JsonArray days = brand.getAsJsonArray("days");
            return back < 0 || back >= days.size() ? null : days.get((int) back).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The diagnosis data of the request's brand, when the account may read it; else the failure to send. */
    private Object diagnosisBrand(BackEnd.Request r) {
        JsonObject account = account(r);
        if (account == null) {
            return expired();
        }
        String sn = r.param("brandSn");
        if (sn == null || readableBrands(account, sn) == null || "all".equals(sn)) {
            return BackEnd.fail("3001", "当前账号暂无该品牌的数据权限");
        }
        return data.getAsJsonObject("diagnosis").getAsJsonObject("brands").getAsJsonObject(sn);
    }

    private static final String[][] METRICS = {
            {"userCount", "客户数"}, {"userPrice", "客单价"}, {"uv", "商详UV"},
            {"conversionRate", "购买转化率"}, {"userUnitOrder", "人均订单数"}, {"orderPrice", "订单价"}};

    /** The six metrics of a day, computed from its sales, orders, buyers and detail-page UV. */
    private static double[] metrics(JsonObject day) {
        double sales = day.get("sales").getAsDouble();
        double orders = day.get("orders").getAsDouble();
        double users = day.get("users").getAsDouble();
        double uv = day.get("uv").getAsDouble();
        return new double[]{users, sales / users, uv, users / uv, orders / users, sales / orders};
    }

    private static String metricText(int i, double v) {
        switch (i) {
            case 0:
            case 2:
                return count(v);
            case 3:
                return percent(v);
            case 4:
                return String.format("%.2f", v);
            default:
                return String.format("%.2f", v);
        }
    }

    /** Sales and the six metrics of dt, each against the day before; the major metric changed most. */
    private BackEnd.Response salesOverview(BackEnd.Request r) {
        Object brand = diagnosisBrand(r);
        if (!(brand instanceof JsonObject)) {
            return brand instanceof BackEnd.Response ? (BackEnd.Response) brand : BackEnd.fail("404", "暂无数据");
        }
        JsonObject day = dayOf((JsonObject) brand, r.param("dt"));
        JsonObject overview = new JsonObject();
        if (day == null) {
            // A day without figures: no sales, no metrics and no change, which the app shows as "--".
            overview.addProperty("actualSalesChangeRateStr", "--");
            return BackEnd.ok(overview);
        }
        JsonObject before = dayOf((JsonObject) brand, LocalDate.parse(r.param("dt"), DAY).minusDays(1).format(DAY));
        double sales = day.get("sales").getAsDouble();
        overview.addProperty("actualSales", String.valueOf(sales));
        overview.addProperty("actualSalesStr", String.format("%.2f", sales));
        overview.addProperty("actualSalesChangeRateStr", before == null ? "--" : signed(sales / before.get("sales").getAsDouble() - 1));
        double[] now = metrics(day);
        double[] then = before == null ? null : metrics(before);
        int major = -1;
        for (int i = 0; i < METRICS.length; i++) {
            String code = METRICS[i][0];
            overview.addProperty(code, String.valueOf(now[i]));
            overview.addProperty(code + "Str", metricText(i, now[i]));
            overview.addProperty(code + "ChangeRateStr", then == null ? "--" : signed(now[i] / then[i] - 1));
            if (then != null && (major < 0 || Math.abs(now[i] / then[i] - 1) > Math.abs(now[major] / then[major] - 1))) {
                major = i;
            }
        }
        if (major >= 0) {
            overview.addProperty("majorMetricCode", METRICS[major][0]);
            overview.addProperty("majorMetricName", METRICS[major][1]);
        }
        return BackEnd.ok(overview);
    }

    /** The categories whose sales moved the way sortType names (1 up, 2 down) from the day before, largest first. */
    private BackEnd.Response changeMetrics(BackEnd.Request r) {
        Object brand = diagnosisBrand(r);
        if (!(brand instanceof JsonObject)) {
            return brand instanceof BackEnd.Response ? (BackEnd.Response) brand : BackEnd.fail("404", "暂无数据");
        }
        JsonObject day = dayOf((JsonObject) brand, r.param("dt"));
        JsonObject before = day == null ? null : dayOf((JsonObject) brand, LocalDate.parse(r.param("dt"), DAY).minusDays(1).format(DAY));
        JsonObject result = new JsonObject();
        JsonArray list = new JsonArray();
        if (before != null) {
            boolean up = "1".equals(r.param("sortType"));
            List<Map.Entry<String, JsonElement>> moved = new ArrayList<>();
            for (Map.Entry<String, JsonElement> c : day.getAsJsonObject("categories").entrySet()) {
                double change = c.getValue().getAsDouble() - before.getAsJsonObject("categories").get(c.getKey()).getAsDouble();
                if (up ? change > 0 : change < 0) {
                    moved.add(c);
                }
            }
            moved.sort((a, b) -> Double.compare(
                    Math.abs(b.getValue().getAsDouble() - before.getAsJsonObject("categories").get(b.getKey()).getAsDouble()),
                    Math.abs(a.getValue().getAsDouble() - before.getAsJsonObject("categories").get(a.getKey()).getAsDouble())));
            int id = 0;
            for (Map.Entry<String, JsonElement> c : moved) {
                double was = before.getAsJsonObject("categories").get(c.getKey()).getAsDouble();
                double change = c.getValue().getAsDouble() - was;
                JsonObject item = new JsonObject();
                item.addProperty("dimId", String.valueOf(++id));
                item.addProperty("dimName", c.getKey());
                item.addProperty("metricDataChange", String.valueOf(change));
                item.addProperty("metricDataChangeRate", String.valueOf(change / was));
                item.addProperty("metricDataChangeStr", (change > 0 ? "+" : "-") + money(Math.abs(change)).substring(1));
                item.addProperty("metricDataChangeRateStr", signed(change / was));
                list.add(item);
            }
        }
        result.add("categoryList", list);
        return BackEnd.ok(result);
    }

    /** The goods of the brand that the analysis (1 unsalable, 2 overstocked) finds on dt, for one reason or all. */
    private List<JsonObject> diagnosed(JsonObject brand, String analysisType, String reasonType) {
        List<JsonObject> goods = new ArrayList<>();
        for (JsonElement e : brand.getAsJsonArray("goods")) {
            JsonObject reasons = e.getAsJsonObject().getAsJsonObject("reasons");
            if (reasons.has(analysisType) && (reasonType == null || reasons.get(analysisType).getAsString().equals(reasonType))) {
                goods.add(e.getAsJsonObject());
            }
        }
        return goods;
    }

    /** The count of diagnosed goods per reason of the analysis type. */
    private BackEnd.Response merchandiseTotal(BackEnd.Request r) {
        Object brand = diagnosisBrand(r);
        if (!(brand instanceof JsonObject)) {
            return brand instanceof BackEnd.Response ? (BackEnd.Response) brand : BackEnd.fail("404", "暂无数据");
        }
        if (dayOf((JsonObject) brand, r.param("dt")) == null) {
            return BackEnd.fail("404", "该日期暂无数据");
        }
        String type = r.param("analysisType");
        JsonObject analysis = data.getAsJsonObject("diagnosis").getAsJsonObject("analysis").getAsJsonObject(type);
        if (analysis == null) {
            return BackEnd.fail("400", "未知的诊断类型");
        }
        JsonObject result = new JsonObject();
        result.addProperty("analysisType", type);
        result.addProperty("analysisTypeName", analysis.get("name").getAsString());
        JsonArray list = new JsonArray();
        int total = 0;
        for (JsonElement e : analysis.getAsJsonArray("reasons")) {
            JsonObject reason = e.getAsJsonObject().deepCopy();
            int n = diagnosed((JsonObject) brand, type, reason.get("reasonType").getAsString()).size();
            reason.addProperty("totalNum", String.valueOf(n));
            total += n;
            list.add(reason);
        }
        result.addProperty("total", String.valueOf(total));
        result.add("dataList", list);
        return BackEnd.ok(result);
    }

    /** One page of the goods of an analysis and reason: the goods as row headers, the type's columns, their cells. */
    private BackEnd.Response merchandiseList(BackEnd.Request r) {
        Object brand = diagnosisBrand(r);
        if (!(brand instanceof JsonObject)) {
            return brand instanceof BackEnd.Response ? (BackEnd.Response) brand : BackEnd.fail("404", "暂无数据");
        }
        JsonObject analysis = data.getAsJsonObject("diagnosis").getAsJsonObject("analysis").getAsJsonObject(r.param("analysisType"));
        if (analysis == null || dayOf((JsonObject) brand, r.param("dt")) == null) {
            return BackEnd.fail("404", "暂无数据");
        }
        List<JsonObject> goods = diagnosed((JsonObject) brand, r.param("analysisType"), r.param("reasonType"));
        int size = Math.max(1, Integer.parseInt(r.param("pageSize") == null ? "100" : r.param("pageSize")));
        int from = (Math.max(1, Integer.parseInt(r.param("pageNo") == null ? "1" : r.param("pageNo"))) - 1) * size;
        JsonArray headers = new JsonArray();
        JsonArray rows = new JsonArray();
        JsonArray cells = new JsonArray();
        for (JsonElement c : analysis.getAsJsonArray("columns")) {
            headers.add(c.getAsJsonObject().get("title"));
        }
        for (JsonObject g : goods.subList(Math.min(from, goods.size()), Math.min(from + size, goods.size()))) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"goodsName", "goodsUrl", "imgUrl"}) {
                row.add(key, g.get(key));
            }
            rows.add(row);
            JsonArray line = new JsonArray();
            for (JsonElement c : analysis.getAsJsonArray("columns")) {
                JsonElement field = c.getAsJsonObject().get("field");
                if (field != null) {
                    line.add(g.get(field.getAsString()).getAsString());
                }
            }
            cells.add(line);
        }
        JsonObject result = new JsonObject();
        result.add("rowHeaderList", rows);
        result.add("columnHeaderList", headers);
        result.add("cellList", cells);
        return BackEnd.ok(result);
    }

    /** Ends the vendor session of the token sent. */
    private BackEnd.Response logout(BackEnd.Request r) {
        String token = r.param("token");
        if (token == null || !token.startsWith("session-") || backEnd.tokens.remove(token) == null) {
            return expired();
        }
        return BackEnd.ok(new JsonObject());
    }

    /** The supplier's audit state of the account: 2 while the supplier still works with the platform. */
    private BackEnd.Response auditStatus(BackEnd.Request r) {
        JsonObject account = account(r);
        if (account == null) {
            return expired();
        }
        JsonObject state = new JsonObject();
        JsonElement status = data.getAsJsonObject("auditStatus").get(account.get("userId").getAsString());
        state.addProperty("auditStatus", status == null ? 1 : status.getAsInt());
        return BackEnd.ok(state);
    }

    /** Deregisters the account: its sessions end and it can open no new one (refused while the supplier still works with the platform). */
    private BackEnd.Response deregister(BackEnd.Request r) {
        JsonObject account = account(r);
        if (account == null) {
            return expired();
        }
        JsonElement status = data.getAsJsonObject("auditStatus").get(account.get("userId").getAsString());
        if (status != null && status.getAsInt() == 2) {
            return BackEnd.fail("4002", "当前供应商还在合作中，主账号无法注销");
        }
        account.addProperty("deregistered", true);
        backEnd.tokens.values().removeIf(a -> a == account);
        return BackEnd.ok(new JsonObject());
    }

    private JsonObject update() {
        return data.getAsJsonObject("update");
    }

    /** The platform API's version check (service platform.update.info.get): the newer version when the app's is older. */
    private BackEnd.Response versionInfo(BackEnd.Request r) {
        if (!"platform.update.info.get".equals(r.param("service"))) {
            return BackEnd.fail("404", "no such service");
        }
        JsonObject update = update();
        JsonObject result = new JsonObject();
        String version = update.get("version").getAsString();
        if (r.param("app_version") != null && compareVersions(r.param("app_version"), version) < 0) {
            String address = "https://files.example" + update.get("path").getAsString();
            result.addProperty("version_code", version);
            result.addProperty("update_info", update.get("info").getAsString());
            result.addProperty("update_type", update.get("type").getAsInt());
            result.addProperty("download_address", address);
            result.addProperty("official_address", address);
        }
        return BackEnd.Response.json(200, result.toString());
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    /** The newer version's package, as the build made it. */
    private BackEnd.Response updatePackage() {
        try {
            byte[] apk = Files.readAllBytes(Path.of(update().get("file").getAsString()));
            return new BackEnd.Response(200, "application/vnd.android.package-archive", apk);
        } catch (IOException e) {
            return BackEnd.Response.json(404, "{\"code\":\"404\",\"msg\":\"no package\"}");
        }
    }

    /**
     * A picture of the data (/shell/img/NAME.png) drawn in its colour with its label; the image
     * server's size form NAME_WxH_Q.png gives it at that size.
     */
    private BackEnd.Response picture(BackEnd.Request r) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/shell/img/([\\w-]+?)(?:_(\\d+)x(\\d+)_\\d+)?\\.png").matcher(r.path);
        JsonObject p = m.matches() ? data.getAsJsonObject("pictures").getAsJsonObject(m.group(1)) : null;
        if (p == null) {
            return BackEnd.Response.json(404, "{\"code\":\"404\",\"msg\":\"no such picture\"}");
        }
        int width = m.group(2) == null ? 480 : Integer.parseInt(m.group(2));
        int height = m.group(3) == null ? 360 : Integer.parseInt(m.group(3));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(p.get("color").getAsString()));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, height / 4));
        g.drawString(p.get("label").getAsString(), width / 8, height * 3 / 5);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new BackEnd.Response(200, "image/png", png.toByteArray());
    }
}
