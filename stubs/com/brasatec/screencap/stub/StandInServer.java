// Stand-in for the app's own server (the 16 protobuf endpoints, the update APK and the avatar pictures), written for
// this project: plain HTTP on 127.0.0.1, state in memory; the SMS and the payment notice are stand-ins (see lastCode, markPaid).
package com.brasatec.screencap.stub;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class StandInServer {
    /** Expiry the app reads as a permanent VIP (seconds). */
    public static final long PERMANENT = 253402185600L;
    static final String WX_APP_ID = "wx0000000000000000";

    static class User {
        int uid, token, passwordCrc;
        String mobile = "", nickname = "", openid;
        long vipExpire, photo;
        byte[] avatar;
    }

    static class Plan {
        final int price, originalPrice, days; // days 0 = permanent
        final String period;

        Plan(int price, int originalPrice, String period, int days) {
            this.price = price;
            this.originalPrice = originalPrice;
            this.period = period;
            this.days = days;
        }
    }

    static class Order {
        final String channel;
        final int uid;
        final Plan plan;
        boolean paid;

        Order(String channel, int uid, Plan plan) {
            this.channel = channel;
            this.uid = uid;
            this.plan = plan;
        }
    }

    private static StandInServer shared;

    private final Map<Integer, User> users = new HashMap<>();
    private final Map<String, long[]> codes = new HashMap<>(); // mobile -> {code, verify type, expiry ms}
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Plan> plans = new ArrayList<>();
    private final Random random = new Random();
    private HttpServer server;
    private int nextUid = 1000;
    private String latestVersion = "", releaseNote = "", lastOrder;
    private int updateType, tipId;
    private String tipMessage = "";
    private byte[] apk;

    public StandInServer() {
        plans.add(new Plan(1990, 3000, "月", 31));
        plans.add(new Plan(9900, 19900, "年[限时]", 365));
        plans.add(new Plan(19900, 39900, "永久", 0));
    }

    /** Starts on a free loopback port; after stop(), again on the same one. */
    public StandInServer start() throws IOException {
        int port = server == null ? 0 : server.getAddress().getPort();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** One server for the whole JVM; screencap.server and screencap.images point at it (AppHelper reads them once). */
    public static synchronized StandInServer shared() throws IOException {
        if (shared == null) {
            shared = new StandInServer().start();
            System.setProperty("screencap.server", shared.baseUrl());
            System.setProperty("screencap.images", shared.baseUrl() + "/");
        }
        return shared;
    }

    // ---- a test's own calls ----

    /** The last verification code sent to this mobile ("0042" style), or null. */
    public synchronized String lastCode(String mobile) {
        long[] code = codes.get(mobile);
        return code == null ? null : String.format("%04d", code[0]);
    }

    /** Publishes a release: its version name, note ('|' = new line), update type (1/2 = forced) and APK bytes. */
    public synchronized void setLatestVersion(String versionName, String note, int type, byte[] apkBytes) {
        latestVersion = versionName;
        releaseNote = note;
        updateType = type;
        apk = apkBytes;
    }

    /** Publishes a tip for the update check (0 = none): below 20000 it offers the purchase, below 5000 it repeats every id % 100 days. */
    public synchronized void setTip(int id, String message) {
        tipId = id;
        tipMessage = message;
    }

    /** The number of the last pay order made (WeChat Pay or Alipay), or null. */
    public synchronized String lastOrder() {
        return lastOrder;
    }

    /** The billing stand-in's payment notice: marks the order paid and extends its user's VIP. False if unknown. */
    public synchronized boolean markPaid(String orderNo) {
        Order order = orders.get(orderNo);
        User user = order == null ? null : users.get(order.uid);
        if (user == null || order.paid) return false;
        order.paid = true;
        long now = System.currentTimeMillis() / 1000;
        if (order.plan.days == 0 || user.vipExpire >= PERMANENT) user.vipExpire = PERMANENT;
        else user.vipExpire = Math.max(now, user.vipExpire) + order.plan.days * 86400L;
        return true;
    }

    /** The avatar picture the user uploaded last, or null. */
    public synchronized byte[] avatar(int uid) {
        User user = users.get(uid);
        return user == null ? null : user.avatar;
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String name = exchange.getRequestURI().getPath().substring(1);
            byte[] reply = "POST".equals(exchange.getRequestMethod()) ? answer(name, new Request(body)) : file(name);
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
                exchange.getResponseBody().write(reply);
            }
        } catch (IOException e) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    /** GET: the update APK at /<version>.apk (or /<version>), an avatar at /scrncappics/<uid>_<photo>.jpg. */
    private synchronized byte[] file(String name) {
        if (apk != null && !latestVersion.isEmpty() && (name.equals(latestVersion) || name.equals(latestVersion + ".apk")))
            return apk;
        for (User user : users.values())
            if (user.avatar != null && name.equals("scrncappics/" + user.uid + "_" + user.photo + ".jpg")) return user.avatar;
        return null;
    }

    private synchronized byte[] answer(String name, Request r) throws IOException {
        long now = System.currentTimeMillis() / 1000;
        switch (name) {
            case "getVerifyCode": {
                String mobile = r.text(1);
                int type = r.int32(2); // 0 register, 1 log in, 2 change/bind mobile
                if (mobile.isEmpty() || type < 0 || type > 2) return reply(1);
                if (type == 1 && byMobile(mobile) == null) return reply(6);
                if (type != 1 && byMobile(mobile) != null) return reply(5);
                int code = random.nextInt(10000);
                codes.put(mobile, new long[]{code, type, System.currentTimeMillis() + 600_000});
                // In place of a text message, the code is printed to standard output and a test
                // reads it back with lastCode; the code is drawn from 0 to 9999 and padded to four
                // digits, so 42 prints as 0042.
                System.out.println(String.format("[stand-in SMS] %s: %04d", mobile, code));
                return new Reply().put(1, 0).put(2, 60).bytes();
            }
            case "login": {
                String mobile = r.text(1);
                int type = r.int32(2); // 1 log in, 2 register
                if (mobile.isEmpty() || (type != 1 && type != 2)) return reply(1);
                User user = byMobile(mobile);
                if (type == 1 && user == null) return reply(6);
                if (type == 2 && user != null) return reply(5);
                if (!takeCode(mobile, type == 2 ? 0 : 1, r.int32(3))) return reply(4);
                if (user == null) (user = newUser()).mobile = mobile;
                user.token = newToken();
                return loginReply(user);
            }
            case "setMobile": {
                User user = session(r.int32(1), r.int32(2));
                String mobile = r.text(3);
                if (user == null) return reply(2);
                if (mobile.isEmpty()) return reply(1);
                if (byMobile(mobile) != null && byMobile(mobile) != user) return reply(5);
                if (!takeCode(mobile, 2, r.int32(4))) return reply(4);
                user.mobile = mobile;
                return new Reply().put(1, 0).put(2, user.vipExpire).bytes();
            }
            case "modifyPwd": {
                User user = session(r.int32(1), r.int32(2));
                if (user == null) return reply(2);
                if (!r.has(3)) return reply(1);
                user.passwordCrc = r.int32(3);
                user.token = newToken();
                return new Reply().put(1, 0).put(2, user.token).bytes();
            }
            case "wxlogin": {
                String openid = r.text(1); // the stand-in takes the WeChat auth code as the openid
                if (openid.isEmpty()) return reply(1);
                User user = byOpenid(openid);
                if (user == null) {
                    user = newUser();
                    user.openid = openid;
                    user.nickname = "微信用户" + user.uid;
                }
                user.token = newToken();
                return loginReply(user);
            }
            case "bindWx": {
                User user = session(r.int32(1), r.int32(2));
                String openid = r.text(3);
                if (user == null) return reply(2);
                if (openid.isEmpty()) return reply(1);
                if (byOpenid(openid) != null && byOpenid(openid) != user) return reply(9);
                user.openid = openid;
                if (user.nickname.isEmpty()) user.nickname = "微信用户" + user.uid;
                return new Reply().put(1, 0).put(2, user.nickname).put(3, user.photo).bytes();
            }
            case "unbindWx": {
                User user = session(r.int32(1), r.int32(2));
                if (user == null) return reply(2);
                if (user.openid == null || user.mobile.isEmpty()) return reply(7); // not bound, or no other way in
                user.openid = null;
                return reply(0);
            }
            case "getProfile": {
                User user = session(r.int32(1), r.int32(2));
                if (user == null) return reply(2);
                return new Reply().put(1, 0).put(2, user.vipExpire).put(3, user.mobile).put(4, user.nickname)
                        .put(5, user.photo).put(6, user.openid != null).bytes();
            }
            case "setProfile": {
                User user = session(r.int32(1), r.int32(2));
                if (user == null) return reply(2);
                if (r.has(3)) {
                    String nickname = r.text(3);
                    if (nickname.trim().isEmpty()) return reply(1);
                    for (User other : users.values())
                        if (other != user && other.nickname.equals(nickname)) return reply(10);
                    user.nickname = nickname;
                    return reply(0);
                }
                if (!r.has(4)) return reply(1);
                user.avatar = r.bytes(4);
                user.photo = Math.max(now, user.photo + 1);
                return new Reply().put(1, 0).put(2, user.photo).bytes();
            }
            case "unRegister": {
                User user = session(r.int32(1), r.int32(2));
                if (user == null) return reply(2);
                users.remove(user.uid);
                return reply(0);
            }
            case "getLastUpdate2": {
                Reply reply = new Reply().put(1, 0).put(2, false).put(3, now).put(4, 0);
                int uid = r.int32(7);
                User user = session(uid, r.int32(8));
                if (uid == 0) {
                    reply.put(5, 0);
                } else if (user != null) {
                    reply.put(5, 0).put(6, false).put(7, user.vipExpire).put(8, user.mobile).put(9, user.nickname)
                            .put(10, user.photo);
                } else { // stale session: log in again, by WeChat for a WeChat-only account, else by phone
                    User known = users.get(uid);
                    reply.put(5, known != null && known.mobile.isEmpty() && known.openid != null ? 2 : 1);
                }
                return reply.put(11, latestVersion).put(12, releaseNote).put(13, updateType == 1 || updateType == 2)
                        .put(14, updateType).put(15, tipId).put(16, tipMessage).bytes();
            }
            case "getPurchaseData": {
                User user = session(r.int32(1), r.int32(2));
                if (r.int32(1) != 0 && user == null) return reply(2);
                Reply reply = new Reply().put(1, 0).put(2, user == null ? 0L : user.vipExpire);
                boolean limited = false;
                for (Plan plan : plans) {
                    reply.put(3, new Reply().put(1, plan.price).put(2, plan.originalPrice).put(3, plan.period).bytes());
                    limited |= plan.period.contains("[");
                }
                return reply.put(4, limited ? "限时优惠" : "").bytes();
            }
            case "wxPay":
            case "zfbPay": {
                User user = session(r.int32(1), r.int32(2));
                if (user == null) return reply(2);
                Plan plan = null;
                for (Plan p : plans) if (p.price == r.int32(3)) plan = p;
                boolean wx = name.equals("wxPay");
                if (plan == null) return wx ? new Reply().put(1, 11).put(2, "该套餐已下架，请刷新后重试").bytes() : reply(12);
                lastOrder = String.format("%s%d%04d", wx ? "wx" : "zfb", now, orders.size() + 1);
                orders.put(lastOrder, new Order(name, user.uid, plan));
                if (!wx) {
                    // Alipay's app SDK expects a merchant-signed order string with fields such as
                    // app_id, biz_content and sign; this one is an unsigned query string of the
                    // order number, the amount and the subject, where price 1990 gives
                    // total_amount=19.90 and price 9900 gives 99.00.
                    String data = String.format("out_trade_no=%s&total_amount=%d.%02d&subject=VIP %s",
                            lastOrder, plan.price / 100, plan.price % 100, plan.period);
                    return new Reply().put(1, 0).put(2, data).put(3, lastOrder).bytes();
                }
                String nonce = Integer.toHexString(random.nextInt());
                // WeChat Pay's app request carries a sign computed over its sorted parameters with
                // the merchant key; field 9 here is only the hexadecimal String.hashCode of the
                // order number joined to the nonce, and the order turns paid only when a test
                // calls markPaid.
                return new Reply().put(1, 0).put(3, WX_APP_ID).put(4, "1900000000").put(5, "prepay_" + lastOrder)
                        .put(6, "Sign=WXPay").put(7, nonce).put(8, String.valueOf(now))
                        .put(9, Integer.toHexString((lastOrder + nonce).hashCode())).put(10, lastOrder).bytes();
            }
            case "wxPayCheck":
            case "zfbPayCheck": {
                User user = session(r.int32(1), r.int32(2));
                if (user == null) return reply(2);
                Order order = orders.get(r.text(3));
                if (order == null || order.uid != user.uid || !name.equals(order.channel + "Check")) return reply(8);
                return new Reply().put(1, 0).put(2, order.paid ? 0 : 1).put(3, user.vipExpire).bytes();
            }
            default:
                return null;
        }
    }

    private User session(int uid, int token) {
        User user = users.get(uid);
        return user != null && user.token == token ? user : null;
    }

    private User byMobile(String mobile) {
        for (User user : users.values()) if (user.mobile.equals(mobile)) return user;
        return null;
    }

    private User byOpenid(String openid) {
        for (User user : users.values()) if (openid.equals(user.openid)) return user;
        return null;
    }

    private User newUser() {
        User user = new User();
        user.uid = nextUid++;
        users.put(user.uid, user);
        return user;
    }

    private int newToken() {
        int token;
        do token = random.nextInt(); while (token == 0);
        return token;
    }

    /** Uses up the mobile's code if it matches in value and purpose and has not expired. */
    private boolean takeCode(String mobile, int type, int value) {
        long[] code = codes.get(mobile);
        if (code == null || code[0] != value || code[1] != type || code[2] < System.currentTimeMillis()) return false;
        codes.remove(mobile);
        return true;
    }

    private static byte[] loginReply(User user) throws IOException {
        return new Reply().put(1, 0).put(2, user.uid).put(3, user.token).put(4, user.vipExpire).put(5, user.mobile)
                .put(6, user.nickname).put(7, user.photo).bytes();
    }

    /** A reply holding only its result code (field 1). */
    private static byte[] reply(int code) throws IOException {
        return new Reply().put(1, code).bytes();
    }

    /** A request's fields by number: varints as Long, length-delimited ones as ByteString. */
    static class Request {
        final Map<Integer, Object> fields = new HashMap<>();

        Request(byte[] body) throws IOException {
            CodedInputStream in = CodedInputStream.newInstance(body);
            for (int tag; (tag = in.readTag()) != 0; ) {
                if ((tag & 7) == 0) fields.put(tag >>> 3, in.readRawVarint64());
                else if ((tag & 7) == 2) fields.put(tag >>> 3, in.readBytes());
                else in.skipField(tag);
            }
        }

        boolean has(int field) {
            return fields.containsKey(field);
        }

        int int32(int field) {
            Object value = fields.get(field);
            return value instanceof Long ? (int) (long) (Long) value : 0;
        }

        byte[] bytes(int field) {
            Object value = fields.get(field);
            return value instanceof ByteString ? ((ByteString) value).toByteArray() : new byte[0];
        }

        String text(int field) {
            Object value = fields.get(field);
            return value instanceof ByteString ? ((ByteString) value).toStringUtf8() : "";
        }
    }

    /** A reply written field by field: Integer = int32, Long = int64, Boolean = bool, String/byte[] = bytes. */
    static class Reply {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        final CodedOutputStream out = CodedOutputStream.newInstance(buffer);

        Reply put(int field, Object value) throws IOException {
            if (value instanceof Integer) out.writeInt32(field, (Integer) value);
            else if (value instanceof Long) out.writeInt64(field, (Long) value);
            else if (value instanceof Boolean) out.writeBool(field, (Boolean) value);
            else if (value instanceof String) out.writeBytes(field, ByteString.copyFromUtf8((String) value));
            else if (value instanceof byte[]) out.writeByteArray(field, (byte[]) value);
            return this;
        }

        byte[] bytes() throws IOException {
            out.flush();
            return buffer.toByteArray();
        }
    }
}
