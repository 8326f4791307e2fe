/*
 * Keeps one JSON entry per store on the server-side JSON store, reached through the shared
 * CertificateHttpClient with a user-scope header. load issues GET and save issues PUT. When the
 * PUT answers 404, save falls back to a POST create. remove and clear issue DELETE. Results arrive
 * asynchronously through the JsonStoreCallback given at construction. Every request gets a queue
 * with three retries and a response filter.
 */
package com.solmetro.launcher.net;

import com.solmetro.launcher.net.queue.Priority;
import com.solmetro.launcher.net.queue.QueueBuilder;
import com.solmetro.launcher.net.queue.QueueFactory;
import com.solmetro.launcher.net.request.ContentType;
import com.solmetro.launcher.net.request.MessageBody;
import com.solmetro.launcher.net.request.Request;
import com.solmetro.launcher.net.response.Response;
import com.solmetro.launcher.net.response.ResponseCallback;
import com.solmetro.launcher.util.LauncherLog;

@SuppressWarnings("WeakerAccess")
public class JsonStore <T> {

  /**
   * Package-visible so that JsonStoreResponseHandler can report create results to the same
   * callback.
   */
  final JsonStoreCallback<T> callback;

  /**
   * Shared by load and save. Its only filter accepts any non-null response, whereas the create and
   * delete builders use filters that also look at the status.
   */
  private final QueueBuilder<Response> requestQueue;

  private final String path;

  public JsonStore(String entryName, JsonStoreCallback<T> callback) {

    // For example, entryName "prefs" gives /jsonstore/prefs, and remove("x") then targets
    // /jsonstore/prefs/x.
    this.path = String.format("/jsonstore/%s", entryName);
    this.callback = callback;

    final QueueBuilder<Response> builder = QueueFactory.builder();

    builder.addFilter(new Priority() {
      @Override
      public boolean accept(Object object) {
        return object != null;
      }
    });

    builder.setRetries(3);

    requestQueue = builder;
  }

  private Request.HeaderBuilder userScopeHeaders() {

    final Request.HeaderBuilder builder = new Request.HeaderBuilder();
    builder.add("X-Good-GEMS-Scope", "USER");
    return builder;
  }

  private void deleteEntry(final String entryName) {

    String route;

    // A null name targets the store path itself, which is how clear deletes the whole entry.
    if (entryName != null) {
      route = path + "/" + entryName;
    } else {
      route = path;
    }

    LauncherLog.info(JsonStore.class, "Delete jsonstore entry for " + route);

    Request request = Request.delete(
        "com.solmetro.gdservice.enterprise.followme",
        route,
        userScopeHeaders());

    final CertificateHttpClient client = CertificateHttpClient.getInstance();

    // A builder of its own, so the remove's filter stays off the shared one.
    final QueueBuilder<Response> builder = QueueFactory.builder();
    builder.setRetries(3);
    builder.addFilter(new Priority() {
      @Override
      public boolean accept(Object object) {
        Response response = (Response) object;
        // Accepts a 404 as well as a successful status.
        return response != null && (response.getHttpStatus() == 404 ||
                response.isSuccessful());
      }
    });

    client.send(request, builder.build(), new ResponseCallback() {
      @Override
      public void onResponse(Response response, Request request) {

        // Only a successful status calls onRemoved. A 404 passes the filter but reports nothing,
        // and other failures are silent.
        if (response.isSuccessful()) {
          callback.onRemoved(entryName);
        }
      }
    });
  }

  public void clear() {

    deleteEntry(null);
  }

  public interface JsonStoreCallback<T> {

    void onSaved(T entry);

    void onSaveFailed(T entry);

    void onLoaded(T entry);

    void onRemoved(String entryName);
  }

  /**
   * The class is passed in because the generic T is erased at runtime and parseBody needs a
   * concrete type.
   */
  public void load(final Class<T> type) {

    LauncherLog.info(JsonStore.class, new StringBuilder("Get jsonstore entry for ")
        .append(path)
        .toString());

    Request request = Request.get(
        "com.solmetro.gdservice.enterprise.followme",
        path,
        userScopeHeaders());

    CertificateHttpClient.getInstance().send(
        request,
        requestQueue.build(),
        new ResponseCallback() {
          @Override
          public void onResponse(Response response, Request request) {

            // A failed load produces no callback at all.
            if (response.isSuccessful()) {
              callback.onLoaded(response.parseBody(type));
            }
          }
        });
  }

  public void save(final T value) {

    LauncherLog.info(JsonStore.class, new StringBuilder("Update jsonstore entry for ")
        .append(path)
        .toString());

    Request request = Request.put(
        "com.solmetro.gdservice.enterprise.followme",
        path,
        userScopeHeaders(),
        new MessageBody(
            ContentType.JSON,
            value));

    CertificateHttpClient.getInstance().send(
        request,
        requestQueue.build(),
        new ResponseCallback() {
          @Override
          public void onResponse(Response response, Request request) {

            // A 404 from the PUT is treated as a missing entry, so the value is posted instead.
            // The POST's outcome reaches onSaved or onSaveFailed through JsonStoreResponseHandler.
            if (response.getHttpStatus() == 404) {

              create(JsonStore.this, value);

            } else if (response.isSuccessful()) {
              callback.onSaved(value);
            } else {
              callback.onSaveFailed(value);
            }
          }
        });
  }

  /**
   * Posts the value to the given store's path using that store's headers. The raw store and the
   * Object value are handed on to JsonStoreResponseHandler, which reports the result.
   */
  static void create(final JsonStore store, final Object value) {

    LauncherLog.info(JsonStore.class,
        new StringBuilder("Create jsonstore entry for ")
            .append(store.path)
            .toString());

    Request request = Request.post(
        "com.solmetro.gdservice.enterprise.followme",
        store.path,
        store.userScopeHeaders(),
        new MessageBody(
            ContentType.JSON,
            value));

    final CertificateHttpClient client = CertificateHttpClient.getInstance();

    // A builder of its own, so the create's filter stays off the shared one.
    final QueueBuilder<Response> builder = QueueFactory.builder();
    builder.setRetries(3);
    // Unlike the shared filter, this one accepts only successful responses.
    builder.addFilter(new SuccessFilter(store));

    client.send(
        request,
        builder.build(),
        new JsonStoreResponseHandler(store, value));
  }

  public void remove(String entryName) {

    deleteEntry(entryName);
  }
}
