/*
 * Helpers for the product tests: login adds a user with the merchant flag set (issj 1, isdr 0),
 * logs in with the fixed password and throws if that fails. product inserts a products row for
 * that user's uid and returns what insert returns.
 */
package com.syberia.dreamway.merchant.product;

import com.syberia.dreamway.AppTestSupport;

import java.util.LinkedHashMap;
import java.util.Map;

/** A merchant in the backend stand-in, logged in as LoginActivity does; products seeded for it. */
final class Merchants {

    static Map<String, Object> login(String name) throws Exception {
        Map<String, Object> user = AppTestSupport.backend().addUser(name, "pw1234");
        Map<String, Object> types = new LinkedHashMap<>();
        types.put("issj", 1);
        types.put("isdr", 0);
        user.put("isusertypes", types);
        if (!AppTestSupport.login(name, "pw1234")) throw new AssertionError("login failed");
        return user;
    }

    static Map<String, Object> product(Map<String, Object> user, String title, String types, String online) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("uid", user.get("uid"));
        p.put("title", title);
        p.put("types", types);
        p.put("online", online);
        return AppTestSupport.backend().insert("products", p);
    }
}
