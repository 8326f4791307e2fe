/*
 * Wraps a request or response payload with its content type and converts it through the serializer
 * registry. The registry is keyed by a class and the content type. deserialize reads the payload's
 * string form as a caller-chosen class, and serialize turns the stored object back into text using
 * its own runtime class. formatBody renders the payload for logs by first trying to parse it as
 * JSON.
 */
package com.solmetro.launcher.net.request;

import com.solmetro.launcher.net.response.Serializer;
import com.solmetro.launcher.util.JsonFormatter;
import com.solmetro.launcher.util.LauncherLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MessageBody {
    private final ContentType contentType;
    private final Object body;
    private final Class<?> bodyClass;

    public MessageBody(ContentType contentType, Object body){
        this.contentType = contentType;
        this.body = body;
        // The body must be non-null here, because getClass() on null throws NullPointerException.
        this.bodyClass = body.getClass();
    }

    public ContentType getContentType() {
        return contentType;
    }

    public <T> T deserialize(Class<T> clazz){

        // The lookup uses the requested class, not bodyClass, so a String body from a response can
        // be read as any type registered for this content type, e.g. JSONObject.class with JSON.
        Serializer<T> serializer = Serializer.SerializerRegistry.lookup(clazz, contentType);
        if (serializer != null){
            return serializer.deserialize(body == null ? null : body.toString());
        }
        throw new RuntimeException("No serializer for class " + clazz.getSimpleName() + " and contentType " + contentType.getMimeType() + ". Register it with registerSerializer() method of MessageBody class");

    }

    public String serialize(){

        // The match is on the exact runtime class, so a subclass of a registered type finds no
        // serializer and the call throws.
        Serializer serializer = Serializer.SerializerRegistry.lookup(bodyClass, contentType);
        if (serializer != null){
            return body != null ? serializer.serialize(body) : null;
        }
        throw new RuntimeException("No serializer for class " + bodyClass.getSimpleName() + " and contentType " + contentType.getMimeType() + ". Register it with registerSerializer() method of MessageBody class");
    }

    @Override
    public String toString(){
        // This throws whenever serialize does, i.e. when the body's class has no serializer for
        // this content type.
        return contentType + ":" + serialize();
    }

    public String formatBody() {
        String jsonString = this.body.toString();
        JSONObject jsonObject;
        JSONTokener tokener;
        if (jsonString == null)
            return "Body == NULL";

        // A JSON object is pretty-printed and a JSON array is formatted. Any other JSON value,
        // such as a bare string or number, falls back to toString().
        try {
            tokener = new JSONTokener(jsonString);
            Object object = tokener.nextValue();
            if (object instanceof JSONObject) {
                jsonObject = (JSONObject) object;
            } else if (object instanceof JSONArray) {
                JSONArray jArray = (JSONArray) object;
                return JsonFormatter.format(jArray);
            } else {
                return toString();
            }
        } catch (JSONException e) {
            // With logging enabled, unparseable text is replaced by a fixed placeholder instead of
            // being echoed.
            if (LauncherLog.isLoggingEnabled()){
                return "Filter unsanitized json response";
            }
            return toString();
        }
        // A JSON object that fails to format yields null
        try {
            return JsonFormatter.formatObject(jsonObject, 0);
        } catch (JSONException e) {
            return null;
        }
    }

}
