/*
 * Immutable rule pairing a log level with a retention count in days and an internal-directory
 * flag, all fixed at construction.
 */
package cn.uc.gamesdk.lib.stat;

/**
 * 日志保留规则：某级别的日志保留几天，keepInternal 为 true 时也清理内部目录。
 */
public class LogRetentionRule {
	private final LogLevel level;
	private final int retainDays;
	private final boolean keepInternal;

	public LogRetentionRule(LogLevel level, int retainDays, boolean keepInternal) {
		this.level = level;
		this.retainDays = retainDays;
		this.keepInternal = keepInternal;
	}

	public LogLevel getLevel() {
		return level;
	}

	public int getRetainDays() {
		return retainDays;
	}

	public boolean isKeepInternal() {
		return keepInternal;
	}
}
