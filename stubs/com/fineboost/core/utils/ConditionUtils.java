// Stand-in for com.fineboost.core.utils.ConditionUtils of the fineboost core SDK (not on any
// registry): evaluates the condition expressions of the ad config.
//
// Expression language: an empty expression always holds. Otherwise terms joined by "&&" and "||"
// ("&&" binds tighter), with "!" and parentheses. A term is "true", "false" or NAME(v1,v2,...):
//   type_in / type_not_in     the ad type (e.g. "interstitial")
//   page_in / page_not_in     the page or placement tag (third argument of the calls)
//   name_in / name_not_in     same value as page_in (callers pass the network name there)
//   from_in / from_not_in     Constant.from (the user's acquisition channel list, "a,b")
//   cty_in / cty_not_in       Constant.cty (country, case-insensitive)
//   lang_in / lang_not_in     Constant.language (case-insensitive)
//   age_lt(n) / age_ge(n)     Constant.agreeChildren
// Example: "type_in(interstitial) && page_in(home,level_end)".
package com.fineboost.core.utils;

import android.text.TextUtils;

import com.fineboost.core.plugin.AppStart;
import com.fineboost.core.plugin.Condition;
import com.fineboost.core.plugin.Constant;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class ConditionUtils {

    /**
     * Index of the entry with the highest priority whose expression holds, or -1. On equal priority
     * the later entry wins (the config lists its defaults first).
     */
    public static int ad(List<Condition> list, String type, String page, Object extra) {
        if (list == null) {
            return -1;
        }
        int index = -1;
        int best = Integer.MIN_VALUE;
        for (int i = 0; i < list.size(); i++) {
            Condition c = list.get(i);
            if (c != null && c.priority >= best && app(c.expression, type, page, extra)) {
                best = c.priority;
                index = i;
            }
        }
        return index;
    }

    /** True when the expression holds for the ad type and page. */
    public static boolean app(String expression, String type, String page, Object extra) {
        if (TextUtils.isEmpty(expression) || TextUtils.isEmpty(expression.trim())) {
            return true;
        }
        try {
            return new Parser(expression, type, page).parse();
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean appByAdType(String expression, String type) {
        return app(expression, type, null, null);
    }

    /**
     * True when the app config blocks this ad type on this page: cache "last_app_cfg", array
     * "adtype_ctrl.ad_ctrl" of {"condition": expr}; any entry that holds blocks.
     */
    public static boolean adCtrl(String type, String page, Object extra) {
        JSONObject ctrl = appCtrl();
        JSONArray rules = ctrl == null ? null : ctrl.optJSONArray("ad_ctrl");
        if (rules == null) {
            return false;
        }
        for (int i = 0; i < rules.length(); i++) {
            JSONObject rule = rules.optJSONObject(i);
            if (rule != null && app(rule.optString("condition"), type, page, extra)) {
                return true;
            }
        }
        return false;
    }

    /** Ad requests are tagged as designed for families for users aged 13 or less. */
    public static boolean adAddfamily() {
        return Constant.agreeChildren <= 13;
    }

    /** App config switch "adtype_ctrl.icon_template": icon ads open the template screen. */
    public static boolean iconTemplate() {
        JSONObject ctrl = appCtrl();
        return ctrl != null && ctrl.optBoolean("icon_template", false);
    }

    private static JSONObject appCtrl() {
        try {
            String cfg = AppStart.cache == null ? null : AppStart.cache.getString("last_app_cfg");
            return TextUtils.isEmpty(cfg) ? null : new JSONObject(cfg).optJSONObject("adtype_ctrl");
        } catch (Exception e) {
            return null;
        }
    }

    /** Recursive-descent evaluator of one expression. */
    private static final class Parser {
        private final String s;
        private final String type;
        private final String page;
        private int pos;

        Parser(String s, String type, String page) {
            this.s = s;
            this.type = type;
            this.page = page;
        }

        boolean parse() {
            boolean v = or();
            skip();
            if (pos != s.length()) {
                throw new IllegalArgumentException("unexpected: " + s.substring(pos));
            }
            return v;
        }

        private boolean or() {
            boolean v = and();
            while (eat("||")) {
                boolean r = and();
                v = v || r;
            }
            return v;
        }

        private boolean and() {
            boolean v = not();
            while (eat("&&")) {
                boolean r = not();
                v = v && r;
            }
            return v;
        }

        private boolean not() {
            if (eat("!")) {
                return !not();
            }
            if (eat("(")) {
                boolean v = or();
                if (!eat(")")) {
                    throw new IllegalArgumentException("missing )");
                }
                return v;
            }
            return term();
        }

        private boolean term() {
            skip();
            int start = pos;
            while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || s.charAt(pos) == '_')) {
                pos++;
            }
            String name = s.substring(start, pos).toLowerCase();
            if ("true".equals(name)) {
                return true;
            }
            if ("false".equals(name)) {
                return false;
            }
            if (name.isEmpty() || !eat("(")) {
                throw new IllegalArgumentException("bad term at " + start);
            }
            int close = s.indexOf(')', pos);
            if (close < 0) {
                throw new IllegalArgumentException("missing )");
            }
            String[] args = s.substring(pos, close).split(",");
            pos = close + 1;
            for (int i = 0; i < args.length; i++) {
                args[i] = args[i].trim();
            }
            return call(name, args);
        }

        private boolean call(String name, String[] args) {
            boolean negate = name.endsWith("_not_in");
            String key = name.replace("_not_in", "").replace("_in", "");
            switch (name) {
                case "age_lt":
                    return Constant.agreeChildren < Integer.parseInt(args[0]);
                case "age_ge":
                    return Constant.agreeChildren >= Integer.parseInt(args[0]);
                default:
                    break;
            }
            String value;
            boolean ignoreCase = false;
            switch (key) {
                case "type":
                    value = type;
                    break;
                case "page":
                case "name":
                    value = page;
                    break;
                case "cty":
                    value = Constant.cty;
                    ignoreCase = true;
                    break;
                case "lang":
                    value = Constant.language;
                    ignoreCase = true;
                    break;
                case "from":
                    return negate != anyIn(Constant.from == null ? new String[0] : Constant.from.split(","), args);
                default:
                    throw new IllegalArgumentException("unknown condition: " + name);
            }
            boolean in = false;
            for (String a : args) {
                if (value != null && (ignoreCase ? a.equalsIgnoreCase(value) : a.equals(value))) {
                    in = true;
                    break;
                }
            }
            return negate != in;
        }

        private static boolean anyIn(String[] values, String[] args) {
            for (String v : values) {
                for (String a : args) {
                    if (a.equals(v.trim())) {
                        return true;
                    }
                }
            }
            return false;
        }

        private boolean eat(String token) {
            skip();
            if (s.startsWith(token, pos)) {
                pos += token.length();
                return true;
            }
            return false;
        }

        private void skip() {
            while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
                pos++;
            }
        }
    }
}
