/*
 * Stand-in for the app's recipe server (used by the tests and by the README's start command);
 * it is NOT the real server. Accounts and people: oauth/register, oauth/login,
 * oauth/sendPassword, user/userinfo, friend/info, friend/following, friend/follower,
 * user/follow, user/sendMessage.
 */
package com.bellevex.stub;

import com.bellevex.stub.RecipeServer.Bad;
import com.bellevex.stub.RecipeServer.Endpoint;
import com.bellevex.stub.RecipeServer.Req;
import com.bellevex.stub.RecipeServer.Xml;
import com.bellevex.stub.Store.User;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AccountApi {
    private AccountApi() {
    }

    static void register(Map<String, Endpoint> m) {
        m.put("oauth/register", AccountApi::registerUser);
        m.put("oauth/login", AccountApi::login);
        m.put("oauth/sendPassword", AccountApi::sendPassword);
        m.put("user/userinfo", AccountApi::userinfo);
        m.put("friend/info", AccountApi::friendInfo);
        m.put("friend/following", (r, x) -> people(r, x, true));
        m.put("friend/follower", (r, x) -> people(r, x, false));
        m.put("user/follow", AccountApi::follow);
        m.put("user/sendMessage", AccountApi::sendMessage);
    }

    /** MD5 of the UTF-8 text as 32 lower-case hex digits (the app's util.Encrypt). */
    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sex(Req r, String fallback) {
        String sex = r.opt("sex").trim();
        if (sex.isEmpty()) return fallback;
        if (!sex.equals("0") && !sex.equals("1")) throw new Bad("\u6027\u522b\u65e0\u6548");
        return sex;
    }

    private static void registerUser(Req r, Xml x) {
        String email = r.need("email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Bad("\u90ae\u7bb1\u683c\u5f0f\u4e0d\u6b63\u786e");
        String password = r.need("password");
        String name = r.need("name").trim();
        if (r.s.userByEmail(email) != null) throw new Bad("\u8be5\u90ae\u7bb1\u5df2\u88ab\u6ce8\u518c");
        User u = new User();
        u.id = u.uid = r.s.nextId(r.s.users);
        u.email = email;
        u.password = password;
        u.name = name;
        u.sex = sex(r, "0");
        u.birthday = "";
        u.summary = "";
        u.location = "";
        u.time = LocalDateTime.now();
        String pic = r.upload();
        u.avatar = pic == null ? "a0.png" : pic;
        r.s.users.put(u.id, u);
        x.ok("\u6ce8\u518c\u6210\u529f").leaf("Uid", u.id);
    }

    private static void login(Req r, Xml x) {
        String email = r.need("email");
        String password = r.need("password").trim();
        User u = r.s.userByEmail(email);
        if (u == null || !md5(u.password).equalsIgnoreCase(password)) throw new Bad("\u7528\u6237\u540d\u6216\u5bc6\u7801\u9519\u8bef");
        Store.Session sess = new Store.Session();
        sess.token = RecipeServer.randomHex(16);
        sess.secret = RecipeServer.randomHex(16);
        sess.uid = u.id;
        r.s.sessions.put(sess.token, sess);
        x.ok("\u767b\u5f55\u6210\u529f").leaf("Oauth_token", sess.token).leaf("Oauth_token_secret", sess.secret);
        profile(x, u);
    }

    private static void profile(Xml x, User u) {
        x.leaf("Uid", u.id).leaf("Uname", u.name).leaf("Email", u.email).leaf("Sex", u.sex)
                .leaf("Birthday", u.birthday).leaf("Summary", u.summary)
                .leaf("Avatar", RecipeServer.url(u.avatar));
    }

    private static void sendPassword(Req r, Xml x) {
        User u = r.s.userByEmail(r.need("email"));
        if (u == null) throw new Bad("\u8be5\u90ae\u7bb1\u6ca1\u6709\u6ce8\u518c");
        Store.Mail mail = new Store.Mail();
        mail.to = u.email;
        mail.subject = "\u627e\u56de\u5bc6\u7801";
        mail.body = u.name + "\uff0c\u60a8\u597d\uff01\u60a8\u7684\u767b\u5f55\u5bc6\u7801\u662f\uff1a" + u.password;
        mail.time = LocalDateTime.now();
        r.s.outbox.add(mail);
        x.ok("\u5bc6\u7801\u5df2\u53d1\u9001\u5230\u60a8\u7684\u90ae\u7bb1");
    }

    private static void userinfo(Req r, Xml x) {
        User u = r.user();
        String name = r.opt("name").trim();
        String birthday = r.opt("birthday").trim();
        if (!birthday.isEmpty()) {
            try {
                LocalDate.parse(birthday, Store.DAY);
            } catch (RuntimeException e) {
                throw new Bad("\u751f\u65e5\u683c\u5f0f\u5e94\u4e3a yyyy-MM-dd");
            }
        }
        String sex = sex(r, u.sex);
        String pic = r.upload();
        if (!name.isEmpty()) u.name = name;
        u.sex = sex;
        if (!r.opt("password").isEmpty()) u.password = r.opt("password");
        if (!birthday.isEmpty()) u.birthday = birthday;
        if (r.params.containsKey("summary")) u.summary = r.opt("summary");
        if (pic != null) u.avatar = pic;
        x.ok("\u4fee\u6539\u6210\u529f");
        profile(x, u);
    }

    private static void friendInfo(Req r, Xml x) {
        User u = r.userParam("uid");
        User viewer = r.viewer();
        Store s = r.s;
        x.leaf("Uid", u.id).leaf("Name", u.name).leaf("Pic", RecipeServer.url(u.avatar))
                .leaf("Sex", u.sex)
                .leaf("AttentionCount", s.following(u.id).size())
                .leaf("FansCount", s.followers(u.id).size())
                .leaf("CaipuCount", Store.filter(s.dishes.values(), (Store.Dish d) -> d.uid == u.id).size())
                .leaf("WeiboCount", Store.filter(s.weibos.values(), (Store.Weibo w) -> w.uid == u.id).size())
                .leaf("Location", u.location).leaf("Summary", u.summary).leaf("Type", u.type)
                .leaf("Is_attention", viewer != null && s.follows(viewer.id, u.id) ? 1 : 0);
    }

    /** friend/following (who uid follows) and friend/follower (who follows uid), newest first. */
    private static void people(Req r, Xml x, boolean following) {
        User viewer = r.user();
        User u = r.opt("uid").isBlank() ? viewer : r.userParam("uid");
        List<Integer> ids = following ? r.s.following(u.id) : r.s.followers(u.id);
        List<User> list = new ArrayList<>();
        for (int id : ids) list.add(r.s.users.get(id));
        RecipeServer.page(r, x, list, 10, p -> RecipeServer.row(
                "Uid", p.id, "Uname", p.name, "Name", p.name, "Pic", RecipeServer.url(p.avatar),
                "Summary", p.summary, "Is_attention", r.s.follows(viewer.id, p.id) ? 1 : 0));
    }

    private static void follow(Req r, Xml x) {
        User me = r.user();
        User target = r.userParam("uid");
        String type = r.need("type").trim();
        if (target.id == me.id) throw new Bad("\u4e0d\u80fd\u5173\u6ce8\u81ea\u5df1");
        boolean already = r.s.follows(me.id, target.id);
        if (type.equals("1")) {
            if (already) throw new Bad("\u5df2\u7ecf\u5173\u6ce8\u8fc7\u4e86");
            Store.Follow f = new Store.Follow();
            f.uid = me.id;
            f.target = target.id;
            f.time = LocalDateTime.now();
            r.s.follows.add(f);
            x.ok("\u5173\u6ce8\u6210\u529f");
        } else if (type.equals("2")) {
            if (!already) throw new Bad("\u8fd8\u6ca1\u6709\u5173\u6ce8");
            r.s.follows.removeIf(f -> f.uid == me.id && f.target == target.id);
            x.ok("\u5df2\u53d6\u6d88\u5173\u6ce8");
        } else {
            throw new Bad("\u53c2\u6570 type \u65e0\u6548: " + type);
        }
    }

    private static void sendMessage(Req r, Xml x) {
        User me = r.user();
        User to = r.userParam("uid");
        String content = r.need("content");
        if (to.id == me.id) throw new Bad("\u4e0d\u80fd\u7ed9\u81ea\u5df1\u53d1\u79c1\u4fe1");
        if (content.codePointCount(0, content.length()) > 300) throw new Bad("\u79c1\u4fe1\u4e0d\u80fd\u8d85\u8fc7300\u4e2a\u5b57");
        Store.Message m = new Store.Message();
        m.id = r.s.messages.size() + 1;
        m.uid = me.id;
        m.to = to.id;
        m.content = content;
        m.time = LocalDateTime.now();
        r.s.messages.add(m);
        x.ok("\u53d1\u9001\u6210\u529f");
    }
}
