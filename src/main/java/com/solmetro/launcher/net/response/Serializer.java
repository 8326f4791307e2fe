/*
 * Defines two-way conversion between text payloads and typed objects, together with a static
 * registry that MessageBody consults. The registry maps an exact class, then a content type, to a
 * serializer. It is filled once by the static initializer when the class is first used. lookup
 * returns null when either key is absent and leaves the error to the caller. No superclass or
 * interface search is done, so each concrete type needs its own entry.
 */
package com.solmetro.launcher.net.response;

import com.solmetro.launcher.json.AppConfigSerializer;
import com.solmetro.launcher.json.AppItemSerializer;
import com.solmetro.launcher.json.AppListSerializer;
import com.solmetro.launcher.json.DateSerializer;
import com.solmetro.launcher.json.ErrorSerializer;
import com.solmetro.launcher.json.IconArraySerializer;
import com.solmetro.launcher.json.IconCustomizationSerializer;
import com.solmetro.launcher.json.IconSerializer;
import com.solmetro.launcher.json.MarkerSerializer;
import com.solmetro.launcher.json.OrderedListSerializer;
import com.solmetro.launcher.json.SenderIdSerializer;
import com.solmetro.launcher.json.WebAppSerializer;
import com.solmetro.launcher.model.Config;
import com.solmetro.launcher.model.ContactBatch;
import com.solmetro.launcher.model.IdLabel;
import com.solmetro.launcher.model.Item;
import com.solmetro.launcher.model.Member;
import com.solmetro.launcher.model.MemberResult;
import com.solmetro.launcher.model.Thread;
import com.solmetro.launcher.net.request.ContentType;
import com.solmetro.launcher.model2.LabelHolder;
import com.solmetro.launcher.webapp.WebAppIcon;
import com.solmetro.launcher.webapp.WebAppItem;
import com.solmetro.launcher.webapp.WebAppsResponse;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public interface Serializer<T>
{
    T deserialize(String body);
    String serialize(T object);

    class SerializerRegistry {

        /**
         * The outer map is keyed by class and the inner map by content type. Raw types let a
         * single map hold serializers of differing type parameters.
         */
        private static final Map<Class, Map<ContentType, Serializer>> serializers =
                new ConcurrentHashMap<>();

        static {

            // Each JSON entry binds one exact class. MessageBody casts the result to the caller's
            // type, so each serializer must produce or accept instances of the class it is
            // registered under.
            register(String.class, ContentType.JSON, new StringSerializer());
            register(JSONObject.class, ContentType.JSON, new JsonObjectSerializer());
            register(JSONArray.class, ContentType.JSON, new JsonArraySerializer());
            register(Config.class, ContentType.JSON, new MarkerSerializer());
            register(ContactBatch.class, ContentType.JSON, new AppConfigSerializer());
            register(IdLabel.class, ContentType.JSON, new ErrorSerializer());
            register(MemberResult.class, ContentType.JSON, new IconCustomizationSerializer());
            register(Member.class, ContentType.JSON, new IconSerializer());
            register(Date.class, ContentType.JSON, new DateSerializer());
            register(Item.class, ContentType.JSON, new AppItemSerializer());
            register(Thread.class, ContentType.JSON, new OrderedListSerializer());
            register(WebAppIcon[].class, ContentType.JSON, new IconArraySerializer());
            register(WebAppItem.class, ContentType.JSON, new WebAppSerializer());
            register(LabelHolder.class, ContentType.JSON, new SenderIdSerializer());
            register(WebAppsResponse.class, ContentType.JSON, new AppListSerializer());

            // UNKNOWN entries use the StringSerializer from the json package, not the one in this
            // package. The Object.class entry only matches a lookup for Object itself, because
            // lookup compares classes exactly.
            register(String.class, ContentType.UNKNOWN, new com.solmetro.launcher.json.StringSerializer());
            register(Object.class, ContentType.UNKNOWN, new com.solmetro.launcher.json.StringSerializer());

        }

        /**
         * For example, lookup(String.class, UNKNOWN) finds its entry, while lookup(String.class,
         * IMAGE) returns null because String has no IMAGE entry.
         */
        public static Serializer lookup(Class<?> clazz, ContentType contentType){

            Map<ContentType, Serializer> map = serializers.get(clazz);
            if (map == null){
                return null;
            }
            return map.get(contentType);
        }

        /**
         * The inner map is created on the first registration of a class. Registering the same
         * class and content type again replaces the earlier serializer.
         */
        private static void register(Class clazz, ContentType contentType, Serializer<?> serializer) {
            if (!serializers.containsKey(clazz)) {
                Map<ContentType, Serializer> map = new ConcurrentHashMap<>();
                serializers.put(clazz, map);
            }
            serializers.get(clazz).put(contentType, serializer);
        }


    }

}
