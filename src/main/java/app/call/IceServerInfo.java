/*
 * Immutable holder for one ICE server's URL and login, turned into a WebRTC IceServer by
 * CallPeerSession.buildIceServers.
 */
package app.call;

public class IceServerInfo {

    public final String url;
    public final String username;
    public final String credential;

    public IceServerInfo(String url, String username, String credential) {
        this.url = url;
        this.username = username;
        this.credential = credential;
    }

    @Override
    public String toString() {
        // Format is url[username:credential], with the credential in plain text.
        return url + "[" + username + ":" + credential + "]";
    }
}
