/*
 * Holds one message: an int type, a JSON string and a URL. The type field starts at 0, which
 * matches neither declared constant until setMsgType is called.
 */
package ren.chegulu.app.entity;

public class BaiduMessage {

    public final static int MST_TYPE_USER = 1;
    public final static int MST_TYPE_URL = 2;

    private int msgType;
    private String jsonString;
    private String url;

    public String getJsonString() {
        return jsonString;
    }
    public int getMsgType() {
        return msgType;
    }
    public String getUrl() {
        return url;
    }
    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }
    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }
    public void setUrl(String url) {
        this.url = url;
    }

}
