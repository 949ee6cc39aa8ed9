/*
 * Loads a JSON asset and turns each entry of its cards array into a QuotePageCard holding the
 * entry's title and type. readAsset supplies the file text, or null when reading fails.
 */
package com.dalvolia.client.Services;

import android.content.Context;
import android.util.Log;

import com.dalvolia.client.Models.QuotePageCard;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuotePageMapper {

    public static List<QuotePageCard> parseCards(Context context, String jsonFile) {
        List<QuotePageCard> cards = new ArrayList<>();

        // Cards parsed before a JSON error are kept. If the third card lacks cardType, for
        // example, the list holds the first two.
        try {
            String content = readAsset(context, jsonFile);

            JSONObject jsonObj = JSONObjectInstrumentation.init(content);

            // Getting JSON Array node
            JSONArray cardsArr = jsonObj.getJSONArray("cards");

            for (int i = 0; i < cardsArr.length(); i++) {
                JSONObject cardObj = cardsArr.getJSONObject(i);

                String cardTitle = cardObj.getString("cardTitle");
                String cardType = cardObj.getString("cardType");

                Log.d("MappingFunctions", "convertJsonFormatForQuotePage cardTitle=" + cardTitle + ", cardType=" + cardType);

                QuotePageCard card = new QuotePageCard();
                card.setCardTitle(cardTitle);
                card.setCardType(cardType);

                cards.add(card);
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        return cards;
    }


    public static String readAsset(Context context, String fileName) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            // Sizes the buffer from available() and fills it with a single read, then decodes it
            // as UTF-8. An I/O failure returns null instead of text.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

}
