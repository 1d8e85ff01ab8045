package app.util.text;

import java.util.List;

import org.webrtc.MediaConstraints;

import app.net.packet.Packet;

public class StringUtils {

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder().append(s);
    }

    /**
     * Java string concatenation turns null into text, so concat(null, "x") returns "nullx".
     */
    public static String concat(String s1, String s2) {
        return s1 + s2;
    }

    public static String appendBoth(StringBuilder sb, String s1, String s2) {
        return sb.append(s1).append(s2).toString();
    }

    /**
     * The three ints are added with wrapping overflow first, then the sum is rotated left by n
     * bits.
     */
    public static int sumRotateLeft(int a, int b, int c, int n) {
        return Integer.rotateLeft(a + b + c, n);
    }

    public static void putIntAndObject(int i, Packet packet, String s1, String s2, Object o) {
        packet.put(s1, i);
        packet.put(s2, o);
    }

    public static void addKeyValue(String s1, String s2, List<MediaConstraints.KeyValuePair> list) {
        list.add(new MediaConstraints.KeyValuePair(s1, s2));
    }
}
