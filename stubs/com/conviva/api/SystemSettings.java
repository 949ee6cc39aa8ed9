// Stand-in for Conviva 2.x (com.conviva.api, not served): SystemSettings
package com.conviva.api;

public class SystemSettings {
    public enum LogLevel { DEBUG, INFO, WARNING, ERROR }
}
