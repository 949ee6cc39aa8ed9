// Stand-in for Conviva 2.x (com.conviva.api, not served): SystemFactory
package com.conviva.api;

public class SystemFactory {
    final SystemInterface systemInterface;
    final SystemSettings settings;

    public SystemFactory(SystemInterface systemInterface, SystemSettings settings) {
        this.systemInterface = systemInterface;
        this.settings = settings;
    }
}
