/*
 * Names two storage places; fromName throws IllegalArgumentException for unknown names.
 */
package cn.uc.gamesdk.lib.stat;

public enum StorageLocation {
    INTERNAL, SDCARD;
    public static StorageLocation fromName(String categoryName) {
        return StorageLocation.valueOf(StorageLocation.class, categoryName);
    }
}
