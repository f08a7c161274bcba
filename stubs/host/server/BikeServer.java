// Stand-in for the bike server behind /Handle (not to be had here): users, bikes (from bikes.txt beside this
// file) and orders kept in memory, answering each method the app sends, on a port of this machine.
// Requests: {method, phone, token, ...}; answers: {method, errcode (0: ok), errmsg, result}.
// Pushes for the push service pile up in takePush(); payments are paid only by markPaid().
package server;

import android.util.Base64;

import com.fitsleep.sunshinelibrary.utils.HexUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BikeServer {
    /** Price of each started half hour, in yuan. */
    static final double PRICE = 1.0;

    public static class User {
        public String token = "";
        public double balance;
        public double deposit;
        public String userstate = "no";
        public String idcard = "";
        public String username = "";
        String picurl = "";
    }

    static class Bike {
        String barcode, locktype, mac, key, password, shebeiid;
        double lat, lng;
    }

    public static class Order {
        public String ordernum, phone, state;
        Bike bike;
        long start, end;
        double money;
    }

    private final Map<String, User> users = new HashMap<String, User>();
    private final Map<String, Bike> bikes = new LinkedHashMap<String, Bike>();
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private final Map<String, String[]> payments = new HashMap<String, String[]>();
    private final List<String> pushes = new ArrayList<String>();
    public final List<String> logs = new ArrayList<String>();
    public final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
    /** Barcodes of GPS locks out of the server's reach: their unlock fails. */
    public final Set<String> unreachable = new HashSet<String>();
    private HttpServer http;

    public BikeServer() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/host/server/bikes.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (line.startsWith("#") || f.length < 8) {
                continue;
            }
            Bike bike = new Bike();
            bike.barcode = f[0];
            bike.lat = Double.parseDouble(f[1]);
            bike.lng = Double.parseDouble(f[2]);
            bike.locktype = f[3];
            bike.mac = f[4].equals("-") ? "" : f[4];
            bike.key = f[5].equals("-") ? "" : f[5];
            bike.password = f[6].equals("-") ? "" : f[6];
            bike.shebeiid = f[7];
            bikes.put(bike.barcode, bike);
        }
    }

    public BikeServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/Handle", this::handle);
        http.createContext("/pic/", this::picture);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/Handle";
    }

    private void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        for (int n; (n = in.read()) >= 0; ) body.write(n);
        String answer;
        try {
            answer = answer(new JSONObject(body.toString("UTF-8"))).toString();
        } catch (JSONException e) {
            answer = "{\"errcode\":1000,\"errmsg\":\"bad request\"}";
        }
        send(exchange, answer.getBytes(StandardCharsets.UTF_8));
    }

    private void picture(HttpExchange exchange) throws IOException {
        byte[] data;
        synchronized (this) {
            data = pictures.get(exchange.getRequestURI().getPath().substring("/pic/".length()));
        }
        if (data == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        } else {
            send(exchange, data);
        }
    }

    private static void send(HttpExchange exchange, byte[] data) throws IOException {
        exchange.sendResponseHeaders(200, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    /** The user of this phone, made on first use; tests set deposit, balance and verification through it. */
    public synchronized User user(String phone) {
        if (!users.containsKey(phone)) {
            users.put(phone, new User());
        }
        return users.get(phone);
    }

    /** The oldest push not yet handed to the push service, or null. */
    public synchronized String takePush() {
        return pushes.isEmpty() ? null : pushes.remove(0);
    }

    /** The payment platform's word that a pay order was paid: a deposit is set, a recharge added. */
    public synchronized void markPaid(String prepayid) {
        String[] payment = payments.remove(prepayid);
        User user = users.get(payment[0]);
        double money = Double.parseDouble(payment[2]);
        if (payment[1].equals("deposit")) {
            user.deposit = money;
        } else {
            user.balance += money;
        }
    }

    /** A GPS lock closed by hand: the ride ends and the push says so. */
    public synchronized void closeGpsLock(String barcode) throws JSONException {
        for (Order order : orders.values()) {
            if (order.bike.barcode.equals(barcode) && order.state.equals("using")) {
                end(order);
                pushes.add(new JSONObject().put("state", "success").put("endtime", minutes(order))
                        .put("money", money(order.money)).toString());
            }
        }
    }

    public synchronized List<Order> orders() {
        return new ArrayList<Order>(orders.values());
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private static long minutes(Order order) {
        return Math.max(1, (order.end - order.start + 59999) / 60000);
    }

    private Order current(String phone) {
        for (Order order : orders.values()) {
            if (order.phone.equals(phone) && (order.state.equals("prepare") || order.state.equals("using"))) {
                return order;
            }
        }
        return null;
    }

    private boolean busy(Bike bike) {
        for (Order order : orders.values()) {
            if (order.bike == bike && (order.state.equals("prepare") || order.state.equals("using"))) {
                return true;
            }
        }
        return false;
    }

    private void end(Order order) {
        order.state = "done";
        order.end = System.currentTimeMillis();
        order.money = Math.ceil(minutes(order) / 30.0) * PRICE;
        users.get(order.phone).balance -= order.money;
    }

    private static JSONObject fail(JSONObject answer, int code, String message) throws JSONException {
        return answer.put("errcode", code).put("errmsg", message);
    }

    private static JSONObject ok(JSONObject answer, Object result) throws JSONException {
        return answer.put("errcode", 0).put("errmsg", "").put("result", result);
    }

    public synchronized JSONObject answer(JSONObject request) throws JSONException {
        String method = request.optString("method"), phone = request.optString("phone");
        JSONObject answer = new JSONObject().put("method", method);
        if (method.equals("login")) {
            if (phone.isEmpty()) {
                return fail(answer, 1001, "phone required");
            }
            user(phone).token = UUID.randomUUID().toString();
            return ok(answer, new JSONObject().put("token", users.get(phone).token));
        }
        User user = users.get(phone);
        if (user == null || user.token.isEmpty() || !user.token.equals(request.optString("token"))) {
            return fail(answer, 1002, "token invalid");
        }
        Order order = current(phone);
        switch (method) {
            case "getUserInfo": {
                JSONObject use = new JSONObject().put("state", order == null ? "none" : order.state)
                        .put("lockid", order == null ? "" : order.bike.barcode)
                        .put("starttime", String.valueOf(order == null ? 0 : order.start))
                        .put("money", money(order == null ? 0 : Math.ceil((System.currentTimeMillis() - order.start) / 1800000.0) * PRICE))
                        .put("picurl", user.picurl).put("deposit", money(user.deposit)).put("userstate", user.userstate)
                        .put("balance", money(user.balance)).put("idcard", user.idcard).put("username", user.username);
                return ok(answer, use);
            }
            case "getCarList": {
                double lat = request.optDouble("lat"), lng = request.optDouble("lng");
                JSONArray list = new JSONArray();
                for (Bike bike : bikes.values()) {
                    double dy = (bike.lat - lat) * 111000, dx = (bike.lng - lng) * 111000 * Math.cos(Math.toRadians(lat));
                    if (!busy(bike) && Math.hypot(dx, dy) <= 1000) {
                        list.put(new JSONObject().put("lockid", bike.barcode).put("lat", String.valueOf(bike.lat))
                                .put("lng", String.valueOf(bike.lng)));
                    }
                }
                return ok(answer, list);
            }
            case "getMac": {
                Bike bike = bikes.get(request.optString("barcode"));
                if (bike == null) {
                    return fail(answer, 2001, "unknown bike");
                }
                if (order != null) {
                    return fail(answer, 2003, "order in progress");
                }
                if (busy(bike)) {
                    return fail(answer, 2004, "bike in use");
                }
                order = new Order();
                order.ordernum = "O" + (orders.size() + 1) + System.currentTimeMillis();
                order.phone = phone;
                order.bike = bike;
                order.state = "prepare";
                order.start = System.currentTimeMillis();
                orders.put(order.ordernum, order);
                String data = bike.key.isEmpty() ? "" : Base64.encodeToString(HexUtils.hexToBytes(bike.key + bike.password), Base64.NO_WRAP);
                return ok(answer, new JSONObject().put("data", data).put("ordernum", order.ordernum)
                        .put("lockmac", bike.mac).put("locktype", bike.locktype).put("barcode", bike.barcode)
                        .put("shebeiid", bike.shebeiid));
            }
            case "upBleState": {
                Order target = orders.get(request.optString("ordernum"));
                if (target == null || !target.phone.equals(phone)) {
                    return fail(answer, 2002, "unknown order");
                }
                // a repeated report (the app retries) gets the same answer
                if (request.optString("lockstate").equals("open") && target.state.matches("prepare|using")) {
                    if (target.state.equals("prepare")) {
                        target.state = "using";
                        target.start = System.currentTimeMillis();
                    }
                    return ok(answer, target.ordernum);
                }
                if (request.optString("lockstate").equals("close") && target.state.matches("using|done")) {
                    if (target.state.equals("using")) {
                        end(target);
                    }
                    return ok(answer, "骑行总时长:" + minutes(target) + "分钟\n行程花费:" + money(target.money) + "元\n余额:"
                            + money(user.balance) + "元\n");
                }
                return fail(answer, 2005, "order is " + target.state);
            }
            case "cancelOrder":
                if (order == null || !order.state.equals("prepare")) {
                    return fail(answer, 2006, "no order to cancel");
                }
                order.state = "cancelled";
                return ok(answer, order.ordernum);
            case "gpsUnlock":
                if (order != null && order.state.equals("prepare") && !order.bike.locktype.equals("ble")
                        && !unreachable.contains(order.bike.barcode)) {
                    order.state = "using";
                    order.start = System.currentTimeMillis();
                    pushes.add(new JSONObject().put("state", "using").toString());
                } else {
                    if (order != null && order.state.equals("prepare")) {
                        order.state = "failed"; // the lock did not open: the order ends
                    }
                    pushes.add(new JSONObject().put("state", "failure").toString());
                }
                return ok(answer, "");
            case "upLog":
                logs.add(request.optString("code") + " " + request.optString("content"));
                return ok(answer, "");
            case "upPic": {
                byte[] data = Base64.decode(request.optString("picdata"), Base64.DEFAULT);
                if (request.optString("event").equals("infoPic")) {
                    pictures.put(phone, data);
                    user.picurl = url().replace("/Handle", "/pic/") + phone + "?" + System.currentTimeMillis(); // a new address for each picture
                } else {
                    pictures.put(request.optString("barcode") + "-" + pictures.size(), data);
                    logs.add("fault " + request.optString("barcode") + " " + request.optString("remark"));
                }
                return ok(answer, "");
            }
            case "getRecords": {
                JSONArray list = new JSONArray();
                for (Order done : orders.values()) {
                    if (done.phone.equals(phone) && done.state.equals("done")) {
                        list.put(new JSONObject().put("ordernum", done.ordernum).put("barcode", done.bike.barcode)
                                .put("starttime", String.valueOf(done.start)).put("endtime", String.valueOf(done.end))
                                .put("money", money(done.money)));
                    }
                }
                return ok(answer, list);
            }
            case "realName":
                if (request.optString("username").isEmpty() || request.optString("idcard").length() < 10) {
                    return fail(answer, 3001, "name and id required");
                }
                user.username = request.optString("username");
                user.idcard = request.optString("idcard");
                user.userstate = "yes";
                return ok(answer, "");
            case "wxPay": {
                // The prepay id is made here, whereas a real server gets it from WeChat Pay's
                // order API.
                String type = request.optString("type"), prepayid = "wx" + UUID.randomUUID().toString().replace("-", "");
                double money = request.optDouble("money", 0);
                if (!(type.equals("deposit") || type.equals("recharge")) || !(money > 0)) {
                    return fail(answer, 4001, "bad payment");
                }
                payments.put(prepayid, new String[]{phone, type, money(money)});
                String nonce = UUID.randomUUID().toString().replace("-", "");
                // The sign is only a string hash of prepayid and nonce, not the WeChat Pay
                // signature computed over all the payment parameters with the merchant key.
                return ok(answer, new JSONObject().put("appid", request.optString("appid")).put("partnerid", "stand-in")
                        .put("prepayid", prepayid).put("package", "Sign=WXPay").put("noncestr", nonce)
                        .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                        .put("sign", Integer.toHexString((prepayid + nonce).hashCode())));
            }
            default:
                return fail(answer, 1003, "unknown method");
        }
    }
}
