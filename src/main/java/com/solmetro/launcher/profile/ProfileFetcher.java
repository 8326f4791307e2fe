/*
 * Looks up one account's profile in the enterprise directory and reports the result. fetchProfile
 * builds a JSON query and posts it to the directory lookup path. The send uses a queue with three
 * retries and an accept condition of response success, and this object receives the reply.
 * onResponse treats an unsuccessful response, an IdLabel status body or an empty array as failure
 * and tells the ProfileCache singleton. A non-empty array has its first element saved into
 * ProfileHolder, and the stored profile goes to the listener. Failures always go to the
 * ProfileCache singleton, while successes go to the listener passed to the constructor.
 */
package com.solmetro.launcher.profile;

import com.solmetro.launcher.ProfileHolder;
import com.solmetro.launcher.model.IdLabel;
import com.solmetro.launcher.net.CertificateHttpClient;
import com.solmetro.launcher.net.queue.Priority;
import com.solmetro.launcher.net.queue.QueueBuilder;
import com.solmetro.launcher.net.queue.QueueFactory;
import com.solmetro.launcher.net.request.ContentType;
import com.solmetro.launcher.net.request.MessageBody;
import com.solmetro.launcher.net.request.Request;
import com.solmetro.launcher.net.response.Response;
import com.solmetro.launcher.net.response.ResponseCallback;
import com.solmetro.launcher.util.LauncherLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProfileFetcher implements ResponseCallback {
    private final String account;
    private final ProfileListener listener;

    void fetchProfile() {
        LauncherLog.infoWithTag(this, "Profile Service", "Request profile for " + LauncherLog.describe(account));
        JSONObject data = new JSONObject();

        // Account and SearchKey both carry the account. UserShape names the fields wanted back.
        // MaxNumber caps the matches at 10, but onResponse reads only the first.
        try {
            data
                .put("Account", account)
                .put("SearchKey", account)
                .put("MaxNumber", 10);
            JSONArray userShape = new JSONArray()
                    .put("DisplayName")
                    .put("GivenName")
                    .put("Surname")
                    .put("Photo")
                    .put("WeddingAnniversary");
            data.put("UserShape", userShape);
        } catch (JSONException e) {
            LauncherLog.infoWithTag(this, "Profile Service", "JSONException occurred when fetching profile.");
        }

        Request request = Request.post("com.solmetro.gdservice.enterprise.directory",
                "/directoryservice/lookupuser", null, new MessageBody(ContentType.JSON, data));

        final CertificateHttpClient httpClient = CertificateHttpClient.getInstance();
        final QueueBuilder<Response> builder = QueueFactory.<Response>newBuilder();
        // The accept condition means a response counts as accepted only when isSuccessful returns
        // true.
        builder.setRetries(3);
        builder.setAcceptCondition(new Priority<Response>() {
            @Override
            public boolean accept(Response object) {
                return object.isSuccessful();
            }
        });
        // Passing this makes onResponse the single place where the outcome is handled.
        httpClient.send(request, builder.build(), this);
    }

    @Override
    public void onResponse(Response response, Request request) {
        // An unsuccessful response ends the fetch at once, so ProfileCache can start a new one on
        // the next getProfile.
        if (!response.isSuccessful()) {
            ProfileCache.getInstance().onFetchFailed();
            return;
        }

        // An IdLabel body is a status reply, not a profile. Only id 2001 is logged; any other id
        // is dropped without a callback. Like an empty result, it ends the fetch with no profile.
        IdLabel label = response.parseBody(IdLabel.class);

        if (label != null) {
            ProfileCache.getInstance().onFetchFailed();
            if (label.getId() == 2001) {
                LauncherLog.infoWithTag(this, "Profile Service", "onResponse: SUBSCRIPTION_NOT_FOUND");
            }
        } else {
            // The body is tried as an array only when it did not parse as an IdLabel.
            JSONArray array = response.parseBody(JSONArray.class);
            if (array != null && array.length() > 0) {
                // optJSONObject returns null when element 0 is not a JSON object, instead of
                // throwing.
                JSONObject jsonObject = array.optJSONObject(0);
                synchronized (this) {
                    ProfileHolder holder = ProfileHolder.getInstance();
                    holder.saveProfile(jsonObject);
                    // The listener receives the profile as ProfileHolder builds it after the save,
                    // not the raw JSON. When ProfileCache is the listener, this also clears its
                    // pending fetch and records the load time.
                    listener.onProfileLoaded(holder.getProfile());
                }
            } else {
                ProfileCache.getInstance().onFetchFailed();
            }
        }
    }

    ProfileFetcher(String account, ProfileListener listener) {
        this.account = account;
        this.listener = listener;
    }
}
