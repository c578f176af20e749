/*
 * Reads a theme configuration XML into a two-level map, from module type to item name to
 * ThemeItem, and can write that map back out as XML. When the configuration names a parent, parse
 * loads the xml resource skin_<parent>_config, parses it recursively and merges its items in
 * before reading its own. The theme's items then replace inherited items of the same name.
 * saveConfig writes the root through writeHeader, then each module and item through
 * ThemeItem.writeItem, using the attributes parse reads back.
 */
package app.theme;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.Xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import app.AppConfigHolder;
import app.prefs.process.PrefUtils;
import app.util.ResourceIds;

import com.brirevel.kb.common.statistic.EventLogger;

import report.ErrorReporter;

public final class ThemeConfigurations {
    public boolean animatable;
    public String animator;
    public Context context;
    /**
     * Raw map from module type string to a Map of item name to ThemeItem; keys can be null when a
     * module or item lacks its type or name attribute.
     */
    public final HashMap modules = new HashMap();
    public String parent;
    public String theme;
    public String themeName;
    public int version = 0;

    /**
     * One module item: either a ref or a type and value, plus flags that are written out only when
     * true.
     */
    public static final class ThemeItem {
        public String colorList;
        public boolean dynamic;
        /**
         * Set when merge brought the item in from a parent configuration, or when the item was
         * read with parent="true".
         */
        public boolean isParent;
        public boolean noCache;
        public String ref;
        public String type;
        public String value;

        public ThemeItem() {
        }

        public ThemeItem(String type, String value) {
            this.type = type;
            this.value = value;
        }

        public final void writeItem(XmlSerializer xmlSerializer, String name) throws IOException {
            xmlSerializer.startTag(null, "item");
            xmlSerializer.attribute(null, "name", name);
            // A non-empty ref replaces type and value entirely, so a ref item is saved without
            // them even when they are set.
            if (TextUtils.isEmpty(this.ref)) {
                xmlSerializer.attribute(null, "type", this.type);
                xmlSerializer.attribute(null, "value", this.value);
            } else {
                xmlSerializer.attribute(null, "ref", this.ref);
            }
            if (!TextUtils.isEmpty(this.colorList)) {
                xmlSerializer.attribute(null, "color-list", this.colorList);
            }
            if (this.noCache) {
                // Flags are written only when true, as the string "true", which is exactly what
                // parse compares against; a false flag is left out and reads back as false.
                xmlSerializer.attribute(null, "no-cache", "" + this.noCache);
            }
            if (this.isParent) {
                xmlSerializer.attribute(null, "parent", "" + this.isParent);
            }
            if (this.dynamic) {
                xmlSerializer.attribute(null, "dynamic", "" + this.dynamic);
            }
            xmlSerializer.endTag(null, "item");
        }
    }

    public ThemeConfigurations() {
    }

    /**
     * isParent is true when parsing a parent configuration; then the theme type preference is not saved.
     */
    public static ThemeConfigurations parse(XmlPullParser xmlPullParser, String themeName, Context context, boolean isParent) throws IOException, XmlPullParserException {
        // Walks the whole event stream; every configuration start tag fills this one object, so a
        // second configuration element would add its modules to the same map and overwrite the
        // header fields.
        ThemeConfigurations themeConfigurations = new ThemeConfigurations();
        themeConfigurations.context = context;
        themeConfigurations.themeName = themeName;
        int eventType = xmlPullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG && "configuration".equals(xmlPullParser.getName())) {
                // The theme type preference is keyed by theme name: type="2" for theme "blue"
                // stores 2 under key_theme_type_blue. A non-numeric type stores 0, and a missing
                // or empty one stores nothing.
                if (!isParent) {
                    String typeValue = xmlPullParser.getAttributeValue(null, "type");
                    if (!TextUtils.isEmpty(typeValue)) {
                        int themeType;
                        try {
                            themeType = Integer.parseInt(typeValue);
                        } catch (Exception e) {
                            ErrorReporter.report("com/brirevel/kb/common/util/TypeUtils", "convertStringToInt", e);
                            themeType = 0;
                        }
                        PrefUtils.saveInt(themeConfigurations.context, themeType, "key_theme_type_" + themeConfigurations.themeName);
                    }
                }
                int version;
                try {
                    // Integer.parseInt throws on a missing attribute as well as on non-digits, so
                    // both fall back to version 0.
                    version = Integer.parseInt(xmlPullParser.getAttributeValue(null, "version"));
                } catch (Exception e) {
                    ErrorReporter.report("com/brirevel/kb/common/util/TypeUtils", "convertStringToInt", e);
                    version = 0;
                }
                themeConfigurations.version = version;
                String animatableValue = xmlPullParser.getAttributeValue(null, "animatable");
                // Only the exact lowercase string "true" enables animation; "TRUE" or "1" leave it
                // false.
                themeConfigurations.animatable = !TextUtils.isEmpty(animatableValue) && "true".equals(animatableValue);
                themeConfigurations.animator = xmlPullParser.getAttributeValue(null, "animator");
                themeConfigurations.theme = xmlPullParser.getAttributeValue(null, "theme");
                themeConfigurations.parent = xmlPullParser.getAttributeValue(null, "parent");
                // The parent name becomes a resource name, so parent "dark" looks up the xml
                // resource skin_dark_config.
                if (!TextUtils.isEmpty(themeConfigurations.parent)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("skin_");
                    stringBuilder.append(themeConfigurations.parent);
                    stringBuilder.append("_config");
                    String parentConfigName = stringBuilder.toString();
                    XmlResourceParser xmlResourceParser = null;
                    Resources resources = themeConfigurations.context.getResources();
                    int parentConfigId = ResourceIds.getIdentifier(AppConfigHolder.getApplication(), "xml", parentConfigName);
                    if (parentConfigId > 0) {
                        // Items of the parent configuration are merged in first
                        try {
                            xmlResourceParser = resources.getXml(parentConfigId);
                            // The recursive call passes a null name and isParent true, so a
                            // parent's own parent is resolved the same way and no type preference
                            // is written for it. merge then flags every inherited item as a parent
                            // item.
                            themeConfigurations.merge(parse(xmlResourceParser, null, themeConfigurations.context, true).modules);
                        } catch (XmlPullParserException e) {
                            // A failed parent parse is reported and parsing goes on with only this
                            // configuration's own items; only errors caught as Throwable
                            // propagate.
                            ErrorReporter.report("com/brirevel/kb/theme/ThemeConfigurations", "parseParent", e);
                            e.printStackTrace();
                        } catch (IOException e) {
                            ErrorReporter.report("com/brirevel/kb/theme/ThemeConfigurations", "parseParent", e);
                            e.printStackTrace();
                        } catch (Exception e) {
                            ErrorReporter.report("com/brirevel/kb/theme/ThemeConfigurations", "parseParent", e);
                            e.printStackTrace();
                        } catch (Throwable th) {
                            ErrorReporter.report("com/brirevel/kb/theme/ThemeConfigurations", "parseParent", th);
                            throw th;
                        } finally {
                            if (xmlResourceParser != null) {
                                xmlResourceParser.close();
                            }
                        }
                    } else {
                        // Parent config resource is missing
                        ThemeManager.getInstance().switchTheme(new DefaultTheme(themeConfigurations.context, DefaultTheme.resolveThemeName()));
                        // After falling back to the default theme, parsing still continues, so the
                        // returned object holds only this file's own modules.
                        EventLogger.logEvent(200397, "parseParent fail");
                        EventLogger.logEvent(101290, null);
                        themeConfigurations.context.getPackageName();
                    }
                }
                // Reads modules until the configuration end tag; the outer loop then resumes from
                // that end tag.
                int eventType2 = xmlPullParser.getEventType();
                while (eventType2 != XmlPullParser.END_DOCUMENT) {
                    eventType2 = xmlPullParser.next();
                    if (eventType2 == XmlPullParser.START_TAG) {
                        if ("module".equals(xmlPullParser.getName())) {
                            String moduleType = xmlPullParser.getAttributeValue(null, "type");
                            // Reuses a module map the parent merge already filled, so items read
                            // below overwrite inherited items of the same name while other
                            // inherited items stay.
                            Map map = (Map) themeConfigurations.modules.get(moduleType);
                            if (map == null) {
                                map = new HashMap();
                            }
                            themeConfigurations.modules.put(moduleType, map);
                            int eventType3 = xmlPullParser.getEventType();
                            while (eventType3 != XmlPullParser.END_DOCUMENT) {
                                eventType3 = xmlPullParser.next();
                                if (eventType3 == XmlPullParser.START_TAG) {
                                    if ("item".equals(xmlPullParser.getName())) {
                                        String itemName = xmlPullParser.getAttributeValue(null, "name");
                                        String itemType = xmlPullParser.getAttributeValue(null, "type");
                                        String itemValue = xmlPullParser.getAttributeValue(null, "value");
                                        String parentFlag = xmlPullParser.getAttributeValue(null, "parent");
                                        String noCacheFlag = xmlPullParser.getAttributeValue(null, "no-cache");
                                        String refValue = xmlPullParser.getAttributeValue(null, "ref");
                                        String dynamicFlag = xmlPullParser.getAttributeValue(null, "dynamic");
                                        String colorListValue = xmlPullParser.getAttributeValue(null, "color-list");
                                        ThemeItem themeItem = new ThemeItem(itemType, itemValue);
                                        // Each flag comes from its own attribute; a missing
                                        // attribute leaves ref and colorList null and the flags
                                        // false.
                                        themeItem.noCache = "true".equals(noCacheFlag);
                                        themeItem.ref = refValue;
                                        themeItem.isParent = "true".equals(parentFlag);
                                        themeItem.dynamic = "true".equals(dynamicFlag);
                                        themeItem.colorList = colorListValue;
                                        map.put(itemName, themeItem);
                                    }
                                } else if (eventType3 == XmlPullParser.END_TAG && "module".equals(xmlPullParser.getName())) {
                                    break;
                                }
                            }
                        }
                    } else if (eventType2 == XmlPullParser.END_TAG && "configuration".equals(xmlPullParser.getName())) {
                        break;
                    }
                }
            }
            eventType = xmlPullParser.next();
        }
        return themeConfigurations;
    }

    /**
     * Writes the current modules to the file at path, replacing its contents. Modules and items
     * appear in HashMap iteration order, not in the order they were parsed.
     */
    public final void saveConfig(String path) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(new File(path));
            XmlSerializer xmlSerializer = Xml.newSerializer();
            xmlSerializer.setOutput(fileOutputStream, "UTF-8");
            // The header has no type attribute, so parsing a saved file stores no theme type
            // preference.
            writeHeader(xmlSerializer, this.parent, this.animator, this.theme, "" + this.version, this.animatable + "");
            Iterator it = this.modules.keySet().iterator();
            while (it.hasNext()) {
                String moduleType = (String) it.next();
                Map map = (Map) this.modules.get(moduleType);
                Set<String> keySet = map.keySet();
                xmlSerializer.startTag(null, "module");
                xmlSerializer.attribute(null, "type", moduleType);
                // Each value is cast to ThemeItem, as parse and merge store them; a
                // ClassCastException here goes to the Throwable branch and is reported and
                // rethrown after the stream is closed.
                for (String itemName : keySet) {
                    ((ThemeItem) map.get(itemName)).writeItem(xmlSerializer, itemName);
                }
                xmlSerializer.endTag(null, "module");
            }
            // Closes the configuration element that writeHeader opened; the serializer must end
            // tags in the reverse order it started them.
            xmlSerializer.endTag(null, "configuration");
            xmlSerializer.endDocument();
            xmlSerializer.flush();
        } catch (FileNotFoundException e) {
            ErrorReporter.report("com/brirevel/kb/theme/ThemeConfigurations", "saveConfig", e);
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e2) {
                    ErrorReporter.report("com/brirevel/kb/theme/ThemeConfigurations", "saveConfig", e2);
                }
            }
            EventLogger.logEvent(100742, null);
            return;
        } catch (IOException e) {
            ErrorReporter.report("com/brirevel/kb/theme/ThemeConfigurations", "saveConfig", e);
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e2) {
                    ErrorReporter.report("com/brirevel/kb/theme/ThemeConfigurations", "saveConfig", e2);
                }
            }
            EventLogger.logEvent(100742, null);
            return;
        } catch (Throwable th) {
            ErrorReporter.report("com/brirevel/kb/theme/ThemeConfigurations", "saveConfig", th);
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    ErrorReporter.report("com/brirevel/kb/theme/ThemeConfigurations", "saveConfig", e);
                }
            }
            throw th;
        }
        try {
            fileOutputStream.close();
        } catch (IOException e) {
            ErrorReporter.report("com/brirevel/kb/theme/ThemeConfigurations", "saveConfig", e);
        }
    }

    /**
     * Opens the document and leaves the configuration element open, so the caller must write
     * modules, end the configuration tag and end the document. parent, animator and theme are
     * written only when non-empty; version and animatable are always written, as strings.
     */
    public static void writeHeader(XmlSerializer xmlSerializer, String parent, String animator, String theme, String version, String animatable) throws IOException {
        xmlSerializer.startDocument("UTF-8", null);
        xmlSerializer.startTag(null, "configuration");
        if (!TextUtils.isEmpty(parent)) {
            xmlSerializer.attribute(null, "parent", parent);
        }
        if (!TextUtils.isEmpty(animator)) {
            xmlSerializer.attribute(null, "animator", animator);
        }
        if (!TextUtils.isEmpty(theme)) {
            xmlSerializer.attribute(null, "theme", theme);
        }
        xmlSerializer.attribute(null, "version", version);
        xmlSerializer.attribute(null, "animatable", animatable);
    }

    /**
     * Copies each module of hashMap into this configuration, creating a module map where none
     * exists; incoming items replace local items with the same name.
     */
    public final void merge(HashMap hashMap) {
        if (hashMap != null) {
            for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
                String moduleType = (String) entry.getKey();
                Map map = (Map) this.modules.get(moduleType);
                if (map == null) {
                    map = new HashMap();
                }
                Map incomingItems = (Map) entry.getValue();
                for (String itemName : (Set<String>) incomingItems.keySet()) {
                    ThemeItem themeItem = (ThemeItem) incomingItems.get(itemName);
                    // Marks the incoming item object itself, so the source map's items change too;
                    // this flag is how saved files record inherited items as parent="true".
                    themeItem.isParent = true;
                    map.put(itemName, themeItem);
                }
                this.modules.put(moduleType, map);
            }
        }
    }

    /**
     * Adds or replaces an item only in a module that already exists; for an unknown module type
     * the call does nothing.
     */
    public final void putItem(String moduleType, String itemName, ThemeItem themeItem) {
        Map map = (Map) this.modules.get(moduleType);
        if (map != null) {
            map.put(itemName, themeItem);
        }
    }
}
