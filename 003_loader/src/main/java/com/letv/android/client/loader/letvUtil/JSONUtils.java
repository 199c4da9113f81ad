/*
 * Parses a response string into a JSONObject and hands it to a parser.
 */
package com.letv.android.client.loader.letvUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
    private static final boolean DEBUG = false;

    public static BaseType consume(Parser<? extends BaseType> parser, String content) throws Exception {
        if (parser == null) return null;
        // A top-level array that mentions "keyword" is wrapped as {keyword:[...]}; JSONObject
        // accepts the unquoted key, so the array can be parsed as an object.
        if (content.startsWith("[") && content.contains("keyword")) {
            content = "{keyword:" + content + "}";
        }
        try {
            JSONObject reader = new JSONObject(content);
            final Iterator<String> it = reader.keys();
            // An empty object such as {} is rejected before the parser sees it.
            if (!it.hasNext()) {
                throw new Exception("Error parsing JSON response, object had no single child key.");
            }
            return parser.parse(reader);
        } catch (JSONException ex) {
            throw new Exception("Error parsing JSON response: " + ex.getMessage());
        }
    }
}
