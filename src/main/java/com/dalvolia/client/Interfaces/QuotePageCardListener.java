/*
 * Hands a QuotePageCard to an implementer to bind.
 */
package com.dalvolia.client.Interfaces;

import com.dalvolia.client.Models.QuotePageCard;

public interface QuotePageCardListener {
    public void bindCard(QuotePageCard card);
}
