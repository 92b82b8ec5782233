// Stand-in for the shop's backend, which can't be had: areas, tables, seating, placing orders,
// table bills, paying, returning dishes and flagging exceptions.
package com.restaurant.diandian.merchant.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.restaurant.diandian.merchant.server.ShopServer.fail;
import static com.restaurant.diandian.merchant.server.ShopServer.obj;
import static com.restaurant.diandian.merchant.server.ShopServer.ok;

class TableHandlers {
    /** itemkey of the tableware fee line (getShopWareItem). */
    static final String WARE = "0";

    static void register(ShopServer s) {
        // ---- areas ----

        s.on("appapi/shop/api.do?m=getFloorList", c -> {
            List<ShopData.Floor> floors = new ArrayList<>(s.data.floors);
            floors.sort(Comparator.comparingInt(f -> toInt(f.orderno)));
            return ok("results", floors);
        });

        s.on("appapi/shop/api.do?m=saveFloor", c -> {
            if (c.s("floorname").isEmpty()) throw fail("区域名称不能为空");
            ShopData.Floor f;
            if (c.s("floorid").isEmpty()) {
                f = new ShopData.Floor();
                f.floorid = String.valueOf(s.data.newKey());
                s.data.floors.add(f);
            } else if ((f = s.floor(c.s("floorid"))) == null) {
                throw fail("区域不存在");
            }
            f.floorname = c.s("floorname");
            f.orderno = c.s("orderno");
            f.ffuwu = c.s("ffuwu").isEmpty() ? "0" : c.s("ffuwu");
            f.state = "1".equals(c.s("state")) ? "1" : "0";
            return ok("msg", "保存成功");
        });

        s.on("appapi/shop/api.do?m=delFloor", c -> {
            ShopData.Floor f = s.floor(c.s("floorid"));
            if (f == null) throw fail("区域不存在");
            s.data.floors.remove(f);
            for (ShopData.Member m : s.data.members) m.floorids.remove(f.floorid);
            for (ShopData.Table t : s.data.tables) {
                List<String> ids = new ArrayList<>(List.of(t.floorid.split(",")));
                ids.remove(f.floorid);
                t.floorid = String.join(",", ids);
            }
            return ok("msg", "删除成功");
        });

        // ---- tables ----

        s.on("appapi/shop/api.do?m=getAppTableList", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (ShopData.Table t : s.data.tables) {
                list.add(obj("tableposkey", t.tableposkey, "tableNo", t.tableNo, "tableName", t.tableName,
                        "isRoom", t.isRoom, "peopleNum", t.peopleNum, "enable", t.enable, "qrCode", t.qrCode,
                        "floorid", t.floorid, "floorname", floorNames(s, t.floorid), "tfuwu", t.tfuwu));
            }
            return ok("tables", list);
        });

        s.on("appapi/shop/api.do?m=savTable", c -> {
            if ("edit".equals(c.s("mode"))) {
                ShopData.Table t = s.table(c.i("tableposkey"));
                if (t == null) throw fail("餐桌不存在");
                saveTable(s, t, c, c.s("tableNo"));
                return ok("msg", "保存成功");
            }
            if ("0".equals(c.s("addType"))) {
                List<String> numbers = new ArrayList<>();
                for (int n = c.i("start"); numbers.size() < c.i("num"); n++) {
                    String no = String.valueOf(n);
                    if (!("no3".equals(c.s("no3")) && no.contains("3")) && !("no4".equals(c.s("no4")) && no.contains("4"))) {
                        numbers.add(no);
                    }
                }
                if (numbers.isEmpty()) throw fail("请输入餐桌数量");
                for (String no : numbers) saveTable(s, new ShopData.Table(), c, no);
            } else {
                saveTable(s, new ShopData.Table(), c, c.s("tableNo"));
            }
            return ok("msg", "添加成功");
        });

        s.on("main/delTablePos.do", c -> {
            List<ShopData.Table> del = new ArrayList<>();
            for (String key : c.s("tableposkey").split(";")) {
                ShopData.Table t = s.table(toInt(key));
                if (t == null) throw fail("餐桌不存在");
                if (t.open) throw fail(t.label() + "正在使用，不能删除");
                del.add(t);
            }
            s.data.tables.removeAll(del);
            return ok("msg", "删除成功");
        });

        // ---- seating ----

        s.on("appapi/shop/api.do?m=getTablePosListByEmp", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (ShopData.Table t : s.data.tables) {
                int state = s.tableState(t);
                List<String> floors = List.of(t.floorid.split(","));
                if (t.enable != 1 || (c.i("state") != 0 && c.i("state") != state)) continue;
                if (!c.s("floorid").isEmpty() && !floors.contains(c.s("floorid"))) continue;
                if (!c.member.floorids.isEmpty() && floors.stream().noneMatch(c.member.floorids::contains)) continue;
                ShopData.Meal m = s.meal(t.cfmainkey);
                list.add(obj("tableposkey", t.tableposkey, "isRoom", t.isRoom, "tableNo", t.tableNo,
                        "tableName", t.tableName, "state", state, "cfmainkey", t.cfmainkey,
                        "time", t.open ? t.opentime.substring(11, 16) : "",
                        "weifumoney", m == null ? "0" : ShopData.num(m.weifu()), "peoples", t.peoples,
                        "serialno", t.serialno));
            }
            return ok("haveware", toDouble(s.data.shop.waremoney) > 0 ? "1" : "0", "results", list);
        });

        s.on("appapi/shop/api.do?m=beginToUse", c -> {
            ShopData.Table t = s.table(c.i("tableposkey"));
            if (t == null || t.enable != 1) throw fail("餐桌不存在");
            if (s.meal(t.cfmainkey) != null) throw fail("该餐桌已开台");
            if (t.open) t.peoples = c.s("peoples");
            else open(s, t, c.s("peoples"));
            return ok("msg", "开台成功");
        });

        s.on("appapi/shop/api.do?m=clearTable", c -> {
            ShopData.Table t = s.table(c.i("tableposkey"));
            if (t == null) throw fail("餐桌不存在");
            ShopData.Meal m = s.meal(t.cfmainkey);
            if (m != null && m.weifu() > 0) throw fail("还有未买单的菜品，不能清桌");
            clear(t, m);
            return ok("msg", "清桌成功");
        });

        s.on("appapi/shop/api.do?m=getShopWareItem", c -> {
            ShopData.Table t = s.table(c.i("tableposkey"));
            if (t == null) throw fail("餐桌不存在");
            ShopData.Meal m = s.meal(t.cfmainkey);
            boolean charged = m != null && m.orders.stream().anyMatch(o -> o.lines.stream().anyMatch(l -> WARE.equals(l.itemkey)));
            int people = toInt(t.peoples);
            JsonObject ware = toDouble(s.data.shop.waremoney) <= 0 || people <= 0 || charged ? null
                    : obj("itemkey", WARE, "name", "餐具费", "num", String.valueOf(people),
                    "price", s.data.shop.waremoney, "guigeid", "0", "selebyunit", "0", "cateid", "", "thumb", "");
            JsonObject table = obj("tableposkey", String.valueOf(t.tableposkey), "tableno", t.tableNo,
                    "tablename", t.tableName, "isroom", String.valueOf(t.isRoom), "peoples", t.peoples,
                    "peoplenum", String.valueOf(t.peopleNum), "state", String.valueOf(s.tableState(t)),
                    "floorid", t.floorid, "qrcode", t.qrCode, "tfuwu", t.tfuwu, "opentime", t.opentime);
            JsonObject reply = ok("table", table);
            reply.add("wareitem", ware);
            return reply;
        });

        s.on("appapi/shop/api.do?m=submitBill", c -> {
            ShopData.Table t = null;
            if (c.i("tableposkey") != 0 || s.data.shop.shopTypeKey != 2) {
                t = s.table(c.i("tableposkey"));
                if (t == null || t.enable != 1) throw fail("餐桌不存在");
            }
            ShopData.Order o = placeOrder(s, t, c.s("peopleNum"), c.s("scTime"), c.s("remark"), c.s("customRemark"),
                    c.s("str"), String.valueOf(c.member.memberkey));
            return ok("msg", "下单成功", "orderNo", o.orderNo, "tableposkey", c.i("tableposkey"),
                    "cfmainkey", s.mealOf(o.cfmainkey).cfmealkey);
        });

        // ---- table bill ----

        s.onStringCode("appapi/shop/api.do?m=getBill", c -> {
            ShopData.Meal m = s.meal(c.s("cfmealkey"));
            if (m == null) throw fail("账单不存在");
            List<JsonObject> orders = new ArrayList<>();
            for (ShopData.Order o : m.orders) {
                List<JsonObject> items = new ArrayList<>();
                for (ShopData.Line l : o.lines) {
                    items.add(obj("cfdetailkey", l.cfdetailkey, "itemkey", l.itemkey, "cfmainkey", o.cfmainkey,
                            "guigeid", l.guigeid, "guigename", l.guigename, "name", l.name, "num", ShopData.num(l.num),
                            "price", ShopData.num(l.price), "weight", l.weighed ? ShopData.num(l.num) : "",
                            "unit", l.unit, "zuofa", l.zuofa, "iscomplete", String.valueOf(l.iscomplete),
                            "isexception", l.exceptionNum > 0 ? "1" : "0", "exceptionremark", l.exceptionremark));
                }
                orders.add(obj("billno", o.orderNo, "cfmainkey", o.cfmainkey, "realpay", o.paid ? o.realpay : 0,
                        "serialno", o.serialno, "remark", o.remark, "customremark", o.customRemark,
                        "createdate", o.createDate, "items", items));
            }
            return ok("results", obj("cfmealkey", m.cfmealkey, "amount", m.amount(), "amountException", m.exception(),
                    "zexception", 0, "tfuwufei", m.fee, "youhui", m.youhui(), "amountWeiFu", m.weifu(),
                    "amountYiFu", m.yifu(), "createdate", m.createdate, "peoples", m.peoples,
                    "reorders", refunds(m), "list", orders));
        });

        s.on("appapi/shop/api.do?m=getAppBill", c -> {
            ShopData.Meal m = s.meal(c.s("cfmealkey"));
            if (m == null) throw fail("账单不存在");
            List<JsonObject> paid = new ArrayList<>(), unpaid = new ArrayList<>();
            double paidNum = 0, unpaidNum = 0, paidAmount = 0, paidException = 0, unpaidException = 0;
            List<String> remarks = new ArrayList<>();
            for (ShopData.Order o : m.orders) {
                remarks.addAll(o.exceptionRemarks);
                for (ShopData.Line l : o.lines) {
                    (o.paid ? paid : unpaid).add(obj("itemName", l.name, "name", l.name, "price", l.price, "num", l.num,
                            "weight", l.weighed ? ShopData.num(l.num) : "", "unit", l.unit, "guigeid", l.guigeid,
                            "guigename", l.guigename, "isException", l.exceptionNum > 0 ? 1 : 0,
                            "exceptionRemark", l.exceptionremark, "isComplete", l.iscomplete,
                            "cfdetailkey", l.cfdetailkey, "itemkey", toInt(l.itemkey), "cfmainkey", o.cfmainkey));
                }
                if (o.paid) {
                    paidNum += o.lines.size();
                    paidAmount += o.goods();
                    paidException += o.exception();
                } else {
                    unpaidNum += o.lines.size();
                    unpaidException += o.exception();
                }
            }
            ShopData.Order last = m.orders.isEmpty() ? new ShopData.Order() : m.orders.get(m.orders.size() - 1);
            double unpaidAmount = ShopData.round(m.weifu() + unpaidException);
            return ok("cfmealkey", m.cfmealkey, "remark", last.remark, "customRemark", last.customRemark,
                    "scTime", last.scTime, "peopleNum", toInt(m.peoples), "hasException", m.exception() > 0 ? 1 : 0,
                    "exceptionPlan", m.exceptionPlan, "exceptionRemarkArray", remarks,
                    "amount", ShopData.num(m.amount()), "amountWeiFu", ShopData.num(m.weifu()),
                    "amountYiFu", ShopData.num(m.yifu()), "amountException", ShopData.num(m.exception()),
                    "fuwufei", ShopData.num(m.fee),
                    "mapYiFu", obj("num", paidNum, "amount", ShopData.round(paidAmount),
                            "exceptionAmount", ShopData.round(paidException), "discountAmount", m.youhui(),
                            "realAmount", m.yifu()),
                    "mapWeiFu", obj("num", unpaidNum, "amount", unpaidAmount,
                            "exceptionAmount", ShopData.round(unpaidException), "realAmount", m.weifu(),
                            "tfuwufei", m.fee),
                    "arrYiFu", paid, "arrWeiFu", unpaid);
        });

        s.on("appapi/shop/api.do?m=completeItem", c -> {
            ShopData.Line l = line(s, c.s("cfdetailkey"));
            if (l == null) throw fail("菜品不存在");
            l.iscomplete = c.i("isComplete") == 1 ? 1 : 0;
            return ok("msg", l.iscomplete == 1 ? "划菜成功" : "取消划菜成功");
        });

        s.on("appapi/item/api.do?m=printItem", c -> {
            ShopData.Order o = s.order(c.s("mainkey"));
            if (o == null || o.lines.stream().noneMatch(l -> l.itemkey.equals(c.s("itemkey")))) throw fail("菜品不存在");
            return ok("msg", c.i("type") == 1 ? "已通知后厨催菜" : "已通知后厨取消");
        });

        s.on("appapi/shop/api.do?m=getOrderInfo", c -> {
            for (ShopData.Meal m : s.data.meals) {
                for (ShopData.Order o : m.orders) {
                    if (o.orderNo.equals(c.s("orderno"))) {
                        return ok("paytype", o.paid ? o.paytype : "0", "payway", o.paid ? o.payway : "未支付");
                    }
                }
            }
            throw fail("订单不存在");
        });

        s.on("appapi/shop/api.do?m=tuicai", c -> {
            ShopData.Meal m = s.meal(c.s("cfmealkey"));
            ShopData.Order o = s.order(c.s("mainkey"));
            if (m == null || o == null || !m.orders.contains(o)) throw fail("订单不存在");
            ShopData.Line l = null;
            for (ShopData.Line x : o.lines) {
                if (x.itemkey.equals(c.s("itemkey")) && spec(x.guigeid).equals(spec(c.s("guigeid"))) && x.num > x.exceptionNum) l = x;
            }
            if (l == null) throw fail("菜品不存在");
            double n = c.d("num");
            if (n <= 0 || n > l.num - l.exceptionNum) throw fail("退菜数量错误");
            if (c.s("exc").isEmpty()) throw fail("请选择退菜原因");
            String remark = c.s("exc") + (c.s("excstr").isEmpty() ? "" : ":" + c.s("excstr"));
            l.exceptionNum += n;
            l.exceptionremark = remark;
            o.exceptionRemarks.add(l.name + " " + remark);
            if (o.paid) {
                ShopData.Refund r = new ShopData.Refund();
                r.orderno = o.orderNo;
                r.createdate = ShopServer.now();
                r.paytype = "0".equals(c.s("paytype")) ? "0" : o.paytype;
                r.payway = "0".equals(r.paytype) ? "现金" : o.payway;
                r.refund_fee = ShopData.round(n * l.price);
                o.realpay = ShopData.round(o.realpay - r.refund_fee);
                m.reorders.add(r);
            }
            return ok("msg", "退菜成功");
        });

        s.on("appapi/shop/api.do?m=payBill", c -> {
            ShopData.Meal m = null;
            if (!c.s("cfmainkey").isEmpty()) {
                m = s.meal(c.s("cfmainkey"));
            } else if (c.i("tableposkey") > 0) {
                ShopData.Table t = s.table(c.i("tableposkey"));
                if (t != null) m = s.meal(t.cfmainkey);
            } else {
                for (ShopData.Meal x : s.data.meals) if (x.tableposkey == 0 && !x.closed && x.weifu() > 0) m = x;
            }
            if (m == null) throw fail("账单不存在");
            double due = m.weifu();
            if (due <= 0 && c.i("isClear") != 1) throw fail("该账单已买单");
            if (c.d("realPay") < 0) throw fail("实收金额错误");
            List<ShopData.Order> unpaid = new ArrayList<>();
            for (ShopData.Order o : m.orders) if (!o.paid) unpaid.add(o);
            if (due > 0) pay(s, m, unpaid, due, Math.min(c.d("realPay"), due), false);
            if (c.i("isClear") == 1) clear(s.table(m.tableposkey), m);
            return ok("msg", c.i("isClear") == 1 ? "买单并清桌成功" : "买单成功");
        });

        s.on("appapi/shop/api.do?m=flagBill", c -> {
            ShopData.Meal m = s.meal(c.s("cfmealkey"));
            if (m == null) throw fail("账单不存在");
            if (m.exceptionPlan == 1) throw fail("该订单已废弃");
            List<String> keys = new ArrayList<>(), remarks = new ArrayList<>();
            JsonElement str = c.s("str").isEmpty() ? new JsonArray() : JsonParser.parseString(c.s("str"));
            for (JsonElement e : str.getAsJsonArray()) collect(e, keys, remarks);
            if (keys.isEmpty() && c.i("exceptionPlan") != 1) throw fail("请选择异常菜品");
            if (!c.s("exceptionRemark").isEmpty()) remarks.add(c.s("exceptionRemark"));
            m.exceptionPlan = c.i("exceptionPlan");
            m.exceptionRemark = c.s("exceptionRemark");
            for (ShopData.Order o : m.orders) {
                boolean flagged = false;
                for (ShopData.Line l : o.lines) {
                    if (m.exceptionPlan == 1 || keys.contains(l.cfdetailkey)) {
                        l.exceptionNum = l.num;
                        l.exceptionremark = String.join(";", remarks);
                        flagged = true;
                    }
                }
                if (flagged) o.exceptionRemarks.addAll(remarks);
            }
            return ok("msg", "提交成功");
        });

        s.on("appapi/item/api.do?m=getMealDetail", c -> {
            ShopData.Meal m = s.meal(c.s("mealkey"));
            if (m == null) throw fail("账单不存在");
            List<JsonObject> items = new ArrayList<>(), pays = new ArrayList<>();
            List<String> remarks = new ArrayList<>(), custom = new ArrayList<>();
            for (ShopData.Order o : m.orders) {
                if (!o.remark.isEmpty()) remarks.add(o.remark);
                if (!o.customRemark.isEmpty()) custom.add(o.customRemark);
                for (ShopData.Line l : o.lines) {
                    items.add(obj("name", l.name + (l.guigename.isEmpty() ? "" : "(" + l.guigename + ")"),
                            "num", ShopData.num(l.num), "price", ShopData.num(l.price), "itemkey", l.itemkey,
                            "cfdetailkey", l.cfdetailkey, "isexception", l.exceptionNum > 0 ? "1" : "0"));
                }
            }
            for (ShopData.Pay p : m.pays) pays.add(obj("payway", p.payway, "money", ShopData.num(p.money)));
            ShopData.Table t = s.table(m.tableposkey);
            return ok("main", obj("cfmealkey", m.cfmealkey, "orderno", m.orders.isEmpty() ? "" : m.orders.get(0).orderNo,
                    "tablename", m.tablename, "tableno", t == null ? "" : t.tableNo, "serialno", t == null ? "" : t.serialno,
                    "createdate", m.createdate, "peoplenum", m.peoples, "peoples", m.peoples,
                    "remark", String.join(";", remarks), "customermark", String.join(" ", custom), "items", items,
                    "amount", m.amount(), "amountexception", m.exception(), "youhui", m.youhui(),
                    "fuwufei", m.fee, "weifuamount", m.weifu(), "yifuamount", m.yifu(),
                    "pays", pays, "reorders", refunds(m)));
        });
    }

    /** Collects cfdetailkeys and remark texts from one flagBill exception entry, whatever its nesting. */
    private static void collect(JsonElement e, List<String> keys, List<String> remarks) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) collect(x, keys, remarks);
        } else if (e.isJsonObject()) {
            for (java.util.Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                if (!f.getValue().isJsonPrimitive()) collect(f.getValue(), keys, remarks);
                else if (f.getKey().equals("cfdetailkey")) keys.add(f.getValue().getAsString());
                else if (f.getKey().toLowerCase().contains("remark") && !f.getValue().getAsString().isEmpty()) {
                    remarks.add(f.getValue().getAsString());
                }
            }
        } else if (e.isJsonPrimitive() && !e.getAsString().isEmpty()) {
            remarks.add(e.getAsString());
        }
    }

    private static void saveTable(ShopServer s, ShopData.Table t, ShopServer.Call c, String tableNo) {
        boolean room = "1".equals(c.s("enable"));
        if (room && c.s("tableName").isEmpty()) throw fail("包间名称不能为空");
        if (!room && (tableNo.isEmpty() || "0".equals(tableNo))) throw fail("桌号不能为空");
        for (ShopData.Table x : s.data.tables) {
            if (x != t && !room && x.isRoom == 0 && x.tableNo.equals(tableNo)) throw fail(tableNo + "号桌已存在");
        }
        for (String id : c.s("floorid").split(",")) if (!id.isEmpty() && s.floor(id) == null) throw fail("区域不存在");
        t.isRoom = room ? 1 : 0;
        t.tableName = room ? c.s("tableName") : "";
        t.tableNo = room ? "0" : tableNo;
        t.peopleNum = c.i("peopleNum");
        t.tfuwu = c.s("tfuwu").isEmpty() ? "0" : c.s("tfuwu");
        t.floorid = c.s("floorid");
        t.enable = "1".equals(c.s("state")) ? 1 : 0;
        if (c.p.containsKey("qrcode")) t.qrCode = c.s("qrcode");
        if (t.tableposkey == 0) {
            t.tableposkey = s.data.newKey();
            t.serialno = serialno(s);
            s.data.tables.add(t);
        }
    }

    static void open(ShopServer s, ShopData.Table t, String peoples) {
        t.open = true;
        t.peoples = peoples;
        t.serialno = serialno(s);
        t.opentime = ShopServer.now();
        t.cfmainkey = "";
    }

    /** The table's check code shown to guests ("验证码"), renewed at each seating. */
    private static String serialno(ShopServer s) {
        return String.valueOf(1000 + s.random.nextInt(9000));
    }

    private static void clear(ShopData.Table t, ShopData.Meal m) {
        if (m != null) m.closed = true;
        if (t != null && m != null && !t.cfmainkey.equals(m.cfmealkey)) return;
        if (t != null) {
            t.open = false;
            t.cfmainkey = "";
            t.peoples = "";
            t.opentime = "";
        }
    }

    /**
     * Places an order of {@code str} (the app's JSON array [{itemkey, guigeid, num, zuofa, ...}]) on
     * table {@code t} (null: a fast-food meal of its own), opening the table and its meal as needed.
     */
    static ShopData.Order placeOrder(ShopServer s, ShopData.Table t, String peopleNum, String scTime, String remark,
                                     String customRemark, String str, String empkey) {
        ShopData.Order o = new ShopData.Order();
        JsonArray lines;
        try {
            lines = JsonParser.parseString(str).getAsJsonArray();
        } catch (RuntimeException e) {
            throw fail("请选择菜品");
        }
        for (JsonElement e : lines) {
            JsonObject j = e.getAsJsonObject();
            ShopData.Line l = new ShopData.Line();
            l.itemkey = text(j, "itemkey");
            l.num = toDouble(text(j, "num"));
            l.zuofa = text(j, "zuofa");
            if (l.num <= 0) throw fail("菜品数量错误");
            if (WARE.equals(l.itemkey)) {
                l.name = "餐具费";
                l.price = toDouble(s.data.shop.waremoney);
            } else {
                ShopData.Item it = s.item(toInt(l.itemkey));
                if (it == null) throw fail("菜品不存在");
                if (it.state != 1) throw fail(it.name + "已沽清");
                l.name = it.name;
                l.unit = it.unit;
                l.price = it.price();
                l.weighed = toInt(it.selebyunit) > 0;
                l.guigeid = spec(text(j, "guigeid"));
                if (!"0".equals(l.guigeid)) {
                    ShopData.Spec sp = it.standards.stream().filter(x -> x.standardkey.equals(l.guigeid)).findFirst().orElse(null);
                    if (sp == null) throw fail(it.name + "的规格不存在");
                    l.guigename = sp.standardname;
                    l.price = toDouble(sp.sprice);
                }
                it.soldnum += (int) Math.ceil(l.num);
            }
            l.cfdetailkey = String.valueOf(s.data.newKey());
            o.lines.add(l);
        }
        if (o.lines.isEmpty()) throw fail("请选择菜品");
        ShopData.Meal m = t == null ? null : s.meal(t.cfmainkey);
        if (t != null && !t.open) open(s, t, peopleNum);
        if (t != null && t.peoples.isEmpty()) t.peoples = peopleNum;
        if (m != null && m.peoples.isEmpty()) m.peoples = peopleNum;
        if (m == null) {
            m = new ShopData.Meal();
            m.cfmealkey = String.valueOf(s.data.newKey());
            m.tableposkey = t == null ? 0 : t.tableposkey;
            m.tablename = t == null ? "快餐" : t.label();
            m.peoples = t == null ? peopleNum : t.peoples;
            m.fee = t == null ? 0 : toDouble(t.tfuwu);
            m.createdate = ShopServer.now();
            s.data.meals.add(m);
            if (t != null) t.cfmainkey = m.cfmealkey;
        }
        o.cfmainkey = String.valueOf(s.data.newKey());
        o.orderNo = s.orderNo();
        o.serialno = t == null ? "" : t.serialno;
        o.remark = remark;
        o.customRemark = customRemark;
        o.scTime = scTime;
        o.peopleNum = peopleNum;
        o.createDate = ShopServer.now();
        o.tableNoStr = m.tablename;
        o.empkey = empkey;
        m.orders.add(o);
        return o;
    }

    /** Pays {@code orders} of meal {@code m}: {@code due} was owed, {@code money} paid, the rest is discount. */
    static void pay(ShopServer s, ShopData.Meal m, List<ShopData.Order> orders, double due, double money, boolean online) {
        ShopData.Pay p = new ShopData.Pay();
        p.paydate = ShopServer.now();
        p.amount = ShopData.round(due);
        p.money = ShopData.round(money);
        p.youhui = ShopData.round(due - money);
        p.online = online;
        p.paytype = online ? "1" : "0";
        p.payway = online ? "微信支付" : "现金";
        StringBuilder intro = new StringBuilder();
        for (ShopData.Order o : orders) {
            o.paid = true;
            o.paytype = p.paytype;
            o.payway = p.payway;
            o.realpay = ShopData.round(o.goods() - o.exception());
            intro.append(intro.length() > 0 ? "," : "").append(o.introduce());
        }
        if (!orders.isEmpty()) {
            ShopData.Order last = orders.get(orders.size() - 1);
            last.youhui = p.youhui;
            last.realpay = ShopData.round(last.realpay - p.youhui);
        }
        p.orderno = orders.isEmpty() ? m.cfmealkey : orders.get(0).orderNo;
        p.introduce = intro.toString();
        m.pays.add(p);
    }

    static ShopData.Line line(ShopServer s, String cfdetailkey) {
        for (ShopData.Meal m : s.data.meals) {
            for (ShopData.Order o : m.orders) for (ShopData.Line l : o.lines) if (l.cfdetailkey.equals(cfdetailkey)) return l;
        }
        return null;
    }

    private static List<JsonObject> refunds(ShopData.Meal m) {
        List<JsonObject> list = new ArrayList<>();
        for (ShopData.Refund r : m.reorders) list.add(obj("payway", r.payway, "refund_fee", ShopData.num(r.refund_fee)));
        return list;
    }

    static String floorNames(ShopServer s, String ids) {
        List<String> names = new ArrayList<>();
        for (String id : ids.split(",")) {
            ShopData.Floor f = s.floor(id);
            if (f != null) names.add(f.floorname);
        }
        return String.join(",", names);
    }

    private static String spec(String guigeid) {
        return guigeid == null || guigeid.isEmpty() ? "0" : guigeid;
    }

    private static String text(JsonObject j, String k) {
        return j.has(k) && !j.get(k).isJsonNull() ? j.get(k).getAsString() : "";
    }

    static int toInt(String s) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
