/*
 * Builds request URLs from two mutable host fields on a lazily created shared instance. The upload
 * URL uses apiHost; the other three use chatHost and end with an empty key= parameter, so callers
 * must append the key value themselves.
 */
package app.network;

public class ChatEndpoints {
    public static ChatEndpoints instance;
    public String apiHost = "https://api.milatro.com";
    public String chatHost = "https://api.stringeex.com";

    /**
     * Creates the instance on the first call and returns that same one afterwards, so changing
     * apiHost or chatHost affects every later URL built through it.
     */
    public static ChatEndpoints getInstance() {
        if (instance == null) {
            instance = new ChatEndpoints();
        }
        return instance;
    }

    public String getUploadUrl() {
        StringBuilder append = new StringBuilder();
        append.append(this.apiHost);
        append.append("/v1/file/upload?uploadType=multipart");
        return append.toString();
    }

    public String getTicketUrl() {
        StringBuilder append = new StringBuilder();
        append.append(this.chatHost);
        append.append("/v1/chatcustomer/generateticket?key=");
        return append.toString();
    }

    public String getChatCustomerUrl() {
        StringBuilder append = new StringBuilder();
        append.append(this.chatHost);
        append.append("/v1/chatcustomer?key=");
        return append.toString();
    }

    public String getSettingsAndQueuesUrl() {
        StringBuilder append = new StringBuilder();
        append.append(this.chatHost);
        append.append("/v1/chatcustomer/getsettingandqueues?key=");
        return append.toString();
    }
}
