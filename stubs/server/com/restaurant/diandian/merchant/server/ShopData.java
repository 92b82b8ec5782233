// Stand-in for the shop's backend, which can't be had: the in-memory state of the stand-in server.
// The starting state is read by Gson from shop-data.json; field names are the JSON keys there.
package com.restaurant.diandian.merchant.server;

import java.util.ArrayList;
import java.util.List;

/** Everything the stand-in server knows. Tests may read it through {@code ShopServer.get().data}. */
public class ShopData {
    public Shop shop;
    public List<Member> members = new ArrayList<>();
    public List<Post> posts = new ArrayList<>();
    public List<Power> powers = new ArrayList<>();
    public List<String> tastes = new ArrayList<>();
    public List<Floor> floors = new ArrayList<>();
    public List<Table> tables = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
    public List<Item> items = new ArrayList<>();
    /** Dine-in and fast-food meals (a table's sitting), each holding its orders, payments and refunds. */
    public List<Meal> meals = new ArrayList<>();
    /** Takeout (book) orders. */
    public List<Book> books = new ArrayList<>();
    /** Next key handed out for any new record. */
    public int nextKey = 100;

    int newKey() {
        return nextKey++;
    }

    public static class Shop {
        public int shopkey;
        public String shopcode, name, detailaddr, contact, phone, bankno, openaccountbank, bankrealname;
        /** 1 table service, 2 fast food, 3 mixed. */
        public int shopTypeKey;
        public int islocktable, isposition, ispayonline;
        public String thumb = "", bgimg = "", waremoney = "0";
    }

    public static class Member {
        public int memberkey;
        /** The login account. */
        public String code;
        /** As the app sends it: CryptoUtils.encrypt(pwd, 16). */
        public String pwd;
        public String name;
        public int postkey;
        public int enable = 1;
        public List<String> floorids = new ArrayList<>();
    }

    public static class Post {
        public int postkey;
        public String postName, postCode;
        public int enable = 1;
        public List<String> powerCodes = new ArrayList<>();
    }

    public static class Power {
        public String powerCode, powerName, introduce;
    }

    public static class Floor {
        public String floorid, floorname, orderno = "0", ffuwu = "0", state = "1";
    }

    public static class Table {
        public int tableposkey;
        public String tableNo = "0", tableName = "";
        public int isRoom, peopleNum;
        public int enable = 1;
        public String qrCode = "", floorid = "", tfuwu = "0";
        /** Opened (seated); the key of the current meal, "" while no order was placed. */
        public boolean open;
        public String cfmainkey = "", peoples = "", serialno = "", opentime = "";

        public String label() {
            return isRoom != 0 ? tableName : tableNo + "号桌";
        }
    }

    public static class Category {
        public int itemcategorykey;
        public String name, orderNo = "0";
        public int enable = 1;
    }

    public static class Item {
        public int itemkey;
        public String name, thumb = "", introduce = "", unit = "份", minnum = "1", selebyunit = "0", zuofa = "";
        public double discountPrice, agioprice;
        /** 1 on sale, 2 sold out. */
        public int state = 1;
        public int isStandard;
        public int soldnum;
        public List<Integer> categoryKeys = new ArrayList<>();
        public List<Spec> standards = new ArrayList<>();

        public double price() {
            return agioprice > 0 ? agioprice : discountPrice;
        }
    }

    public static class Spec {
        public String standardkey, standardname, sprice;
    }

    public static class Meal {
        public String cfmealkey;
        /** 0 for a fast-food meal without a table. */
        public int tableposkey;
        public String tablename, peoples = "", createdate;
        /** Service fee of the sitting. */
        public double fee;
        public boolean closed;
        public int exceptionPlan;
        public String exceptionRemark = "";
        public List<Order> orders = new ArrayList<>();
        public List<Pay> pays = new ArrayList<>();
        public List<Refund> reorders = new ArrayList<>();

        public double goods() {
            double s = 0;
            for (Order o : orders) s += o.goods();
            return s;
        }

        public double amount() {
            return round(goods() + fee);
        }

        public double exception() {
            double s = 0;
            for (Order o : orders) s += o.exception();
            return round(s);
        }

        public double yifu() {
            double s = 0;
            for (Pay p : pays) s += p.money;
            for (Refund r : reorders) s -= r.refund_fee;
            return round(s);
        }

        public double youhui() {
            double s = 0;
            for (Pay p : pays) s += p.youhui;
            return round(s);
        }

        public double weifu() {
            return round(Math.max(0, amount() - exception() - yifu() - youhui()));
        }
    }

    public static class Order {
        public String cfmainkey, orderNo, serialno = "", remark = "", customRemark = "", scTime = "";
        public String peopleNum = "", createDate, tableNoStr;
        public int isConfirm;
        /** memberkey of the staff who took the order, "" for a customer's own order. */
        public String empkey = "";
        public boolean paid;
        public double realpay, youhui;
        public String paytype = "0", payway = "";
        public List<String> exceptionRemarks = new ArrayList<>();
        public List<Line> lines = new ArrayList<>();

        public double goods() {
            double s = 0;
            for (Line l : lines) s += l.num * l.price;
            return round(s);
        }

        public double exception() {
            double s = 0;
            for (Line l : lines) s += l.exceptionNum * l.price;
            return round(s);
        }

        public boolean hasException() {
            for (Line l : lines) if (l.exceptionNum > 0) return true;
            return false;
        }

        public String introduce() {
            StringBuilder b = new StringBuilder();
            for (Line l : lines) b.append(b.length() > 0 ? "," : "").append(l.name).append("x").append(num(l.num));
            return b.toString();
        }
    }

    public static class Line {
        public String cfdetailkey, itemkey, name, guigeid = "0", guigename = "", unit = "", zuofa = "";
        public double num, price;
        public boolean weighed;
        public int iscomplete;
        public double exceptionNum;
        public String exceptionremark = "";
    }

    public static class Pay {
        public String orderno, paydate, paytype, payway, introduce;
        /** Due when paid, what was paid, and the discount given. */
        public double amount, money, youhui;
        public boolean online;
    }

    public static class Refund {
        public String orderno, createdate, paytype, payway;
        public double refund_fee;
    }

    public static class Book {
        public String bid, orderno, status = "1", addtime, jctime = "", comm = "", address = "", linkman = "", sex = "",
                linktel = "", origin = "1", type = "1", paytype = "1", refundtime = "";
        public double amount;
        public List<BookItem> items = new ArrayList<>();
    }

    public static class BookItem {
        public String itemkey, name, num, price;
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** "2" for 2.0, "1.5" for 1.5. */
    static String num(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(round(v));
    }
}
