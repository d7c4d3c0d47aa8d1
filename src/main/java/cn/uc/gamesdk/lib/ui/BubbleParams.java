/*
 * Holds three colors, a text size and a service string as mutable fields with getters and setters;
 * values are stored as given, with no checks.
 */
package cn.uc.gamesdk.lib.ui;

import cn.uc.gamesdk.lib.util.ui.ColorUtil;

public class BubbleParams {

    public static final int DEFAULT_TEXT_SIZE = 10;

    public static final int DEFAULT_NO_COLOR = -1;

    public static final String EMPTY_SERVICE = "";

    /**
     * Computed by ColorUtil.parseColor when the class initializes, so unlike the literal constants
     * these are not compile-time constants and are read at run time.
     */
    public static final int DEFAULT_STROKE_COLOR = ColorUtil.parseColor("#FF8800");

    public static final int DEFAULT_BADGE_COLOR = ColorUtil.parseColor("#FF8800");

    private int strokeColor;

    private int badgeColor;

    private int textColor;

    private int textSize;

    private String service;

    /**
     * Leaves every int at 0 and service null; the DEFAULT_ constants are applied by neither
     * constructor.
     */
    public BubbleParams() {

    }

    /**
     * Stores the five arguments unchanged; service may be null.
     */
    public BubbleParams(int strokeColor, int badgeColor, int textColor, int textSize, String service) {
        this.strokeColor = strokeColor;
        this.badgeColor = badgeColor;
        this.textColor = textColor;
        this.textSize = textSize;
        this.service = service;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setService(String service) {
        this.service = service;
    }

    public int getBadgeColor() {
        return badgeColor;
    }

    public void setBadgeColor(int badgeColor) {
        this.badgeColor = badgeColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public String getService() {
        return service;
    }

    @Override
    public String toString() {
        return "BubbleParams [_strokeColor=" + strokeColor + ", _badgeColor=" + badgeColor + ", _textColor=" + textColor + ", _textSize=" + textSize +
            ", _service=" + service + "]";
    }
}
