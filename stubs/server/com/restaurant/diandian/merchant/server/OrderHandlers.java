package com.restaurant.diandian.merchant.server;
import java.util.*;
class OrderHandlers { static void register(ShopServer s) {}
 static class Paid { double money; }
 static List<Paid> paid(ShopServer s, String a, String b) { return new ArrayList<>(); } }
