// Stand-in for the shop's backend, which can't be had: dine-in order lists and details, print
// confirmation, takeout orders, income reports, the account flow and the waiter list.
package com.restaurant.diandian.merchant.server;

import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static com.restaurant.diandian.merchant.server.ShopServer.GSON;
import static com.restaurant.diandian.merchant.server.ShopServer.fail;
import static com.restaurant.diandian.merchant.server.ShopServer.obj;
import static com.restaurant.diandian.merchant.server.ShopServer.ok;

class OrderHandlers {
    /** One payment received: a dine-in or fast-food payment, or a takeout order paid online. */
    static class Paid {
        String tablename, paydate, introduce, orderno, paytype;
        double money, youhui;
        boolean online, takeout;
    }

    /** One refund: a returned dish of a paid order, or a charged-back takeout order. */
    static class Refunded {
        String title, date, orderno, paytype;
        double money;
    }

    static void register(ShopServer s) {
        // ---- dine-in orders ----

        s.on("main/getBillList.do", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (int i = s.data.meals.size() - 1; i >= 0; i--) {
                ShopData.Meal m = s.data.meals.get(i);
                for (int j = m.orders.size() - 1; j >= 0; j--) {
                    ShopData.Order o = m.orders.get(j);
                    if (c.i("type") == 2 && !o.hasException()) continue;
                    if (!c.s("tablePosKey").isEmpty() && c.i("tablePosKey") != m.tableposkey) continue;
                    if (!c.s("empkey").isEmpty() && !c.s("empkey").equals(o.empkey)) continue;
                    if (!inRange(o.createDate, c.s("startDate"), c.s("endDate"))) continue;
                    String key = c.s("keyword");
                    if (!key.isEmpty() && !o.orderNo.contains(key) && !o.tableNoStr.contains(key) && !o.introduce().contains(key)) continue;
                    rows.add(obj("cfmainkey", o.cfmainkey, "isConfirm", o.isConfirm, "isException", o.hasException() ? 1 : 0,
                            "exceptionRemark", String.join(";", o.exceptionRemarks), "exceptionRemarkArray", o.exceptionRemarks,
                            "tableNoStr", o.tableNoStr, "createDate", o.createDate, "introdue", o.introduce(),
                            "orderNo", o.orderNo, "amount", o.goods()));
                }
            }
            int size = c.i("pageSize") > 0 ? c.i("pageSize") : 10;
            int from = (Math.max(c.i("pageNum"), 1) - 1) * size;
            return ok("results", rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
        });

        s.on("appapi/shop/api.do?m=getBillDetail", c -> {
            ShopData.Order o = s.order(c.s("cfmainkey"));
            if (o == null) throw fail("订单不存在");
            ShopData.Meal m = s.mealOf(o.cfmainkey);
            List<JsonObject> items = new ArrayList<>();
            for (ShopData.Line l : o.lines) {
                items.add(obj("itemName", l.name + (l.guigename.isEmpty() ? "" : "(" + l.guigename + ")"),
                        "num", Math.round(l.num), "discountPrice", l.price, "isException", l.exceptionNum > 0 ? 1 : 0,
                        "exceptionRemark", l.exceptionremark));
            }
            return ok("result", obj("cfmainkey", o.cfmainkey, "orderNo", o.orderNo, "tableNoStr", o.tableNoStr,
                    "scTime", o.scTime, "remark", o.remark, "customRemark", o.customRemark, "peopleNum", TableHandlers.toInt(o.peopleNum),
                    "itemNum", o.lines.size(), "amount", o.goods(), "exceptionAmount", o.exception(), "youhui", o.youhui,
                    "realAmount", o.paid ? o.realpay : ShopData.round(o.goods() - o.exception()),
                    "state", o.paid ? 2 : 1, "isException", o.hasException() ? 1 : 0, "exceptionPlan", m.exceptionPlan,
                    "exceptionRemarkArray", o.exceptionRemarks, "createDate", o.createDate, "itemArr", items));
        });

        s.on("main/setPrintState.do", c -> {
            ShopData.Order o = s.order(c.s("cfMainkey"));
            if (o == null) throw fail("订单不存在");
            o.isConfirm = 1;
            return ok("msg", "确认成功");
        });

        s.on("appapi/pocketapi.do?m=getEmployeeList", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (ShopData.Member m : s.data.members) {
                list.add(obj("memberkey", String.valueOf(m.memberkey), "username", m.name));
            }
            return ok("employeelist", list);
        });

        // ---- takeout ----

        s.onStringCode("appapi/shop/api.do?m=getYudingList", c -> {
            List<ShopData.Book> rows = new ArrayList<>();
            for (ShopData.Book b : s.data.books) {
                if (!c.s("status").isEmpty() && !c.s("status").equals(b.status)) continue;
                if (!c.s("paytype").isEmpty() && !c.s("paytype").equals(b.paytype)) continue;
                if (!c.s("orderno").isEmpty() && !b.orderno.contains(c.s("orderno"))) continue;
                if (!inRange(b.addtime, c.s("sdate"), c.s("edate"))) continue;
                String key = c.s("key");
                if (!key.isEmpty() && !(b.orderno + b.linkman + b.linktel + b.address).contains(key)) continue;
                rows.add(b);
            }
            return page(rows, c.i("p"), "rows");
        });

        s.on("appapi/shop/api.do?m=getoBookDetail", c -> {
            ShopData.Book b = s.book("", c.s("orderno"));
            if (b == null) throw fail("订单不存在");
            return ok("orderinfo", b);
        });

        s.on("appapi/shop/api.do?m=yuyueJiedan", c -> {
            ShopData.Book b = s.book(c.s("bid"), "");
            if (b == null) throw fail("订单不存在");
            if (!"1".equals(b.status)) throw fail("订单已处理，不能接单");
            b.status = "2";
            return ok("msg", "接单成功");
        });

        s.on("appapi/shop/api.do?m=yuyueTuidan", c -> {
            ShopData.Book b = s.book(c.s("bid"), "");
            if (b == null) throw fail("订单不存在");
            if ("4".equals(b.status)) throw fail("订单已退单");
            b.status = "4";
            b.refundtime = ShopServer.now();
            return ok("msg", "退单成功");
        });

        // ---- income and account flow ----

        s.on("main/getShopIncome.do", c -> {
            String[] r = range(c.i("type"), c.s("startDate"), c.s("endDate"));
            double[] t = totals(s, r[0], r[1]);
            return ok("amount", t[0], "billNum", (int) t[1], "onLineAmount", t[2], "lineAmount", t[3],
                    "exceptionAmount", t[4], "discountAmount", t[5]);
        });

        s.onStringCode("appapi/shop/api.do?m=getShopIncome", c -> {
            LocalDate today = LocalDate.now();
            // type 1 this month, 2 this year, 3 everything so far, 4 this week (GatewayApi's own words).
            String from = switch (c.i("type")) {
                case 1 -> today.withDayOfMonth(1).toString();
                case 2 -> today.withDayOfYear(1).toString();
                case 4 -> today.with(DayOfWeek.MONDAY).toString();
                default -> "";
            };
            if (!c.s("startDate").isEmpty()) from = c.s("startDate");
            String to = c.s("endDate").isEmpty() ? "" : c.s("endDate");
            double[] t = totals(s, from, to);
            double card = 0;
            for (Paid p : paid(s, "", "", true)) if (p.online) card += p.money;
            for (Refunded r : refunded(s, "", "")) if (!"0".equals(r.paytype)) card -= r.money;
            int line = 0, online = 0, discount = 0;
            for (Paid p : paid(s, from, to)) {
                if (p.online) online++; else line++;
                if (p.youhui > 0) discount++;
            }
            return ok("result", obj("amount", t[0], "billnum", (int) t[1], "onlineamount", ShopData.num(t[2]),
                    "lineamount", ShopData.num(t[3]), "exceptionamount", ShopData.num(t[4]),
                    "discountamount", ShopData.num(t[5]), "cardmoney", ShopData.num(ShopData.round(card)),
                    "shopmoney", ShopData.num(ShopData.round(card))),
                    "nums", obj("onlineNum", String.valueOf(online), "lineNum", String.valueOf(line),
                            "exceptionNum", String.valueOf(exceptions(s, from, to).size()),
                            "discountNum", String.valueOf(discount)));
        });

        s.onStringCode("appapi/item/api.do?m=getBillList", c -> {
            List<JsonObject> rows = new ArrayList<>();
            if (c.i("type") == 0) {
                for (ShopData.Order o : exceptions(s, c.s("sdate"), c.s("edate"))) {
                    rows.add(obj("tablename", o.tableNoStr, "paydate", o.createDate, "introduce", o.introduce(),
                            "orderno", o.orderNo, "amount", o.exception()));
                }
            } else {
                for (Paid p : paid(s, c.s("sdate"), c.s("edate"))) {
                    if (c.i("type") == 1 && p.online || c.i("type") == 2 && !p.online || c.i("type") == 4 && p.youhui <= 0) continue;
                    rows.add(obj("tablename", p.tablename, "paydate", p.paydate, "introduce", p.introduce,
                            "orderno", p.orderno, "amount", c.i("type") == 4 ? p.youhui : p.money));
                }
            }
            return page(rows, c.i("p"), "results");
        });

        s.on("appapi/shop/api.do?m=getShopAccountByShop", c -> {
            List<JsonObject> rows = new ArrayList<>();
            String from = c.s("tbStartDate"), to = c.s("tbEndDate");
            for (Paid p : paid(s, from, to, true)) {
                rows.add(obj("url", "", "money", ShopData.num(p.money), "type", p.takeout ? "5" : "1", "paytype", p.paytype,
                        "orderno", p.orderno, "createdate", p.paydate, "title", p.tablename));
            }
            for (Refunded r : refunded(s, from, to)) {
                rows.add(obj("url", "", "money", ShopData.num(r.money), "type", "6", "paytype", r.paytype,
                        "orderno", r.orderno, "createdate", r.date, "title", r.title));
            }
            rows.removeIf(o -> !c.s("tbType").isEmpty() && !c.s("tbType").equals(o.get("type").getAsString()));
            rows.sort((a, b) -> b.get("createdate").getAsString().compareTo(a.get("createdate").getAsString()));
            return page(rows, c.i("p"), "rows");
        });
    }

    /** Payments received between the dates (yyyy-MM-dd, "" = open), oldest first. */
    static List<Paid> paid(ShopServer s, String from, String to) {
        return paid(s, from, to, false);
    }

    /** {@code withCharged}: also the takeout orders charged back since (income leaves them out). */
    static List<Paid> paid(ShopServer s, String from, String to, boolean withCharged) {
        List<Paid> list = new ArrayList<>();
        for (ShopData.Meal m : s.data.meals) {
            for (ShopData.Pay p : m.pays) {
                if (!inRange(p.paydate, from, to)) continue;
                Paid r = new Paid();
                r.tablename = m.tablename;
                r.paydate = p.paydate;
                r.introduce = p.introduce;
                r.orderno = p.orderno;
                r.paytype = p.paytype;
                r.money = p.money;
                r.youhui = p.youhui;
                r.online = p.online;
                list.add(r);
            }
        }
        for (ShopData.Book b : s.data.books) {
            if (!inRange(b.addtime, from, to) || "4".equals(b.status) && !withCharged) continue;
            Paid r = new Paid();
            r.tablename = "外卖";
            r.paydate = b.addtime;
            StringBuilder intro = new StringBuilder();
            for (ShopData.BookItem bi : b.items) intro.append(intro.length() > 0 ? "," : "").append(bi.name).append("x").append(bi.num);
            r.introduce = intro.toString();
            r.orderno = b.orderno;
            r.paytype = b.paytype;
            r.money = b.amount;
            r.online = true;
            r.takeout = true;
            list.add(r);
        }
        list.sort((a, b) -> a.paydate.compareTo(b.paydate));
        return list;
    }

    static List<Refunded> refunded(ShopServer s, String from, String to) {
        List<Refunded> list = new ArrayList<>();
        for (ShopData.Meal m : s.data.meals) {
            for (ShopData.Refund f : m.reorders) {
                if (!inRange(f.createdate, from, to)) continue;
                Refunded r = new Refunded();
                r.title = m.tablename;
                r.date = f.createdate;
                r.orderno = f.orderno;
                r.paytype = f.paytype;
                r.money = f.refund_fee;
                list.add(r);
            }
        }
        for (ShopData.Book b : s.data.books) {
            if (!"4".equals(b.status) || !inRange(b.refundtime, from, to)) continue;
            Refunded r = new Refunded();
            r.title = "外卖";
            r.date = b.refundtime;
            r.orderno = b.orderno;
            r.paytype = b.paytype;
            r.money = b.amount;
            list.add(r);
        }
        return list;
    }

    /** Dine-in orders with returned or flagged dishes, placed between the dates. */
    static List<ShopData.Order> exceptions(ShopServer s, String from, String to) {
        List<ShopData.Order> list = new ArrayList<>();
        for (ShopData.Meal m : s.data.meals) {
            for (ShopData.Order o : m.orders) if (o.hasException() && inRange(o.createDate, from, to)) list.add(o);
        }
        return list;
    }

    /** {amount, bills, online, offline, exception, discount} between the dates. */
    private static double[] totals(ShopServer s, String from, String to) {
        double[] t = new double[6];
        for (Paid p : paid(s, from, to)) {
            t[0] += p.money;
            t[1]++;
            t[p.online ? 2 : 3] += p.money;
            t[5] += p.youhui;
        }
        for (ShopData.Order o : exceptions(s, from, to)) t[4] += o.exception();
        for (int i = 0; i < t.length; i++) t[i] = ShopData.round(t[i]);
        return t;
    }

    /** Dates for main/getShopIncome.do: type 0 the given dates, 1 today, 2 this week, 3 this month. */
    private static String[] range(int type, String start, String end) {
        LocalDate today = LocalDate.now();
        switch (type) {
            case 1: return new String[]{today.toString(), today.toString()};
            case 2: return new String[]{today.with(DayOfWeek.MONDAY).toString(), today.toString()};
            case 3: return new String[]{today.withDayOfMonth(1).toString(), today.toString()};
            default: return new String[]{start, end};
        }
    }

    /** Whether {@code time} (yyyy-MM-dd HH:mm:ss) falls on or between the dates; "" leaves a side open. */
    static boolean inRange(String time, String from, String to) {
        String day = time == null ? "" : time.substring(0, Math.min(10, time.length()));
        return (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0);
    }

    /** Page {@code p} (from 1) of 10 rows: {pageinfo{currentPage, totalPages}, key: rows}. */
    private static JsonObject page(List<?> all, int p, String key) {
        int page = Math.max(p, 1), pages = Math.max(1, (all.size() + 9) / 10);
        List<?> rows = all.subList(Math.min((page - 1) * 10, all.size()), Math.min(page * 10, all.size()));
        return ok("pageinfo", obj("currentPage", page, "totalPages", pages), key, GSON.toJsonTree(rows));
    }
}
