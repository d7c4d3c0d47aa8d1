/*
 * Holds one message record as mutable fields with plain getters and setters: identifiers, content,
 * a start and end time, read, shown, click and no-longer-display markers, a template and extra
 * data. Nothing is checked or converted on the way in. The only derived values are
 * getDisplayMillis and isTimed, and both read displaySeconds alone. No constructor is declared, so
 * a new instance starts with every number at 0 and every string null, not at the DEFAULT_ or
 * EMPTY_ constants.
 */
package cn.uc.gamesdk.lib.message;

public class MsgInfo {

    /**
     * FLAG_ONE, FLAG_TWO and FLAG_FOUR are powers of two, each on its own bit. DEFAULT_FLAG has
     * the same value as FLAG_ONE, so the two cannot be told apart once stored.
     */
    public static final int FLAG_TWO = 2;

    public static final int FLAG_FOUR = 4;

    public static final String NO_MSG_ID = "-1";

    public static final String EMPTY_TEMPLATE = "";

    public static final String EMPTY_EXTRA_DATA = "";

    public static final long DEFAULT_START_TIME = 0L;

    public static final long DEFAULT_END_TIME = 0L;

    public static final int DEFAULT_FLAG = 1;

    public static final String EMPTY_CONTENT = "";

    /**
     * DEFAULT_UCID is negative, while ucid starts at 0 on a new instance, so a caller that wants
     * this default must set it.
     */
    public static final int DEFAULT_UCID = -1;

    public static final String EMPTY_MSG_ID = "";

    public static final int FLAG_ONE = 1;

    private int id;

    private String msgId;

    private int ucid;

    private String content;

    private int displayTime;

    private long startTime;

    private long endTime;

    private int gameId;

    private int hasRead;

    private int hasShow;

    private long pullTime;

    private String template;

    private int noLongerDisplay;

    private int clickFlag;

    private String extraData;

    /**
     * Kept apart from displayTime: getDisplayMillis and isTimed read only this field, so setting
     * displayTime has no effect on them.
     */
    private int displaySeconds;

    public long getPullTime() {
        return pullTime;
    }

    public void setDisplayTime(int displayTime) {
        this.displayTime = displayTime;
    }

    public void setPullTime(long pullTime) {
        this.pullTime = pullTime;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getDisplayTime() {
        return displayTime;
    }

    public void setClickFlag(int clickFlag) {
        this.clickFlag = clickFlag;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public int getClickFlag() {
        return clickFlag;
    }

    public void setHasShow(int hasShow) {
        this.hasShow = hasShow;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTemplate() {
        return template;
    }

    public void setUcid(int ucid) {
        this.ucid = ucid;
    }

    public int getHasRead() {
        return hasRead;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getHasShow() {
        return hasShow;
    }

    public void setNoLongerDisplay(int noLongerDisplay) {
        this.noLongerDisplay = noLongerDisplay;
    }

    public int getId() {
        return id;
    }

    public void setDisplaySeconds(int displaySeconds) {
        this.displaySeconds = displaySeconds;
    }

    public int getUcid() {
        return ucid;
    }

    public String getContent() {
        return content;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getGameId() {
        return gameId;
    }

    public int getNoLongerDisplay() {
        return noLongerDisplay;
    }

    public int getDisplaySeconds() {
        return displaySeconds;
    }

    /**
     * Multiplies by a long literal so the product is computed in 64 bits. For example, 3,000,000
     * seconds gives 3,000,000,000, which would overflow an int. Negative seconds give negative
     * millis.
     */
    public long getDisplayMillis() {
        return displaySeconds * 1000L;
    }

    /**
     * True only for a positive displaySeconds; 0, the value of a new instance, and any negative
     * number give false.
     */
    public boolean isTimed() {
        return displaySeconds > 0;
    }

    /**
     * Prints thirteen of the sixteen fields; clickFlag, extraData and displaySeconds are not
     * included, so two objects that differ only there print alike.
     */
    @Override
    public String toString() {
        return "MsgInfo [id=" + id + ", msgId=" + msgId + ", ucid=" + ucid + ", content=" + content + ", display_time=" + displayTime + ", " +
            "startTime=" + startTime + ", endTime=" + endTime + ", gameId=" + gameId + ",hasRead=" + hasRead + ",hasShow=" + hasShow + "," +
            "pull_time=" + pullTime + ",template=" + template + ",noLongerDisplay=" + noLongerDisplay + "]";
    }

}
