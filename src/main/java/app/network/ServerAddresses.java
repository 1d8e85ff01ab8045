/*
 * Holds a static, shared, mutable list of socket addresses and a separate current address.
 */
package app.network;

import com.milatro.common.SocketAddress;

import java.util.ArrayList;

public class ServerAddresses {
  public static ArrayList<SocketAddress> addresses = new ArrayList<SocketAddress>();
  public static SocketAddress currentAddress;
}
