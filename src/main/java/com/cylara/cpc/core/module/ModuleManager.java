package com.cylara.cpc.core.module;

import com.cylara.cpc.core.exceptions.ModuleManagerException;
import java.util.HashMap;
import java.util.List;

/**
 * Finds the modules of the configuration by id and creates each one from its class name, handing
 * it its configuration. A module is created once and then kept; the Chromecast lookup always
 * creates a new one.
 */
public class ModuleManager {
    private final List<com.cylara.cpc.core.config.Module> modules;
    private final HashMap<String, Module> instances = new HashMap<>();

    public ModuleManager(List<com.cylara.cpc.core.config.Module> modules) {
        this.modules = modules;
    }

    public com.cylara.cpc.core.config.Module getModuleConfigById(String id) {
        if (modules != null) {
            for (com.cylara.cpc.core.config.Module module : modules) {
                if (module.getId() != null && module.getId().equals(id)) {
                    return module;
                }
            }
        }
        return null;
    }

    public Module getModuleById(String id) throws ModuleManagerException {
        Module module = instances.get(id);
        if (module == null) {
            module = getModuleByIdforChromeCast(id);
            instances.put(id, module);
        }
        return module;
    }

    public Module getModuleByIdforChromeCast(String id) throws ModuleManagerException {
        com.cylara.cpc.core.config.Module config = getModuleConfigById(id);
        if (config == null || config.getClassName() == null) {
            throw new ModuleManagerException("Module not found: " + id);
        }
        try {
            Module module = (Module) Class.forName(config.getClassName()).getDeclaredConstructor().newInstance();
            module.initWithConfig(config);
            return module;
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new ModuleManagerException("Module cannot be created: " + id, e);
        }
    }
}
