package com.restaurant.diandian.merchant.server;
class MenuHandlers { static void register(ShopServer s) {} }
