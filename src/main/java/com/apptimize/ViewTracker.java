/*
 * Wraps a view in a ScrollPositionJson; the test reads the view's vertical scroll back from it.
 */
package com.apptimize;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class ViewTracker {
    JSONObject getScrollPosition(View view) throws JSONException {
        return new ScrollPositionJson(this, view);
    }
}
