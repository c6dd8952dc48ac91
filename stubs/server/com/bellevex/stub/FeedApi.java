/*
 * Stand-in for the app's recipe server (used by the tests and by the README's start command);
 * it is NOT the real server. Feeds, a user's own lists and posts: user/allCaipu, user/allWeibo,
 * user/myCaipu, user/myWeibo, friend/caipu, friend/weibo, user/myCollection, user/myLoveCaipu,
 * user/dynamicDay, statuses/favorite, statuses/comment, statuses/repost, statuses/denounce.
 */
package com.bellevex.stub;

import static com.bellevex.stub.RecipeServer.row;
import static com.bellevex.stub.RecipeServer.url;

import com.bellevex.stub.RecipeServer.Bad;
import com.bellevex.stub.RecipeServer.Endpoint;
import com.bellevex.stub.RecipeServer.Req;
import com.bellevex.stub.RecipeServer.Xml;
import com.bellevex.stub.Store.Dish;
import com.bellevex.stub.Store.User;
import com.bellevex.stub.Store.Weibo;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.IntPredicate;

final class FeedApi {
    private FeedApi() {
    }

    static void register(Map<String, Endpoint> m) {
        // Feeds: what the users this user follows posted (not the user's own), newest first.
        m.put("user/allCaipu", (r, x) -> {
            User me = r.user();
            dishes(r, x, uid -> r.s.follows(me.id, uid), me);
        });
        m.put("user/allWeibo", (r, x) -> {
            User me = r.user();
            weibos(r, x, uid -> r.s.follows(me.id, uid), me);
        });
        m.put("user/myCaipu", (r, x) -> {
            User me = r.user();
            dishes(r, x, uid -> uid == me.id, me);
        });
        m.put("user/myWeibo", (r, x) -> {
            User me = r.user();
            weibos(r, x, uid -> uid == me.id, me);
        });
        m.put("friend/caipu", (r, x) -> {
            User me = r.user();
            int id = r.userParam("uid").id;
            dishes(r, x, uid -> uid == id, me);
        });
        m.put("friend/weibo", (r, x) -> {
            User me = r.user();
            int id = r.userParam("uid").id;
            weibos(r, x, uid -> uid == id, me);
        });
        m.put("user/myCollection", FeedApi::myCollection);
        m.put("user/myLoveCaipu", FeedApi::myLoveCaipu);
        m.put("user/dynamicDay", FeedApi::dynamicDay);
        m.put("statuses/favorite", FeedApi::favorite);
        m.put("statuses/comment", FeedApi::comment);
        m.put("statuses/repost", FeedApi::repost);
        m.put("statuses/denounce", FeedApi::denounce);
    }

    /** An optional day filter (yyyy-MM-dd) in param "day"; null when absent. */
    private static LocalDate day(Req r) {
        String v = r.opt("day").trim();
        if (v.isEmpty()) return null;
        try {
            return LocalDate.parse(v, Store.DAY);
        } catch (RuntimeException e) {
            throw new Bad("\u53c2\u6570 day \u65e0\u6548: " + v);
        }
    }

    private static void dishes(Req r, Xml x, IntPredicate author, User viewer) {
        LocalDate day = day(r);
        List<Dish> list = Store.newestFirst(Store.filter(r.s.dishes.values(),
                (Dish d) -> author.test(d.uid) && (day == null || d.time.toLocalDate().equals(day))));
        RecipeServer.page(r, x, list, 5, d -> DishApi.feedDishRow(r.s, d, viewer));
    }

    private static void weibos(Req r, Xml x, IntPredicate author, User viewer) {
        List<Weibo> list = Store.newestFirst(Store.filter(r.s.weibos.values(), (Weibo w) -> author.test(w.uid)));
        RecipeServer.page(r, x, list, 5, w -> weiboRow(r.s, w, viewer));
    }

    /** The FeedWeibo row; a repost adds the Transpond_* fields of the post it reposts. */
    static Map<String, Object> weiboRow(Store s, Weibo w, User viewer) {
        User a = s.users.get(w.uid);
        Map<String, Object> row = row("Id", w.id, "Uid", w.uid, "Uname", a.name, "Upic", url(a.avatar),
                "CTime", w.time.format(Store.SHORT), "Content", w.content, "From", w.from,
                "CommentsNum", s.weiboCommentCount(w.id), "ForwardingNum", s.forwardCount(w.id),
                "Pic", url(w.pic), "Is_favorite", viewer != null && s.favorited(viewer.id, w.id) ? 1 : 0);
        Weibo t = w.transpond == 0 ? null : s.weibos.get(w.transpond);
        if (t != null) {
            row.put("Transpond_id", t.id);
            row.put("Transpond_uid", t.uid);
            row.put("Transpond_uname", s.users.get(t.uid).name);
            row.put("Transpond_content", t.content);
            row.put("Transpond_pic", url(t.pic));
        }
        return row;
    }

    /** Adds a post of this user (new actions come "from" Android); returns it. */
    static Weibo post(Store s, User u, String content, String pic, int transpond) {
        Weibo w = new Weibo();
        w.id = s.nextId(s.weibos);
        w.uid = u.id;
        w.time = LocalDateTime.now();
        w.from = "Android";
        w.pic = pic == null ? "" : pic;
        w.content = content;
        w.transpond = transpond;
        s.weibos.put(w.id, w);
        return w;
    }

    private static void myCollection(Req r, Xml x) {
        User me = r.user();
        List<Dish> list = new ArrayList<>();
        for (Store.Collect c : Store.newestFirst(r.s.collections)) {
            if (c.uid == me.id) list.add(r.s.dishes.get(c.dishId));
        }
        RecipeServer.page(r, x, list, 10, d -> DishApi.rating(row("Id", d.id, "Name", d.name,
                "Uid", d.uid, "Uname", r.s.users.get(d.uid).name, "Pic", url(d.pic),
                "Zhuliao", d.zhuliao, "Tiaoliao", d.tiaoliao), r.s, d, me));
    }

    /**
     * Dishes this user rated, newest rating first. Comment_content is the user's latest comment
     * on the dish (else the dish's description), Comment_cTime the time of the rating.
     */
    private static void myLoveCaipu(Req r, Xml x) {
        User me = r.user();
        LocalDate day = day(r);
        List<Store.Love> list = Store.newestFirst(Store.filter(r.s.loves,
                (Store.Love l) -> l.uid == me.id && (day == null || l.time.toLocalDate().equals(day))));
        RecipeServer.page(r, x, list, 10, l -> {
            Dish d = r.s.dishes.get(l.dishId);
            String said = d.desc;
            for (Store.Comment c : Store.newestFirst(r.s.comments)) {
                if (c.uid == me.id && c.dishId == d.id) { said = c.text; break; }
            }
            return DishApi.rating(row("Id", d.id, "Name", d.name, "Uname", r.s.users.get(d.uid).name,
                    "Pic", url(d.pic), "Comment_content", said,
                    "Comment_cTime", l.time.format(Store.TIME)), r.s, d, me);
        });
    }

    /** The days on which this user did anything the store records (Store.activeDays). */
    private static void dynamicDay(Req r, Xml x) {
        User me = r.user();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String d : r.s.activeDays(me.id)) rows.add(row("Ctime", d));
        x.list("Data", rows);
    }

    private static void favorite(Req r, Xml x) {
        User me = r.user();
        Weibo w = r.weibo("id");
        String type = r.need("type").trim();
        boolean has = r.s.favorited(me.id, w.id);
        if (type.equals("1")) {
            if (has) throw new Bad("\u5df2\u7ecf\u6536\u85cf\u8fc7\u4e86");
            Store.Fav f = new Store.Fav();
            f.uid = me.id;
            f.weiboId = w.id;
            f.time = LocalDateTime.now();
            r.s.favorites.add(f);
            x.ok("\u6536\u85cf\u6210\u529f");
        } else if (type.equals("2")) {
            if (!has) throw new Bad("\u8fd8\u6ca1\u6709\u6536\u85cf\u8fd9\u6761\u5fae\u535a");
            r.s.favorites.removeIf(f -> f.uid == me.id && f.weiboId == w.id);
            x.ok("\u5df2\u53d6\u6d88\u6536\u85cf");
        } else {
            throw new Bad("\u53c2\u6570 type \u65e0\u6548: " + type);
        }
    }

    private static String text(Req r, String name, boolean required) {
        String t = required ? r.need(name).trim() : r.opt(name).trim();
        if (t.codePointCount(0, t.length()) > 140) throw new Bad("\u5185\u5bb9\u4e0d\u80fd\u8d85\u8fc7140\u4e2a\u5b57");
        return t;
    }

    private static void addComment(Store s, User u, Weibo w, String text) {
        Store.WComment c = new Store.WComment();
        c.id = s.weiboComments.size() + 1;
        c.uid = u.id;
        c.weiboId = w.id;
        c.text = text;
        c.time = LocalDateTime.now();
        s.weiboComments.add(c);
    }

    /** The post a repost of w points at: w's own original when w is itself a repost. */
    private static int original(Weibo w) {
        return w.transpond == 0 ? w.id : w.transpond;
    }

    /** Comments a post; transpond=1 reposts it too, with the comment as text. */
    private static void comment(Req r, Xml x) {
        User me = r.user();
        Weibo w = r.weibo("id");
        String text = text(r, "content", true);
        addComment(r.s, me, w, text);
        if (r.opt("transpond").trim().equals("1")) post(r.s, me, text, "", original(w));
        x.ok("\u8bc4\u8bba\u6210\u529f");
    }

    /** Reposts a post (text optional); reply_data=1 comments it too. */
    private static void repost(Req r, Xml x) {
        User me = r.user();
        Weibo w = r.weibo("id");
        String text = text(r, "content", false);
        if (text.isEmpty()) text = "\u8f6c\u53d1\u5fae\u535a";
        Weibo made = post(r.s, me, text, "", original(w));
        if (r.opt("reply_data").trim().equals("1")) addComment(r.s, me, w, text);
        x.ok("\u8f6c\u53d1\u6210\u529f").leaf("Id", made.id);
    }

    private static void denounce(Req r, Xml x) {
        User me = r.user();
        Weibo w = r.weibo("id");
        Store.Report rep = new Store.Report();
        rep.uid = me.id;
        rep.weiboId = w.id;
        rep.reason = r.opt("reason").trim();
        rep.time = LocalDateTime.now();
        r.s.reports.add(rep);
        x.ok("\u4e3e\u62a5\u6210\u529f");
    }
}
