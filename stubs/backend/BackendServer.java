/*
 * Stand-in for the app's backend: every http://api.*.example/... URL in the code is this one server.
 * Plain JDK com.sun.net.httpserver + gson, data kept in memory (tables of maps). It is reached as an
 * HTTP proxy (http.proxyHost/http.proxyPort, through TlsTunnel), so the path is read from the
 * absolute request URI and the host is ignored. Replies: {"status":"1","data":...} or
 * {"status":"0","error":"..."}.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {

    /** One path's handler: returns the data (or a whole Reply), throws Fail for a failure reply. */
    interface Handler {
        Object handle(Req r);
    }

    static class Fail extends RuntimeException {
        final Object data;

        Fail(String message) {
            this(message, null);
        }

        Fail(String message, Object data) {
            super(message);
            this.data = data;
        }
    }

    /** A whole reply, sent as it is (for replies with top-level fields besides status/data). */
    static class Reply extends LinkedHashMap<String, Object> {
    }

    /** One request's parameters (query + form/multipart body); repeated keys are kept in multi. */
    static class Req {
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, List<String>> multi = new LinkedHashMap<>();
        final List<Object[]> files = new ArrayList<>(); // {field, filename, bytes}

        void add(String k, String v) {
            if (!p.containsKey(k)) p.put(k, v);
            multi.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }

        String get(String k) {
            String v = p.get(k);
            return v == null ? null : v.trim();
        }

        String get(String k, String def) {
            String v = get(k);
            return v == null || v.isEmpty() ? def : v;
        }

        String need(String k, String message) {
            String v = get(k);
            if (v == null || v.isEmpty()) throw new Fail(message);
            return v;
        }
    }

    private HttpServer http;
    private final int port;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    /** The phone or e-mail that last asked for a code: pub/getnznzm (which sends the code alone) checks its code. */
    private String codeTo;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    /** Run alone, the server prints each verification code (the SMS a user would read). */
    private boolean printCodes;

    private BackendServer(HttpServer http) {
        this.http = http;
        this.port = http.getAddress().getPort();
        seed();
        userRoutes();
        companionRoutes();
        contentRoutes();
        dictionaryRoutes();
        productRoutes();
        mediaRoutes();
        orderRoutes();
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
    }

    // ---------------------------------------------------------------- API for the start and tests

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public static BackendServer start() {
        return start(0);
    }

    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return port;
    }

    public void stop() {
        http.stop(0);
    }

    /** Goes down as an unreachable server does: the port is closed, with every open connection. */
    public synchronized void goOffline() {
        http.stop(0);
    }

    /** Listens again on the same port, with the same data. */
    public synchronized void goOnline() {
        try {
            HttpServer again = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            again.createContext("/", this::serve);
            again.setExecutor(http.getExecutor());
            again.start();
            http = again;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final Map<Integer, TlsTunnel> TUNNELS = new HashMap<>();

    /**
     * Points the JVM's http and https proxies (http.nonProxyHosts cleared) at a tunnel to a server on
     * this port (TlsTunnel).
     */
    public static synchronized void useProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.clearProperty("http.nonProxyHosts");
        try {
            TlsTunnel tunnel = TUNNELS.get(port);
            if (tunnel == null) {
                tunnel = new TlsTunnel(port);
                TUNNELS.put(port, tunnel);
            }
            tunnel.useAsProxy();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts a server and points the JVM's proxy at it. */
    public static BackendServer startAsProxy() {
        BackendServer s = start();
        useProxy(s.port());
        return s;
    }

    /** Forgets every stored row, code and file and seeds the dictionaries again. */
    public synchronized void reset() {
        tables.clear();
        lastIds.clear();
        codes.clear();
        files.clear();
        seed();
    }

    /** The last verification code made for this phone or e-mail (as the user reads it), or null. */
    public synchronized String lastCode(String phoneOrEmail) {
        return codes.get(phoneOrEmail);
    }

    /** Adds a user as registration does; more fields can be put in the returned row. */
    public synchronized Map<String, Object> addUser(String username, String passwd) {
        return newUser(username, passwd);
    }

    /** Adds a row to a table (users, products, companions, orders, ads, startpics ...), giving it an id. */
    public synchronized Map<String, Object> insert(String table, Map<String, ?> row) {
        Map<String, Object> r = new LinkedHashMap<>(row);
        if (!r.containsKey("id")) r.put("id", nextId(table));
        table(table).add(r);
        return r;
    }

    /** The rows of a table (live list). */
    public synchronized List<Map<String, Object>> rows(String table) {
        return table(table);
    }

    /** Publishes a file (an APK, a picture) at http://api.*.example/files/NAME. */
    public synchronized void putFile(String name, byte[] bytes) {
        files.put(name.toLowerCase(Locale.ROOT), bytes);
    }

    public synchronized Map<String, Object> find(String table, String key, Object value) {
        return first(table, key, value);
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        s.printCodes = true;
        System.out.println("backend listening on 127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- store

    private List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private String nextId(String table) {
        int id = lastIds.getOrDefault(table, 0) + 1;
        lastIds.put(table, id);
        return String.valueOf(id);
    }

    private Map<String, Object> add(String table, Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return insert(table, r);
    }

    private List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : table(table)) if (test.test(r)) out.add(r);
        return out;
    }

    private Map<String, Object> first(String table, String key, Object value) {
        for (Map<String, Object> r : table(table)) if (value != null && value.toString().equals(str(r.get(key)))) return r;
        return null;
    }

    private Map<String, Object> needRow(String table, String key, Object value, String message) {
        Map<String, Object> r = first(table, key, value);
        if (r == null) throw new Fail(message);
        return r;
    }

    private static String str(Object o) {
        return o == null ? null : o.toString();
    }

    private static boolean eq(Object a, Object b) {
        return a != null && b != null && a.toString().equals(b.toString());
    }

    private static double num(Object o) {
        try {
            return o == null ? 0 : Double.parseDouble(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String seconds(String date) {
        try {
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date).getTime() / 1000);
        } catch (java.text.ParseException e) {
            throw new Fail("日期格式错误");
        }
    }

    private static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Copies the request's parameters into a row, skipping the given keys; "k[]" lists become "k". */
    private static void putAll(Map<String, Object> row, Req r, String... skip) {
        List<String> skipped = java.util.Arrays.asList(skip);
        for (Map.Entry<String, List<String>> e : r.multi.entrySet()) {
            String k = e.getKey();
            if (skipped.contains(k) || k.isEmpty()) continue;
            if (k.endsWith("[]")) row.put(k.substring(0, k.length() - 2), new ArrayList<>(e.getValue()));
            else row.put(k, e.getValue().get(0));
        }
    }

    /** One page as DataListResponse: {count, pnum, pages, likes, rs}. */
    private Map<String, Object> page(List<?> all, Req r, int defPnum, Object likes) {
        int pnum = (int) Math.max(1, num(r.get("pnum", String.valueOf(defPnum))));
        int p = (int) Math.max(1, num(r.get("p", "1")));
        int from = Math.min(all.size(), (p - 1) * pnum);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("count", String.valueOf(all.size()));
        d.put("pnum", pnum);
        d.put("pages", String.valueOf((all.size() + pnum - 1) / pnum));
        if (likes != null) d.put("likes", likes);
        d.put("rs", new ArrayList<>(all.subList(from, Math.min(all.size(), from + pnum))));
        return d;
    }

    private static <T> List<T> newestFirst(List<T> rows) {
        List<T> out = new ArrayList<>(rows);
        Collections.reverse(out);
        return out;
    }

    // ---------------------------------------------------------------- users

    private Map<String, Object> newUser(String username, String passwd) {
        if (first("users", "username", username) != null) throw new Fail("用户名已存在");
        String uid = nextId("users");
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", uid);
        u.put("uid", uid);
        u.put("username", username);
        u.put("passwd", plain(passwd));
        u.put("nickname", username);
        if (username.contains("@")) u.put("email", username);
        else if (username.matches("\\+?[0-9]+")) u.put("phone", username);
        Map<String, Object> types = new LinkedHashMap<>();
        types.put("issj", 0);
        types.put("isdr", 0);
        types.put("isgr", 1);
        u.put("isusertypes", types);
        u.put("comuser", "1");
        u.put("regtime", now());
        u.put("balance", "0.00");
        table("users").add(u);
        return u;
    }

    /** A user found by user name, phone or e-mail. */
    private Map<String, Object> userByName(String name) {
        for (Map<String, Object> u : table("users")) {
            if (eq(name, u.get("username")) || eq(name, u.get("phone")) || eq(name, u.get("email"))) return u;
        }
        return null;
    }

    /** The session's user: username + passwd must match. */
    private Map<String, Object> auth(Req r) {
        Map<String, Object> u = userByName(r.get("username", ""));
        if (u == null || !eq(plain(r.get("passwd", "")), u.get("passwd"))) throw new Fail("用户名或密码错误");
        return u;
    }

    private Map<String, Object> userById(Req r) {
        return needRow("users", "uid", r.need("uid", "请先登录"), "用户不存在");
    }

    /** The session's user as the app keeps it: no password (the app keeps the one it sent). */
    private static Map<String, Object> own(Map<String, Object> u) {
        Map<String, Object> out = new LinkedHashMap<>(u);
        out.remove("passwd");
        return out;
    }

    /** A user as others see it: no password, no balance, no token. */
    private Map<String, Object> profile(Map<String, Object> u) {
        Map<String, Object> out = new LinkedHashMap<>(u);
        out.remove("passwd");
        out.remove("balance");
        out.remove("token");
        out.remove("servicecost");
        return out;
    }

    /**
     * The app sends most passwords through com.torsanor.afccutil.util.CryptoUtil (AES, Base64) and
     * some as typed (password reset): the server keeps and compares the plain text.
     */
    static String plain(String passwd) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("afccutil.crypto.".getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(passwd)), StandardCharsets.UTF_8);
        } catch (Exception | Error e) {
            return passwd;
        }
    }

    private void checkCode(String to, String nzm) {
        if (nzm == null || nzm.isEmpty()) throw new Fail("请输入验证码");
        if (!eq(nzm, codes.get(to))) throw new Fail("验证码错误");
    }

    private void userRoutes() {
        on("usersj/login", r -> {
            Map<String, Object> u = userByName(r.need("username", "请输入用户名"));
            if (u == null || !eq(plain(r.get("passwd", "")), u.get("passwd"))) throw new Fail("用户名或密码错误");
            u.put("token", UUID.randomUUID().toString().replace("-", ""));
            Reply reply = ok(own(u));
            reply.put("token", u.get("token"));
            return reply;
        });
        on("usersj/getinfo", r -> own(auth(r)));
        on("push/updateregidtoserver", r -> {
            String name = r.need("username", "缺少用户名");
            Map<String, Object> u = name.startsWith("gwx") ? first("users", "uid", name.substring(3)) : null;
            if (u == null) throw new Fail("用户不存在");
            u.put("jpushid", r.get("regid"));
            return null;
        });
        on("pub/getnzm", r -> {
            String to = r.need("phone", "请输入手机号或邮箱");
            String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
            codes.put(to, code);
            codeTo = to;
            if (printCodes) System.out.println("code for " + to + ": " + code);
            return null;
        });
        on("pub/getnznzm", r -> {
            String nzm = r.need("nzm", "请输入验证码");
            if (!eq(nzm, codes.get(codeTo))) throw new Fail("验证码错误");
            return null;
        });
        on("usersj/reg", r -> {
            String name = r.need("username", "请输入手机号或邮箱");
            String passwd = r.need("passwd", "请输入密码");
            checkCode(name, r.get("nzm"));
            Map<String, Object> u = newUser(name, passwd);
            codes.remove(name);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("uid", u.get("uid"));
            d.put("autogl", "0");
            return d;
        });
        on("usersj/updatepasswd", r -> {
            Map<String, Object> u = userByName(r.need("phone", "请输入手机号或邮箱"));
            if (u == null) throw new Fail("用户不存在");
            u.put("passwd", plain(r.need("passwd", "请输入密码")));
            return "密码修改成功";
        });
        on("usersj/updateinfo", r -> {
            Map<String, Object> u = auth(r);
            putAll(u, r, "uid", "username", "passwd", "id", "balance", "token");
            // scope (comma-joined) and tag (space-separated) are kept as the lists UserInfo2 reads
            for (String k : new String[]{"scope", "tag"}) {
                if (r.get(k) != null) u.put(k, new ArrayList<>(java.util.Arrays.asList(r.get(k).isEmpty() ? new String[0] : r.get(k).split("[,\\s]+"))));
            }
            return null;
        });
        on("usersj/updatephone", r -> {
            Map<String, Object> u = auth(r);
            String key = r.get("phone") != null ? "phone" : "email";
            String to = r.need(key, "请输入手机号或邮箱");
            Map<String, Object> other = userByName(to);
            if (other != null && other != u) throw new Fail("该账号已被绑定");
            checkCode(to, r.get("nzm"));
            u.put(key, to);
            codes.remove(to);
            return null;
        });
        on("usersj/getoneuser", r -> {
            Map<String, Object> out = profile(userById(r));
            out.put("_ofpro", where("products", p -> eq(p.get("uid"), out.get("uid")) && eq(p.get("online"), "1")));
            return out;
        });
        on("aproyy/nearbysj", r -> nearby(r));
        on("usersj/aroundsj", r -> nearby(r));
        on("usersj/lists", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> u : table("users")) {
                if (eq(r.get("flag_gold"), "1") && !eq(u.get("flag_gold"), "1")) continue;
                if (r.get("wstr") != null && !matches(u, tokens(r.get("wstr")))) continue;
                out.add(profile(u));
            }
            return page(out, r, 10, null);
        });
        on("usersj/getlistsouhuoaddress", r -> {
            String uid = userById(r).get("uid").toString();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> a : where("addresses", a -> eq(a.get("uid"), uid))) {
                Map<String, Object> c = new LinkedHashMap<>(a);
                c.put("_areaname", areaNames(str(a.get("area"))));
                out.add(c);
            }
            return out;
        });
        on("usersj/addsuohuoaddress", r -> {
            String uid = userById(r).get("uid").toString();
            r.need("cnname", "请输入收货人");
            r.need("phone", "请输入手机号");
            r.need("street", "请输入详细地址");
            Map<String, Object> a = r.get("id", "").isEmpty() ? null : first("addresses", "id", r.get("id"));
            if (a != null && !eq(a.get("uid"), uid)) throw new Fail("地址不存在");
            if (a == null) a = add("addresses", "uid", uid);
            putAll(a, r, "id", "uid", "username", "passwd");
            if (eq(a.get("mflag"), "1")) {
                for (Map<String, Object> o : where("addresses", o -> eq(o.get("uid"), uid))) if (o != a) o.put("mflag", "0");
            }
            return a.get("id");
        });
        on("usersj/delonesuohuoaddress", r -> {
            String uid = userById(r).get("uid").toString();
            Map<String, Object> a = needRow("addresses", "id", r.need("id", "缺少地址"), "地址不存在");
            if (!eq(a.get("uid"), uid)) throw new Fail("地址不存在");
            table("addresses").remove(a);
            return null;
        });
        on("usersj/getservicecostdr", r -> {
            Object cost = userById(r).get("servicecost");
            Map<String, Object> out = new LinkedHashMap<>();
            if (cost instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) cost).entrySet()) {
                    out.put(e.getKey().toString(), Collections.singletonMap("v", e.getValue()));
                }
            }
            return out;
        });
        on("usersj/saveservicecostdr", r -> {
            Map<String, Object> u = auth(r);
            Map<String, Object> cost = new LinkedHashMap<>();
            putAll(cost, r, "uid", "username", "passwd");
            u.put("servicecost", cost);
            return null;
        });
        on("caiwu/getbalance", r -> money(num(userById(r).get("balance"))));
    }

    /** The where clause the app sends (wstr): field='v', field like '%v%', and, or, parentheses; '' is a quote. */
    private static java.util.Deque<String> tokens(String wstr) {
        java.util.Deque<String> out = new java.util.LinkedList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\s*('(?:[^']|'')*'|[()=]|[^\\s()=']+)").matcher(wstr);
        while (m.find()) out.add(m.group(1));
        return out;
    }

    private static boolean matches(Map<String, Object> row, java.util.Deque<String> t) {
        boolean v = all(row, t);
        while ("or".equalsIgnoreCase(t.peek())) v |= all(row, pop(t));
        return v;
    }

    private static boolean all(Map<String, Object> row, java.util.Deque<String> t) {
        boolean v = term(row, t);
        while ("and".equalsIgnoreCase(t.peek())) v &= term(row, pop(t));
        return v;
    }

    private static boolean term(Map<String, Object> row, java.util.Deque<String> t) {
        if ("(".equals(t.peek())) {
            boolean v = matches(row, pop(t));
            t.poll();
            return v;
        }
        Object have = row.get(t.poll());
        String op = t.poll(), s = t.poll();
        s = s.substring(1, s.length() - 1).replace("''", "'").replace("\\\\", "\\");
        if (have == null || op.equals("=")) return s.equals(str(have));
        return str(have).matches("(?s)" + java.util.regex.Pattern.quote(s).replace("%", "\\E.*\\Q"));
    }

    private static java.util.Deque<String> pop(java.util.Deque<String> t) {
        t.poll();
        return t;
    }

    private List<Map<String, Object>> nearby(Req r) {
        String[] at = r.get("point", "0,0").split(",");
        double x = num(at[0]), y = at.length > 1 ? num(at[1]) : 0;
        String type = r.get("usertype", "");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : table("users")) {
            if (u.get("amapx") == null || u.get("amapy") == null) continue;
            Map<?, ?> t = (Map<?, ?>) u.get("isusertypes");
            if (type.equals("d") && (t == null || num(t.get("isdr")) != 1)) continue;
            if (type.equals("s") && (t == null || num(t.get("issj")) != 1)) continue;
            out.add(profile(u));
        }
        out.sort((a, b) -> Double.compare(dist(a, x, y), dist(b, x, y)));
        List<?> rs = (List<?>) page(out, r, 20, null).get("rs");
        return new ArrayList<>((List<Map<String, Object>>) rs);
    }

    private static double dist(Map<String, Object> u, double x, double y) {
        return Math.hypot(num(u.get("amapx")) - x, num(u.get("amapy")) - y);
    }

    // ---------------------------------------------------------------- likes, companions

    private boolean liked(String uid, String tbname, Object id) {
        for (Map<String, Object> l : table("likes")) {
            if (eq(l.get("uid"), uid) && eq(l.get("tbname"), tbname) && eq(l.get("proid"), id)) return true;
        }
        return false;
    }

    private Map<String, Object> companion(Map<String, Object> c, String uid) {
        Map<String, Object> out = new LinkedHashMap<>(c);
        List<Map<String, Object>> joins = where("joins", j -> eq(j.get("pid"), c.get("id")));
        out.put("joinnum", String.valueOf(joins.size()));
        Map<String, Object> owner = first("users", "uid", c.get("uid"));
        if (owner != null) {
            out.put("ofuser", profile(owner));
            out.put("_touxiang", owner.get("touxiang"));
        }
        out.put("isCollected", uid != null && liked(uid, "tongxin", c.get("id")));
        return out;
    }

    private void companionRoutes() {
        on("like/add", r -> {
            String uid = userById(r).get("uid").toString();
            String tb = r.need("tbname", "缺少类型");
            String id = r.need("proid", "缺少收藏对象");
            if (liked(uid, tb, id)) throw new Fail("已收藏");
            add("likes", "uid", uid, "tbname", tb, "proid", id, "addtime", now());
            return null;
        });
        on("like/del", r -> {
            String uid = userById(r).get("uid").toString();
            List<Map<String, Object>> gone = where("likes", l -> eq(l.get("uid"), uid)
                    && eq(l.get("tbname"), r.get("tbname")) && eq(l.get("proid"), r.get("proid")));
            if (gone.isEmpty()) throw new Fail("未收藏");
            table("likes").removeAll(gone);
            return null;
        });
        on("like/lists", r -> {
            String uid = userById(r).get("uid").toString();
            Map<String, Object> d = new LinkedHashMap<>();
            String[][] kinds = {{"usersj", "users", "uid"}, {"apro", "products", "id"}, {"tongxin", "companions", "id"}};
            for (String[] k : kinds) {
                if (!eq(r.get(k[0]), "y")) continue;
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> l : newestFirst(where("likes", l -> eq(l.get("uid"), uid) && eq(l.get("tbname"), k[0])))) {
                    Map<String, Object> row = first(k[1], k[2], l.get("proid"));
                    if (row == null) continue;
                    out.add(k[0].equals("usersj") ? profile(row) : k[0].equals("apro") ? product(row) : companion(row, uid));
                }
                d.put(k[0], page(out, r, 100, null));
            }
            return d;
        });
        on("tongxing/detail", r -> {
            String id = r.get("id");
            Map<String, Object> c = needRow("companions", "id", id, "同行不存在");
            Map<String, Object> d = new LinkedHashMap<>();
            List<Map<String, Object>> joins = new ArrayList<>();
            for (Map<String, Object> j : where("joins", j -> eq(j.get("pid"), id))) {
                Map<String, Object> o = new LinkedHashMap<>(j);
                Map<String, Object> u = first("users", "uid", j.get("uid"));
                if (u != null) {
                    o.put("nickname", u.get("nickname"));
                    o.put("touxiang", u.get("touxiang"));
                }
                joins.add(o);
            }
            d.put("joinnum", joins.size());
            Map<String, Object> rs = companion(c, null);
            rs.remove("ofuser");
            rs.remove("joinnum");
            rs.remove("isCollected");
            d.put("rs", rs);
            d.put("joins", joins);
            return d;
        });
        on("tongxing/joinus", r -> {
            String uid = userById(r).get("uid").toString();
            Map<String, Object> c = needRow("companions", "id", r.need("pid", "缺少同行"), "同行不存在");
            r.need("username", "请输入姓名");
            r.need("tel", "请输入电话");
            String num = r.need("num", "请输入人数");
            Map<String, Object> j = r.get("id", "").isEmpty() ? null : first("joins", "id", r.get("id"));
            if (j == null) {
                if (!where("joins", o -> eq(o.get("pid"), c.get("id")) && eq(o.get("uid"), uid)).isEmpty()) throw new Fail("您已加入");
                j = add("joins", "addtime", now());
            } else if (!eq(j.get("uid"), uid)) {
                throw new Fail("报名不存在");
            }
            putAll(j, r, "id");
            j.put("num", num);
            return j.get("id");
        });
        on("tongxing/unjoin", r -> {
            List<Map<String, Object>> gone = where("joins", j -> eq(j.get("pid"), r.get("pid")) && eq(j.get("uid"), r.get("uid")));
            if (gone.isEmpty()) throw new Fail("未加入");
            table("joins").removeAll(gone);
            return null;
        });
        on("tongxing/deltx", r -> {
            Map<String, Object> c = needRow("companions", "id", r.need("id", "缺少同行"), "同行不存在");
            if (!eq(c.get("uid"), r.get("uid"))) throw new Fail("无权删除");
            table("companions").remove(c);
            table("joins").removeIf(j -> eq(j.get("pid"), c.get("id")));
            return null;
        });
        on("tongxing/lists", r -> {
            // session_id = the viewer (likes); uid = the poster (my trips); chufadi/mudidi/wanfa = filters
            String uid = r.get("session_id", r.get("uid"));
            List<Object> out = new ArrayList<>();
            List<Object> likes = new ArrayList<>();
            for (Map<String, Object> c : newestFirst(table("companions"))) {
                if (r.get("uid") != null && !eq(c.get("uid"), r.get("uid"))) continue;
                boolean match = true;
                for (String k : new String[]{"chufadi", "mudidi", "wanfa"}) {
                    match &= r.get(k, "").isEmpty() || (c.get(k) != null && str(c.get(k)).contains(r.get(k)));
                }
                if (!match) continue;
                out.add(companion(c, uid));
                if (uid != null && liked(uid, "tongxin", c.get("id"))) likes.add(c.get("id"));
            }
            return page(out, r, 10, likes);
        });
        on("others/tongxinwf", r -> table("playtypes"));
        on("others/addjubao", r -> add("reports", "contents", r.need("contents", "请输入举报内容"),
                "forms", r.get("forms"), "urls", r.get("urls"), "addtime", now()).get("id"));
    }

    // ---------------------------------------------------------------- home, content

    private List<Object> column(String table, String key) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : table(table)) out.add(r.get(key));
        return out;
    }

    private void contentRoutes() {
        on("ads/getlist", r -> where("ads", a -> (r.get("isshow") == null || eq(a.get("isshow"), r.get("isshow")))
                && (r.get("types") == null || eq(a.get("types"), r.get("types")))));
        on("aproyy/grsy_m_date", r -> table("actives"));
        on("aproyy/gusslike", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> p : newestFirst(where("products", p -> eq(p.get("online"), "1")))) out.add(product(p));
            return page(out, r, 15, null);
        });
        on("others/startpics", r -> column("startpics", "url"));
        on("others/picsoftosj", r -> column("picsoftosj", "url"));
        on("others/appversion", r -> {
            List<Map<String, Object>> v = table("appversion");
            if (v.isEmpty()) throw new Fail("暂无版本信息");
            return Collections.singletonMap("android", v.get(v.size() - 1));
        });
        on("feedback/add", r -> add("feedback", "uid", r.get("uid"), "contents", r.need("contents", "请输入反馈内容"),
                "tel", r.get("tel"), "addtime", now()).get("id"));
        on("others/addapperror", r -> add("apperrors", "uid", r.get("uid"), "contents", r.need("contents", "内容为空"),
                "addtime", now()).get("id"));
        on("yingxiao/lists", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> s : newestFirst(table("sales"))) {
                if (r.get("area") != null && s.get("area") != null && !eq(s.get("area"), r.get("area"))) continue;
                if (r.get("gysuid") != null && !eq(s.get("gysuid"), r.get("gysuid"))) continue;
                Map<String, Object> o = new LinkedHashMap<>(s);
                Map<String, Object> p = first("products", "id", s.get("proid"));
                if (p != null) {
                    Map<String, Object> pro = product(p);
                    Map<String, Object> t = typeOf(p.get("types"));
                    if (t != null) pro.put("types_name", t.get("title"));
                    if (pro.get("mode") == null && t != null) pro.put("mode", t.get("mode"));
                    o.put("_pro", pro);
                }
                // mode "1,2" = tours, "3" = goods (ContentFragment)
                if (r.get("mode") != null && (p == null || !has(r.get("mode"), str(((Map<?, ?>) o.get("_pro")).get("mode"))))) continue;
                out.add(o);
            }
            // paixu: iddesc (newest first, as listed), pricetohigh, pricetolow
            if ("pricetohigh".equals(r.get("paixu"))) out.sort((a, b) -> Double.compare(num(((Map<?, ?>) a).get("price")), num(((Map<?, ?>) b).get("price"))));
            if ("pricetolow".equals(r.get("paixu"))) out.sort((a, b) -> Double.compare(num(((Map<?, ?>) b).get("price")), num(((Map<?, ?>) a).get("price"))));
            return page(out, r, 10, null);
        });
    }

    // ---------------------------------------------------------------- dictionaries

    private void seed() {
        add("qiniu", "ak", "dreamway-ak", "sk", "dreamway-sk", "spacename", "dreamway",
                "domains", "http://api.photo-service.example/files");
        // "1" is China (its provinces under it), "36" holds the other countries, as the app has them;
        // fname: the province a city lies in (the app appends the place's own name)
        String[][] areas = {
                {"1", "中国", "0"}, {"11", "北京", "1"}, {"2", "上海", "1"}, {"3", "广东", "1"}, {"4", "浙江", "1"}, {"5", "四川", "1"},
                {"6", "云南", "1"}, {"101", "北京市", "11"}, {"201", "上海市", "2"}, {"301", "广州", "3"},
                {"302", "深圳", "3"}, {"401", "杭州", "4"}, {"402", "宁波", "4"}, {"501", "成都", "5"},
                {"601", "昆明", "6"}, {"602", "大理", "6"}, {"603", "丽江", "6"}};
        for (String[] a : areas) {
            Map<String, Object> up = first("areas", "id", a[2]);
            add("areas", "id", a[0], "aname", a[1], "upid", a[2], "fname", up == null || eq(up.get("upid"), "0") ? "" : up.get("aname"));
        }
        // the play types CompanionAdapter has a badge for
        String[] play = {"拼车", "拼游", "拼饭", "活动", "电影", "聚会", "徒步", "自驾", "拼团", "随心"};
        for (String s : play) add("playtypes", "name", s);
        String[][] currencies = {{"￥", "人民币", "1"}, {"$", "美元", "7.10"}, {"€", "欧元", "7.70"}, {"HK$", "港币", "0.91"}};
        for (String[] c : currencies) add("currencies", "id", c[0], "name", c[1], "bl", c[2]);
        // others: the price form the app uses ("1" group tour price list, "2" one price); mode: "1" group
        // tours, "2" the others (AllTypeProductActivity lists them by mode)
        String[][] types = {{"1", "跟团游", "1", "1"}, {"2", "自由行", "2", "2"}, {"3", "当地游", "2", "2"}, {"4", "酒店", "2", "2"}, {"5", "门票", "2", "2"}};
        for (String[] t : types) add("protypes", "id", t[0], "title", t[1], "mode", t[2], "others", t[3]);
        // goods types (others/shoppro) have their own ids and mode "3"
        String[][] shop = {{"11", "特产"}, {"12", "纪念品"}, {"13", "户外装备"}};
        for (String[] t : shop) add("shoppro", "id", t[0], "title", t[1], "mode", "3", "others", "3");
        for (String s : new String[]{"/人", "/间", "/张", "/件", "/份"}) add("prodanwei", "title", s);
    }

    private String areaName(String id) {
        Map<String, Object> a = first("areas", "id", id);
        return a == null ? null : str(a.get("aname"));
    }

    /** "|1-5-501|" -> "四川,成都" (names of the codes after the country, joined by ',' as the address readers split). */
    private String areaNames(String area) {
        if (area == null) return null;
        StringBuilder sb = new StringBuilder();
        for (String part : area.split("\\|")) {
            for (String code : part.substring(part.indexOf('-') + 1).split("-")) {
                String n = code.isEmpty() ? null : areaName(code);
                if (n != null) sb.append(sb.length() > 0 ? "," : "").append(n);
            }
        }
        return sb.toString();
    }

    private List<Map<String, Object>> categories(List<Map<String, Object>> areas, boolean needSome) {
        if (needSome && areas.isEmpty()) throw new Fail("暂无数据");
        return categories(areas);
    }

    private List<Map<String, Object>> categories(List<Map<String, Object>> areas) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : areas) {
            Map<String, Object> c = new LinkedHashMap<>(a);
            c.put("classsys0", a.get("id"));
            c.put("classsys1", a.get("aname"));
            out.add(c);
        }
        return out;
    }

    private Map<String, Object> namesOf(String ids) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String id : ids.split("[,|]")) {
            String n = areaName(id.trim());
            if (n != null) out.put(id.trim(), n);
        }
        return out;
    }

    private void dictionaryRoutes() {
        on("others/area", r -> where("areas", a -> eq(a.get("upid"), r.get("pid", "0"))));
        on("others/getareaname", r -> namesOf(r.need("ids", "缺少地区")));
        // a place with no places under it answers "暂无数据" (the app then clears its wheel)
        on("pub/getchufadi", r -> categories(where("areas", a -> eq(a.get("upid"), r.get("pid", "0"))), true));
        on("pub/getmudidi", r -> categories(where("areas", a -> eq(a.get("upid"), r.get("pid", "0"))), true));
        on("pub/getchufadi_byname", r -> categories(where("areas", a -> str(a.get("aname")).contains(r.need("keyword", "请输入关键字")))));
        on("pub/getchufamudidiarr", r -> namesOf(r.need("wstr", "缺少地区")));
        on("others/addresssearch", r -> where("areas", a -> (a.getOrDefault("fname", "") + str(a.get("aname"))).contains(r.need("keyword", "请输入关键字"))));
        on("others/configprice", r -> {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map<String, Object> c : table("currencies")) out.put(str(c.get("id")), c);
            return out;
        });
        on("others/protype", r -> table("protypes"));
        on("others/shoppro", r -> table("shoppro"));
        on("others/prodanwei", r -> table("prodanwei"));
        on("others/tobizhong", r -> {
            Map<String, Object> from = needRow("currencies", "id", r.need("form", "缺少币种"), "不支持的币种");
            Map<String, Object> to = needRow("currencies", "id", r.get("to", "￥"), "不支持的币种");
            return money(num(r.need("num", "缺少金额")) * num(from.get("bl")) / num(to.get("bl")));
        });
    }

    // ---------------------------------------------------------------- products

    /** A product as the app reads it: _types, _ofprice and _yunfei joined in. */
    private Map<String, Object> product(Map<String, Object> p) {
        Map<String, Object> out = new LinkedHashMap<>(p);
        Map<String, Object> t = typeOf(p.get("types"));
        if (t != null) out.put("_types", t);
        List<Map<String, Object>> prices = new ArrayList<>();
        for (Map<String, Object> x : where("proprices", x -> eq(x.get("proid"), p.get("id")))) {
            Map<String, Object> price = new LinkedHashMap<>(x);
            price.put("priceid", x.get("id")); // the app reads a price's id as priceid
            prices.add(price);
        }
        out.put("_ofprice", prices);
        Map<String, Object> y = first("yunfei", "proid", p.get("id"));
        if (y != null) out.put("_yunfei", y);
        return out;
    }

    private Map<String, Object> ownProduct(Req r, String key) {
        Map<String, Object> u = auth(r);
        Map<String, Object> p = needRow("products", "id", r.need(key, "缺少产品"), "产品不存在");
        if (!eq(p.get("uid"), u.get("uid"))) throw new Fail("产品不存在");
        return p;
    }

    /** A product's type: a tour type (others/protype) or a goods type (others/shoppro). */
    private Map<String, Object> typeOf(Object id) {
        Map<String, Object> t = first("protypes", "id", id);
        return t != null ? t : first("shoppro", "id", id);
    }

    private static double firstPrice(Object product) {
        List<?> prices = (List<?>) ((Map<?, ?>) product).get("_ofprice");
        return prices == null || prices.isEmpty() ? 0 : num(((Map<?, ?>) prices.get(0)).get("adult"));
    }

    private static boolean has(Object field, String value) {
        if (field instanceof List) return ((List<?>) field).contains(value);
        return field != null && ("," + field + ",").contains("," + value + ",");
    }

    private void productRoutes() {
        on("apro/lists", r -> {
            // without uid it is a list for tourists: online products only
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> p : newestFirst(table("products"))) {
                if (r.get("uid") != null && !eq(p.get("uid"), r.get("uid"))) continue;
                if (r.get("uid") == null && !eq(p.get("online"), "1")) continue;
                if (r.get("online") != null && !has(r.get("online"), str(p.get("online")))) continue;
                if (r.get("types") != null && !eq(p.get("types"), r.get("types"))) continue;
                // startline is kept as "|country-province-city|"; the filter is a part of it ("-602|", "-6-")
                if (r.get("startline") != null && !String.valueOf(p.get("startline")).contains(r.get("startline"))) continue;
                if (r.get("tag") != null && !has(p.get("tag"), r.get("tag"))) continue;
                if (r.get("title") != null && !str(p.get("title")).contains(r.get("title"))) continue;
                Map<String, Object> t = typeOf(p.get("types"));
                Object mode = p.get("mode") != null ? p.get("mode") : t == null ? null : t.get("mode");
                if (r.get("mode") != null && !has(r.get("mode"), str(mode))) continue;
                out.add(product(p));
            }
            // paixu: price_asc / price_desc by the first price's adult price (merchant product list)
            if ("price_asc".equals(r.get("paixu"))) out.sort((a, b) -> Double.compare(firstPrice(a), firstPrice(b)));
            if ("price_desc".equals(r.get("paixu"))) out.sort((a, b) -> Double.compare(firstPrice(b), firstPrice(a)));
            return page(out, r, 10, null);
        });
        on("apro/getone", r -> {
            Map<String, Object> p = needRow("products", "id", r.get("id"), "产品不存在");
            p.put("hits", String.valueOf((int) num(p.get("hits")) + 1));
            return product(p);
        });
        on("apro/del", r -> {
            Map<String, Object> p = needRow("products", "id", r.need("id", "缺少产品"), "产品不存在");
            if (!eq(p.get("uid"), r.get("uid"))) throw new Fail("产品不存在");
            table("products").remove(p);
            table("proprices").removeIf(x -> eq(x.get("proid"), p.get("id")));
            return null;
        });
        on("apro/addpro", r -> {
            Map<String, Object> u = auth(r);
            Map<String, Object> p = r.get("id", "").isEmpty() ? null : ownProduct(r, "id");
            if (p == null) {
                r.need("title", "请输入标题");
                p = add("products", "uid", u.get("uid"), "online", "0", "hits", "0", "addtime", now());
                p.put("prono", "P" + System.currentTimeMillis() + p.get("id"));
            }
            putAll(p, r, "id", "uid", "username", "passwd");
            return p.get("id");
        });
        on("apro/addprice", r -> {
            Map<String, Object> p = ownProduct(r, "proid");
            Map<String, Object> price = r.get("priceid", "").isEmpty() ? null : first("proprices", "id", r.get("priceid"));
            if (price == null) price = add("proprices", "proid", p.get("id"));
            putAll(price, r, "priceid", "proid", "uid", "username", "passwd");
            // the app sends the dates as yyyy-MM-dd and reads them back as Unix seconds
            for (String k : new String[]{"starttime", "overtime"}) if (r.get(k) != null) price.put(k, seconds(r.get(k)));
            return price.get("id");
        });
        on("apro/pricedel", r -> {
            Map<String, Object> price = needRow("proprices", "id", r.need("id", "缺少价格"), "价格不存在");
            Map<String, Object> p = first("products", "id", price.get("proid"));
            if (p == null || !eq(p.get("uid"), auth(r).get("uid"))) throw new Fail("价格不存在");
            table("proprices").remove(price);
            return null;
        });
        on("apro/doonline", r -> {
            Map<String, Object> p = ownProduct(r, "id");
            p.put("online", r.get("online", "1"));
            return p.get("online");
        });
        on("shoppro/addyunfei", r -> {
            Map<String, Object> p = needRow("products", "id", r.need("proid", "缺少产品"), "产品不存在");
            Map<String, Object> y = first("yunfei", "proid", p.get("id"));
            if (y == null) y = add("yunfei", "proid", p.get("id"));
            y.put("isfree", r.get("isfree", "0"));
            for (String k : new String[]{"tongcheng", "tongsheng", "nosheng"}) {
                Map<String, Object> fee = new LinkedHashMap<>();
                fee.put("havenumfree", r.get(k + "_havenumfree"));
                fee.put("everyfei", r.get(k + "_everyfei"));
                y.put(k, fee);
            }
            return y.get("id");
        });
        on("apro/tongjiclass", r -> {
            Map<String, Map<String, Object>> byType = new LinkedHashMap<>();
            for (Map<String, Object> p : where("products", p -> eq(p.get("uid"), r.get("uid"))
                    && (r.get("online") == null || has(r.get("online"), str(p.get("online")))))) {
                Map<String, Object> t = typeOf(p.get("types"));
                Map<String, Object> s = byType.computeIfAbsent(str(p.get("types")), k -> new LinkedHashMap<>());
                s.put("types", p.get("types"));
                s.put("mode", t == null ? null : t.get("mode"));
                s.put("title", t == null ? null : t.get("title"));
                s.put("c_num", String.valueOf((int) num(s.get("c_num")) + 1));
            }
            return new ArrayList<>(byType.values());
        });
        on("dianping/getsjavg", r -> {
            List<Map<String, Object>> rs = where("reviews", d -> eq(d.get("gysuid"), r.need("uid", "缺少商家")));
            double ser = 0, pro = 0;
            for (Map<String, Object> d : rs) {
                ser += num(d.get("ser"));
                pro += num(d.get("pro"));
            }
            int n = Math.max(1, rs.size());
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("count", String.valueOf(rs.size()));
            out.put("ser", money(ser / n));
            out.put("pro", money(pro / n));
            out.put("avg", money((ser + pro) / 2 / n));
            return out;
        });
    }

    // ---------------------------------------------------------------- media

    private static String extension(String url) {
        int dot = url == null ? -1 : url.lastIndexOf('.');
        return dot < 0 ? "" : url.substring(dot + 1).toLowerCase(Locale.US);
    }

    private void mediaRoutes() {
        on("photo/getlist", r -> {
            // types: the file extensions asked for, e.g. "jpg,gif,png" (album pictures) or "mp4" (videos)
            List<String> exts = r.get("types") == null ? null : java.util.Arrays.asList(r.get("types").toLowerCase(Locale.US).split(","));
            List<Object> out = new ArrayList<>(newestFirst(where("photos", f -> eq(f.get("uid"), r.get("uid"))
                    && (exts == null || exts.contains(extension(str(f.get("urls"))))))));
            return page(out, r, 100, null);
        });
        on("photo/add", r -> {
            Map<String, Object> u = auth(r);
            Map<String, Object> f = add("photos", "uid", u.get("uid"), "urls", r.need("urls", "缺少地址"),
                    "keys", r.get("keys"), "title", r.get("title"), "types", r.get("types"), "addtime", now());
            return Collections.singletonMap("pid", f.get("id"));
        });
        on("photo/del", r -> {
            Map<String, Object> f = needRow("photos", "id", r.need("pid", "缺少文件"), "文件不存在");
            if (!eq(f.get("uid"), auth(r).get("uid"))) throw new Fail("文件不存在");
            table("photos").remove(f);
            return null;
        });
        on("pics/uploadpicsj", r -> {
            auth(r);
            if (r.files.isEmpty()) throw new Fail("请选择图片");
            List<String> names = new ArrayList<>();
            for (Object[] f : r.files) {
                String name = nextId("files") + "-" + String.valueOf(f[1]).replaceAll("[^A-Za-z0-9._-]", "_");
                files.put(name, (byte[]) f[2]);
                names.add("http://api.photo-service.example/files/" + name);
            }
            return Collections.singletonMap("filename", names);
        });
        on("pics/getqiniukey", r -> {
            auth(r);
            List<Map<String, Object>> q = table("qiniu");
            if (q.isEmpty()) throw new Fail("暂无存储配置");
            return q.get(q.size() - 1);
        });
        // The Qiniu storage the app uploads videos and voices to (the SDK's own server; its keys are
        // seeded): the zone query (https://uc.qbox.me/v2/query) names this server as the upload
        // host, and a form upload (POST / with token, key, file) stores the file, served under the
        // storage's domain.
        on("v2/query", r -> {
            Map<String, Object> hosts = Collections.singletonMap("main", Collections.singletonList("upload.qiniu-storage.example"));
            Map<String, Object> up = new LinkedHashMap<>();
            for (String k : new String[]{"acc", "src", "old_acc", "old_src"}) up.put(k, hosts);
            Reply zone = new Reply();
            zone.put("ttl", 86400);
            zone.put("up", up);
            return zone;
        });
        on("", r -> {
            String token = r.need("token", "bad token");
            Map<String, Object> q = table("qiniu").get(table("qiniu").size() - 1);
            // Only the access-key prefix of the token is compared here. Qiniu's upload server also
            // checks the token's signature and its put policy, so a token with a wrong signature
            // or a past deadline passes here but is refused there.
            if (!token.startsWith(q.get("ak") + ":")) throw new Fail("bad token");
            String key = r.need("key", "no key");
            if (r.files.isEmpty()) throw new Fail("no file");
            files.put(key.toLowerCase(Locale.ROOT), (byte[]) r.files.get(0)[2]);
            Reply stored = new Reply();
            stored.put("key", key);
            // The hash here is the Java array hash in hex, unlike Qiniu, whose server answers with
            // the file's content hash (its etag).
            stored.put("hash", Integer.toHexString(java.util.Arrays.hashCode((byte[]) r.files.get(0)[2])));
            return stored;
        });
    }

    // ---------------------------------------------------------------- orders, payment

    private void markPaid(Map<String, Object> o, String amount, String from) {
        o.put("ispay", "1");
        o.put("paynum", amount);
        o.put("frompay", from);
        o.put("paytime", now());
        o.put("status", "todo");
    }

    private void orderRoutes() {
        on("order/getoneorder", r -> {
            Map<String, Object> o = needRow("orders", "orderno", r.need("orderno", "缺少订单号"), "订单不存在");
            if (r.get("session_id") != null && !eq(o.get("uid"), r.get("session_id")) && !eq(o.get("gysuid"), r.get("session_id"))) {
                throw new Fail("订单不存在");
            }
            return Collections.singletonMap("order", o);
        });
        on("order/getpayflags", r -> {
            String uid = userById(r).get("uid").toString();
            String no = r.get("orderno", "CZ" + System.currentTimeMillis() + nextId("payflags"));
            Map<String, Object> f = add("payflags", "uid", uid, "jine", r.need("jine", "缺少金额"), "orderno", no,
                    "flags", UUID.randomUUID().toString().replace("-", ""));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("flags", f.get("flags"));
            out.put("orderno", no);
            return out;
        });
        on("order/payofaccount", r -> {
            Map<String, Object> u = userById(r);
            double jine = num(r.need("jine", "缺少金额"));
            if (jine <= 0) throw new Fail("金额错误");
            if (num(u.get("balance")) < jine) throw new Fail("余额不足");
            Map<String, Object> o = first("orders", "orderno", r.need("orderno", "缺少订单号"));
            if (o != null && eq(o.get("ispay"), "1")) throw new Fail("订单已支付");
            u.put("balance", money(num(u.get("balance")) - jine));
            if (o != null) markPaid(o, money(jine), "yue");
            add("payments", "uid", u.get("uid"), "jine", money(jine), "orderno", r.get("orderno"), "title", r.get("title"),
                    "unit", r.get("unit"), "paytype", r.get("paytype"), "addtime", now());
            return null;
        });
        on("order/querenpay", r -> {
            Map<String, Object> o = first("orders", "orderno", r.get("orderno"));
            if (o == null) throw new Fail("订单不存在", "订单不存在");
            if (!eq(o.get("ispay"), "1")) markPaid(o, r.get("je"), r.get("frompay"));
            return null;
        });
        on("order/saveonechongzhi", r -> {
            Map<String, Object> u = userById(r);
            String no = r.need("orderno", "缺少订单号");
            if (first("recharges", "orderno", no) != null) throw new Fail("已充值");
            double jine = num(r.need("jine", "缺少金额"));
            add("recharges", "uid", u.get("uid"), "jine", money(jine), "orderno", no, "title", r.get("title"),
                    "unit", r.get("unit", "￥"), "addtime", now());
            u.put("balance", money(num(u.get("balance")) + jine));
            return null;
        });
        on("order/tongjistatus", r -> {
            String gys = r.get("gysuid");
            List<Map<String, Object>> os = gys != null ? where("orders", o -> eq(o.get("gysuid"), gys))
                    : where("orders", o -> eq(o.get("uid"), r.get("uid")));
            Map<String, Object> out = new LinkedHashMap<>();
            for (String k : new String[]{"topay", "topayyue", "todo", "toqueren", "todianping", "tuikuan", "tofahuo", "doings", "doingg"}) {
                int n = 0;
                for (Map<String, Object> o : os) if (eq(o.get("status"), k)) n++;
                out.put(k, String.valueOf(n));
            }
            int paid = 0;
            // payall: paid in full and waiting for the merchant (markPaid's "todo"), as topayyue the deposit-paid
            for (Map<String, Object> o : os) if (eq(o.get("ispay"), "1") && eq(o.get("status"), "todo")) paid++;
            out.put("payall", String.valueOf(paid));
            return out;
        });
    }

    // ---------------------------------------------------------------- HTTP

    private void on(String path, Handler h) {
        routes.put(path.toLowerCase(Locale.ROOT), h);
    }

    private static Reply ok(Object data) {
        Reply r = new Reply();
        r.put("status", "1");
        if (data != null) r.put("data", data);
        return r;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        path = path == null ? "" : path.replaceAll("^/+|/+$", "").toLowerCase(Locale.ROOT);
        byte[] body;
        String type = "application/json; charset=utf-8";
        int code = 200;
        if (path.startsWith("files/") && files.containsKey(path.substring(6))) {
            body = files.get(path.substring(6));
            type = "image/*";
        } else {
            Reply out;
            Handler h = routes.get(path);
            try {
                Req r = parse(ex);
                if (h == null) {
                    code = 404;
                    throw new Fail("no such path: " + path);
                }
                synchronized (this) {
                    Object d = h.handle(r);
                    out = d instanceof Reply ? (Reply) d : ok(d);
                }
            } catch (Fail f) {
                out = new Reply();
                out.put("status", "0");
                out.put("error", f.getMessage());
                if (f.data != null) out.put("data", f.data);
            }
            body = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        query(r, ex.getRequestURI().getRawQuery(), false);
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.toLowerCase(Locale.ROOT).startsWith("multipart/") && ct.contains("boundary=")) {
            multipart(r, body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim());
        } else if (body.length > 0) {
            query(r, new String(body, StandardCharsets.ISO_8859_1), true);
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** k=v&k=v; a query string keeps '+' (the app does not encode it), a form body turns it into a space. */
    private static void query(Req r, String s, boolean plusIsSpace) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            r.add(decode(k, plusIsSpace), decode(v, plusIsSpace));
        }
    }

    /** Percent-decoding (UTF-8) that leaves a '%' not followed by two hex digits as it is. */
    private static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '%' && i + 2 < b.length && Character.digit(b[i + 1], 16) >= 0 && Character.digit(b[i + 2], 16) >= 0) {
                out.write(Character.digit(b[i + 1], 16) * 16 + Character.digit(b[i + 2], 16));
                i += 2;
            } else if (b[i] == '+' && plusIsSpace) {
                out.write(' ');
            } else {
                out.write(b[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void multipart(Req r, byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd < 0 ? start : headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            if (name != null) {
                if (filename != null) r.files.add(new Object[]{name, filename, content});
                else r.add(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }
}
