/*
 * Small static helpers for building strings, mixing integers, and filling packets and media
 * constraint lists.
 */
package app.util.text;

import java.util.List;

import org.webrtc.MediaConstraints;

import app.net.packet.Packet;

public class StringUtils {

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder().append(s);
    }

    public static String concat(String s1, String s2) {
        return s1 + s2;
    }

    public static String appendBoth(StringBuilder sb, String s1, String s2) {
        return sb.append(s1).append(s2).toString();
    }

    /**
     * Adds the three ints with ordinary int wrap-around, then rotates the sum left by n bits; for
     * example, 1+2+3=6 rotated by 1 gives 12.
     */
    public static int sumRotateLeft(int a, int b, int c, int n) {
        return Integer.rotateLeft(a + b + c, n);
    }

    /**
     * Writes the int entry first and then the object entry, both into the same packet.
     */
    public static void putIntAndObject(int intValue, Packet packet, String intKey, String objectKey, Object objectValue) {
        packet.put(intKey, intValue);
        packet.put(objectKey, objectValue);
    }

    public static void addKeyValue(String key, String value, List<MediaConstraints.KeyValuePair> constraints) {
        constraints.add(new MediaConstraints.KeyValuePair(key, value));
    }
}
