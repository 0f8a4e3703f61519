/*
 * Volley listener that turns a JSON array of previous-day quotes into updates on the Commodity
 * objects held in a shared map keyed by goods code. Each array element is re-serialised and parsed
 * by Gson into a LastDayQuoteJson, with Date fields read through DateGsonAdapter. A commodity that
 * has no last time yet is seeded with that time and with last and ask prices computed from the
 * quote. The open, bid and pre-close fields are overwritten for every matched symbol. All matched
 * goods codes then go to the LoginReceiver in a single sendPushPrice call.
 */
package com.taldevan.jctx.business.global;

import android.content.Context;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.taldevan.jctx.business.data.Commodity;
import com.taldevan.jctx.business.data.gson.LastDayQuoteJson;
import com.taldevan.jctx.mobile_core.utils.DateGsonAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

class LastDayQuoteListener implements Response.Listener {

    final LoginReceiver receiver;
    /**
     * Raw map from goods code to Commodity, shared with the caller, so updates made here are seen
     * wherever the map is used.
     */
    final HashMap quoteMap;
    final Context context;

    LastDayQuoteListener(LoginReceiver receiver, HashMap quoteMap, Context context) {
        this.receiver = receiver;
        this.quoteMap = quoteMap;
        this.context = context;
    }

    public void parseQuotes(JSONArray response) {
        try {
            GsonBuilder mapBuilder = new GsonBuilder();
            mapBuilder.registerTypeAdapter(Date.class, new DateGsonAdapter());
            Gson mapGson = mapBuilder.create();
            // Only the time of day is kept; a last time of 14:05:09 on any date gives the string
            // "14:05:09".
            DateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
            ArrayList goodsCodes = new ArrayList();
            for (int i = 0; i < response.length(); ++i) {
                JSONObject jsonObject = response.getJSONObject(i);
                String json = jsonObject.toString();

                LastDayQuoteJson quote = mapGson.fromJson(json, LastDayQuoteJson.class);
                String lastTime = format.format(quote.getLastTime());
                // Symbols of three characters or fewer are skipped entirely: their commodity is
                // not touched and their code is not pushed. For example, a symbol "AAA123 " yields
                // the goods code "123".
                if (quote.getSymbol().length() > 3) {
                    // the goods code follows a three-character symbol prefix
                    String goodsCode = quote.getSymbol().substring(3).trim();
                    // A code missing from the map gives null here, and the resulting exception
                    // ends the whole batch in the catch, so no push is sent for any code.
                    Commodity commodity = (Commodity) quoteMap.get(goodsCode);
                    // Seeding happens only while the last time is still the empty string. Once it
                    // is set, later batches leave the last and ask prices as they are.
                    if (commodity.getLastTime().length() <= 0) {
                        commodity.setLastTime(lastTime);
                        commodity.updateLast(quote.getLast(), 1.0, 0.0, commodity.getDigits());
                        commodity.computeLastPrice(quote.getAsk(), commodity.getLast(), 1.0, commodity.getPrecision(),
                                commodity.getBidLimit(), commodity.getTickSize(), commodity.getSellSide());
                        commodity.computeAskPrice(quote.getBid(), commodity.getLast(), 1.0, commodity.getPrecision(),
                                commodity.getBidLimit(), commodity.getTickSize(), commodity.getBuySide());
                    }
                    commodity.setOpenPrice(quote.getLowest());
                    commodity.setBidPrice(quote.getHighest());
                    commodity.setPreClose(String.valueOf(quote.getPreClose()));
                    goodsCodes.add(goodsCode);
                }

            }
            // One push call covers every matched code. If nothing matched, an empty array is
            // passed.
            receiver.sendPushPrice(context, (String[]) goodsCodes.toArray(new String[goodsCodes.size()]));
        } catch (Exception e) {
            // Any parse or lookup failure is only printed, and commodities updated before the
            // failure keep their changes.
            e.printStackTrace();
        }

    }

    @Override
    public void onResponse(Object o) {
        // The cast expects the request to deliver a JSONArray. Any other type fails here, outside
        // parseQuotes's try block.
        parseQuotes((JSONArray) o);
    }
}
