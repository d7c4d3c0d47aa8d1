/*
 * Three log levels, ERROR with ordinal 0 up to DEBUG with ordinal 2.
 */
package cn.uc.gamesdk.lib.consts;

/**
 * 日志级别，序号越大输出越多。
 */
public enum UCLogLevel {
	ERROR, WARN, DEBUG
}
