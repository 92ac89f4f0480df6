package com.lanmetra.thechurchapp.handlers.appDetail;

import com.lanmetra.thechurchapp.dataObjects.Field;

import java.util.ArrayList;
import java.util.List;

/**
 * The app described by an app detail feed, as filled by AppDetailParser.
 */
public class AppDetail {
    public String appKey;
    public String artwork;
    public String title;
    public String description;
    /**
     * Starts empty; the parser appends one entry per alternativerows/row.
     */
    public List<String> alternateRows = new ArrayList<String>();
    /**
     * Null until the parser has read the other fields.
     */
    public List<Field> otherFields;

    /**
     * The strings stay null until AppDetailParser sets them.
     */
    public AppDetail() {
    }
}
