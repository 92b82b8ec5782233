// Stand-in for the shop's backend, which can't be had: shop info and switches, image upload,
// password, staff, posts and powers.
package com.restaurant.diandian.merchant.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.restaurant.diandian.merchant.server.ShopServer.fail;
import static com.restaurant.diandian.merchant.server.ShopServer.obj;
import static com.restaurant.diandian.merchant.server.ShopServer.ok;

class AdminHandlers {
    private static final String[] SHOP_TYPES = {"", "正餐", "快餐", "混合"};

    static void register(ShopServer s) {
        s.on("appapi/shop/api.do?m=getShopDetail", c -> {
            ShopData.Shop p = s.data.shop;
            String today = ShopServer.now().substring(0, 10);
            double income = 0;
            int bills = 0;
            for (OrderHandlers.Paid r : OrderHandlers.paid(s, today, today)) {
                income += r.money;
                bills++;
            }
            return ok("shop", obj("shopcode", p.shopcode, "shopkey", p.shopkey, "name", p.name,
                    "income", ShopData.round(income), "dayBillNum", bills, "detailaddr", p.detailaddr,
                    "contact", p.contact, "thumb", p.thumb, "phone", p.phone, "bankno", p.bankno,
                    "openaccountbank", p.openaccountbank, "bankrealname", p.bankrealname,
                    "shoptype", SHOP_TYPES[p.shopTypeKey], "shopTypeKey", p.shopTypeKey,
                    "islocktable", p.islocktable, "isposition", p.isposition, "ispayonline", p.ispayonline,
                    "tastes", String.join(",", s.data.tastes), "bgimg", p.bgimg, "waremoney", p.waremoney));
        });

        s.on("appapi/shop/api.do?m=saveShopSelf", c -> {
            ShopData.Shop p = s.data.shop;
            if (c.s("shopname").isEmpty()) throw fail("餐厅名称不能为空");
            p.name = c.s("shopname");
            p.detailaddr = c.s("detailAddr");
            p.contact = c.s("contact");
            p.phone = c.s("phone");
            p.bankno = c.s("bankNo");
            p.bankrealname = c.s("bankRealName");
            p.openaccountbank = c.s("openAccountBank");
            if (c.i("shopType") >= 1 && c.i("shopType") <= 3) p.shopTypeKey = c.i("shopType");
            p.waremoney = c.s("waremoney").isEmpty() ? "0" : c.s("waremoney");
            if (c.p.containsKey("headimg")) p.thumb = c.s("headimg");
            return ok("msg", "保存成功");
        });

        s.on("appapi/shop/api.do?m=editShopSwitch", c -> {
            ShopData.Shop p = s.data.shop;
            p.isposition = c.i("isPosition");
            p.islocktable = c.i("isLockTable");
            p.ispayonline = c.i("isPayOnline");
            return ok("msg", "保存成功");
        });

        s.on("appapi/uploadp.do?m=uplodimg", c -> {
            byte[] file = c.files.get("file");
            if (file == null || file.length == 0) throw fail("请选择图片");
            String name = c.fileNames.get("file");
            String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : ".jpg";
            String img = "img" + s.data.newKey() + ext;
            s.images.put(img, file);
            return ok("msg", "上传成功", "img", img);
        });

        s.on("member/changePwd.do", c -> {
            if (!c.member.pwd.equals(c.s("pwd"))) throw fail("原密码错误");
            if (c.s("newPwd").isEmpty()) throw fail("新密码不能为空");
            c.member.pwd = c.s("newPwd");
            s.tokens.values().removeIf(k -> k == c.member.memberkey);
            return ok("msg", "修改密码成功，请重新登录");
        });

        // ---- staff ----

        s.on("main/getEmployeeList.do", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (ShopData.Member m : s.data.members) {
                if (c.i("enable") == 1 && m.enable != 1) continue;
                List<JsonObject> floors = new ArrayList<>();
                for (String id : m.floorids) {
                    ShopData.Floor f = s.floor(id);
                    if (f != null) floors.add(obj("floorid", f.floorid, "floorname", f.floorname));
                }
                ShopData.Post p = s.post(m.postkey);
                list.add(obj("memberkey", m.memberkey, "name", m.name, "code", m.code, "enable", m.enable,
                        "postkey", m.postkey, "postName", p == null ? "" : p.postName, "floors", floors));
            }
            return ok("result", list);
        });

        s.on("appapi/shop/api.do?m=savEmp", c -> {
            if (c.s("empname").isEmpty()) throw fail("员工名称不能为空");
            if (s.post(c.i("postkey")) == null) throw fail("岗位不存在");
            ShopData.Member m;
            if ("edit".equals(c.s("empmode"))) {
                m = s.member(c.i("memberkey"));
                if (m == null) throw fail("员工不存在");
            } else {
                m = new ShopData.Member();
                m.memberkey = s.data.newKey();
                m.code = String.valueOf(1000 + m.memberkey);
                m.pwd = DEFAULT_PWD;
                s.data.members.add(m);
            }
            m.name = c.s("empname");
            m.enable = "1".equals(c.s("enable")) ? 1 : 0;
            m.postkey = c.i("postkey");
            m.floorids = new ArrayList<>();
            for (String id : c.s("floorids").split(",")) if (s.floor(id.trim()) != null) m.floorids.add(id.trim());
            return ok("msg", "保存成功");
        });

        s.on("main/resetPwd.do", c -> {
            ShopData.Member m = s.member(c.i("memberkey"));
            if (m == null) throw fail("员工不存在");
            m.pwd = DEFAULT_PWD;
            return ok("msg", "密码已重置为123456");
        });

        s.on("appapi/user/api.do?m=delEmployee", c -> {
            ShopData.Member m = s.member(c.i("memberkey"));
            if (m == null) throw fail("员工不存在");
            s.data.members.remove(m);
            s.tokens.values().removeIf(k -> k == m.memberkey);
            return ok("msg", "删除成功");
        });

        // ---- posts and powers ----

        s.on("main/getPostList.do", c -> {
            List<JsonObject> list = new ArrayList<>();
            for (ShopData.Post p : s.data.posts) {
                if (c.i("enable") == 1 && p.enable != 1) continue;
                int num = 0;
                for (ShopData.Member m : s.data.members) if (m.postkey == p.postkey) num++;
                List<JsonObject> powers = new ArrayList<>();
                for (String code : p.powerCodes) powers.add(obj("powerCode", code));
                list.add(obj("postkey", p.postkey, "postName", p.postName, "postCode", p.postCode,
                        "enable", p.enable, "num", num, "listPostPower", powers));
            }
            return ok("result", list);
        });

        s.on("main/getPower.do", c -> ok("result", s.data.powers));

        s.on("main/addPost.do", c -> {
            ShopData.Post p = new ShopData.Post();
            p.postkey = s.data.newKey();
            p.postCode = String.format("%03d", p.postkey);
            s.data.posts.add(savePost(s, p, c));
            return ok("msg", "添加成功");
        });

        s.on("main/editPost.do", c -> {
            ShopData.Post p = s.post(c.i("postkey"));
            if (p == null) throw fail("岗位不存在");
            savePost(s, p, c);
            return ok("msg", "修改成功");
        });

        s.on("main/delPost.do", c -> {
            ShopData.Post p = s.post(c.i("postkey"));
            if (p == null) throw fail("岗位不存在");
            for (ShopData.Member m : s.data.members) if (m.postkey == p.postkey) throw fail("该岗位下还有员工，不能删除");
            s.data.posts.remove(p);
            return ok("msg", "删除成功");
        });
    }

    /** CryptoUtils.encrypt("123456", 16). */
    static final String DEFAULT_PWD = "49ba59abbe56e057";

    private static ShopData.Post savePost(ShopServer s, ShopData.Post p, ShopServer.Call c) {
        if (c.s("postName").isEmpty()) throw fail("职位名称不能为空");
        List<String> codes = new ArrayList<>();
        for (String code : c.s("powerCodeStr").split(";")) {
            for (ShopData.Power w : s.data.powers) if (w.powerCode.equals(code)) codes.add(code);
        }
        if (codes.isEmpty()) throw fail("请选择功能权限");
        p.postName = c.s("postName");
        p.enable = c.i("enable");
        p.powerCodes = codes;
        return p;
    }
}
