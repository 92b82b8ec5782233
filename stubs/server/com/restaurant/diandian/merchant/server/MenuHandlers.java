// Stand-in for the shop's backend, which can't be had: dish categories, dishes and specs, the
// ordering menu, remark tags and the best-seller ranking.
package com.restaurant.diandian.merchant.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.restaurant.diandian.merchant.server.ShopServer.fail;
import static com.restaurant.diandian.merchant.server.ShopServer.obj;
import static com.restaurant.diandian.merchant.server.ShopServer.ok;
import static com.restaurant.diandian.merchant.server.TableHandlers.toDouble;
import static com.restaurant.diandian.merchant.server.TableHandlers.toInt;

class MenuHandlers {
    static void register(ShopServer s) {
        // ---- categories ----

        s.on("appapi/shop/api.do?m=getItemCategoryList", c -> ok("results", categories(s, false)));

        s.on("main/addItemCategory.do", c -> {
            ShopData.Category k = new ShopData.Category();
            k.itemcategorykey = s.data.newKey();
            s.data.categories.add(saveCategory(k, c));
            return ok("msg", "添加成功");
        });

        s.on("main/editItemCategory.do", c -> {
            ShopData.Category k = s.category(c.i("itemcategorykey"));
            if (k == null) throw fail("分类不存在");
            saveCategory(k, c);
            return ok("msg", "修改成功");
        });

        s.on("main/delItemCategory.do", c -> {
            ShopData.Category k = s.category(c.i("itemcategorykey"));
            if (k == null) throw fail("分类不存在");
            for (ShopData.Item it : s.data.items) if (it.categoryKeys.contains(k.itemcategorykey)) throw fail("该分类下还有菜品，不能删除");
            s.data.categories.remove(k);
            return ok("msg", "删除成功");
        });

        // ---- dishes ----

        s.on("appapi/shop/api.do?m=getItemList", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (ShopData.Item it : s.data.items) {
                if (c.i("itemcategorykey") != 0 && !it.categoryKeys.contains(c.i("itemcategorykey"))) continue;
                if (("1".equals(c.s("state")) || "2".equals(c.s("state"))) && it.state != c.i("state")) continue;
                List<JsonObject> specs = new ArrayList<>(), cats = new ArrayList<>();
                for (ShopData.Spec sp : it.standards) {
                    specs.add(obj("standardkey", sp.standardkey, "standardname", sp.standardname, "sprice", sp.sprice));
                }
                for (int key : it.categoryKeys) {
                    ShopData.Category k = s.category(key);
                    if (k != null) cats.add(obj("itemcategorykey", k.itemcategorykey, "name", k.name));
                }
                list.add(obj("itemkey", it.itemkey, "name", it.name, "thumb", it.thumb, "discountPrice", it.discountPrice,
                        "agioprice", it.agioprice, "introduce", it.introduce, "state", it.state, "unit", it.unit,
                        "minnum", it.minnum, "selebyunit", it.selebyunit, "isStandard", it.isStandard,
                        "itemStandards", specs, "listItemCategory", cats));
            }
            return ok("results", list);
        });

        s.on("appapi/item/api.do?m=saveItem", c -> {
            ShopData.Item it;
            if (c.s("itemkey").isEmpty()) {
                it = new ShopData.Item();
            } else if ((it = s.item(c.i("itemkey"))) == null) {
                throw fail("菜品不存在");
            }
            if (c.s("name").isEmpty()) throw fail("菜品名称不能为空");
            if (toDouble(c.s("discountPrice")) <= 0) throw fail("请输入菜品价格");
            List<Integer> keys = new ArrayList<>();
            for (String key : c.s("itemcategorykey").split(",")) if (s.category(toInt(key)) != null) keys.add(toInt(key));
            if (keys.isEmpty()) throw fail("请选择菜品分类");
            List<ShopData.Spec> specs = new ArrayList<>();
            if ("1".equals(c.s("isStandard")) && !c.s("guiges").isEmpty()) {
                for (JsonElement e : JsonParser.parseString(c.s("guiges")).getAsJsonArray()) {
                    JsonObject j = e.getAsJsonObject();
                    ShopData.Spec sp = new ShopData.Spec();
                    String key = j.has("standardkey") && !j.get("standardkey").isJsonNull() ? j.get("standardkey").getAsString() : "";
                    boolean known = it.standards.stream().anyMatch(x -> x.standardkey.equals(key));
                    sp.standardkey = known ? key : String.valueOf(s.data.newKey());
                    sp.standardname = j.get("standard").getAsString();
                    sp.sprice = j.get("sprice").getAsString();
                    specs.add(sp);
                }
            }
            it.name = c.s("name");
            it.introduce = c.s("introduce");
            it.discountPrice = toDouble(c.s("discountPrice"));
            it.agioprice = toDouble(c.s("agioprice"));
            it.state = "2".equals(c.s("state")) ? 2 : 1;
            it.isStandard = specs.isEmpty() ? 0 : 1;
            it.standards = specs;
            it.unit = c.s("unit");
            it.selebyunit = "1".equals(c.s("selebyunit")) ? "1" : "0";
            it.minnum = c.s("minnum");
            it.categoryKeys = keys;
            if (!c.s("imgurl").isEmpty()) it.thumb = c.s("imgurl");
            if (it.itemkey == 0) {
                it.itemkey = s.data.newKey();
                s.data.items.add(it);
            }
            return ok("msg", "保存成功");
        });

        s.on("appapi/item/api.do?m=delItem", c -> {
            ShopData.Item it = s.item(c.i("itemkey"));
            if (it == null) throw fail("菜品不存在");
            s.data.items.remove(it);
            return ok("msg", "删除成功");
        });

        s.onStringCode("appapi/item/api.do?m=updateItemState", c -> {
            ShopData.Item it = s.item(c.i("itemkey"));
            if (it == null) throw fail("菜品不存在");
            it.state = "2".equals(c.s("state")) ? 2 : 1;
            return ok("msg", it.state == 2 ? "已沽清" : "已上架", "state", String.valueOf(it.state));
        });

        s.onStringCode("appapi/item/api.do?m=getSameNamePic", c -> {
            List<JsonObject> imgs = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (ShopData.Item it : s.data.items) {
                if (it.name.equals(c.s("itemname")) && !it.thumb.isEmpty() && !seen.contains(it.thumb)) {
                    seen.add(it.thumb);
                    imgs.add(obj("thumb", it.thumb));
                }
            }
            return ok("imgs", imgs);
        });
        s.open.add("appapi/item/api.do?m=getSameNamePic");

        // ---- ordering ----

        s.onOpen("appapi/shop.do?m=cates", c -> {
            if (c.i("shopkey") != s.data.shop.shopkey) throw fail("商家不存在");
            List<JsonObject> results = new ArrayList<>();
            for (ShopData.Category k : categories(s, true)) {
                List<JsonObject> cates = new ArrayList<>();
                for (ShopData.Item it : s.data.items) {
                    if (!it.categoryKeys.contains(k.itemcategorykey)) continue;
                    List<JsonObject> guige = new ArrayList<>();
                    for (ShopData.Spec sp : it.standards) {
                        guige.add(obj("standardkey", sp.standardkey, "standardname", sp.standardname,
                                "sprice", sp.sprice, "sagioprice", sp.sprice, "itemkey", String.valueOf(it.itemkey)));
                    }
                    cates.add(obj("itemkey", String.valueOf(it.itemkey), "name", it.name, "thumb", it.thumb,
                            "discountprice", it.discountPrice, "agioprice", ShopData.num(it.agioprice),
                            "isstandard", String.valueOf(it.isStandard), "selebyunit", toInt(it.selebyunit),
                            "unit", it.unit, "state", String.valueOf(it.state), "isset", 0, "recommentnum", 0,
                            "soldnum", it.soldnum, "zuofa", it.zuofa, "minnum", it.minnum, "introduce", it.introduce,
                            "guige", guige));
                }
                results.add(obj("itemcategorykey", k.itemcategorykey, "name", k.name, "cates", cates));
            }
            return ok("results", results);
        });

        s.on("appapi/shop.do?m=getTastes", c -> ok("tastes", s.data.tastes));

        s.on("main/getItemRankList.do", c -> {
            LocalDate today = LocalDate.now();
            LocalDate from = switch (c.i("dateType")) {
                case 1 -> today.withDayOfYear(1);
                case 2 -> today.withMonth((today.getMonthValue() - 1) / 3 * 3 + 1).withDayOfMonth(1);
                case 3 -> today.withDayOfMonth(1);
                case 4 -> today.with(DayOfWeek.MONDAY);
                default -> today;
            };
            String since = from.toString();
            Map<String, double[]> sold = new LinkedHashMap<>();
            for (ShopData.Meal m : s.data.meals) {
                for (ShopData.Order o : m.orders) {
                    if (o.createDate.compareTo(since) < 0) continue;
                    for (ShopData.Line l : o.lines) {
                        if (TableHandlers.WARE.equals(l.itemkey)) continue;
                        double n = l.num - l.exceptionNum;
                        double[] v = sold.computeIfAbsent(l.name, k -> new double[2]);
                        v[0] += n * l.price;
                        v[1] += n;
                    }
                }
            }
            for (ShopData.Book b : s.data.books) {
                if (b.addtime.compareTo(since) < 0 || "4".equals(b.status)) continue;
                for (ShopData.BookItem bi : b.items) {
                    double[] v = sold.computeIfAbsent(bi.name, k -> new double[2]);
                    v[0] += toDouble(bi.num) * toDouble(bi.price);
                    v[1] += toDouble(bi.num);
                }
            }
            int i = c.i("orderType") == 1 ? 0 : 1;
            List<Map.Entry<String, double[]>> rank = new ArrayList<>(sold.entrySet());
            rank.removeIf(e -> e.getValue()[1] <= 0);
            rank.sort(Comparator.comparingDouble((Map.Entry<String, double[]> e) -> e.getValue()[i]).reversed());
            List<JsonObject> results = new ArrayList<>();
            for (Map.Entry<String, double[]> e : rank) results.add(obj("name", e.getKey(), "soldNum", ShopData.num(e.getValue()[i])));
            return ok("results", results);
        });
    }

    private static List<ShopData.Category> categories(ShopServer s, boolean enabledOnly) {
        List<ShopData.Category> list = new ArrayList<>();
        for (ShopData.Category k : s.data.categories) if (!enabledOnly || k.enable == 1) list.add(k);
        list.sort(Comparator.comparingInt(k -> toInt(k.orderNo)));
        return list;
    }

    private static ShopData.Category saveCategory(ShopData.Category k, ShopServer.Call c) {
        if (c.s("name").isEmpty()) throw fail("分类名称不能为空");
        k.name = c.s("name");
        k.orderNo = c.s("orderNo");
        k.enable = c.i("enable") == 1 ? 1 : 0;
        return k;
    }
}
