/*
 * Lists log categories; parse needs an exact, case-sensitive constant name and throws otherwise.
 */
package cn.uc.gamesdk.lib.stat;

public enum LogLevel {

    ERROR, WARN, DEBUG, UPDATE, STAT, INFO, ACTION, DOWNLOAD_MODULE_STAT, NEW_STAT;

    public static LogLevel parse(String name) {
        return Enum.valueOf(LogLevel.class, name);
    }
}
