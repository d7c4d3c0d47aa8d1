/*
 * Holds five strings with getters, setters and value-based equals and hashCode. The constructors
 * store only the arguments that StringUtil.isNotNull accepts. The rest keep their initial value,
 * which is null for every field except menuStat. The setters assign without that check.
 */
package cn.uc.gamesdk.lib.ui;

import cn.uc.gamesdk.lib.util.text.StringUtil;

import java.util.Arrays;

public class MenuItemActionParams {

    private static final String EMPTY_URL = "";

    private static final String EMPTY_MENU_STAT = "";

    private String business;

    private String hash;

    private String params;

    /**
     * The only field with an initializer, so a rejected menuStat argument leaves EMPTY_MENU_STAT
     * in place rather than null.
     */
    private String menuStat = EMPTY_MENU_STAT;

    private String url;

    public MenuItemActionParams(String business, String hash, String params) {
        // Passes the two EMPTY_ constants for menuStat and url, and they then go through the same
        // isNotNull checks as values from a caller.
        this(business, hash, params, EMPTY_MENU_STAT, EMPTY_URL);
    }

    public MenuItemActionParams(String business, String hash, String params, String menuStat, String url) {
        // Each argument is checked on its own: one rejected value does not stop the others from
        // being stored, and no exception is thrown.
        if (StringUtil.isNotNull(business)) {
            this.business = business;
        }

        if (StringUtil.isNotNull(hash)) {
            this.hash = hash;
        }

        if (StringUtil.isNotNull(params)) {
            this.params = params;
        }

        if (StringUtil.isNotNull(menuStat)) {
            this.menuStat = menuStat;
        }

        if (StringUtil.isNotNull(url)) {
            this.url = url;
        }
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getMenuStat() {
        return menuStat;
    }

    public void setMenuStat(String menuStat) {
        this.menuStat = menuStat;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Two null fields count as equal. The getClass comparison means a subclass instance never
     * equals a base instance. hashCode reads the same five fields.
     */
    @Override
    public boolean equals(Object obj) {
        // Fields are compared in declaration order, and the first difference returns false.
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        MenuItemActionParams other = null;
        other = (MenuItemActionParams) obj;
        if (business == null) {
            if (other.business != null) {
                return false;
            }
        } else if (!business.equals(other.business)) {
            return false;
        }

        if (hash == null) {
            if (other.hash != null) {
                return false;
            }
        } else if (!hash.equals(other.hash)) {
            return false;
        }

        if (params == null) {
            if (other.params != null) {
                return false;
            }
        } else if (!params.equals(other.params)) {
            return false;
        }

        if (menuStat == null) {
            if (other.menuStat != null) {
                return false;
            }
        } else if (!menuStat.equals(other.menuStat)) {
            return false;
        }

        if (url == null) {
            if (other.url != null) {
                return false;
            }
        } else if (!url.equals(other.url)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode counts a null entry as 0, so nulls hash consistently with equals.
        // Because the setters change these fields, an instance changed while it is in a HashSet,
        // or while it is a HashMap key, can no longer be found there.
        return Arrays.hashCode(new Object[] { business, hash, params, menuStat, url });
    }

    @Override
    public String toString() {
        return "MenuItemActionParams [_business=" + business + ", _hash=" + hash + ", _params=" + params + ", _menuStat=" + menuStat + ", _url=" + url +
            "]";
    }

}
