// Stand-in for the app's server (not the real one): the in-memory state and one small handler per
// path the app calls. Every answer is computed from the requests received so far.
package com.brinolix.apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

class Backend {
    static final int BAD = 1;//请求违反规则
    static final int NOT_FOUND = 2;//对象不存在
    static final int LOGIN = 401;//未登录
    static final int DENIED = 403;//无权操作
    static final int NO_PATH = 404;//接口不存在 (answered with HTTP 404)
    static final int PAGE_SIZE = 10;//Constancts.pageSize
    private static final int SERVICE_FEE = 200;//平台服务费, as PayFragment shows it
    private static final String WECHAT_PARTNER = "1900000001";//the stand-in's WeChat merchant id
    private static final long CODE_TTL = 5 * 60;
    private static final long DAY = 24 * 60 * 60;
    private static final String[] CLUE_FIELDS = {"outer_color", "inner_color", "price", "time", "ended_at",
            "is_split", "is_locate", "is_change", "is_insurance", "insurance_price", "is_attach", "attach_price",
            "min_money", "max_money", "targets", "prior", "username", "phone", "contact", "sex"};
    private static final String[] CUSTOMER_FIELDS = {"username", "phone", "contact", "sex"};

    static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /**
     * UserInfo. status: 0 nothing submitted, 1 submitted, 2 approved by the company admin (staff of a
     * second-level dealer) and waiting for the platform, 3 certified by the platform, -1 rejected.
     */
    static class User {
        String uid;
        int status;
        int type = -1;//-1 not chosen, 0 4S staff, 1 second-level dealer (staff or company admin)
        String is_admin = "0";
        float score = 10;
        int sex;
        List<JsonObject> brands = new ArrayList<>();
        JsonObject city;
        String avatar = "";
        String nick;
        String name;
        String phone;
        String alipay;
        String weixin;
        String identity_images;
        long verifyed_at;
        transient Company company;
        transient String invitePhone;
    }

    static class Company {
        String company_name;
        String company_address;
        String company_contact;
        String brand_ids;
        transient User admin;//null for the 4S shop a 4S staff names
    }

    /**
     * A bid. status: 0 bidding, 1 picked and waiting for payment, 2 paid, -2 lost.
     */
    static class Tender {
        String otid;
        String money;
        int status;
        transient User user;
    }

    static class Delay {
        String odid;
        String delayed_at;
        String reason;
        int status;//0 waiting, 1 approved, -1 rejected
        transient User applicant;
    }

    static class Trace {
        String time;
        String address;
        String is_pay;
        String is_close;
    }

    static class Clue {
        JsonObject json;//ClueInfo
        User owner;
        Order order;
    }

    /**
     * status: 0 published, 1 has bids, 2 winner picked, 3 deal done, -2 deal failed, -1 closed at
     * the bid deadline with no winner.
     */
    static class Order {
        String oid;
        String clue_id;
        int type;//0 转镖, 1 求镖
        int status;
        String created_at;
        transient User owner;
        transient Clue clue;
        transient List<Tender> tenders = new ArrayList<>();
        transient Tender selected;
        transient Delay delay;
        transient Trace trace;
    }

    static class Report {
        String oid;
        String mem;
        String files;
        int status;//0 处理中, 1 已处理
        String created_at;
        transient User user;
    }

    static class Message {
        String title;
        String content;
        String created_at;
        transient User user;
    }

    private final Gson gson = new Gson();
    private final RefData ref = new RefData();
    private final Random random = new Random();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();//phone -> {code, sent at}, until used
    private final Map<String, String> sms = new HashMap<>();//phone -> last code sent
    private final Map<String, Company> companies = new LinkedHashMap<>();
    private final Map<String, Clue> clues = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Report> reports = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private int seq = 10000;

    synchronized Object handle(String path, Map<String, String> p) {
        closeExpiredOrders();
        User me = p.get("uid") == null ? null : users.get(p.get("uid"));
        switch (path) {
            case "util/getphonecode":
                return sendCode(need(p, "phone", "请输入手机号"));
            case "user/login":
                return login(p);
            case "user/info":
                return userJson(who(me), true);
            case "user/setinvitephone":
                return setInvitePhone(who(me), p);
            case "user/commit":
                return commit(who(me), p);
            case "company/check":
                return checkCompany(p);
            case "user/manage/list":
                return staffList(who(me), p);
            case "user/status/update":
                return reviewStaff(who(me), p);
            case "brand/list":
                return ref.brands;
            case "series/list":
                return ref.seriesOf(need(p, "brand_id", "请选择品牌"));
            case "car/list":
                return ref.carTypes(need(p, "series_id", "请选择车系"));
            case "util/citys":
                return ref.provinces;
            case "util/location":
                return locate(p);
            case "util/dealers":
                return ref.dealers(need(p, "city_id", "请先选择城市"), need(p, "brand_id", "请先选择品牌"));
            case "util/color/body":
                return ref.colors.get("body");
            case "util/color/inner":
                return ref.colors.get("inner");
            case "order/clue/add":
                return addClue(certified(me), p);
            case "order/clue/update":
                return updateClue(certified(me), p);
            case "order/add":
                return addOrder(certified(me), p);
            case "order/list":
                return orderList(me, p, false);
            case "order/mylist":
                return orderList(who(me), p, true);
            case "order/info":
                who(me);
                return orderJson(order(p), me);
            case "order/tender":
                return tender(certified(me), p);
            case "order/tender/select":
                return selectTender(certified(me), p);
            case "order/tender/paystr":
                return payString(certified(me), p);
            case "order/status/update":
                return dealResult(certified(me), p);
            case "order/delay/apply":
                return applyDelay(certified(me), p);
            case "order/delay/update":
                return reviewDelay(certified(me), p);
            case "order/trace":
                return addTrace(certified(me), p);
            case "order/trace/list":
                return trace(who(me), p);
            case "order/report":
                return report(who(me), p);
            case "order/report/list":
                return reportList(who(me), p);
            case "message/list":
                return messageList(who(me), p);
            default:
                throw new ApiError(NO_PATH, "接口不存在：" + path);
        }
    }

    // ---------- operator calls (the platform's side, no screen in the app) ----------

    /**
     * The code in the SMS last sent to this phone, or null.
     */
    synchronized String lastCode(String phone) {
        return sms.get(phone);
    }

    /**
     * The platform's review of a submitted certification: pass -> status 3, otherwise -1.
     */
    synchronized void certify(String phone, boolean pass) {
        User u = byPhone(phone);
        if (u == null) {
            throw new ApiError(NOT_FOUND, "用户不存在：" + phone);
        }
        if (u.status != 1 && u.status != 2) {
            throw new ApiError(BAD, "该用户没有待审核的认证资料");
        }
        if (pass && u.type == 1 && "0".equals(u.is_admin) && u.status != 2) {
            throw new ApiError(BAD, "该员工尚未通过公司管理员审核");
        }
        u.status = pass ? 3 : -1;
        u.verifyed_at = now();
        message(u, pass ? "认证通过" : "认证未通过", pass ? "您的认证资料已通过平台审核" : "您的认证资料未通过平台审核，请修改后重新提交");
    }

    /**
     * The payment provider's notice that the bid otid was paid: tender status 2.
     */
    synchronized void confirmPayment(String otid) {
        Order o = orderOfTender(otid);
        checkPayable(o, o.selected);
        o.selected.status = 2;
        message(payer(o), "支付成功", "您已支付" + kind(o) + "（" + carName(o) + "）的佣金" + o.selected.money + "元及平台服务费" + SERVICE_FEE + "元");
        message(holder(o), "对方已支付", "您的" + kind(o) + "（" + carName(o) + "）对方已支付，请跟进客户");
    }

    synchronized JsonObject upload(String fileName, byte[] bytes) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String name = next() + (dot < 0 ? "" : fileName.substring(dot));
        uploads.put(name, bytes);
        JsonObject bean = new JsonObject();
        bean.addProperty("url", "/upload/" + name);
        return bean;
    }

    synchronized byte[] uploaded(String name) {
        return uploads.get(name);
    }

    // ---------- users ----------

    private Object sendCode(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(BAD, "手机号格式不正确");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, new String[]{code, String.valueOf(now())});
        sms.put(phone, code);
        System.out.println("[短信] " + phone + "：您的验证码是" + code + "，5分钟内有效。");
        return null;
    }

    private JsonObject login(Map<String, String> p) {
        String phone = need(p, "phone", "请输入手机号");
        String code = need(p, "code", "请输入验证码");
        String[] sent = codes.get(phone);
        if (sent == null) {
            throw new ApiError(BAD, "请先获取验证码");
        }
        if (now() - Long.parseLong(sent[1]) > CODE_TTL) {
            codes.remove(phone);
            throw new ApiError(BAD, "验证码已过期，请重新获取");
        }
        if (!sent[0].equals(code)) {
            throw new ApiError(BAD, "验证码错误");
        }
        codes.remove(phone);
        User u = byPhone(phone);
        if (u == null) {
            u = new User();
            u.uid = next();
            u.phone = phone;
            u.nick = "用户" + phone.substring(7);
            users.put(u.uid, u);
        }
        return userJson(u, true);
    }

    private JsonObject setInvitePhone(User me, Map<String, String> p) {
        User inviter = byPhone(need(p, "phone", "请输入邀请人手机号"));
        if (me.invitePhone != null) {
            throw new ApiError(BAD, "已设置过邀请人");
        }
        if (inviter == null) {
            throw new ApiError(NOT_FOUND, "邀请人未注册");
        }
        if (inviter == me) {
            throw new ApiError(BAD, "不能填写自己的手机号");
        }
        me.invitePhone = inviter.phone;
        message(inviter, "邀请成功", me.nick + "已将您设为邀请人");
        return userJson(me, true);
    }

    /**
     * 认证资料: type 0 4S staff; type 1 with is_admin 1 registers (or updates) the company; type 1
     * with is_admin 0 joins a registered company. Status goes back to 1 (submitted).
     */
    private JsonObject commit(User me, Map<String, String> p) {
        String type = need(p, "type", "请选择认证类型");
        String name = need(p, "name", "请输入用户姓名");
        JsonObject city = ref.city(need(p, "city_id", "请选择城市"));
        List<JsonObject> brands = ref.brands(need(p, "brand_ids", "请选择品牌"));
        String companyName = need(p, "company_name", "0".equals(type) ? "请输入4S店名称" : "请输入公司名称");
        String alipay = need(p, "alipay", "请输入支付宝号");
        String weixin = need(p, "weixin", "请输入微信号");
        Company company = companies.get(companyName);
        boolean admin = "1".equals(type) && "1".equals(p.get("is_admin"));
        if ("0".equals(type)) {
            company = new Company();
            company.company_name = companyName;
        } else if (admin) {
            if (company != null && company.admin != me) {
                throw new ApiError(BAD, "该公司已注册，请以员工身份认证");
            }
            if (company == null) {
                company = me.company != null && me.company.admin == me ? me.company : new Company();
            }
            company.company_address = need(p, "company_address", "请输入公司地址");
            company.company_contact = need(p, "company_contact", "请输入公司联系方式");
            me.identity_images = need(p, "identity_images", "请上传营业执照和身份证照片");
            company.brand_ids = p.get("brand_ids");
            company.admin = me;
        } else if ("1".equals(type)) {
            if (company == null) {
                throw new ApiError(NOT_FOUND, "该公司未注册");
            }
            if (company.admin == me) {
                throw new ApiError(BAD, "您是该公司的管理员");
            }
        } else {
            throw new ApiError(BAD, "认证类型不正确");
        }
        if (me.company != null && me.company.admin == me) {
            companies.remove(me.company.company_name);
        }
        if (admin) {
            company.company_name = companyName;
            companies.put(companyName, company);
        }
        me.type = Integer.parseInt(type);
        me.is_admin = admin ? "1" : "0";
        me.name = name;
        me.city = city;
        me.brands = brands;
        me.alipay = alipay;
        me.weixin = weixin;
        me.sex = "1".equals(p.get("sex")) ? 1 : 2;
        me.company = company;
        me.status = 1;
        me.verifyed_at = now();
        if (me.type == 1 && !admin) {
            message(company.admin, "员工认证申请", name + "（" + me.phone + "）申请认证为贵公司员工，请审核");
        } else {
            System.out.println("[审核] " + me.phone + " 提交了认证资料：approve " + me.phone + " / reject " + me.phone);
        }
        message(me, "认证资料已提交", "您的认证资料已提交，请等待审核");
        return userJson(me, true);
    }

    private JsonObject checkCompany(Map<String, String> p) {
        for (Company c : companies.values()) {
            if (c.company_name.equals(p.get("company_name")) || c.admin.phone.equals(p.get("phone"))) {
                return companyJson(c);
            }
        }
        throw new ApiError(NOT_FOUND, "该公司未注册");
    }

    private Company adminCompany(User me) {
        if (!"1".equals(me.is_admin) || me.company == null) {
            throw new ApiError(DENIED, "您不是公司管理员");
        }
        return me.company;
    }

    private JsonObject staffList(User me, Map<String, String> p) {
        Company company = adminCompany(me);
        JsonArray all = new JsonArray();
        for (User u : users.values()) {
            if (u.company == company && u != me) {
                all.add(userJson(u, true));
            }
        }
        return page(all, p);
    }

    /**
     * The company admin approves ("2") or rejects ("-1") one of the company's staff.
     */
    private JsonObject reviewStaff(User me, Map<String, String> p) {
        Company company = adminCompany(me);
        User staff = users.get(need(p, "target_uid", "请选择员工"));
        if (staff == null || staff.company != company || staff == me) {
            throw new ApiError(DENIED, "该用户不是贵公司员工");
        }
        String status = need(p, "status", "请选择审核结果");
        if ("2".equals(status)) {
            if (staff.status != 1 && staff.status != -1) {
                throw new ApiError(BAD, "该员工已审核通过");
            }
            staff.status = 2;
            message(staff, "公司审核通过", company.company_name + "已通过您的认证申请，请等待平台审核");
            System.out.println("[审核] " + staff.phone + " 已通过公司审核：approve " + staff.phone + " / reject " + staff.phone);
        } else if ("-1".equals(status)) {
            if (staff.status == -1) {
                throw new ApiError(BAD, "该员工已被驳回");
            }
            staff.status = -1;
            message(staff, "公司审核未通过", company.company_name + "驳回了您的认证申请");
        } else {
            throw new ApiError(BAD, "审核结果不正确");
        }
        staff.verifyed_at = now();
        return userJson(staff, true);
    }

    private JsonObject locate(Map<String, String> p) {
        try {
            double lat = Double.parseDouble(need(p, "lat", "定位失败"));
            double lng = Double.parseDouble(need(p, "lng", "定位失败"));
            if (lat == 0 && lng == 0) {
                throw new ApiError(BAD, "定位失败");
            }
            return ref.nearestCity(lat, lng);
        } catch (NumberFormatException e) {
            throw new ApiError(BAD, "定位失败");
        }
    }

    // ---------- orders ----------

    private JsonObject addClue(User me, Map<String, String> p) {
        JsonObject clue = new JsonObject();
        clue.addProperty("clue_id", next());
        for (String key : CLUE_FIELDS) {
            if (p.get(key) != null) {
                clue.addProperty(key, p.get(key));
            }
        }
        clue.add("city", ref.city(need(p, "city_id", "请选择城市")));
        clue.add("car", ref.car(need(p, "car_id", "请选择车型")));
        amount(need(p, "price", "请输入价格"));
        long ended = seconds(need(p, "ended_at", "请选择截止时间"));
        if (ended <= now()) {
            throw new ApiError(BAD, "截止时间不能小于当前时间");
        }
        if (seconds(need(p, "time", "请选择期望成交时间")) - ended <= DAY) {
            throw new ApiError(BAD, "成交时间必须大于截止时间二十四小时");
        }
        int type = p.get("min_money") != null ? 0 : 1;
        amount(need(p, type == 0 ? "min_money" : "max_money", "请输入佣金"));
        if (type == 0 && me.type != 0) {
            throw new ApiError(DENIED, "只有4S店用户可以发布转镖");
        }
        clue.addProperty("type", type);
        Clue c = new Clue();
        c.json = clue;
        c.owner = me;
        clues.put(clue.get("clue_id").getAsString(), c);
        return clue;
    }

    /**
     * The customer of a clue: its owner before publishing (and for 转镖), the winning bidder for 求镖.
     */
    private JsonObject updateClue(User me, Map<String, String> p) {
        Clue c = clues.get(need(p, "clue_id", "需求单不存在"));
        if (c == null) {
            throw new ApiError(NOT_FOUND, "需求单不存在");
        }
        Order o = c.order;
        boolean allowed = o == null || o.type == 0 ? c.owner == me && (o == null || o.status == 0 || o.status == 1)
                : o.selected != null && o.selected.user == me && o.status == 2;
        if (!allowed) {
            throw new ApiError(DENIED, "您不能修改该需求单的客户信息");
        }
        String phone = need(p, "phone", "请输入客户电话");
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(BAD, "请输入正确的手机号");
        }
        c.json.addProperty("username", need(p, "username", "请输入客户姓名"));
        c.json.addProperty("phone", phone);
        c.json.addProperty("contact", need(p, "contact", "请输入客户联系时间"));
        c.json.addProperty("sex", "2".equals(p.get("sex")) ? "2" : "1");
        if (o != null && o.type == 1) {
            message(o.owner, "客户信息已填写", "您的求镖（" + carName(o) + "）中镖方已填写客户信息，请支付");
        }
        return c.json;
    }

    private JsonObject addOrder(User me, Map<String, String> p) {
        Clue c = clues.get(need(p, "clue_id", "需求单不存在"));
        if (c == null) {
            throw new ApiError(NOT_FOUND, "需求单不存在");
        }
        if (c.owner != me) {
            throw new ApiError(DENIED, "只能发布自己的需求单");
        }
        if (c.order != null) {
            throw new ApiError(BAD, "该需求单已发布");
        }
        if (seconds(c.json.get("ended_at").getAsString()) <= now()) {
            throw new ApiError(BAD, "截止时间不能小于当前时间");
        }
        Order o = new Order();
        o.oid = next();
        o.clue_id = c.json.get("clue_id").getAsString();
        o.type = c.json.get("type").getAsInt();
        o.created_at = String.valueOf(now());
        o.owner = me;
        o.clue = c;
        c.order = o;
        orders.add(o);
        message(me, "发布成功", "您的" + kind(o) + "（" + carName(o) + "）已发布");
        return orderJson(o, me);
    }

    /**
     * order/list (type, status "0,1") or, for mine, the orders I published or bid on; newest first.
     */
    private JsonObject orderList(User me, Map<String, String> p, boolean mine) {
        String type = p.get("type");
        List<String> statuses = p.get("status") == null ? null : Arrays.asList(p.get("status").split(","));
        JsonArray all = new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (mine ? o.owner == me || tenderOf(o, me) != null
                    : (type == null || type.equals(String.valueOf(o.type)))
                    && (statuses == null || statuses.contains(String.valueOf(o.status)))) {
                all.add(orderJson(o, me));
            }
        }
        return page(all, p);
    }

    private JsonObject tender(User me, Map<String, String> p) {
        Order o = order(p);
        if (o.owner == me) {
            throw new ApiError(DENIED, "不能对自己的镖单劫镖");
        }
        if (o.status != 0 && o.status != 1) {
            throw new ApiError(BAD, "该镖单已停止劫镖");
        }
        if (tenderOf(o, me) != null) {
            throw new ApiError(BAD, "您已参与过该镖单的劫镖");
        }
        String targets = clueField(o, "targets");
        if (o.type == 0 && ("0".equals(targets) && me.type != 0 || "1".equals(targets) && me.type != 1)) {
            throw new ApiError(DENIED, "该镖单只允许" + ("0".equals(targets) ? "4S店" : "综合店") + "劫镖");
        }
        String money = need(p, "money", "请输入金额");
        if (amount(money) <= 0) {
            throw new ApiError(BAD, "请输入金额");
        }
        if (o.type == 0 && amount(money) < amount(clueField(o, "min_money"))) {
            throw new ApiError(BAD, "输入的金额不能低于" + clueField(o, "min_money") + "元");
        }
        if (o.type == 1 && amount(money) > amount(clueField(o, "max_money"))) {
            throw new ApiError(BAD, "输入的金额不能高于" + clueField(o, "max_money") + "元");
        }
        Tender t = new Tender();
        t.otid = next();
        t.money = money;
        t.user = me;
        o.tenders.add(t);
        o.status = 1;
        message(o.owner, "新的劫镖", me.nick + "对您的" + kind(o) + "（" + carName(o) + "）出价" + money + "元");
        return orderJson(o, me);
    }

    private JsonObject selectTender(User me, Map<String, String> p) {
        Order o = order(p);
        if (o.owner != me) {
            throw new ApiError(DENIED, "只有发布者可以选择劫镖人");
        }
        if (o.status != 1) {
            throw new ApiError(BAD, o.status == 0 ? "还没有人劫镖" : "该镖单不能再选择劫镖人");
        }
        Tender picked = null;
        for (Tender t : o.tenders) {
            if (t.otid.equals(p.get("otid"))) {
                picked = t;
            }
        }
        if (picked == null) {
            throw new ApiError(NOT_FOUND, "请选择劫镖人");
        }
        o.selected = picked;
        o.status = 2;
        for (Tender t : o.tenders) {
            t.status = t == picked ? 1 : -2;
            message(t.user, t == picked ? "中镖" : "丢镖", t == picked
                    ? "您已中镖：" + kind(o) + "（" + carName(o) + "）" + (o.type == 0 ? "，请支付佣金和平台服务费" : "，请填写客户信息")
                    : "很遗憾，" + kind(o) + "（" + carName(o) + "）选择了其他劫镖人");
        }
        return orderJson(o, me);
    }

    /**
     * What the billing stand-ins are handed (Alipay's order string, WeChat's PayContent); the
     * payment itself is confirmed by the provider's notice (confirmPayment).
     */
    private Object payString(User me, Map<String, String> p) {
        String type = need(p, "type", "请选择支付方式");
        Order o = orderOfTender(need(p, "otid", "竞标不存在"));
        if (payer(o) != me) {
            throw new ApiError(DENIED, "您无需支付该镖单");
        }
        Tender t = o.selected;
        checkPayable(o, t);
        String total = String.format(Locale.ROOT, "%.2f", amount(t.money) + SERVICE_FEE);
        String subject = "佣金" + t.money + "元+平台服务费" + SERVICE_FEE + "元";
        System.out.println("[支付] " + type + " 竞标" + t.otid + " " + total + "元：paid " + t.otid);
        if ("alipay".equals(type)) {
            // Alipay's real app-pay order string carries app_id and an RSA sign, with
            // out_trade_no, total_amount and subject inside a URL-encoded biz_content; here they
            // sit at top level, unencoded and unsigned.
            return "method=alipay.trade.app.pay&out_trade_no=" + t.otid + "&total_amount=" + total + "&subject=" + subject;
        }
        if ("wechat".equals(type)) {
            // PayContent: the prepay order of this bid's total in fen, signed over the other fields
            long fee = Math.round(amount(total) * 100);
            JsonObject pay = new JsonObject();
            pay.addProperty("partnerid", WECHAT_PARTNER);
            // WeChat issues the prepay id from its unified order call; here it is built locally
            // from the bid and the fee in fen.
            pay.addProperty("prepayid", "wx" + t.otid + "f" + fee);
            // WeChat expects a random nonce; this one is derived from the bid and fee, so it
            // repeats for the same bid.
            pay.addProperty("noncestr", Integer.toHexString((t.otid + fee).hashCode()));
            pay.addProperty("timestamp", String.valueOf(now()));
            pay.addProperty("packagevalue", "Sign=WXPay");
            // WeChat signs the sorted key=value pairs with the merchant's API key using MD5 or
            // HMAC-SHA256; here the sign is only the String.hashCode of the JSON text, so it
            // cannot pass a WeChat check.
            pay.addProperty("sign", String.format("%08X", pay.toString().hashCode()));
            return pay;
        }
        throw new ApiError(BAD, "不支持的支付方式");
    }

    private void checkPayable(Order o, Tender t) {
        if (t == null || t != o.selected || t.status != 1) {
            throw new ApiError(BAD, t != null && t.status == 2 ? "该竞标已支付" : "该竞标无需支付");
        }
        if (o.type == 1 && !o.clue.json.has("username")) {
            throw new ApiError(BAD, "请等待对方填写客户信息");
        }
    }

    /**
     * The payer reports the deal: "3" done, "-2" failed.
     */
    private JsonObject dealResult(User me, Map<String, String> p) {
        Order o = order(p);
        checkPaidParty(o, me, payer(o), "只有付款方可以确认交易结果");
        String status = need(p, "status", "请选择交易结果");
        if (!"3".equals(status) && !"-2".equals(status)) {
            throw new ApiError(BAD, "交易结果不正确");
        }
        o.status = Integer.parseInt(status);
        message(holder(o), o.status == 3 ? "交易完成" : "交易失败", "您的" + kind(o) + "（" + carName(o) + "）对方确认交易"
                + (o.status == 3 ? "完成" : "失败"));
        return orderJson(o, me);
    }

    private JsonObject applyDelay(User me, Map<String, String> p) {
        Order o = order(p);
        checkPaidParty(o, me, payer(o), "只有付款方可以申请延时");
        if (o.delay != null) {
            throw new ApiError(BAD, "每个订单只能申请一次延时");
        }
        long at = seconds(need(p, "delayed_at", "请选择时间"));
        long time = seconds(clueField(o, "time"));
        if (at - time <= DAY) {
            throw new ApiError(BAD, "延时时间不能小于期望成交时间24时");
        }
        if (at - time > 7 * DAY) {
            throw new ApiError(BAD, "延时时间不能超于期望成交时间一星期");
        }
        Delay d = new Delay();
        d.odid = next();
        d.delayed_at = String.valueOf(at);
        d.reason = need(p, "reason", "请输入描述信息");
        d.applicant = me;
        o.delay = d;
        message(holder(o), "延时申请", "对方申请将" + kind(o) + "（" + carName(o) + "）延时，原因：" + d.reason + "，请审核");
        return orderJson(o, me);
    }

    /**
     * The other party approves ("1", the expected deal time moves to the delay) or rejects ("-1").
     */
    private JsonObject reviewDelay(User me, Map<String, String> p) {
        Order o = order(p);
        if (o.delay == null || !o.delay.odid.equals(p.get("odid"))) {
            throw new ApiError(NOT_FOUND, "延时申请不存在");
        }
        if (holder(o) != me) {
            throw new ApiError(DENIED, "只有对方可以审核延时申请");
        }
        if (o.delay.status != 0) {
            throw new ApiError(BAD, "该延时申请已审核");
        }
        String status = need(p, "status", "请选择审核结果");
        if (!"1".equals(status) && !"-1".equals(status)) {
            throw new ApiError(BAD, "审核结果不正确");
        }
        o.delay.status = Integer.parseInt(status);
        if (o.delay.status == 1) {
            o.clue.json.addProperty("time", o.delay.delayed_at);
        }
        message(o.delay.applicant, o.delay.status == 1 ? "延时申请通过" : "延时申请未通过",
                "您对" + kind(o) + "（" + carName(o) + "）的延时申请" + (o.delay.status == 1 ? "已通过" : "未通过"));
        return orderJson(o, me);
    }

    /**
     * The customer's holder records the visit; each call sets only the fields it carries.
     */
    private Trace addTrace(User me, Map<String, String> p) {
        Order o = order(p);
        checkPaidParty(o, me, holder(o), "只有客户方可以跟踪客户");
        if (p.get("time") == null && p.get("address") == null && p.get("is_pay") == null && p.get("is_close") == null) {
            throw new ApiError(BAD, "请填写相关信息");
        }
        Trace t = o.trace == null ? new Trace() : o.trace;
        if (p.get("time") != null) {
            t.time = String.valueOf(seconds(p.get("time")));
        }
        t.address = p.get("address") == null ? t.address : p.get("address");
        t.is_pay = p.get("is_pay") == null ? t.is_pay : p.get("is_pay");
        t.is_close = p.get("is_close") == null ? t.is_close : p.get("is_close");
        o.trace = t;
        return t;
    }

    /**
     * The order's trace (all fields recorded so far), or null.
     */
    private Trace trace(User me, Map<String, String> p) {
        Order o = order(p);
        if (!party(o, me)) {
            throw new ApiError(DENIED, "您不是该订单的交易方");
        }
        return o.trace;
    }

    private Report report(User me, Map<String, String> p) {
        Order o = order(p);
        if (!party(o, me)) {
            throw new ApiError(DENIED, "您不是该订单的交易方");
        }
        if (o.status != -2) {
            throw new ApiError(BAD, "只有交易失败的订单可以申诉");
        }
        if (reportOf(o, me) != null) {
            throw new ApiError(BAD, "您已提交过申诉");
        }
        Report r = new Report();
        r.oid = o.oid;
        r.mem = need(p, "mem", "请输入申诉内容");
        r.files = p.get("files");
        r.created_at = String.valueOf(now());
        r.user = me;
        reports.add(r);
        message(me == o.owner ? o.selected.user : o.owner, "对方提起申诉", "对方就" + kind(o) + "（" + carName(o) + "）提起了申诉，平台将介入处理");
        return r;
    }

    private JsonObject reportList(User me, Map<String, String> p) {
        JsonArray all = new JsonArray();
        for (int i = reports.size() - 1; i >= 0; i--) {
            if (reports.get(i).user == me) {
                all.add(gson.toJsonTree(reports.get(i)));
            }
        }
        return page(all, p);
    }

    private JsonObject messageList(User me, Map<String, String> p) {
        JsonArray all = new JsonArray();
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).user == me) {
                all.add(gson.toJsonTree(messages.get(i)));
            }
        }
        return page(all, p);
    }

    /**
     * Orders still open after their bid deadline are closed (status -1); their bids are lost.
     */
    private void closeExpiredOrders() {
        for (Order o : orders) {
            if ((o.status == 0 || o.status == 1) && seconds(clueField(o, "ended_at")) < now()) {
                o.status = -1;
                for (Tender t : o.tenders) {
                    t.status = -2;
                }
                message(o.owner, "镖单已截止", "您的" + kind(o) + "（" + carName(o) + "）已过劫镖截止时间，未选择劫镖人，镖单已关闭");
            }
        }
    }

    // ---------- JSON views ----------

    private JsonObject userJson(User u, boolean withCompany) {
        JsonObject j = gson.toJsonTree(u).getAsJsonObject();
        int[] counts = new int[6];//in, out, in success, in fail, out success, out fail
        for (Order o : orders) {
            if (o.owner == u) {
                counts[o.type == 1 ? 0 : 1]++;
                if (o.status == 3 || o.status == -2) {
                    counts[(o.type == 1 ? 2 : 4) + (o.status == 3 ? 0 : 1)]++;
                }
            }
        }
        String[] names = {"order_in_count", "order_out_count", "order_in_success_count", "order_in_fail_count",
                "order_out_success_count", "order_out_fail_count"};
        for (int i = 0; i < names.length; i++) {
            j.addProperty(names[i], counts[i]);
        }
        if (withCompany && u.company != null) {
            j.add("company", companyJson(u.company));
        }
        return j;
    }

    private JsonObject companyJson(Company c) {
        JsonObject j = gson.toJsonTree(c).getAsJsonObject();
        if (c.admin != null) {
            j.add("admin_user", userJson(c.admin, false));
        }
        return j;
    }

    private JsonObject tenderJson(Tender t) {
        JsonObject j = gson.toJsonTree(t).getAsJsonObject();
        j.add("user", userJson(t.user, true));
        return j;
    }

    /**
     * OrderInfo as viewer v sees it: has_tender/tender_status/tender_money/tender are v's own bid (the
     * picked bid for the owner); tenders only for the owner; the customer only for the parties.
     */
    private JsonObject orderJson(Order o, User v) {
        JsonObject j = gson.toJsonTree(o).getAsJsonObject();
        boolean owner = o.owner == v;
        Tender mine = tenderOf(o, v);
        Tender shown = owner ? o.selected : mine;
        boolean winner = o.selected != null && mine == o.selected;
        boolean paid = o.selected != null && o.selected.status == 2;
        JsonObject clue = o.clue.json.deepCopy();
        if (!owner && !(winner && (o.type == 1 || paid))) {
            for (String key : CUSTOMER_FIELDS) {
                clue.remove(key);
            }
        }
        j.addProperty("uid", o.owner.uid);
        j.add("user", userJson(o.owner, true));
        j.add("clue", clue);
        j.add("city", clue.get("city"));
        j.addProperty("tender_count", o.tenders.size());
        j.addProperty("has_tender", mine == null ? 0 : 1);
        if (shown != null) {
            j.addProperty("tender_status", shown.status);
            j.addProperty("tender_money", shown.money);
            j.add("tender", tenderJson(shown));
        }
        if (owner) {
            JsonArray tenders = new JsonArray();
            for (Tender t : o.tenders) {
                tenders.add(tenderJson(t));
            }
            j.add("tenders", tenders);
        }
        if (o.selected != null) {
            j.addProperty("selected_uid", Long.parseLong(o.selected.user.uid));
        }
        if (owner || winner) {
            if (o.selected != null) {
                j.add("select_user", userJson(o.selected.user, true));
            }
            if (paid) {
                j.add("user_phone", clue.get("phone"));
                j.addProperty("broker_phone", (owner ? o.selected.user : o.owner).phone);
            }
            if (o.delay != null) {
                j.addProperty("has_delayed", 1);
                j.addProperty("odid", o.delay.odid);
                j.add("delay", gson.toJsonTree(o.delay));
            }
        }
        j.addProperty("has_report", reportOf(o, v) == null ? 0 : 1);
        return j;
    }

    private JsonObject page(JsonArray all, Map<String, String> p) {
        int max;
        try {
            max = p.get("max") == null ? 0 : Math.max(0, Integer.parseInt(p.get("max")));
        } catch (NumberFormatException e) {
            throw new ApiError(BAD, "分页参数不正确");
        }
        JsonArray list = new JsonArray();
        for (int i = max; i < all.size() && i < max + PAGE_SIZE; i++) {
            list.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("has_more", max + PAGE_SIZE < all.size() ? 1 : 0);
        page.addProperty("next_max", max + list.size());
        return page;
    }

    // ---------- helpers ----------

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String next() {
        return String.valueOf(++seq);
    }

    private static String need(Map<String, String> p, String key, String message) {
        String value = p.get(key);
        if (value == null || value.trim().isEmpty()) {
            throw new ApiError(BAD, message);
        }
        return value.trim();
    }

    private static long seconds(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new ApiError(BAD, "时间格式不正确");
        }
    }

    private static double amount(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new ApiError(BAD, "金额格式不正确");
        }
    }

    private static User who(User me) {
        if (me == null) {
            throw new ApiError(LOGIN, "请先登录");
        }
        return me;
    }

    private static User certified(User me) {
        if (who(me).status != 3) {
            throw new ApiError(DENIED, "请先完成资料认证");
        }
        return me;
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private Order order(Map<String, String> p) {
        String oid = need(p, "oid", "订单不存在");
        for (Order o : orders) {
            if (o.oid.equals(oid)) {
                return o;
            }
        }
        throw new ApiError(NOT_FOUND, "订单不存在");
    }

    private Order orderOfTender(String otid) {
        for (Order o : orders) {
            for (Tender t : o.tenders) {
                if (t.otid.equals(otid)) {
                    return o;
                }
            }
        }
        throw new ApiError(NOT_FOUND, "竞标不存在");
    }

    private static Tender tenderOf(Order o, User u) {
        for (Tender t : o.tenders) {
            if (t.user == u) {
                return t;
            }
        }
        return null;
    }

    private Report reportOf(Order o, User u) {
        for (Report r : reports) {
            if (r.oid.equals(o.oid) && r.user == u) {
                return r;
            }
        }
        return null;
    }

    /**
     * Who pays commission and service fee: the winning bidder of a 转镖, the owner of a 求镖.
     */
    private static User payer(Order o) {
        return o.selected == null ? null : o.type == 0 ? o.selected.user : o.owner;
    }

    /**
     * Who holds the customer (is paid): the owner of a 转镖, the winning bidder of a 求镖.
     */
    private static User holder(Order o) {
        return o.selected == null ? null : o.type == 0 ? o.owner : o.selected.user;
    }

    private static boolean party(Order o, User u) {
        return u == o.owner || o.selected != null && u == o.selected.user;
    }

    private static void checkPaidParty(Order o, User me, User allowed, String denied) {
        if (allowed != me) {
            throw new ApiError(DENIED, denied);
        }
        if (o.status != 2 || o.selected.status != 2) {
            throw new ApiError(BAD, o.status == 3 || o.status == -2 ? "交易已结束" : "订单尚未支付");
        }
    }

    private static String clueField(Order o, String key) {
        return o.clue.json.has(key) ? o.clue.json.get(key).getAsString() : "";
    }

    private static String kind(Order o) {
        return o.type == 0 ? "转镖" : "求镖";
    }

    private static String carName(Order o) {
        return o.clue.json.getAsJsonObject("car").get("name").getAsString();
    }

    private void message(User u, String title, String content) {
        Message m = new Message();
        m.title = title;
        m.content = content;
        m.created_at = String.valueOf(now());
        m.user = u;
        messages.add(m);
    }
}
