/*
 * Immutable pair of network name and type, built by FileStorage from the active NetworkInfo.
 */
package cn.uc.gamesdk.lib.util.storage;

/**
 * 网络名称与类型。
 */
public class StorageInfo {
	private final String name;
	private final int type;

	public StorageInfo(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
}
