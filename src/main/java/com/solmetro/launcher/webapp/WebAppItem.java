package com.solmetro.launcher.webapp;

/**
 * Data object for holding the item in "get a list of web apps" response.
 *
 */
public class WebAppItem {

    private int type;
    private String id;
    private String name;
    private String iconChangeKey;
    private WebAppExtras extras;

    /**
     * One entry of the list response. type is stored separately from the id.
     */
    public WebAppItem(int type, String id, String name, String iconChangeKey, WebAppExtras webAppExtras) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.iconChangeKey = iconChangeKey;
        this.extras = webAppExtras;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconChangeKey() {
        return iconChangeKey;
    }

    public WebAppExtras getExtras() {
        return extras;
    }

    /**
     * Items are equal only when type, id, name, iconChangeKey and extras all match, with null
     * matching only null. The same app with a new type is therefore a different item.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        WebAppItem webAppItem = (WebAppItem) object;

        if (type != webAppItem.type) {
            return false;
        }
        if (id != null ? !id.equals(webAppItem.id) : webAppItem.id != null) {
            return false;
        }
        if (name != null ? !name.equals(webAppItem.name) : webAppItem.name != null) {
            return false;
        }
        if (iconChangeKey != null ? !iconChangeKey.equals(webAppItem.iconChangeKey) : webAppItem.iconChangeKey != null) {
            return false;
        }
        return extras != null ? extras.equals(webAppItem.extras) : webAppItem.extras == null;

    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal items hash alike. A null field counts as 0.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (iconChangeKey != null ? iconChangeKey.hashCode() : 0);
        result = 31 * result + (extras != null ? extras.hashCode() : 0);
        result = 31 * result + type;
        return result;
    }

    @Override
    public String toString() {
        return "WebApp{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", iconChangeKey='" + iconChangeKey + '\'' +
                ", webAppExtras=" + extras +
                '}';
    }
}
