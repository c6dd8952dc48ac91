/*
 * Stand-in for the app's recipe server (used by the tests and by the README's start command);
 * it is NOT the real server. Weekly plans, categories and foods: recipes/all, recipes/info,
 * recipes/subscribe, recipes/ding, user/subscribe, search/type, search/shiwu, search/nutrient.
 */
package com.bellevex.stub;

import static com.bellevex.stub.RecipeServer.row;
import static com.bellevex.stub.RecipeServer.url;

import com.bellevex.stub.RecipeServer.Bad;
import com.bellevex.stub.RecipeServer.Endpoint;
import com.bellevex.stub.RecipeServer.Req;
import com.bellevex.stub.RecipeServer.Xml;
import com.bellevex.stub.Store.Plan;
import com.bellevex.stub.Store.User;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class PlanApi {
    private PlanApi() {
    }

    static void register(Map<String, Endpoint> m) {
        m.put("recipes/all", PlanApi::all);
        m.put("recipes/info", PlanApi::info);
        m.put("recipes/subscribe", PlanApi::subscribe);
        m.put("recipes/ding", PlanApi::ding);
        m.put("user/subscribe", PlanApi::mySubscriptions);
        m.put("search/type", PlanApi::types);
        m.put("search/shiwu", PlanApi::shiwu);
        m.put("search/nutrient", PlanApi::nutrient);
    }

    /** The Plan row; TopNum is the number of upvotes (dings), Subscribe is for the viewer. */
    static Map<String, Object> planRow(Store s, Plan p, User viewer) {
        return row("Id", p.id, "Pic", url(p.pic),
                "Subscribe", viewer != null && s.subscribed(viewer.id, p.id) ? 1 : 0,
                "Text", p.title, "TopNum", s.dingCount(p.id), "Uid", p.uid,
                "Uname", s.users.get(p.uid).name, "Summary", p.summary);
    }

    private static void all(Req r, Xml x) {
        User viewer = r.viewer();
        RecipeServer.page(r, x, new ArrayList<>(r.s.plans.values()), 10, p -> planRow(r.s, p, viewer));
    }

    /** The seven days (Monday first): the main dish, its description as Intro, two more dishes. */
    private static void info(Req r, Xml x) {
        Plan p = r.plan("id");
        Store s = r.s;
        List<Map<String, Object>> days = new ArrayList<>();
        for (int[] day : p.days) {
            Store.Dish main = s.dishes.get(day[0]), one = s.dishes.get(day[1]), two = s.dishes.get(day[2]);
            days.add(row("Caipu_id", main.id, "Name", main.name, "Pic", url(main.pic), "Intro", main.desc,
                    "FoodOneId", one.id, "FoodOneName", one.name, "FoodOnePic", url(one.pic),
                    "FoodTwoId", two.id, "FoodTwoName", two.name, "FoodTwoPic", url(two.pic)));
        }
        x.leaf("Id", p.id).leaf("Text", p.title).leaf("TopNum", s.dingCount(p.id)).list("Data", days);
    }

    /** type 1 subscribes, 0 cancels. */
    private static void subscribe(Req r, Xml x) {
        User me = r.user();
        Plan p = r.plan("id");
        String type = r.need("type").trim();
        boolean has = r.s.subscribed(me.id, p.id);
        if (type.equals("1")) {
            if (has) throw new Bad("\u5df2\u7ecf\u8ba2\u9605\u8fc7\u4e86");
            Store.Sub sub = new Store.Sub();
            sub.uid = me.id;
            sub.planId = p.id;
            sub.time = LocalDateTime.now();
            r.s.subscriptions.add(sub);
            x.ok("\u8ba2\u9605\u6210\u529f");
        } else if (type.equals("0")) {
            if (!has) throw new Bad("\u8fd8\u6ca1\u6709\u8ba2\u9605\u8fd9\u4e2a\u98df\u8c31");
            r.s.subscriptions.removeIf(sub -> sub.uid == me.id && sub.planId == p.id);
            x.ok("\u5df2\u53d6\u6d88\u8ba2\u9605");
        } else {
            throw new Bad("\u53c2\u6570 type \u65e0\u6548: " + type);
        }
    }

    /** One upvote a user a plan a calendar day; Num is the plan's new total. */
    private static void ding(Req r, Xml x) {
        User me = r.user();
        Plan p = r.plan("id");
        LocalDate today = LocalDate.now();
        for (Store.Ding d : r.s.dings) {
            if (d.uid == me.id && d.planId == p.id && d.time.toLocalDate().equals(today)) {
                x.status("2", "\u4eca\u5929\u5df2\u7ecf\u9876\u8fc7\u4e86");
                return;
            }
        }
        Store.Ding d = new Store.Ding();
        d.uid = me.id;
        d.planId = p.id;
        d.time = LocalDateTime.now();
        r.s.dings.add(d);
        x.ok("\u9876\u6210\u529f").leaf("Num", r.s.dingCount(p.id));
    }

    private static void mySubscriptions(Req r, Xml x) {
        User me = r.user();
        List<Plan> list = new ArrayList<>();
        for (Store.Sub sub : Store.newestFirst(r.s.subscriptions)) {
            if (sub.uid == me.id) list.add(r.s.plans.get(sub.planId));
        }
        RecipeServer.page(r, x, list, 10, p -> planRow(r.s, p, me));
    }

    /** The six category groups; an empty group is sent as an explicit XCount 0. */
    private static void types(Req r, Xml x) {
        for (String[] slot : DishApi.SLOTS) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.Category c : r.s.categories.values()) {
                if (c.group.equals(slot[1])) rows.add(row("Id", c.id, "Name", c.name));
            }
            if (rows.isEmpty()) x.leaf(slot[1] + "Count", 0);
            else x.list(slot[1], rows);
        }
    }

    /** Foods whose name holds the keyword; no match gives no Data at all. */
    private static void shiwu(Req r, Xml x) {
        String key = r.need("keyword").trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Food f : r.s.foods.values()) {
            if (f.name.toLowerCase(Locale.ROOT).contains(key)) rows.add(row("Id", f.id, "Name", f.name));
        }
        x.ok(rows.isEmpty() ? "\u6ca1\u6709\u627e\u5230\u76f8\u5173\u98df\u7269" : RecipeServer.MSG_OK).list("Data", rows);
    }

    /**
     * Nutrients of the foods in ids (comma-separated; several are added up by name and unit).
     * Shape for the app's depth-2 parser: Name at depth 2, and
     * Data/Food/{Name, List/Item/{Name, Num}} or ListCount 0 when the list is empty.
     */
    private static void nutrient(Req r, Xml x) {
        List<String> names = new ArrayList<>();
        Map<String, BigDecimal> sums = new LinkedHashMap<>();
        for (String id : r.need("ids").split(",")) {
            if (id.isBlank()) continue;
            Store.Food f;
            try {
                f = r.s.foods.get(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                throw new Bad("\u53c2\u6570 ids \u65e0\u6548: " + id);
            }
            if (f == null) throw new Bad("\u98df\u7269\u4e0d\u5b58\u5728: " + id.trim());
            names.add(f.name);
            for (Store.Nutrient n : f.nutrients) {
                sums.merge(n.name + "\u0000" + n.unit, BigDecimal.valueOf(n.amount), BigDecimal::add);
            }
        }
        if (names.isEmpty()) throw new Bad("\u7f3a\u5c11\u53c2\u6570 ids");
        String name = String.join("\u3001", names);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, BigDecimal> e : sums.entrySet()) {
            String[] k = e.getKey().split("\u0000", 2);
            rows.add(row("Name", k[0], "Num", e.getValue().stripTrailingZeros().toPlainString() + k[1]));
        }
        StringBuilder food = new StringBuilder("<Data><Food>");
        Xml.el(food, "Name", name);
        if (rows.isEmpty()) {
            Xml.el(food, "ListCount", 0);
        } else {
            food.append("<List>");
            Xml.entries(food, rows);
            food.append("</List>");
        }
        x.leaf("Name", name).raw("Data", food.append("</Food></Data>").toString());
    }
}
