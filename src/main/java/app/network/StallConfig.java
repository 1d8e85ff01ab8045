package app.network;

/**
 * How many stats samples in a row may show no received bytes before a call counts as stalled.
 */
public class StallConfig {
    public static int threshold = 3;
}
