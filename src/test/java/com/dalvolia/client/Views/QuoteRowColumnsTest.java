package com.dalvolia.client.Views;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvolia.client.Models.Quote;
import com.dalvolia.client.Services.DataService.QuoteRequest;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.R;
import com.dalvolia.client.Views.QuoteColumnViews.ChangeColumn;
import com.dalvolia.client.Views.QuoteColumnViews.LatestPriceColumn;
import com.dalvolia.client.Views.QuoteColumnViews.SymbolColumn;
import com.dalvolia.client.analytics.SharedPreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class QuoteRowColumnsTest {

    private static Quote fetch(String symbol) {
        return (Quote) ServiceRunner.getInstance().executeSync(new QuoteRequest<Quote>(false, symbol));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aQuoteRowShowsSymbolNamePriceAndChangeAndABondRowNoPercent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StandInServer server = new StandInServer(0, new File("stubs/server/data"));
        server.start();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("server_url", server.getUrl()).commit();
        SharedPreferenceHelper.init(context);
        View row = LayoutInflater.from(context).inflate(R.layout.quote_row_security, new FrameLayout(context), false);
        SymbolColumn symbol = new SymbolColumn(row);
        LatestPriceColumn price = new LatestPriceColumn(row);
        ChangeColumn change = new ChangeColumn(row);

        Quote stock = fetch("ACME");
        symbol.bindSymbol(stock);
        price.bindPrice(stock);
        change.bindChange(stock);
        assertEquals("ACME", text(row, R.id.txtSymbolID));
        assertEquals("Acme Corp", text(row, R.id.txtSymbolName));
        assertEquals("101.25", text(row, R.id.txtLatestPrice));
        assertEquals(stock.getChangePercent(), text(row, R.id.txtChangePercent));

        Quote bond = fetch("US10Y");
        change.bindChange(bond);
        assertEquals(bond.getChange(), text(row, R.id.txtChange));
        assertEquals("", text(row, R.id.txtChangePercent));
        server.stop();
    }
}
