/*
 * Common Parcelable type shared by single- and multi-quote responses; adds no members.
 */
package com.dalvolia.client.Services.QuotesService.Quote;

import android.os.Parcelable;

public interface IQuote extends Parcelable{


}
