// Stand-in for com.fineboost.utils.jsbridge.JSBridge (fineboost SDK): a JavaScript prompt bridge.
// injectJs defines window.<protocol> with one object per registered module; a call made there is
// sent as prompt("<protocol>://<module>/<method>?<json args>"), which the page's onJsPrompt passes to
// callJsPrompt, which runs the module's public method and returns its result as the prompt answer.
package com.fineboost.utils.jsbridge;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class JSBridge {

    private static final JsConfig CONFIG = new JsConfig();

    private JSBridge() {
    }

    public static JsConfig getConfig() {
        return CONFIG;
    }

    /**
     * Runs the call encoded in a prompt message. Returns the method's result (JSON text for
     * objects, "" for void), or null when the message is not a call of a registered method.
     */
    public static String callJsPrompt(Activity activity, WebView webView, JsModel page, String message) {
        if (message == null || CONFIG.protocol == null || !message.startsWith(CONFIG.protocol + "://")) {
            return null;
        }
        Uri uri = Uri.parse(message);
        JsModule module = CONFIG.modules.get(uri.getHost());
        List<String> segments = uri.getPathSegments();
        if (module == null || segments.isEmpty()) {
            return null;
        }
        Method method = findMethod(module.getClass(), segments.get(0));
        if (method == null) {
            return null;
        }
        try {
            String query = uri.getEncodedQuery();
            JSONObject args = query == null || query.isEmpty()
                    ? new JSONObject() : new JSONObject(Uri.decode(query));
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                if (types[i].isInstance(activity)) {
                    values[i] = activity;
                } else if (types[i].isInstance(webView)) {
                    values[i] = webView;
                } else if (types[i].isInstance(page)) {
                    values[i] = page;
                } else if (types[i] == JSONObject.class) {
                    values[i] = args;
                } else if (types[i] == String.class) {
                    values[i] = args.toString();
                }
            }
            Object result = method.invoke(module, values);
            return result == null ? "" : String.valueOf(result);
        } catch (Exception e) {
            return null;
        }
    }

    /** Defines the bridge object for the current protocol and modules in the loaded page. */
    public static void injectJs(WebView webView) {
        if (webView == null || CONFIG.protocol == null) {
            return;
        }
        StringBuilder js = new StringBuilder("(function(){var p='").append(CONFIG.protocol)
                .append("';var b=window[p]||{};")
                .append("b.call=function(m,f,a){return prompt(p+'://'+m+'/'+f+'?'")
                .append("+encodeURIComponent(JSON.stringify(a||{})));};");
        for (Map.Entry<String, JsModule> entry : CONFIG.modules.entrySet()) {
            String name = entry.getKey();
            js.append("b['").append(name).append("']={");
            boolean first = true;
            for (String method : exportedMethods(entry.getValue().getClass())) {
                if (!first) js.append(',');
                first = false;
                js.append('\'').append(method).append("':function(a){return b.call('")
                        .append(name).append("','").append(method).append("',a);}");
            }
            js.append("};");
        }
        js.append("window[p]=b;})();");
        webView.evaluateJavascript(js.toString(), null);
    }

    private static List<String> exportedMethods(Class<?> type) {
        List<String> names = new ArrayList<>();
        for (Method m : type.getDeclaredMethods()) {
            if (Modifier.isPublic(m.getModifiers()) && !Modifier.isStatic(m.getModifiers())
                    && !"getModuleName".equals(m.getName()) && !names.contains(m.getName())) {
                names.add(m.getName());
            }
        }
        return names;
    }

    private static Method findMethod(Class<?> type, String name) {
        if ("getModuleName".equals(name)) {
            return null;
        }
        for (Method m : type.getDeclaredMethods()) {
            if (m.getName().equals(name) && Modifier.isPublic(m.getModifiers())
                    && !Modifier.isStatic(m.getModifiers())) {
                return m;
            }
        }
        return null;
    }

    /** Protocol name and registered modules shared by all pages. */
    public static final class JsConfig {
        private String protocol;
        private final Map<String, JsModule> modules = new LinkedHashMap<>();

        public void clear() {
            protocol = null;
            modules.clear();
        }

        public JsConfig setProtocol(String protocol) {
            this.protocol = protocol;
            return this;
        }

        public JsConfig registerModule(Class<? extends JsModule> moduleClass) {
            try {
                JsModule module = moduleClass.getDeclaredConstructor().newInstance();
                modules.put(module.getModuleName(), module);
            } catch (Exception e) {
                throw new IllegalArgumentException("cannot create module " + moduleClass.getName(), e);
            }
            return this;
        }
    }
}
