/*
 * Stand-in for the app's recipe server (used by the tests and by the README's start command);
 * it is NOT the real server. This file holds the one in-memory store of a run, its seed loader
 * (stubs/data/seed.txt, format described at the top of that file) and the figures computed
 * from it. Tests may read the public fields to check what the server recorded.
 */
package com.bellevex.stub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Keeps a whole run's state in memory as public maps and lists of plain records, filled once by
 * load. Load reads a pipe-separated seed file line by line and hands each line to seedLine, whose
 * first field picks the record kind. Seeding checks references as it goes, so a line may only name
 * users, dishes, categories, posts and plans given on earlier lines, and any failure stops the
 * load with the line number. Action records extend Act, which gives them a user id and a time. The
 * query methods scan those collections on every call to derive counts, flags, rating faces,
 * follower lists and active days.
 */
public final class Store {
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    public static final DateTimeFormatter SHORT = DateTimeFormatter.ofPattern("MM-dd HH:mm");

    /** Something a user did at a time; every action record extends it. */
    public static class Act {
        public int uid;
        public LocalDateTime time;
    }

    public static final class User extends Act {
        public int id, type;
        public String email, password, name, sex, birthday, summary, avatar, location;
    }

    public static final class Session {
        public String token, secret;
        public int uid;
    }

    /** A recipe (caipu). A photo posted through caipu/add is a dish with show = true. */
    public static final class Dish extends Act {
        public int id;
        public String name, pic, desc, zhuliao, fuliao, tiaoliao, notes, place = "";
        public boolean show;
        /** Steps in order, each {picture, text}; the cover is not one of them. */
        public final List<String[]> steps = new ArrayList<>();
        public final Set<Integer> cats = new LinkedHashSet<>(), subjects = new LinkedHashSet<>();
    }

    public static final class Subject {
        public int id;
        public String title, pic;
    }

    public static final class Category {
        public int id;
        public String group, name;
    }

    public static final class Love extends Act { public int dishId, face; }
    public static final class Comment extends Act { public int id, dishId; public String text; }
    public static final class Collect extends Act { public int dishId; }
    public static final class Share extends Act { public int dishId; public String syncType, content; }
    public static final class Follow extends Act { public int target; }
    public static final class Message extends Act { public int id, to; public String content; }

    /** A post (weibo); transpond is the id of the reposted post, 0 for an original. */
    public static final class Weibo extends Act {
        public int id, transpond;
        public String from, pic, content;
    }

    public static final class WComment extends Act { public int id, weiboId; public String text; }
    public static final class Fav extends Act { public int weiboId; }
    public static final class Report extends Act { public int weiboId; public String reason; }

    /** A weekly plan: days[d] = {main dish, food one, food two} for Monday..Sunday. */
    public static final class Plan extends Act {
        public int id;
        public String title, pic, summary;
        public final int[][] days = new int[7][3];
    }

    public static final class Sub extends Act { public int planId; }
    public static final class Ding extends Act { public int planId; }

    public static final class Food {
        public int id;
        public String name;
        public final List<Nutrient> nutrients = new ArrayList<>();
    }

    public static final class Nutrient {
        public String name, unit;
        public double amount;
    }

    /** A mail the server would have sent (oauth/sendPassword). */
    public static final class Mail {
        public String to, subject, body;
        public LocalDateTime time;
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    public final Map<Integer, Dish> dishes = new LinkedHashMap<>();
    public final Map<Integer, Subject> subjects = new LinkedHashMap<>();
    public final Map<Integer, Category> categories = new LinkedHashMap<>();
    public final Map<Integer, Weibo> weibos = new LinkedHashMap<>();
    public final Map<Integer, Plan> plans = new LinkedHashMap<>();
    public final Map<Integer, Food> foods = new LinkedHashMap<>();
    public final List<Love> loves = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    public final List<Collect> collections = new ArrayList<>();
    public final List<Share> shares = new ArrayList<>();
    public final List<Follow> follows = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<WComment> weiboComments = new ArrayList<>();
    public final List<Fav> favorites = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();
    public final List<Sub> subscriptions = new ArrayList<>();
    public final List<Ding> dings = new ArrayList<>();
    public final List<Mail> outbox = new ArrayList<>();
    /** Uploaded pictures by name, served under /img/NAME. */
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();

    // ---------------------------------------------------------------- look-ups for tests

    public User userByEmail(String email) {
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    public List<Dish> dishesNamed(String name) {
        return filter(dishes.values(), d -> d.name.equals(name));
    }

    // ---------------------------------------------------------------- computed figures

    public static <T> List<T> filter(Iterable<? extends T> all, Predicate<T> keep) {
        List<T> out = new ArrayList<>();
        for (T t : all) if (keep.test(t)) out.add(t);
        return out;
    }

    /** Newest first; ties keep the later-added record first. */
    public static <T extends Act> List<T> newestFirst(List<T> list) {
        List<T> out = new ArrayList<>(list);
        java.util.Collections.reverse(out);
        out.sort(Comparator.comparing((T a) -> a.time).reversed());
        return out;
    }

    public int nextId(Map<Integer, ?> map) {
        int max = 0;
        for (int k : map.keySet()) max = Math.max(max, k);
        return max + 1;
    }

    public int nextCommentId() {
        int max = 0;
        for (Comment c : comments) max = Math.max(max, c.id);
        return max + 1;
    }

    public Love love(int uid, int dishId) {
        for (Love l : loves) if (l.uid == uid && l.dishId == dishId) return l;
        return null;
    }

    public int loveNum(int dishId) {
        return filter(loves, (Love l) -> l.dishId == dishId).size();
    }

    /**
     * The face shown for a dish: the viewer's own face when the viewer rated it, otherwise the
     * most common face among all ratings (a tie goes to the lower code), 3 when nobody rated it.
     */
    public int loveIcon(int dishId, User viewer) {
        if (viewer != null) {
            Love own = love(viewer.id, dishId);
            if (own != null) return own.face;
        }
        int[] n = new int[6];
        for (Love l : loves) if (l.dishId == dishId && l.face >= 1 && l.face <= 5) n[l.face]++;
        int best = 3, most = 0;
        for (int f = 1; f <= 5; f++) if (n[f] > most) { most = n[f]; best = f; }
        return best;
    }

    /** Share of ratings with a favourable face (1-3), in whole percent; 0 without ratings. */
    public int percent(int dishId) {
        int all = 0, good = 0;
        for (Love l : loves) if (l.dishId == dishId) { all++; if (l.face <= 3) good++; }
        return all == 0 ? 0 : Math.round(100f * good / all);
    }

    public boolean collected(int uid, int dishId) {
        for (Collect c : collections) if (c.uid == uid && c.dishId == dishId) return true;
        return false;
    }

    public boolean follows(int uid, int target) {
        for (Follow f : follows) if (f.uid == uid && f.target == target) return true;
        return false;
    }

    public List<Integer> following(int uid) {
        List<Integer> out = new ArrayList<>();
        for (Follow f : newestFirst(follows)) if (f.uid == uid) out.add(f.target);
        return out;
    }

    public List<Integer> followers(int uid) {
        List<Integer> out = new ArrayList<>();
        for (Follow f : newestFirst(follows)) if (f.target == uid) out.add(f.uid);
        return out;
    }

    public boolean favorited(int uid, int weiboId) {
        for (Fav f : favorites) if (f.uid == uid && f.weiboId == weiboId) return true;
        return false;
    }

    public boolean subscribed(int uid, int planId) {
        for (Sub s : subscriptions) if (s.uid == uid && s.planId == planId) return true;
        return false;
    }

    public int dingCount(int planId) {
        return filter(dings, (Ding d) -> d.planId == planId).size();
    }

    public int weiboCommentCount(int weiboId) {
        return filter(weiboComments, (WComment c) -> c.weiboId == weiboId).size();
    }

    public int forwardCount(int weiboId) {
        return filter(weibos.values(), (Weibo w) -> w.transpond == weiboId).size();
    }

    /** Every day (yyyy-MM-dd) on which the user did something, oldest first. */
    public List<String> activeDays(int uid) {
        List<Act> acts = new ArrayList<>();
        acts.addAll(loves); acts.addAll(comments); acts.addAll(collections); acts.addAll(shares);
        acts.addAll(dishes.values()); acts.addAll(weibos.values()); acts.addAll(weiboComments);
        acts.addAll(favorites); acts.addAll(subscriptions); acts.addAll(dings); acts.addAll(follows);
        acts.addAll(messages); acts.addAll(plans.values());
        java.util.TreeSet<String> days = new java.util.TreeSet<>();
        for (Act a : acts) if (a.uid == uid) days.add(a.time.format(DAY));
        return new ArrayList<>(days);
    }

    // ---------------------------------------------------------------- seed

    /** Reads the seed file; a malformed line stops the load with its line number. */
    public static Store load(Path file) throws IOException {
        Store s = new Store();
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            try {
                s.seedLine(line.split("\\|", -1));
            } catch (RuntimeException e) {
                throw new IllegalStateException(file + " line " + (i + 1) + ": " + e, e);
            }
        }
        return s;
    }

    private static LocalDateTime t(String v) {
        return LocalDateTime.parse(v.trim(), TIME);
    }

    private static int n(String v) {
        return Integer.parseInt(v.trim());
    }

    private <T extends Act> T act(T a, String uid, String time) {
        a.uid = n(uid);
        a.time = t(time);
        need(a instanceof User || users.containsKey(a.uid), "unknown user " + uid);
        return a;
    }

    private int ref(Map<Integer, ?> map, String id) {
        need(map.containsKey(n(id)), "unknown id " + id);
        return n(id);
    }

    private void need(boolean ok, String what) {
        if (!ok) throw new IllegalArgumentException(what);
    }

    private void seedLine(String[] f) {
        switch (f[0]) {
            case "user": {
                User u = act(new User(), f[1], f[11]);
                u.id = u.uid; u.email = f[2]; u.password = f[3]; u.name = f[4]; u.sex = f[5];
                u.birthday = f[6]; u.summary = f[7]; u.avatar = f[8]; u.location = f[9];
                u.type = n(f[10]);
                users.put(u.id, u);
                break;
            }
            case "follow": {
                Follow x = act(new Follow(), f[1], f[3]);
                x.target = ref(users, f[2]);
                follows.add(x);
                break;
            }
            case "cat": {
                Category c = new Category();
                c.id = n(f[1]); c.group = f[2]; c.name = f[3];
                categories.put(c.id, c);
                break;
            }
            case "dish": {
                Dish d = act(new Dish(), f[2], f[3]);
                d.id = n(f[1]); d.name = f[4]; d.pic = f[5]; d.desc = f[6]; d.zhuliao = f[7];
                d.fuliao = f[8]; d.tiaoliao = f[9]; d.notes = f[10];
                for (String c : f[11].split(",")) if (!c.isBlank()) {
                    need(categories.containsKey(n(c)), "unknown category " + c);
                    d.cats.add(n(c));
                }
                dishes.put(d.id, d);
                break;
            }
            case "step": {
                Dish d = dishes.get(ref(dishes, f[1]));
                d.steps.add(new String[] {f[2], f[3]});
                break;
            }
            case "subject": {
                Subject sub = new Subject();
                sub.id = n(f[1]); sub.title = f[2]; sub.pic = f[3];
                subjects.put(sub.id, sub);
                for (String id : f[4].split(",")) {
                    dishes.get(ref(dishes, id)).subjects.add(sub.id);
                }
                break;
            }
            case "love": {
                Love l = act(new Love(), f[1], f[4]);
                l.dishId = ref(dishes, f[2]); l.face = n(f[3]);
                need(l.face >= 1 && l.face <= 5, "face 1-5");
                loves.add(l);
                break;
            }
            case "comment": {
                Comment c = act(new Comment(), f[1], f[3]);
                c.id = nextCommentId(); c.dishId = ref(dishes, f[2]); c.text = f[4];
                comments.add(c);
                break;
            }
            case "collect": {
                Collect c = act(new Collect(), f[1], f[3]);
                c.dishId = ref(dishes, f[2]);
                collections.add(c);
                break;
            }
            case "share": {
                Share x = act(new Share(), f[1], f[3]);
                x.dishId = ref(dishes, f[2]); x.syncType = f[4]; x.content = f[5];
                shares.add(x);
                break;
            }
            case "weibo": {
                Weibo w = act(new Weibo(), f[2], f[3]);
                w.id = n(f[1]); w.from = f[4]; w.pic = f[5]; w.transpond = n(f[6]); w.content = f[7];
                need(w.transpond == 0 || weibos.containsKey(w.transpond), "unknown reposted post");
                weibos.put(w.id, w);
                break;
            }
            case "wcomment": {
                WComment c = act(new WComment(), f[1], f[3]);
                c.id = weiboComments.size() + 1; c.weiboId = ref(weibos, f[2]); c.text = f[4];
                weiboComments.add(c);
                break;
            }
            case "fav": {
                Fav x = act(new Fav(), f[1], f[3]);
                x.weiboId = ref(weibos, f[2]);
                favorites.add(x);
                break;
            }
            case "plan": {
                Plan p = act(new Plan(), f[2], f[3]);
                p.id = n(f[1]); p.title = f[4]; p.pic = f[5]; p.summary = f[6];
                String[] days = f[7].trim().split("\\s+");
                need(days.length == 7, "a plan needs 7 days");
                for (int d = 0; d < 7; d++) {
                    String[] ids = days[d].split("/");
                    need(ids.length == 3, "a day needs main/one/two");
                    for (int k = 0; k < 3; k++) {
                        p.days[d][k] = n(ids[k]);
                        need(dishes.containsKey(p.days[d][k]), "unknown dish " + ids[k]);
                    }
                }
                plans.put(p.id, p);
                break;
            }
            case "sub": {
                Sub x = act(new Sub(), f[1], f[3]);
                x.planId = ref(plans, f[2]);
                subscriptions.add(x);
                break;
            }
            case "ding": {
                Ding x = act(new Ding(), f[1], f[3]);
                x.planId = ref(plans, f[2]);
                dings.add(x);
                break;
            }
            case "food": {
                Food food = new Food();
                food.id = n(f[1]); food.name = f[2];
                for (String part : f[3].split(";")) {
                    if (part.isBlank()) continue;
                    String[] kv = part.split("=", 2);
                    java.util.regex.Matcher m =
                            java.util.regex.Pattern.compile("([0-9.]+)(.*)").matcher(kv[1].trim());
                    need(m.matches(), "nutrient amount " + kv[1]);
                    Nutrient nu = new Nutrient();
                    nu.name = kv[0].trim(); nu.amount = Double.parseDouble(m.group(1));
                    nu.unit = m.group(2).trim();
                    food.nutrients.add(nu);
                }
                foods.put(food.id, food);
                break;
            }
            case "message": {
                Message m = act(new Message(), f[1], f[3]);
                m.id = messages.size() + 1; m.to = ref(users, f[2]); m.content = f[4];
                messages.add(m);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown record " + f[0]);
        }
    }
}
