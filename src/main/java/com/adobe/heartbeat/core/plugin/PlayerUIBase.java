package com.adobe.heartbeat.core.plugin;

import com.adobe.heartbeat.core.Callback;
import com.adobe.heartbeat.core.EventTrigger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The hub the plugins of one chain share: named handlers, requests to them, and events that call
 * the listeners' handlers with the values they asked for from other plugins' data.
 */
public class PlayerUIBase {
    private final Map<String, PluginBase> plugins = new HashMap<>();
    private final Map<PluginBase, Map<String, Callback>> handlers = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();

    private static class Listener {
        EventTrigger trigger;
        PluginBase plugin;
        String handlerName;
        List<EventParam> params;
    }

    synchronized void addPlugin(PluginBase plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public synchronized void registerHandler(PluginBase plugin, String name, Callback handler) {
        if (!handlers.containsKey(plugin)) {
            handlers.put(plugin, new HashMap<String, Callback>());
        }
        handlers.get(plugin).put(name, handler);
    }

    public synchronized void addListener(EventTrigger trigger, PluginBase plugin, String handlerName, List<EventParam> params) {
        Listener listener = new Listener();
        listener.trigger = trigger;
        listener.plugin = plugin;
        listener.handlerName = handlerName;
        listener.params = params;
        listeners.add(listener);
    }

    /**
     * Null or "*" matches any target or event name.
     */
    public synchronized void removeListener(String target, String name, String handlerName, PluginBase plugin) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            Listener listener = listeners.get(i);
            if (matches(target, listener.trigger.target) && matches(name, listener.trigger.name)
                    && matches(handlerName, listener.handlerName) && (plugin == null || plugin == listener.plugin)) {
                listeners.remove(i);
            }
        }
    }

    /**
     * Calls the handler that the target plugin registered under name.
     */
    public Object request(String target, String name, Object params) {
        Callback handler;
        synchronized (this) {
            PluginBase plugin = plugins.get(target);
            handler = plugin == null || !handlers.containsKey(plugin) ? null : handlers.get(plugin).get(name);
        }
        return handler == null ? null : handler.call(params);
    }

    /**
     * Calls each listener of source's event, with the values its params ask for, else with data.
     */
    public void trigger(String source, String name, Object data) {
        List<Listener> matching = new ArrayList<>();
        synchronized (this) {
            for (Listener listener : listeners) {
                if (listener.trigger.target.equals(source) && listener.trigger.name.equals(name)) {
                    matching.add(listener);
                }
            }
        }
        for (Listener listener : matching) {
            Callback handler;
            synchronized (this) {
                handler = handlers.containsKey(listener.plugin) ? handlers.get(listener.plugin).get(listener.handlerName) : null;
            }
            if (handler != null) {
                handler.call(listener.params == null ? data : resolve(listener.params));
            }
        }
    }

    private HashMap<String, Object> resolve(List<EventParam> params) {
        HashMap<String, Object> values = new HashMap<>();
        for (EventParam param : params) {
            PluginBase plugin;
            synchronized (this) {
                plugin = plugins.get(param.plugin);
            }
            Object found = null;
            if (plugin != null && plugin.dataResolver != null) {
                ArrayList<String> keys = new ArrayList<>();
                keys.add(param.key);
                Map<?, ?> result = (Map<?, ?>) plugin.dataResolver.call(keys);
                found = result == null ? null : result.get(param.key);
            }
            values.put(param.name, found);
        }
        return values;
    }

    private static boolean matches(String wanted, String value) {
        return wanted == null || "*".equals(wanted) || wanted.equals(value);
    }
}
