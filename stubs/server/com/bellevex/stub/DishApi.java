/*
 * Stand-in for the app's recipe server (used by the tests and by the README's start command);
 * it is NOT the real server. Dishes: search/index, search/caipu, search/dosearch,
 * search/caipuComment, caipu/love, caipu/collection, caipu/uncollection, caipu/comment,
 * caipu/share, caipu/add.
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
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class DishApi {
    private DishApi() {
    }

    /** search/dosearch's category slots, each holding an Id of the search/type group. */
    static final String[][] SLOTS = {
        {"shicai", "Shicai"}, {"cuisine", "Cuisine"}, {"flavor", "Flavor"},
        {"technology", "Technology"}, {"time_consuming", "Time_consuming"}, {"dishe", "Dishe"},
    };

    static void register(Map<String, Endpoint> m) {
        m.put("search/index", DishApi::index);
        m.put("search/caipu", DishApi::caipu);
        m.put("search/dosearch", DishApi::doSearch);
        m.put("search/caipuComment", DishApi::caipuComment);
        m.put("caipu/love", DishApi::love);
        m.put("caipu/collection", (r, x) -> collect(r, x, true));
        m.put("caipu/uncollection", (r, x) -> collect(r, x, false));
        m.put("caipu/comment", DishApi::comment);
        m.put("caipu/share", DishApi::share);
        m.put("caipu/add", DishApi::add);
    }

    /** Love_num, Love_icon (Store.loveIcon's rule) and IsLove for the viewer. */
    static Map<String, Object> rating(Map<String, Object> row, Store s, Dish d, User viewer) {
        row.put("Love_num", s.loveNum(d.id));
        row.put("Love_icon", s.loveIcon(d.id, viewer));
        row.put("IsLove", viewer != null && s.love(viewer.id, d.id) != null ? 1 : 0);
        return row;
    }

    /** The Dish row of search results. */
    static Map<String, Object> dishRow(Store s, Dish d, User viewer) {
        User a = s.users.get(d.uid);
        return rating(row("Id", d.id, "Name", d.name, "Uid", d.uid, "Uname", a.name,
                "Uavatar", url(a.avatar), "Pic", url(d.pic)), s, d, viewer);
    }

    /** The FeedDish row of dish feeds (user/allCaipu, user/myCaipu, friend/caipu). */
    static Map<String, Object> feedDishRow(Store s, Dish d, User viewer) {
        User a = s.users.get(d.uid);
        return rating(row("Id", d.id, "Uid", d.uid, "Uname", a.name, "Uavatar", url(a.avatar),
                "Name", d.name, "Pic", url(d.pic), "CTime", d.time.format(Store.SHORT),
                "Comment_content", d.desc), s, d, viewer);
    }

    /** Hot list: the most rated dishes first (then by id), and the first subjects by id. */
    private static void index(Req r, Xml x) {
        int caipuNum = r.pageParam("caipu_num", 15);
        int subjectNum = r.pageParam("subject_num", 8);
        User viewer = r.viewer();
        List<Dish> hot = new ArrayList<>(r.s.dishes.values());
        hot.sort(Comparator.comparingInt((Dish d) -> -r.s.loveNum(d.id)).thenComparingInt(d -> d.id));
        List<Map<String, Object>> cai = new ArrayList<>();
        for (Dish d : hot.subList(0, Math.min(caipuNum, hot.size()))) {
            cai.add(rating(row("Id", d.id, "Name", d.name, "Uid", d.uid,
                    "Uname", r.s.users.get(d.uid).name, "Pic", url(d.pic)), r.s, d, viewer));
        }
        List<Map<String, Object>> subjects = new ArrayList<>();
        for (Store.Subject sub : r.s.subjects.values()) {
            if (subjects.size() == subjectNum) break;
            subjects.add(row("Id", sub.id, "Title", sub.title, "Pic", url(sub.pic)));
        }
        x.list("Cai", cai).list("Subject", subjects);
    }

    private static void caipu(Req r, Xml x) {
        Dish d = r.dish("id");
        User viewer = r.viewer();
        Store s = r.s;
        User a = s.users.get(d.uid);
        x.leaf("Id", d.id).leaf("Name", d.name).leaf("Uid", d.uid).leaf("Uname", a.name)
                .leaf("Uavatar", url(a.avatar)).leaf("Pic", url(d.pic))
                .leaf("CTime", d.time.format(Store.TIME))
                .leaf("Percent", s.percent(d.id))
                .leaf("Forward_num", Store.filter(s.shares, (Store.Share sh) -> sh.dishId == d.id).size())
                .leaf("CommentCount", Store.filter(s.comments, (Store.Comment c) -> c.dishId == d.id).size())
                .leaf("IsForward", viewer != null && s.collected(viewer.id, d.id) ? 1 : 0)
                .leaf("Zhuliao", d.zhuliao).leaf("Fuliao", d.fuliao).leaf("Tiaoliao", d.tiaoliao)
                .leaf("Notes", d.notes).leaf("Place", d.place);
        for (Map.Entry<String, Object> e : rating(row(), s, d, viewer).entrySet()) x.leaf(e.getKey(), e.getValue());
        List<Map<String, Object>> steps = new ArrayList<>();
        steps.add(row("Pic", url(d.pic), "Content", ""));
        for (String[] st : d.steps) steps.add(row("Pic", url(st[0]), "Content", st[1]));
        x.list("Steps", steps);
        // Relevant: other dishes sharing the most categories/subjects, not of the same name.
        List<Dish> others = Store.filter(s.dishes.values(), (Dish o) -> o.id != d.id && !o.name.equals(d.name)
                && shared(o, d) > 0);
        others.sort(Comparator.comparingInt((Dish o) -> -shared(o, d)).thenComparingInt(o -> o.id));
        List<Map<String, Object>> rel = new ArrayList<>();
        for (Dish o : others.subList(0, Math.min(4, others.size()))) {
            rel.add(row("Id", o.id, "Name", o.name, "Pic", url(o.pic)));
        }
        x.list("Relevant", rel);
        List<Map<String, Object>> same = new ArrayList<>();
        for (Dish o : s.dishes.values()) if (o.id != d.id && o.name.equals(d.name)) same.add(row("Id", o.id));
        x.list("Samename", same);
    }

    private static int shared(Dish a, Dish b) {
        int n = 0;
        for (int c : a.cats) if (b.cats.contains(c)) n++;
        for (int c : a.subjects) if (b.subjects.contains(c)) n++;
        return n;
    }

    /**
     * Dishes matching every filter given: key (in the name or the main/secondary ingredients,
     * case-insensitive), one category slot per search/type group, subject. Ordered by id.
     */
    private static void doSearch(Req r, Xml x) {
        User viewer = r.viewer();
        Store s = r.s;
        List<Dish> found = new ArrayList<>(s.dishes.values());
        boolean any = false;
        String key = r.opt("key").trim().toLowerCase(Locale.ROOT);
        if (!key.isEmpty()) {
            any = true;
            found.removeIf(d -> !(d.name + "\n" + d.zhuliao + "\n" + d.fuliao).toLowerCase(Locale.ROOT).contains(key));
        }
        for (String[] slot : SLOTS) {
            if (r.opt(slot[0]).isBlank()) continue;
            any = true;
            int cat = r.num(slot[0]);
            Store.Category c = s.categories.get(cat);
            if (c == null || !c.group.equals(slot[1])) throw new Bad("\u5206\u7c7b\u4e0d\u5b58\u5728: " + cat);
            found.removeIf(d -> !d.cats.contains(cat));
        }
        if (!r.opt("subject").isBlank()) {
            any = true;
            int sub = r.num("subject");
            if (!s.subjects.containsKey(sub)) throw new Bad("\u4e13\u9898\u4e0d\u5b58\u5728: " + sub);
            found.removeIf(d -> !d.subjects.contains(sub));
        }
        if (!any) throw new Bad("\u8bf7\u8f93\u5165\u641c\u7d22\u6761\u4ef6");
        RecipeServer.page(r, x, found, 10, d -> dishRow(s, d, viewer));
    }

    /** A dish's comments, newest first, and (User) the latest 30 raters with their faces. */
    private static void caipuComment(Req r, Xml x) {
        Dish d = r.dish("id");
        Store s = r.s;
        List<Store.Comment> list = Store.newestFirst(Store.filter(s.comments, (Store.Comment c) -> c.dishId == d.id));
        RecipeServer.page(r, x, list, 10, c -> {
            User u = s.users.get(c.uid);
            return row("Id", c.id, "Uid", c.uid, "Uname", u.name, "Uavatar", url(u.avatar),
                    "Comment", c.text, "Ctime", c.time.format(Store.SHORT));
        });
        List<Map<String, Object>> raters = new ArrayList<>();
        for (Store.Love l : Store.newestFirst(Store.filter(s.loves, (Store.Love l) -> l.dishId == d.id))) {
            if (raters.size() == 30) break;
            User u = s.users.get(l.uid);
            raters.add(row("Uid", u.id, "Uname", u.name, "Uavatar", url(u.avatar), "Love_icon", l.face));
        }
        x.list("User", raters);
    }

    private static void love(Req r, Xml x) {
        User me = r.user();
        Dish d = r.dish("id");
        int face = r.num("type");
        if (face < 1 || face > 5) throw new Bad("\u8bc4\u4ef7\u7c7b\u578b\u65e0\u6548: " + face);
        if (r.s.love(me.id, d.id) != null) {
            x.status("2", "\u5df2\u7ecf\u8bc4\u4ef7\u8fc7\u4e86");
            return;
        }
        Store.Love l = new Store.Love();
        l.uid = me.id;
        l.dishId = d.id;
        l.face = face;
        l.time = LocalDateTime.now();
        r.s.loves.add(l);
        x.ok("\u8bc4\u4ef7\u6210\u529f").leaf("Icon", face).leaf("Love_num", r.s.loveNum(d.id));
    }

    private static void collect(Req r, Xml x, boolean add) {
        User me = r.user();
        Dish d = r.dish("id");
        boolean has = r.s.collected(me.id, d.id);
        if (add) {
            if (has) throw new Bad("\u5df2\u7ecf\u6536\u85cf\u8fc7\u4e86");
            Store.Collect c = new Store.Collect();
            c.uid = me.id;
            c.dishId = d.id;
            c.time = LocalDateTime.now();
            r.s.collections.add(c);
            x.ok("\u6536\u85cf\u6210\u529f");
        } else {
            if (!has) throw new Bad("\u8fd8\u6ca1\u6709\u6536\u85cf\u8fd9\u4e2a\u83dc\u8c31");
            r.s.collections.removeIf(c -> c.uid == me.id && c.dishId == d.id);
            x.ok("\u5df2\u53d6\u6d88\u6536\u85cf");
        }
    }

    private static void comment(Req r, Xml x) {
        User me = r.user();
        Dish d = r.dish("id");
        String text = r.need("comment").trim();
        if (text.codePointCount(0, text.length()) > 140) throw new Bad("\u8bc4\u8bba\u4e0d\u80fd\u8d85\u8fc7140\u4e2a\u5b57");
        Store.Comment c = new Store.Comment();
        c.id = r.s.nextCommentId();
        c.uid = me.id;
        c.dishId = d.id;
        c.text = text;
        c.time = LocalDateTime.now();
        r.s.comments.add(c);
        if (r.opt("with_new_weibo").trim().equals("1")) {
            FeedApi.post(r.s, me, "\u8bc4\u8bba\u4e86\u83dc\u8c31\u300a" + d.name + "\u300b\uff1a" + text, "", 0);
        }
        x.ok("\u8bc4\u8bba\u6210\u529f").leaf("Id", c.id);
    }

    private static void share(Req r, Xml x) {
        User me = r.user();
        Dish d = r.dish("id");
        Store.Share sh = new Store.Share();
        sh.uid = me.id;
        sh.dishId = d.id;
        sh.content = r.opt("content").isBlank() ? "\u5206\u4eab\u83dc\u8c31" : r.opt("content");
        sh.syncType = r.opt("sync_type");
        sh.time = LocalDateTime.now();
        r.s.shares.add(sh);
        x.ok("\u5206\u4eab\u6210\u529f");
    }

    /**
     * A show photo: stored as a new dish of this user (show = true, its picture as cover, the
     * comment as description) and announced by a post of the same user with the picture.
     */
    private static void add(Req r, Xml x) {
        User me = r.user();
        String name = r.need("name").trim();
        if (name.codePointCount(0, name.length()) > 50) throw new Bad("\u83dc\u540d\u592a\u957f");
        if (r.opt("Filedata").isBlank()) throw new Bad("\u8bf7\u9009\u62e9\u4e00\u5f20\u56fe\u7247");
        String pic = r.upload();
        Dish d = new Dish();
        d.id = r.s.nextId(r.s.dishes);
        d.uid = me.id;
        d.time = LocalDateTime.now();
        d.name = name;
        d.pic = pic;
        d.desc = r.opt("comment").trim();
        d.zhuliao = d.fuliao = d.tiaoliao = d.notes = "";
        d.place = r.opt("place").trim();
        d.show = true;
        r.s.dishes.put(d.id, d);
        FeedApi.post(r.s, me, "\u6652\u4e86\u4e00\u9053\u83dc\uff1a" + name + (d.desc.isEmpty() ? "" : " " + d.desc), pic, 0);
        x.ok("\u53d1\u5e03\u6210\u529f").leaf("Id", d.id);
    }
}
