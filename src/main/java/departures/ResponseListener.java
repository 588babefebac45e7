/*
 * Callbacks for a Volley request: the error, or the JSON response.
 */
package departures;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface ResponseListener {
    public void onErrorResponse(VolleyError e);
    public void onResponse(JSONObject response);
}
