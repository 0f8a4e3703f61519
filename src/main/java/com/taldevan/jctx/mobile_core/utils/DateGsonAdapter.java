/*
 * Turns a JSON date into a Date by trying three forms in turn: the "/Date(...)/" wrapper, a bare
 * millisecond count, then formatted text. The formatted text goes through NumberUtils.formatTime
 * and is parsed with a pattern chosen by its length. A parse or runtime failure in any branch is
 * rethrown as JsonParseException carrying the trimmed text.
 */
package com.taldevan.jctx.mobile_core.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Gson 日期解析：支持 WCF 的 "/Date(毫秒+时区)/"、毫秒数以及 "yyyy-MM-dd HH:mm:ss"（'T' 或 '/' 分隔亦可）
 */
public class DateGsonAdapter implements JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        String text = json.getAsString().trim();
        try {
            if (text.startsWith("/Date(")) {
                // 毫秒数为 UTC 时间，其后的时区偏移只用于显示
                String millis = text.substring(6, text.indexOf(')'));
                // Requiring zone > 0 keeps a leading minus: in "-500" the '-' is at 0, so nothing
                // is cut, while "1500-0100" is cut to "1500".
                int zone = Math.max(millis.lastIndexOf('+'), millis.lastIndexOf('-'));
                if (zone > 0) {
                    millis = millis.substring(0, zone);
                }
                return new Date(Long.parseLong(millis));
            }
            if (text.matches("-?\\d+")) {
                return new Date(Long.parseLong(text));
            }
            String normalized = NumberUtils.formatTime(text);
            // A text longer than 10 characters is taken to include a time. A 10-character date
            // alone is parsed as midnight in the default time zone.
            String pattern = normalized.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
            // A new SimpleDateFormat is created per call; the class is not thread-safe, so none is
            // shared between calls.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(normalized);
        } catch (ParseException | RuntimeException e) {
            throw new JsonParseException("Unparseable date: " + text, e);
        }
    }
}
