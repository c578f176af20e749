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

/**
 * In-memory form of a theme configuration XML: modules maps a module type to a map from item name
 * to ThemeItem.
 */
public final class ThemeConfigurations {
    public boolean animatable;
    public String animator;
    public Context context;
    public final HashMap modules = new HashMap();
    public String parent;
    public String theme;
    public String themeName;
    public int version = 0;

    public static final class ThemeItem {
        public String colorList;
        public boolean dynamic;
        public boolean isParent;
        public boolean noCache;
        public String ref;
        public String type;
        public String value;

        public ThemeItem() {
        }

        public ThemeItem(String str, String str2) {
            this.type = str;
            this.value = str2;
        }

        /**
         * A non-empty ref replaces type and value in the output. Flags are written only when true,
         * and parse reads a missing flag as false, so a save and reload keeps them.
         */
        public final void writeItem(XmlSerializer xmlSerializer, String str) throws IOException {
            xmlSerializer.startTag(null, "item");
            xmlSerializer.attribute(null, "name", str);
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
     * z is true when parsing a parent configuration; then the theme type preference is not saved.
     * Event codes are the XmlPullParser constants: 1 END_DOCUMENT, 2 START_TAG, 3 END_TAG.
     */
    public static ThemeConfigurations parse(XmlPullParser xmlPullParser, String str, Context context, boolean z) throws IOException, XmlPullParserException {
        ThemeConfigurations themeConfigurations = new ThemeConfigurations();
        themeConfigurations.context = context;
        themeConfigurations.themeName = str;
        int eventType = xmlPullParser.getEventType();
        while (eventType != 1) {
            if (eventType == 2 && "configuration".equals(xmlPullParser.getName())) {
                if (!z) {
                    String attributeValue = xmlPullParser.getAttributeValue(null, "type");
                    if (!TextUtils.isEmpty(attributeValue)) {
                        int themeType;
                        try {
                            // A non-numeric type is reported and stored as 0 under
                            // "key_theme_type_" plus the theme name.
                            themeType = Integer.parseInt(attributeValue);
                        } catch (Exception e) {
                            ErrorReporter.report("com/brirevel/kb/common/util/TypeUtils", "convertStringToInt", e);
                            themeType = 0;
                        }
                        PrefUtils.saveInt(themeConfigurations.context, themeType, "key_theme_type_" + themeConfigurations.themeName);
                    }
                }
                int version;
                try {
                    // A missing version makes parseInt throw, so a missing or non-numeric version
                    // becomes 0.
                    version = Integer.parseInt(xmlPullParser.getAttributeValue(null, "version"));
                } catch (Exception e) {
                    ErrorReporter.report("com/brirevel/kb/common/util/TypeUtils", "convertStringToInt", e);
                    version = 0;
                }
                themeConfigurations.version = version;
                String attributeValue2 = xmlPullParser.getAttributeValue(null, "animatable");
                // Only the exact text "true" enables animation.
                themeConfigurations.animatable = !TextUtils.isEmpty(attributeValue2) && "true".equals(attributeValue2);
                themeConfigurations.animator = xmlPullParser.getAttributeValue(null, "animator");
                themeConfigurations.theme = xmlPullParser.getAttributeValue(null, "theme");
                themeConfigurations.parent = xmlPullParser.getAttributeValue(null, "parent");
                // Parent "abc" resolves to the xml resource "skin_abc_config". The parent is
                // parsed recursively, so its own parent is followed too. Its items are merged
                // before this file's items are read, so items here with the same name replace the
                // inherited ones.
                if (!TextUtils.isEmpty(themeConfigurations.parent)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("skin_");
                    stringBuilder.append(themeConfigurations.parent);
                    stringBuilder.append("_config");
                    String stringBuilder2 = stringBuilder.toString();
                    XmlResourceParser xmlResourceParser = null;
                    Resources resources = themeConfigurations.context.getResources();
                    int identifier2 = ResourceIds.getIdentifier2(AppConfigHolder.getApplication(), "xml", stringBuilder2);
                    // An identifier of 0 or less means the resource was not found.
                    if (identifier2 > 0) {
                        // Items of the parent configuration are merged in first
                        try {
                            xmlResourceParser = resources.getXml(identifier2);
                            themeConfigurations.merge(parse(xmlResourceParser, null, themeConfigurations.context, true).modules);
                        } catch (XmlPullParserException e) {
                            ErrorReporter.report("com/brirevel/kb/theme/ThemeConfigurations", "parseParent", e);
                            e.printStackTrace();
                        } catch (IOException e2) {
                            ErrorReporter.report("com/brirevel/kb/theme/ThemeConfigurations", "parseParent", e2);
                            e2.printStackTrace();
                        } catch (Exception e3) {
                            ErrorReporter.report("com/brirevel/kb/theme/ThemeConfigurations", "parseParent", e3);
                            e3.printStackTrace();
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
                        // The theme has already been switched to the default one. Parsing still
                        // goes on with this file's own items.
                        EventLogger.logEvent(200397, "parseParent fail");
                        EventLogger.logEvent(101290, null);
                        themeConfigurations.context.getPackageName();
                    }
                }
                // Reads until the closing configuration tag or the end of the document.
                int eventType2 = xmlPullParser.getEventType();
                while (eventType2 != XmlPullParser.END_DOCUMENT) {
                    eventType2 = xmlPullParser.next();
                    if (eventType2 == XmlPullParser.START_TAG) {
                        if ("module".equals(xmlPullParser.getName())) {
                            String moduleType = xmlPullParser.getAttributeValue(null, "type");
                            // An existing module map, such as one merged from the parent, is
                            // reused, so items are added to it instead of replacing it.
                            Map map = (Map) themeConfigurations.modules.get(moduleType);
                            if (map == null) {
                                map = new HashMap();
                            }
                            themeConfigurations.modules.put(moduleType, map);
                            int eventType3 = xmlPullParser.getEventType();
                            // Stops at the closing module tag. A later item with the same name
                            // overwrites an earlier one.
                            while (eventType3 != XmlPullParser.END_DOCUMENT) {
                                eventType3 = xmlPullParser.next();
                                if (eventType3 == XmlPullParser.START_TAG) {
                                    if ("item".equals(xmlPullParser.getName())) {
                                        String attributeValue3 = xmlPullParser.getAttributeValue(null, "name");
                                        String attributeValue4 = xmlPullParser.getAttributeValue(null, "type");
                                        String attributeValue5 = xmlPullParser.getAttributeValue(null, "value");
                                        String attributeValue6 = xmlPullParser.getAttributeValue(null, "parent");
                                        String attributeValue7 = xmlPullParser.getAttributeValue(null, "no-cache");
                                        String attributeValue8 = xmlPullParser.getAttributeValue(null, "ref");
                                        String attributeValue9 = xmlPullParser.getAttributeValue(null, "dynamic");
                                        String attributeValue10 = xmlPullParser.getAttributeValue(null, "color-list");
                                        ThemeItem themeItem = new ThemeItem(attributeValue4, attributeValue5);
                                        // Each flag is true only for the exact text "true".
                                        themeItem.noCache = "true".equals(attributeValue7);
                                        themeItem.ref = attributeValue8;
                                        themeItem.isParent = "true".equals(attributeValue6);
                                        themeItem.dynamic = "true".equals(attributeValue9);
                                        themeItem.colorList = attributeValue10;
                                        map.put(attributeValue3, themeItem);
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
            // After an inner loop breaks, scanning carries on, so another configuration element
            // would also be read into the same object.
            eventType = xmlPullParser.next();
        }
        return themeConfigurations;
    }

    /**
     * Overwrites the file at the given path. A missing file or an I/O failure is reported, logged
     * as event 100742 and swallowed. Any other Throwable is rethrown after the stream is closed.
     */
    public final void saveConfig(String str) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(new File(str));
            XmlSerializer xmlSerializer = Xml.newSerializer();
            xmlSerializer.setOutput(fileOutputStream, "UTF-8");
            writeHeader(xmlSerializer, this.parent, this.animator, this.theme, "" + this.version, this.animatable + "");
            // Modules and items come out in HashMap order, so element order in the file is not
            // stable between saves.
            Iterator it = this.modules.keySet().iterator();
            while (it.hasNext()) {
                String str2 = (String) it.next();
                Map map = (Map) this.modules.get(str2);
                Set<String> keySet = map.keySet();
                xmlSerializer.startTag(null, "module");
                xmlSerializer.attribute(null, "type", str2);
                for (String str3 : keySet) {
                    ((ThemeItem) map.get(str3)).writeItem(xmlSerializer, str3);
                }
                xmlSerializer.endTag(null, "module");
            }
            // Closes the configuration tag that writeHeader leaves open.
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
        } catch (IOException e3) {
            ErrorReporter.report("com/brirevel/kb/theme/ThemeConfigurations", "saveConfig", e3);
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e4) {
                    ErrorReporter.report("com/brirevel/kb/theme/ThemeConfigurations", "saveConfig", e4);
                }
            }
            EventLogger.logEvent(100742, null);
            return;
        } catch (Throwable th) {
            ErrorReporter.report("com/brirevel/kb/theme/ThemeConfigurations", "saveConfig", th);
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e5) {
                    ErrorReporter.report("com/brirevel/kb/theme/ThemeConfigurations", "saveConfig", e5);
                }
            }
            throw th;
        }
        try {
            fileOutputStream.close();
        } catch (IOException e6) {
            ErrorReporter.report("com/brirevel/kb/theme/ThemeConfigurations", "saveConfig", e6);
        }
    }

    /**
     * Leaves the configuration tag open, so the caller must end it. Null or empty parent, animator
     * and theme are omitted; version and animatable are always written.
     */
    public static void writeHeader(XmlSerializer xmlSerializer, String str, String str2, String str3, String str4, String str5) throws IOException {
        xmlSerializer.startDocument("UTF-8", null);
        xmlSerializer.startTag(null, "configuration");
        if (!TextUtils.isEmpty(str)) {
            xmlSerializer.attribute(null, "parent", str);
        }
        if (!TextUtils.isEmpty(str2)) {
            xmlSerializer.attribute(null, "animator", str2);
        }
        if (!TextUtils.isEmpty(str3)) {
            xmlSerializer.attribute(null, "theme", str3);
        }
        xmlSerializer.attribute(null, "version", str4);
        xmlSerializer.attribute(null, "animatable", str5);
    }

    /**
     * Marks each incoming item as a parent item by changing the passed objects themselves.
     * Incoming items replace existing items with the same name. A null map is ignored.
     */
    public final void merge(HashMap hashMap) {
        if (hashMap != null) {
            for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
                String str = (String) entry.getKey();
                Map map = (Map) this.modules.get(str);
                if (map == null) {
                    map = new HashMap();
                }
                Map map2 = (Map) entry.getValue();
                for (String str2 : (Set<String>) map2.keySet()) {
                    ThemeItem themeItem = (ThemeItem) map2.get(str2);
                    themeItem.isParent = true;
                    map.put(str2, themeItem);
                }
                this.modules.put(str, map);
            }
        }
    }

    /**
     * Does nothing when the module type is not already present; no module is created.
     */
    public final void putItem(String str, String str2, ThemeItem themeItem) {
        Map map = (Map) this.modules.get(str);
        if (map != null) {
            map.put(str2, themeItem);
        }
    }
}
