/*
 * Holds the enums for how a download task is created and which kind of source a resource address
 * is.
 */
package cn.uc.downloadlib.parameter;

public class Constant {
    public enum CreateTaskMode {
        NEW_TASK, CONTINUE_TASK
    }

    public enum ResourceType {
        RES_TYPE_ORIGINAL, RES_TYPE_HTTPS, RES_TYPE_TIANLEI
    }
}
