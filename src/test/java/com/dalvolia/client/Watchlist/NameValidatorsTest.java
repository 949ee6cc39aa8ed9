package com.dalvolia.client.Watchlist;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NameValidatorsTest {

    @Test
    public void maxLengthAllowsThirtyCharacters() {
        InputValidator v = new MaxLengthValidator();
        assertTrue(v.isValid("123456789012345678901234567890"));
        assertFalse(v.isValid("1234567890123456789012345678901"));
    }

    @Test
    public void notEmptyRejectsOnlyTheEmptyName() {
        assertFalse(new NotEmptyValidator().isValid(""));
        assertTrue(new NotEmptyValidator().isValid(" "));
    }

    @Test
    public void quotesAndLineBreaksAreRejectedAnywhere() {
        assertFalse(new NoQuotesValidator().isValid("Tech 'A'"));
        assertFalse(new NoQuotesValidator().isValid("say \"hi\""));
        assertTrue(new NoQuotesValidator().isValid("Tech A"));
        assertFalse(new NoLineBreakValidator().isValid("one\ntwo"));
        assertFalse(new NoLineBreakValidator().isValid("back\\slash"));
        assertTrue(new NoLineBreakValidator().isValid("one two"));
    }
}
