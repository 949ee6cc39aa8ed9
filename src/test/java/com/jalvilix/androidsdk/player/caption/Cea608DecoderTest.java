package com.jalvilix.androidsdk.player.caption;

import static org.junit.Assert.assertEquals;

import com.jalvilix.androidsdk.player.JalvilixCC608UI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Cea608DecoderTest {
    private final JalvilixCC608UI view = new JalvilixCC608UI(RuntimeEnvironment.getApplication());
    private final Cea608Decoder decoder = new Cea608Decoder(view);

    private String row(int i) {
        return view.getRows()[i].getText().toString();
    }

    @Test
    public void popOnCaptionShowsOnlyAtEndOfCaption() {
        // RCL, PAC row 15, "HI"; the repeated PAC is the doubled control code and is dropped
        decoder.decode(new byte[]{0x14, 0x20, 0x14, 0x60, 0x14, 0x60, 'H', 'I'});
        assertEquals("", row(14));
        decoder.decode(new byte[]{0x14, 0x2f});
        assertEquals("HI", row(14));
    }

    @Test
    public void rollUpCarriageReturnMovesTheLineUp() {
        // RU2, "AB", CR, "C"
        decoder.decode(new byte[]{0x14, 0x25, 'A', 'B', 0x14, 0x2d, 'C', 0});
        assertEquals("AB", row(13));
        assertEquals("C", row(14));
    }
}
