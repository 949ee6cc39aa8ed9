package com.adobe.config;

import com.adobe.core.config.plugins.defaults.DefaultPlugin;
import com.adobe.core.framework.DefaultLogger;
import com.adobe.core.framework.ILogger;
import com.adobe.core.framework.plugin.Plugin;
import com.adobe.core.framework.plugin.PluginChain;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Builds the plugin chain once. After that it only switches logging on or off and tears the chain
 * down.
 */
public class Controller {

	private String tag = Controller.class.getSimpleName();
	private ILogger logger;
	private PluginChain chain;
	private boolean destroyed;

	/**
	 * Initialize the controller with configuration options.
	 *
	 * @param options the controller options
	 * @param middleware plugins to add to the chain
	 */
	public Controller(Options options, List<Plugin> middleware) {

		// The default logger
		this.logger = new DefaultLogger();
		this.chain = new PluginChain(this.logger);
		// The default plugin always comes before any middleware.
		this.chain.add(new DefaultPlugin(this.logger));

		if (middleware != null) {

            // Sort the middleware with a special eye on making sure heartbeat comes first, followed by analytics, followed by player
            Collections.sort(middleware, new Comparator() {
                    public int compare(Object a, Object b) {
                        return comparePriority((Plugin) a, (Plugin) b);
                    }

                    public int comparePriority(Plugin a, Plugin b) {
                        // Heartbeat, analytics and player in that order, then other plugins. The
                        // sort is stable, so other plugins keep their given order.
                        return rank(a) - rank(b);
                    }
                });

            // Add the middleware to the chain
            for (Plugin plugin : middleware) {this.chain.add(plugin);}
		}

		// Finalize the chain
        this.chain.init();
        this.destroyed = false;
    }

    /**
     * Apply configuration to the core and middleware
     * @param configuration The configuration for the instance
     */
    public synchronized void configure(Configuration2 configuration) {

        if (configuration == null) {
            throw new Error("Configuration object cannot be NULL.");
        }

        // The logging switch is applied even after destroy(), and the warning below is only logged
        // when logging is enabled.
        if (configuration.enabled) {
            this.logger.enable();
        } else {
            this.logger.disable();
        }

        if (this.destroyed) {
            this.logger.warn(this.tag, "Instance is destroyed.");
        }
    }

    private static int rank(Plugin p) {
        String name = p.getName();
        if ("adobe-heartbeat".equals(name)) {return 0;}
        if ("adobe-analytics".equals(name)) {return 1;}
        if ("player".equals(name)) {return 2;}
        return 3;
    }

    /**
     * Destroy middleware and this instance
     */
    public synchronized void destroy() {
        // Calling this more than once destroys the chain only once.
        if (this.destroyed) {return;}
        this.chain.destroy();
        this.destroyed = true;
    }

}
