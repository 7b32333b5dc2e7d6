package network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import player.ActionCallback;

/**
 * Posts request data to the backend. The reply, or null when the request fails, goes to listener
 * with this task's request key.
 */
public final class RequestTask implements Response.Listener<JSONObject> {

    public interface ResponseListener {
        void onResponse(JSONObject response, int requestKey);
    }

    public static RequestQueue queue;
    public final Context context;
    public final int requestKey;
    /**
     * Set after sendRequest is fine: replies are delivered later on the main thread.
     */
    public ResponseListener listener;

    public RequestTask(Context context, int requestKey) {
        this.context = context;
        this.requestKey = requestKey;
    }

    public final void sendRequest(JSONObject data, String url) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        // ActionCallback's error role hands null to the listener.
        queue.add(new JsonObjectRequest(Request.Method.POST, url, data, this, new ActionCallback(this, 8)));
    }

    @Override
    public final void onResponse(JSONObject response) {
        listener.onResponse(response, requestKey);
    }
}
