package com.jalvilix.androidsdk.player.caption;

import android.widget.TextView;

import com.jalvilix.androidsdk.player.JalvilixCC608UI;

/**
 * Decodes CEA-608 caption byte pairs (channel 1) onto the 15 rows of a JalvilixCC608UI.
 * Pop-on captions are built off screen and shown on End Of Caption; roll-up and paint-on
 * captions write to the screen directly.
 */
public class Cea608Decoder {
    private static final int ROWS = 15;
    private static final int[] PAC_ROWS = {10, -1, 0, 1, 2, 3, 11, 12, 13, 14, 4, 5, 6, 7, 8, 9};
    private static final String SPECIAL = "\u00ae\u00b0\u00bd\u00bf\u2122\u00a2\u00a3\u266a\u00e0 \u00e8\u00e2\u00ea\u00ee\u00f4\u00fb";

    private enum Mode { POP_ON, ROLL_UP, PAINT_ON }

    private final JalvilixCC608UI view;
    private final StringBuilder[] shown = new StringBuilder[ROWS];
    private final StringBuilder[] hidden = new StringBuilder[ROWS];
    private Mode mode = Mode.POP_ON;
    private int rollUpRows = 2;
    private int row = ROWS - 1;
    private byte lastCc1, lastCc2;

    public Cea608Decoder(JalvilixCC608UI view) {
        this.view = view;
        for (int i = 0; i < ROWS; i++) {
            shown[i] = new StringBuilder();
            hidden[i] = new StringBuilder();
        }
    }

    public synchronized void clear() {
        for (int i = 0; i < ROWS; i++) {
            shown[i].setLength(0);
            hidden[i].setLength(0);
        }
        lastCc1 = lastCc2 = 0;
        render();
    }

    /** data: byte pairs, parity bit included. */
    public synchronized void decode(byte[] data) {
        boolean changed = false;
        for (int i = 0; i + 1 < data.length; i += 2) {
            byte cc1 = (byte) (data[i] & 0x7f);
            byte cc2 = (byte) (data[i + 1] & 0x7f);
            if (cc1 == 0 && cc2 == 0) continue;
            if (cc1 >= 0x10 && cc1 <= 0x1f) {
                // control codes are sent twice; the repeat is dropped
                if (cc1 == lastCc1 && cc2 == lastCc2) {
                    lastCc1 = lastCc2 = 0;
                    continue;
                }
                lastCc1 = cc1;
                lastCc2 = cc2;
                changed |= control(cc1, cc2);
            } else {
                lastCc1 = lastCc2 = 0;
                target()[row].append(basic(cc1)).append(basic(cc2));
                changed |= mode != Mode.POP_ON;
            }
        }
        if (changed) render();
    }

    private StringBuilder[] target() {
        return mode == Mode.POP_ON ? hidden : shown;
    }

    private static String basic(byte c) {
        if (c < 0x20) return "";
        switch (c) {
            case 0x2a: return "\u00e1";
            case 0x5c: return "\u00e9";
            case 0x5e: return "\u00ed";
            case 0x5f: return "\u00f3";
            case 0x60: return "\u00fa";
            case 0x7b: return "\u00e7";
            case 0x7c: return "\u00f7";
            case 0x7d: return "\u00d1";
            case 0x7e: return "\u00f1";
            case 0x7f: return "\u2588";
            default: return String.valueOf((char) c);
        }
    }

    /** Returns true when the screen changed. */
    private boolean control(byte cc1, byte cc2) {
        if ((cc1 == 0x14 || cc1 == 0x1c) && cc2 >= 0x20 && cc2 <= 0x2f) {
            switch (cc2) {
                case 0x20: mode = Mode.POP_ON; return false;                   // RCL
                case 0x21: {                                                   // BS
                    StringBuilder r = target()[row];
                    if (r.length() > 0) r.setLength(r.length() - 1);
                    return mode != Mode.POP_ON;
                }
                case 0x25: case 0x26: case 0x27:                               // RU2..RU4
                    mode = Mode.ROLL_UP;
                    rollUpRows = cc2 - 0x23;
                    row = ROWS - 1;
                    return false;
                case 0x29: mode = Mode.PAINT_ON; return false;                 // RDC
                case 0x2c: clearRows(shown); return true;                      // EDM
                case 0x2d: return carriageReturn();                            // CR
                case 0x2e: clearRows(hidden); return false;                    // ENM
                case 0x2f: {                                                   // EOC
                    for (int i = 0; i < ROWS; i++) {
                        StringBuilder t = shown[i];
                        shown[i] = hidden[i];
                        hidden[i] = t;
                    }
                    return true;
                }
                default: return false;
            }
        }
        if ((cc1 == 0x11 || cc1 == 0x19) && cc2 >= 0x30 && cc2 <= 0x3f) {
            target()[row].append(SPECIAL.charAt(cc2 - 0x30));
            return mode != Mode.POP_ON;
        }
        if (cc2 >= 0x40 && cc2 <= 0x7f) {                                      // PAC: row address
            int index = ((cc1 & 0x07) << 1) | ((cc2 >> 5) & 0x01);
            int newRow = PAC_ROWS[index];
            if (newRow >= 0 && mode != Mode.ROLL_UP) row = newRow;
            if ((cc2 & 0x10) != 0) {                                           // indent
                int indent = ((cc2 >> 1) & 0x07) * 4;
                StringBuilder r = target()[row];
                while (r.length() < indent) r.append(' ');
            }
        }
        return false;
    }

    private boolean carriageReturn() {
        if (mode != Mode.ROLL_UP) return false;
        int top = Math.max(0, row - rollUpRows + 1);
        for (int i = top; i < row; i++) {
            shown[i].setLength(0);
            shown[i].append(shown[i + 1]);
        }
        for (int i = 0; i < top; i++) shown[i].setLength(0);
        shown[row].setLength(0);
        return true;
    }

    private static void clearRows(StringBuilder[] rows) {
        for (StringBuilder r : rows) r.setLength(0);
    }

    private void render() {
        TextView[] rows = view.getRows();
        for (int i = 0; i < ROWS && i < rows.length; i++) {
            if (rows[i] != null) rows[i].setText(shown[i].toString());
        }
    }
}
