/*
 * Builds signed, form-encoded POST requests for a recipe and social-feed web service and turns
 * each XML reply into a HashMap, with one public method per endpoint. Every method follows the
 * same path. It collects the endpoint's own pairs, then appends the common pairs from
 * addPublicParam, which stamps the time and adds an MD5 signature. It posts through MyHttpClient,
 * parses the stream with XmlHelper.getDataMap, logs Status and Message, and returns the map.
 * Session data sits in public static fields that login fills on success, and most other methods
 * read OAUTH_TOKEN and OAUTH_TOKEN_SECRET from there, so they depend on a prior successful login.
 * Exceptions from parsing or logging are caught and printed rather than passed to the caller.
 */
package com.bellevex.net;

import android.util.Log;

import com.bellevex.util.Encrypt;
import com.bellevex.util.XmlHelper;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NetRequestUtil {
    /**
     * Tag for every Log.d call in this class, so filtering the log on it shows the Status and
     * Message line logged for each reply.
     */
    private static final String TAG = "NetRequestUtil";
    private static final String HOST_URL = "http://www.recipe-host.example/api/";
    /** 注册 */
    private static final String REGISTER_URL = "http://www.recipe-host.example/api/oauth/register";
    /** 补充用户资料（昵称、性别、头像） */
    private static final String REGISTER_USERINFO_URL = "http://www.recipe-host.example/api/oauth/userinfo";
    /** 登录 */
    private static final String LOGIN_URL = "http://www.recipe-host.example/api/oauth/login";
    /** 发送密码到邮箱找回密码 */
    private static final String SENDPASSWORD_URL = "http://www.recipe-host.example/api/oauth/sendPassword";
    /** 邮箱激活链接 */
    private static final String DOACTIVATE_URL = "http://www.recipe-host.example/api/oauth/doActivate";
    /** 搜索进入 */
    private static final String SEARCH_TYPE_URL = "http://www.recipe-host.example/api/search/type";
    /** 筛选 */
    private static final String DOSEARCH_URL = "http://www.recipe-host.example/api/search/dosearch";
    /** 食物查询 */
    private static final String SHIWU_URL = "http://www.recipe-host.example/api/search/shiwu";
    /** 营养计算 */
    private static final String NUTRIENT_URL = "http://www.recipe-host.example/api/search/nutrient";
    /** 首页数据 */
    private static final String INDEX_URL = "http://www.recipe-host.example/api/search/index";
    /** 更多热门菜谱推荐 */
    private static final String PUSH_URL = "http://www.recipe-host.example/api/search/push";
    /** 其他第三方登陆 */
    private static final String OTHERLOGIN_URL = "http://www.recipe-host.example/api/oauth/otherlogin";
    /** 第三方登陆后填写邮箱和密码 */
    private static final String BINDACCOUNT_URL = "http://www.recipe-host.example/api/oauth/bindaccount";
    /** 爱大厨或取消 */
    private static final String LOVE_URL = "http://www.recipe-host.example/api/caipu/love";
    /** 收藏和分享 */
    private static final String COLLECTION_URL = "http://www.recipe-host.example/api/caipu/collection";
    /**
     * Used only by isCollection, which sends the same id and token pairs as collection and
     * unCollection; the three calls differ only in which of these addresses they post to.
     */
    private static final String ISCOLLECTION_URL = "http://www.recipe-host.example/api/caipu/iscollection";
    private static final String UNCOLLECTION_URL = "http://www.recipe-host.example/api/caipu/uncollection";
    /** 评论 */
    private static final String COMMENT_URL = "http://www.recipe-host.example/api/caipu/comment";
    /**
     * Used by deleteComment, which sends just the id and the session token pair; the comment
     * lookup is left to the server.
     */
    private static final String DELETECOMMENT_URL = "http://www.recipe-host.example/api/caipu/deletecomment";
    /** 发菜谱和删除 */
    private static final String ADD_URL = "http://www.recipe-host.example/api/caipu/add";
    /**
     * Target of deleteCaipu, which, like deleteComment, sends only an id plus the token pair.
     */
    private static final String DELETECAIPU_URL = "http://www.recipe-host.example/api/caipu/deleteCaipu";
    /**
     * Target of share; the mixed-case name is referenced as written, so a rename must change both
     * the constant and that call.
     */
    private static final String Share_URL = "http://www.recipe-host.example/api/caipu/share";
    /** 我的菜谱、动态、收藏 、我发的菜谱评论、爱大厨、我评论的*/
    private static final String MYCAIPU_URL = "http://www.recipe-host.example/api/user/myCaipu";
    /**
     * Posted to by myCollection with paging pairs only; unlike MYCAIPU_URL, no day value is sent
     * here.
     */
    private static final String MYCOLLECTION_URL = "http://www.recipe-host.example/api/user/myCollection";
    private static final String MYLOVECAIPU_URL = "http://www.recipe-host.example/api/user/myLoveCaipu";
    private static final String MYCOMMENTCAIPU_URL = "http://www.recipe-host.example/api/user/myCommentCaipu";
    /**
     * Read by caipu, one of the two methods that still sends a request when no session token is
     * set, using empty strings in place of the token pair.
     */
    private static final String CAIPU_URL = "http://www.recipe-host.example/api/search/caipu";
    private static final String CAIPUCOMMENT_URL = "http://www.recipe-host.example/api/search/caipuComment";
    private static final  String DYNAMIC_URL = "http://www.recipe-host.example/api/user/dynamic";
    /**
     * Posted to by dynamicDay, whose request carries only the token pair and the common pairs.
     */
    private static final String DYNAMICDAY_URL = "http://www.recipe-host.example/api/user/dynamicDay";
    /** 我的资料修改 */
    private static final String USERINFO_URL = "http://www.recipe-host.example/api/user/userinfo";
    /** 订阅 */
    private static final String RECIPES_ALL_URL = "http://www.recipe-host.example/api/recipes/all";
    /**
     * The recipes endpoints in this group are called by recipes_info, recipes_subscribe and
     * recipes_ding, each sending an id and the token pair, plus a type value for
     * recipes_subscribe.
     */
    private static final String RECIPES_INFO_URL = "http://www.recipe-host.example/api/recipes/info";
    private static final String RECIPES_SUBSCRIBE_URL = "http://www.recipe-host.example/api/recipes/subscribe";
    private static final String RECIPES_DING_URL = "http://www.recipe-host.example/api/recipes/ding";
    /** 黑名单、粉丝、关注、粉丝和关注的菜谱、微博、关注*/
    private static final String MESSAGE_URL = "http://www.recipe-host.example/api/user/message";
    /**
     * The message endpoints are called by messageInfo, replyMessage and sendMessage. The first two
     * take a message id, and sendMessage takes a target uid together with the content.
     */
    private static final String MESSAGEINFO_URL = "http://www.recipe-host.example/api/user/messageinfo";
    private static final String REPLYMESSAGE_URL = "http://www.recipe-host.example/api/user/replyMessage";
    private static final String SENDMESSAGE_URL = "http://www.recipe-host.example/api/user/sendMessage";
    private static final String GROUP_URL = "http://www.recipe-host.example/api/user/group";
    private static final String ADDGROUP_URL = "http://www.recipe-host.example/api/user/addgroup";
    private static final String FRIENDGROUP_URL = "http://www.recipe-host.example/api/user/friendgroup";
    /**
     * Used by blackList, which, unlike most list calls here, sends an explicit uid instead of
     * relying only on the session token.
     */
    private static final String BLACKLIST_URL = "http://www.recipe-host.example/api/user/blackList";
    private static final String FOLLOW_URL = "http://www.recipe-host.example/api/user/follow";
    private static final String SUBSCRIBE_URL = "http://www.recipe-host.example/api/user/subscribe";
    private static final String ALLCAIPU_URL = "http://www.recipe-host.example/api/user/allCaipu";
    private static final String ALLWEIBO_URL = "http://www.recipe-host.example/api/user/allWeibo";
    /**
     * The friend endpoints all take a target uid; every one except friend_info also sends num and
     * p, in that order after uid.
     */
    private static final String FRIEND_INFO_URL = "http://www.recipe-host.example/api/friend/info";
    private static final String FRIEND_FOLLOWING_URL = "http://www.recipe-host.example/api/friend/following";
    private static final String FRIEND_FOLLOWER_URL = "http://www.recipe-host.example/api/friend/follower";
    private static final String FRIEND_CAIPU_URL = "http://www.recipe-host.example/api/friend/caipu";
    private static final String FRIEND_WEIBO_URL = "http://www.recipe-host.example/api/friend/weibo";
    /** 微博 */
    private static final String WEIBO_COMMENT_URL = "http://www.recipe-host.example/api/statuses/comment";
    /**
     * Target of repost, which sends the id, the content and a reply_data value along with the
     * token pair.
     */
    private static final String REPOST_URL = "http://www.recipe-host.example/api/statuses/repost";
    /** 收藏、转发、评论、长微博*/
    private static final String FAVORITEWEIBO_URL = "http://www.recipe-host.example/api/user/favoriteWeibo";
    private static final String MYWEIBO_URL = "http://www.recipe-host.example/api/user/myWeibo";
    /**
     * Used by favorite with an id and a type value, whereas FAVORITEWEIBO_URL above is a paged
     * list fetched by favoriteWeibo.
     */
    private static final String FAVORITE_URL = "http://www.recipe-host.example/api/statuses/favorite";
    private static final String DENOUNCE_URL = "http://www.recipe-host.example/api/statuses/denounce";
    private static final String STATUSES_FOLLOW_URL = "http://www.recipe-host.example/api/statuses/follow";
    /**
     * Posted to by statuses_weibo, which carries an upload payload in the same flieType/Filedata
     * pair names that register, add and userinfo use.
     */
    private static final String STATUSES_WEIBO_URL = "http://www.recipe-host.example/api/statuses/weibo";

    /**
     * Session fields. Within this class only login writes them, and only when the reply's Status
     * is "1"; they start out null. OAUTH_TOKEN and OAUTH_TOKEN_SECRET are read by most request
     * methods, while the others are only stored here for callers. Password keeps the password
     * exactly as passed to login, not the MD5 value that was sent. Because they are public and
     * static, every instance shares one copy and any code may overwrite it.
     */
    public static String OAUTH_TOKEN, OAUTH_TOKEN_SECRET, UID, UNAME, Email, Birthday, Summary, Sex, Avatar,Password;

    /** 返回类型 为xml */
    private static final String RETURN_TYPE = "1";
    /** 认证类型 为md5 */
    private static final String AUTH_TYPE = "md5";
    /** 客户端应用标识 */
    private static final String APP_KEY = "Android";
    /** 私钥 */
    private static final String PRIVATE_KEY = "YOUR_PRIVATE_KEY";

    //----------------------------------------------------------------------------------------------
    /** 添加公共参数 */
    private static final ArrayList<NameValuePair> addPublicParam(ArrayList<NameValuePair> params, String encrptParam) {
        // The timestamp is taken once and used for both the signature and the "t" pair, so the
        // server can rebuild the same signature. Reading the clock twice could straddle a second
        // boundary and make the two disagree.
        String dataTimePoint = getDateTimePoint();// 获取时间戳
        // The signature covers only encrptParam, the app key, this timestamp and the private key,
        // never the endpoint pairs already in the list.
        String sign = encryptSign(encrptParam, dataTimePoint);// 获取签名

        // The five common pairs are appended after the caller's pairs, always in this order. The
        // list passed in is modified in place and the same reference is returned, so the callers'
        // reassignment keeps the same list.
        params.add(new BasicNameValuePair("returnType", RETURN_TYPE));
        params.add(new BasicNameValuePair("authtype", AUTH_TYPE));
        params.add(new BasicNameValuePair("appkey", APP_KEY));
        // The "t" pair carries the 14-digit timestamp that went into the signature just computed.
        params.add(new BasicNameValuePair("t", dataTimePoint));
        params.add(new BasicNameValuePair("sign", sign));
        return params;
    }

    /** 签名的生成方法 */
    private static String encryptSign(String encryptStr, String dateTimePoint) {
        // With a value, the MD5 input is that value followed by APP_KEY, the timestamp and
        // PRIVATE_KEY; with null, the leading value is simply omitted. For example, encryptStr
        // "42" hashes "42Android" + the 14 digits + the key. Only register, doActivate, login,
        // register_userinfo and sendPassword pass a non-null value (their email or uid).
        return encryptStr == null ? Encrypt.encryptByMD5(APP_KEY + dateTimePoint + PRIVATE_KEY)
                : Encrypt.encryptByMD5(encryptStr + APP_KEY + dateTimePoint + PRIVATE_KEY);
    }

    /** 时间戳为yyyyMMddHHmmss格式 */
    private static String getDateTimePoint() {
        // Uses the current device clock, so a device whose clock is far off produces timestamps
        // that differ from the server's time.
        Date date = new Date();
        // A new formatter is created on every call, which avoids sharing one SimpleDateFormat (a
        // class not safe for concurrent use) between threads. HH is the 24-hour field, so the
        // result is always 14 digits; 3:07:09 pm ends in "150709".
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        // Formatting uses the device's default time zone.
        return format.format(date);
    }

    //***********************************注册模块**********************************//
    /** 注册接口 */
    public HashMap<String, Object> register(String email, String password, String name, String sex, String flieType, String Filedata) {
        // Sends the fixed type "2", the account fields and an upload payload under the names
        // flieType and Filedata. Those pair names, including the spelling flieType, are what the
        // request carries, so renaming them changes the request. The password goes out exactly as
        // passed in, whereas login sends its MD5 digest.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("type", "2"));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("sex", sex));
        params.add(new BasicNameValuePair("flieType", flieType));
        params.add(new BasicNameValuePair("Filedata", Filedata));
        // Seeds the signature with the email, so the server can tie the signature to this account
        // value.
        params = addPublicParam(params, email);
        // The post call sits outside the try block, so anything MyHttpClient.post throws reaches
        // the caller rather than being caught here.
        InputStream is = MyHttpClient.post(REGISTER_URL, params);
        HashMap<String, Object> map = null;
        try {
            // If parsing throws, map is still null when the catch runs, so the method returns
            // null. Callers must null-check the result of every method in this class.
            map = XmlHelper.getDataMap(is);
            // When the parsed map lacks Status or Message, toString throws a NullPointerException,
            // which the catch below swallows, so the parsed map is still returned without those
            // keys.
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /** 邮箱激活链接 */
    public HashMap<String, Object> doActivate(String uid, String code) {
        // Sends the uid and code pair and signs it with the uid. The result map is returned as
        // parsed; no session field changes here.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("code", code));
        params = addPublicParam(params, uid);
        InputStream is = MyHttpClient.post(DOACTIVATE_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /** 登录接口 */
    public HashMap<String, Object> login(String email, String password) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("type", "2"));
        params.add(new BasicNameValuePair("email", email));
        // Only the MD5 digest of the password is sent. Password (set below on success) keeps the
        // unhashed value.
        params.add(new BasicNameValuePair("password", Encrypt.encryptByMD5(password)));
        // Signed with the email, matching register and sendPassword; every other post-login call
        // signs with null.
        params = addPublicParam(params, email);
        InputStream is = MyHttpClient.post(LOGIN_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            // The session is updated only when Status reads exactly "1" as a string. Any other
            // value, or a missing key, leaves the static fields as they were from any earlier
            // login.
            if(map.get("Status").toString().equals("1")){
                Password = password;
                // Oauth_token, Oauth_token_secret, Uid, Email and Sex are read without a
                // containsKey check. If one is missing, toString throws partway through: the
                // fields assigned before it hold new values, the rest keep old ones, and the catch
                // hides the exception.
                OAUTH_TOKEN = map.get("Oauth_token").toString();
                OAUTH_TOKEN_SECRET = map.get("Oauth_token_secret").toString();
                UID = map.get("Uid").toString();//获取用户ID
                // Optional profile fields fall back to "" rather than null when the reply omits
                // them, so callers can use UNAME, Birthday, Summary and Avatar without null checks
                // after a successful login.
                UNAME = map.containsKey("Uname") ? map.get("Uname").toString() : "";//获取用户昵称
                Email = map.get("Email").toString();//获取用户邮箱
                Birthday = map.containsKey("Birthday") ? map.get("Birthday").toString() : "";//获取用户生日
                Summary = map.containsKey("Summary") ? map.get("Summary").toString() : "";//获取用户标签
                Sex = map.get("Sex").toString(); //获取用户性别
                Avatar = map.containsKey("Avatar") ? map.get("Avatar").toString() : "";//获取用户头像
            }
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /** 补充用户资料接口 */
    public HashMap<String, Object> register_userinfo(String uid, String name, String sex, String flieType, String Filedata) {
        // Identifies the account by uid instead of the session token, so it can run before login.
        // The signature is seeded with that uid.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("sex", sex));
        params.add(new BasicNameValuePair("flieType", flieType));
        params.add(new BasicNameValuePair("Filedata", Filedata));
        params = addPublicParam(params, uid);
        InputStream is = MyHttpClient.post(REGISTER_USERINFO_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /** 发送密码到邮箱找回密码 */
    public HashMap<String, Object> sendPassword(String email) {
        // Sends only the email, signed with that same email. No session state is read or written.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("email", email));
        params = addPublicParam(params, email);
        InputStream is = MyHttpClient.post(SENDPASSWORD_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /** 其他第三方登陆 */
    public HashMap<String, Object> otherLogin(String type, String oauth_token, String oauth_token_secret, String uid, String bellevex_uid, String uname) {
        // All third-party credentials come in as arguments; none are read from the static session
        // fields, and none are stored even when the reply succeeds. The signature is built with
        // null, so it covers only app key, time and key.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("oauth_token", oauth_token));
        params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("bellevex_uid", bellevex_uid));
        params.add(new BasicNameValuePair("uname", uname));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(OTHERLOGIN_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /** 第三方登陆填写邮箱和密码 */
    public HashMap<String, Object> bindAccount(String type, String oauth_token, String oauth_token_secret, String uid, String email, String password) {
        // Like otherLogin, every credential is an argument and signing uses null. The password is
        // forwarded exactly as given, without the MD5 step that login applies.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("oauth_token", oauth_token));
        params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("password", password));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(BINDACCOUNT_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    //***********************************搜索模块**********************************//
    /** 搜索进入 */
    public HashMap<String, Object> search_type() {
        // The only request that sends nothing but the five common pairs: no endpoint pairs and no
        // token pair.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(SEARCH_TYPE_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /** 筛选 */
    public HashMap<String, Object> doSearch(String num, String p, String order, String key, String shicai, String cuisine, String flavor, String technology, String time_consuming, String dishe, String subject) {
        // All eleven filter arguments are added in signature order, before the token pair,
        // whatever their values. The server receives exactly what the caller passed.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("num", num));
        params.add(new BasicNameValuePair("p", p));
        params.add(new BasicNameValuePair("order", order));
        params.add(new BasicNameValuePair("key", key));
        params.add(new BasicNameValuePair("shicai", shicai));
        params.add(new BasicNameValuePair("cuisine", cuisine));
        params.add(new BasicNameValuePair("flavor", flavor));
        params.add(new BasicNameValuePair("technology", technology));
        params.add(new BasicNameValuePair("time_consuming", time_consuming));
        params.add(new BasicNameValuePair("dishe", dishe));
        params.add(new BasicNameValuePair("subject", subject));
        // Reads the static session token. Before a successful login these fields are null, and
        // whatever BasicNameValuePair and MyHttpClient make of a null value is what gets sent.
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(DOSEARCH_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /** 食物查询 */
    public HashMap<String, Object> shiwu(String keyword) {
        // Sends the search keyword with the session token pair; the reply map is returned exactly
        // as XmlHelper builds it.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("keyword", keyword));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(SHIWU_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /** 营养计算 */
    public HashMap<String, Object> nutrient(String ids) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("ids", ids));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(NUTRIENT_URL, params);
        HashMap<String, Object> map = null;
        try {
            // This is the only parse in the class that passes a second argument (2) to getDataMap,
            // so the reply is read through that overload; keep the argument when editing.
            map = XmlHelper.getDataMap(is, 2);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /** 首页数据 */
    public HashMap<String, Object> index(String caipu_num, String subject_num) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("caipu_num", caipu_num));
        params.add(new BasicNameValuePair("subject_num", subject_num));
        // Tests OAUTH_TOKEN only and, when it is null, sends empty strings for both token pairs,
        // so the home data can be requested without a login. When the token is set, the secret is
        // read as-is, relying on login setting both together.
        if (OAUTH_TOKEN == null) {
            params.add(new BasicNameValuePair("oauth_token", ""));
            params.add(new BasicNameValuePair("oauth_token_secret", ""));
        } else {
            params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
            params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        }
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(INDEX_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /** 更多热门菜谱推荐 */
    public HashMap<String, Object> push() {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // Sends only the token pair; unlike index, there is no null fallback, so the session
        // fields are passed straight through.
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(PUSH_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /** 爱大厨或者取消 */
    public HashMap<String, Object> love(String id, String type) {
        // Sends the recipe id and a type value that the server uses to choose between adding and
        // cancelling; both are forwarded unchanged.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(LOVE_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /** 收藏和分享 收藏 */
    public HashMap<String, Object> collection(String id) {
        // Adds the recipe with this id to the collection. It is identical in parameters to
        // unCollection and isCollection, differing only in the target address.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(COLLECTION_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /**  取消收藏 */
    public HashMap<String, Object> unCollection(String id) {
        // Mirror of collection against UNCOLLECTION_URL. Calling it twice simply sends two
        // identical requests; any duplicate handling happens on the server side.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(UNCOLLECTION_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 是否收藏过 */
    public HashMap<String, Object> isCollection(String id) {
        // Only reports state; the answer is whatever keys the reply map carries, and nothing is
        // cached here.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(ISCOLLECTION_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 菜谱评论 */
    public HashMap<String, Object> comment(String id,String to_id,String comment,String with_new_weibo) {
        // Sends the recipe id, the target id, the comment text and a with_new_weibo value, in that
        // order, ahead of the token pair.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("to_id", to_id));
        params.add(new BasicNameValuePair("comment", comment));
        params.add(new BasicNameValuePair("with_new_weibo", with_new_weibo));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(COMMENT_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 删除评论 */
    public HashMap<String, Object> deleteComment(String id) {
        // Sends only the comment id; nothing here checks that the current user owns it.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(DELETECOMMENT_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 发菜谱 */
    public HashMap<String, Object> add(String name,String Id,String flieType,String Filedata,String big_type,String comment,String place) {
        // The pair name "Id" is capitalised, unlike the lowercase "id" used elsewhere. The upload
        // goes in flieType/Filedata, as in register.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("Id", Id));
        params.add(new BasicNameValuePair("flieType", flieType));
        params.add(new BasicNameValuePair("Filedata", Filedata));
        params.add(new BasicNameValuePair("big_type", big_type));
        params.add(new BasicNameValuePair("comment", comment));
        params.add(new BasicNameValuePair("place", place));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(ADD_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 删除自己的菜谱或大厨不要我 */
    public HashMap<String, Object> deleteCaipu(String id) {
        // Posts the recipe id to DELETECAIPU_URL; the Javadoc lists two outcomes, but the request
        // itself is the same for both.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(DELETECAIPU_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 分享 */
    public HashMap<String, Object> share(String id,String content,String sync_type) {
        // Sends id, content and sync_type with the token pair to Share_URL.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("content", content));
        params.add(new BasicNameValuePair("sync_type", sync_type));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(Share_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    //***********************************我的菜谱模块**********************************//
    /** 我的菜谱 */
    public HashMap<String, Object> myCaipu(String num, String p, String day) {
        // Paging values num and p come first, then day; all three are strings, so no numeric range
        // is checked here.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("num", num));
        params.add(new BasicNameValuePair("p", p));
        params.add(new BasicNameValuePair("day", day));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(MYCAIPU_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 我的收藏 */
    public HashMap<String, Object> myCollection(String num, String p) {
        // Same paging pair as myCaipu but without day.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("num", num));
        params.add(new BasicNameValuePair("p", p));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(MYCOLLECTION_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 菜谱详情 */
    public HashMap<String, Object> caipu(String id) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        // As in index, a null OAUTH_TOKEN leads to empty token strings, so recipe details can be
        // fetched while logged out. Only OAUTH_TOKEN is tested.
        if (OAUTH_TOKEN==null){
            params.add(new BasicNameValuePair("oauth_token", ""));
            params.add(new BasicNameValuePair("oauth_token_secret", ""));
        }else {
            params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
            params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        }
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(CAIPU_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 菜谱评论列表 */
    public HashMap<String, Object> caipuComment(String num, String p, String id) {
        // Fetches one page of comments for the recipe id, with num and p sent before the id.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("num", num));
        params.add(new BasicNameValuePair("p", p));
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(CAIPUCOMMENT_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 爱大厨 */
    public HashMap<String, Object> myLoveCaipu(String num, String p, String day) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // Here day is added before num and p, the reverse of myCaipu. Since the signature covers
        // none of these pairs, their order does not affect it.
        params.add(new BasicNameValuePair("day", day));
        params.add(new BasicNameValuePair("num", num));
        params.add(new BasicNameValuePair("p", p));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(MYLOVECAIPU_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 我评论过的菜谱 */
    public HashMap<String, Object> myCommentCaipu(String num, String p, String day) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // Same pair layout as myLoveCaipu, posted to MYCOMMENTCAIPU_URL.
        params.add(new BasicNameValuePair("day", day));
        params.add(new BasicNameValuePair("num", num));
        params.add(new BasicNameValuePair("p", p));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(MYCOMMENTCAIPU_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    //***********************************我的资料模块**********************************//
    /** 我的资料修改 */
    public HashMap<String, Object> userinfo(String name,String sex,String flieType,String Filedata,String password,String birthday,String summary) {
        // Sends the profile fields, the upload pair and the password as given. A successful reply
        // does not refresh UNAME, Sex, Birthday, Summary, Avatar or Password, so those statics
        // keep their login-time values until the next login.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("sex", sex));
        params.add(new BasicNameValuePair("flieType", flieType));
        params.add(new BasicNameValuePair("Filedata", Filedata));
        params.add(new BasicNameValuePair("password", password));
        params.add(new BasicNameValuePair("birthday", birthday));
        params.add(new BasicNameValuePair("summary", summary));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(USERINFO_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    //***********************************动态模块**********************************//
    /** 动态 */
    public HashMap<String, Object>dynamic(String num, String p, String day) {
        // Same day, num, p layout as myLoveCaipu, posted to DYNAMIC_URL.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("day", day));
        params.add(new BasicNameValuePair("num", num));
        params.add(new BasicNameValuePair("p", p));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(DYNAMIC_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 动态日期 */
    public HashMap<String, Object>dynamicDay() {
        // Carries no endpoint pairs of its own, only the token pair and the five common pairs.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(DYNAMICDAY_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    //***********************************订阅模块**********************************//
    /** 订阅 */
    public HashMap<String, Object>recipes_all(String num,String p) {
        // Pages through subscriptions using num and p.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("num", num));
        params.add(new BasicNameValuePair("p", p));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(RECIPES_ALL_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 订阅详情 */
    public HashMap<String, Object>recipes_info(String id) {
        // Fetches a single subscription by id.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(RECIPES_INFO_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 根据标签订阅 */
    public HashMap<String, Object>recipes_subscribe(String id ,String type) {
        // Sends an id and a type value; the server decides what the type selects.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(RECIPES_SUBSCRIBE_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 订阅（取消） */
    public HashMap<String, Object>recipes_ding(String id ) {
        // Posts only the id to RECIPES_DING_URL; the Javadoc describes both subscribing and
        // cancelling, so the server's current state decides which happens.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(RECIPES_DING_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    //***********************************黑名单、粉丝、关注、粉丝和关注的菜谱、微博、关注模块**********************************//
    /** 私信 */
    public HashMap<String, Object>message(String num,String p) {
        // Paged list of private messages for the session user.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("num", num));
        params.add(new BasicNameValuePair("p", p));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(MESSAGE_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 私信详细 */
    public HashMap<String, Object>messageInfo(String id) {
        // Fetches one message thread by id.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(MESSAGEINFO_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 回复私信 */
    public HashMap<String, Object>replyMessage(String id,String content) {
        // Replies within the thread given by id; sendMessage below instead starts one addressed by
        // uid.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("content", content));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(REPLYMESSAGE_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 发私信 */
    public HashMap<String, Object>sendMessage(String uid,String content) {
        // Addresses the recipient by uid, not by an existing message id.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("content", content));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(SENDMESSAGE_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 获取好友分组 */
    public HashMap<String, Object>group() {
        // Sends no endpoint pairs; the group list belongs to whichever user the token identifies.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(GROUP_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 添加好友分组 */
    public HashMap<String, Object>addGroup(String name) {
        // Sends the new group's name only; no duplicate-name check is made here.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(ADDGROUP_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 添加好友 + 将好友添加到好友分组 + 分组会移*/
    public HashMap<String, Object>friendGroup(String uid,String  gid) {
        // Sends uid and gid together. The Javadoc covers adding, grouping and moving, and all
        // three go through this same request.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid",uid));
        params.add(new BasicNameValuePair("gid",gid));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(FRIENDGROUP_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 获取黑名单列表 */
    public HashMap<String, Object>blackList(String uid) {
        // Sends a uid alongside the token, so the list requested may belong to a user other than
        // the session owner.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(BLACKLIST_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 屏蔽、关注、取消好友 */
    public HashMap<String, Object> follow(String uid,String type) {
        // One endpoint serves blocking, following and removing; the type argument picks the action
        // and is forwarded unchanged.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid",uid));
        params.add(new BasicNameValuePair("type",type));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(FOLLOW_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 提醒我收听列表 */
    public HashMap<String, Object> subscribe(String num,String p) {
        // Paged with num and p, posted to SUBSCRIBE_URL under /user, which is not
        // RECIPES_SUBSCRIBE_URL.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("num", num));
        params.add(new BasicNameValuePair("p", p));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(SUBSCRIBE_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 所有好友菜谱 */
    public HashMap<String, Object> allCaipu(String num,String p) {
        // Paged list of recipes from all friends of the session user.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("num", num));
        params.add(new BasicNameValuePair("p", p));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(ALLCAIPU_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 所有好友微博 */
    public HashMap<String, Object> allWeibo(String num,String p) {
        // Same paging as allCaipu, against ALLWEIBO_URL.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("num", num));
        params.add(new BasicNameValuePair("p", p));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(ALLWEIBO_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 好友资料 */
    public HashMap<String, Object> friend_info(String uid) {
        // Fetches another user's profile by uid. Nothing from the reply is written into the
        // session fields.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(FRIEND_INFO_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 关注列表 */
    public HashMap<String, Object> friend_following(String uid,String num,String p) {
        // Pages through the accounts that uid follows.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("num", num));
        params.add(new BasicNameValuePair("p", p));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(FRIEND_FOLLOWING_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 粉丝列表 */
    public HashMap<String, Object> friend_follower(String uid,String num,String p) {
        // Pages through uid's followers, using the same pair layout as friend_following.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("num", num));
        params.add(new BasicNameValuePair("p", p));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(FRIEND_FOLLOWER_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 好友菜谱 */
    public HashMap<String, Object> friend_caipu(String uid,String num,String p) {
        // Pages through recipes posted by uid.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("num", num));
        params.add(new BasicNameValuePair("p", p));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(FRIEND_CAIPU_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 好友微博 */
    public HashMap<String, Object> friend_weibo(String uid,String num,String p) {
        // Pages through posts by uid.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("num", num));
        params.add(new BasicNameValuePair("p", p));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(FRIEND_WEIBO_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

//***********************************微博模块**********************************//
    /** 评论微博 */
    public HashMap<String, Object> comment_Weibo(String id, String content,String transpond,String reply_commend_id) {
        // The pair name reply_commend_id is spelled as the request carries it. An empty or null
        // value is passed through unchanged.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("content", content));
        params.add(new BasicNameValuePair("transpond", transpond));
        params.add(new BasicNameValuePair("reply_commend_id", reply_commend_id));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(WEIBO_COMMENT_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 转发 */
    public HashMap<String, Object> repost(String  id, String content, String reply_data) {
        // Sends the post id, the repost text and reply_data together with the token pair.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("content", content));
        params.add(new BasicNameValuePair("reply_data", reply_data));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(REPOST_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 举报 */
    public HashMap<String, Object> denounce(String  id,String reason) {
        // Sends the post id and the reason text; the reason is not checked for length or emptiness
        // here.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("reason", reason));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(DENOUNCE_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 长微博发布 */
    public HashMap<String, Object> statuses_weibo(String  flieType,String Filedata,String  content,String sync_type) {
        // Publishes a post with an optional upload pair and the content. sync_type is forwarded,
        // as in share.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("flieType", flieType));
        params.add(new BasicNameValuePair("Filedata", Filedata));
        params.add(new BasicNameValuePair("content", content));
        params.add(new BasicNameValuePair("sync_type", sync_type));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(STATUSES_WEIBO_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 收藏 */
    public HashMap<String, Object> favorite(String id,String  type) {
        // Sends the id and a type value to FAVORITE_URL; type is forwarded, not checked.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(FAVORITE_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 收藏微博*/
    public HashMap<String, Object> favoriteWeibo(String num,String  p) {
        // Paged list of favourited posts, fetched with num and p.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("num", num));
        params.add(new BasicNameValuePair("p", p));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(FAVORITEWEIBO_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /** 我的微博*/
    public HashMap<String, Object> myWeiBo(String  num,String p) {
        // Paged list of the session user's own posts. The reply is parsed and logged exactly like
        // every other call.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("num", num));
        params.add(new BasicNameValuePair("p", p));
        params.add(new BasicNameValuePair("oauth_token", OAUTH_TOKEN));
        params.add(new BasicNameValuePair("oauth_token_secret", OAUTH_TOKEN_SECRET));
        params = addPublicParam(params, null);
        InputStream is = MyHttpClient.post(MYWEIBO_URL, params);
        HashMap<String, Object> map = null;
        try {
            map = XmlHelper.getDataMap(is);
            Log.d(TAG, "是否成功:（1成功，0不成功）" + map.get("Status").toString());
            Log.d(TAG, "提示信息:" + map.get("Message").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

}
