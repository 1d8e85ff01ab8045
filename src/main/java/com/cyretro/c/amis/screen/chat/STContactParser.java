/*
 * Scans a vCard line by line and splits each line at its first colon into an upper-cased key, with
 * any ";" parameters kept, and a trimmed value. The last FN sets the name, N is used only when no
 * FN exists, and only the first TEL is kept.
 */
package com.cyretro.c.amis.screen.chat;

/**
 * Reads the name (FN, else N) and the first phone (TEL) of a vCard text.
 */
public class STContactParser {

    public STContactData parseCVFContactData(String vCard) {
        STContactData data = new STContactData();
        // A null card gives empty name and phone, not null.
        if (vCard == null) {
            return data;
        }
        String structuredName = null;
        for (String line : vCard.split("\\r?\\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = line.substring(0, colon).toUpperCase();
            String value = line.substring(colon + 1).trim();
            if (key.equals("FN") || key.startsWith("FN;")) {
                data.setName(value);
            } else if (key.equals("N") || key.startsWith("N;")) {
                // Example: N:Doe;John;;; gives "Doe John   " after the replace, and trim turns
                // that into "Doe John".
                structuredName = value.replace(";", " ").trim();
            } else if ((key.equals("TEL") || key.startsWith("TEL;")) && data.getPhone().isEmpty()) {
                data.setPhone(value);
            }
        }
        if (data.getName().isEmpty() && structuredName != null) {
            data.setName(structuredName);
        }
        return data;
    }
}
