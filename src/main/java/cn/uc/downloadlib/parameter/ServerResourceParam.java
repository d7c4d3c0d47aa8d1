package cn.uc.downloadlib.parameter;

/**
 * An alternate address of the file being downloaded.
 */
public class ServerResourceParam {
    public String mUrl;
    public Constant.ResourceType mResType;

    public ServerResourceParam(String url, Constant.ResourceType resType) {
        this.mUrl = url;
        this.mResType = resType;
    }
}
