/*
 * Holds image URLs, or lists of them, in a table indexed by DeviceClass and ImageKind, and picks
 * one for the current device. getEntry walks a static, ordered rule list and skips any rule whose
 * density, connection or orientation condition fails. It returns the first non-null cell under a
 * passing rule's device class. put creates the table and the shared rule list on first use; clear
 * drops the table but keeps the rules.
 */
package com.lanmetra.util;

import java.lang.reflect.Array;
import java.net.URL;
import java.util.List;

/**
 * A class specifically for storing URL combinations used in the app.
 */
public class ImageUrlStore {

    public enum ImageKind {
        ALBUMART,
        ICON,
        IMAGE,
        IMAGES,
        POSTERIMAGE
    }

    public enum DeviceClass {
        IPADDOUBLE,
        IPAD,
        DOUBLE,
        NONE
    }

    
    /**
     * Rows are DeviceClass ordinals and columns are ImageKind ordinals; the table is null until
     * the first put.
     */
    private Object[][] entries;

    /**
     * Returns null when nothing was stored or when no passing rule has a value for this kind.
     */
    public Object getEntry(ImageKind kind) {
        Object result = null;

        if (entries != null) {
            boolean highDensity = DisplayUtil.isHighDensity();
            boolean fastConnection = NetUtil.isFastConnection();
            DisplayUtil.isTablet();
            
            // entries is set only by put, which also fills rules, so the list is present whenever
            // this loop runs.
            for (ImageRule rule: ImageUrlStore.rules) {
                boolean pass = true;

                // Example: on a low-density device with a fast connection, IPADDOUBLE and DOUBLE
                // are skipped because they require storage. That leaves IPAD and then NONE, each
                // still subject to the orientation check with its sample size.
                if (!highDensity) {
                    if (rule.requiresStorage) {
                        pass = false;
                    }
                }
                if (!fastConnection) {
                    if (rule.requiresNetwork) {
                        pass = false;
                    }
                }
                if (pass && !DisplayUtil.isOrientationAllowed(rule.sampleSize)) {
                    pass = false;
                }

                if (pass) {
                    Object value = entries[rule.deviceClass.ordinal()][kind.ordinal()];
                    if (value != null) {
                        result = value;
                        break;
                    }
                }
            }
        }

        return result;
    }
    
    /**
     * modified is set only by put, and clear resets it together with the table.
     */
    public boolean hasEntries() {
        return this.entries != null || this.modified;
    }

    /**
     * A kind stored with putUrl makes this cast throw ClassCastException, and getUrl likewise
     * fails for a kind stored as a list.
     */
    public List<URL> getUrls(ImageKind kind) {
        return (List<URL>) getEntry(kind);
    }

    public URL getUrl(ImageKind kind) {
        return (URL) getEntry(kind);
    }

    private boolean modified = false;

    public void clear() {
        this.entries = null;
        modified = false;
    }

    public void put(DeviceClass size, ImageKind mode, Object url) {
        if (this.entries == null) {
            this.entries = (Object[][]) Array.newInstance(Object.class,
                    DeviceClass.values().length, ImageKind.values().length);
        }
        // The rule list is static, so the first put on any instance builds it for all instances.
        if (ImageUrlStore.rules == null) {
            // The rules are checked in this order until an entry is found.
            ImageRule[] rules =
                    { new ImageRule(DeviceClass.IPADDOUBLE, 1, true, true),
                            new ImageRule(DeviceClass.IPAD, 1, false, false),
                            new ImageRule(DeviceClass.DOUBLE, 3, true, false),
                            new ImageRule(DeviceClass.NONE, 3, false, false) };
            ImageUrlStore.rules = rules;
        }
        // A later put for the same pair overwrites the earlier value.
        this.entries[size.ordinal()][mode.ordinal()] = url;
        this.modified = true;
    }

    public void putUrl(DeviceClass size, ImageKind mode, URL url) {
        put(size, mode, url);
    }

    public void putUrls(DeviceClass size, ImageKind mode, List<URL> urls) {
        put(size, mode, urls);
    }

    public static ImageRule[] rules = null;

    /**
     * getEntry passes sampleSize to DisplayUtil.isOrientationAllowed. The field defaults are
     * always replaced by the constructor.
     */
    class ImageRule {
        public DeviceClass deviceClass;
        public int         sampleSize         = 2;
        public boolean     requiresStorage    = false;
        public boolean     requiresNetwork    = false;

        public ImageRule(DeviceClass classId, int sampleSize, boolean stor, boolean net) {
            this.deviceClass = classId;
            this.sampleSize = sampleSize;
            this.requiresStorage = stor;
            this.requiresNetwork = net;
        }
    }
}
