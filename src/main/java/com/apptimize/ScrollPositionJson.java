package com.apptimize;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON object holding the horizontal and vertical scroll position of a View.
 */
class ScrollPositionJson extends JSONObject {
    final View view;
    final ViewTracker tracker;

    ScrollPositionJson(ViewTracker tracker, View view) throws JSONException {

        this.tracker = tracker;
        this.view = view;
        put("".intern(), view.getScrollX());
        put("".intern(),   view.getScrollY());
    }

}
