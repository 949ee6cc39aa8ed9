package com.adobe.core.config.plugins.defaults;

import com.adobe.core.framework.ILogger;
import com.adobe.heartbeat.core.Callback;
import com.adobe.heartbeat.core.plugin.PluginBase;
import com.adobe.heartbeat.core.plugin.PluginConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The chain's clock service ("service.clock"): named clocks, created stopped, that once resumed
 * fire "NAME.tick" every interval seconds until paused or destroyed.
 */
public class DefaultPlugin extends PluginBase {
    private final ILogger clockLogger;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "service.clock");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Map<String, Double> intervals = new HashMap<>();
    private final Map<String, ScheduledFuture<?>> running = new HashMap<>();

    public DefaultPlugin(ILogger logger) {
        super("service.clock");
        this.clockLogger = logger;
    }

    @Override
    public void applyConfig(PluginConfig config) {
    }

    @Override
    public void initialize(com.adobe.heartbeat.core.plugin.PlayerUIBase pluginManager) {
        super.initialize(pluginManager);
        pluginManager.registerHandler(this, "create", new Callback() {
            @Override
            public Object call(Object args) {
                Map<?, ?> params = (Map<?, ?>) args;
                String name = (String) params.get("name");
                synchronized (DefaultPlugin.this) {
                    stop(name);
                    intervals.put(name, ((Number) params.get("interval")).doubleValue());
                }
                clockLogger.debug(pluginName, "created " + name);
                return null;
            }
        });
        pluginManager.registerHandler(this, "resume", new Callback() {
            @Override
            public Object call(Object args) {
                final String name = (String) ((Map<?, ?>) args).get("name");
                synchronized (DefaultPlugin.this) {
                    Double interval = intervals.get(name);
                    if (interval != null) {
                        stop(name);
                        long millis = (long) (interval * 1000);
                        running.put(name, timer.scheduleAtFixedRate(new Runnable() {
                            @Override
                            public void run() {
                                triggerEvent(name + ".tick", null);
                            }
                        }, millis, millis, TimeUnit.MILLISECONDS));
                    }
                }
                return null;
            }
        });
        pluginManager.registerHandler(this, "pause", new Callback() {
            @Override
            public Object call(Object args) {
                stop((String) ((Map<?, ?>) args).get("name"));
                return null;
            }
        });
    }

    @Override
    public void release() {
        super.release();
        timer.shutdownNow();
    }

    private synchronized void stop(String name) {
        ScheduledFuture<?> clock = running.remove(name);
        if (clock != null) {
            clock.cancel(false);
        }
    }
}
