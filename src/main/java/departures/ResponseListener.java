package departures;

import com.android.volley.VolleyError;

import api.ApiResponse;

/**
 * Callback pair for an API request; exactly one of the two methods is expected per request.
 */
public interface ResponseListener {
    public void onErrorResponse(VolleyError e);
    public void onResponse(ApiResponse response);
}
