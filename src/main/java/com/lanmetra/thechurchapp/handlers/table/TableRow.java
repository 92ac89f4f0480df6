/*
 * Holds one row's title, subtitle text, date, position, actions, images and thumbnail, and orders
 * rows by position. Its first action serves as the row's handler, and that handler's feed source
 * gives a cached hash code. XML parsing fills, copies and resets a single instance per row.
 */
package com.lanmetra.thechurchapp.handlers.table;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler;
import com.lanmetra.util.NetUtil;
import com.lanmetra.util.StringUtils;
import com.lanmetra.util.TextUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class TableRow implements Comparable<TableRow> {

    /**
     * Zero marks the hash code as not yet computed, so a feed source whose hashCode is 0 is
     * recomputed on every call.
     */
    private static final int HASH_CODE_EMPTY = 0;
    static final Comparator<TableRow> TIMESTAMP_ORDER = new TimestampComparator();
    @Expose
    public List<ActionHandler> actions;
    @Expose
    @SerializedName("subtitle")
    private String alternative;
    @Expose
    private Date date;

    @Expose
    private ImageSet images;
    @Expose
    public NetUtil.NetworkMode requireNetwork = NetUtil.NetworkMode.Any;
    /**
     * Fallback image used by the optimal-image getters when images is null.
     */
    private URL thumbnailUrl;
    private int hashCode = HASH_CODE_EMPTY;

    @Expose
    @SerializedName("title")
    private String name = null;

    @Expose
    private String position = null;

    public boolean canGetHashCode() {
        return ((getHandler() != null) && StringUtils.isNotEmpty(getHandler().getFeedSource()));
    }

    /**
     * Rows with a higher position sort first. A null row compares as greater, and rows with a
     * position of zero or unparsable sort after all others and equal to each other.
     */
    @Override
    public int compareTo(TableRow another) {
        if (another == null) {
            return 1;
        }
        if (intPosition() == 0 || another.intPosition() == 0) {
            // Zero positions sort last. For example, positions 5 and 0 give -1, so the row with 5
            // comes first, and 0 against 0 gives 0.
            return intPosition() == another.intPosition() ? 0 : (intPosition() == 0 ? 1 : -1);
        }

        // For example, 3 against 7 returns 1, placing the row with 7 before the row with 3.
        return intPosition() > another.intPosition() ? -1 : (intPosition() == another.intPosition() ? 0 : 1);
    }

    /**
     * Fields are copied by reference, so the actions list is shared. images, requireNetwork and
     * the cached hash code are not copied and keep their defaults.
     */
    public TableRow copy() {
        TableRow newRow = new TableRow();

        newRow.name = name;
        newRow.alternative = alternative;
        newRow.actions = actions;
        newRow.position = position;
        newRow.date = date;
        newRow.thumbnailUrl = thumbnailUrl;

        return newRow;
    }

    public List<ActionHandler> getActions() {
        return actions;
    }

    public String getAlternative() {
        return alternative;
    }

    public Date getDate() {
        return date;
    }

    public ActionHandler getHandler() {
        // An empty or null actions list yields no handler.
        return ((actions != null) && (actions.size() > 0)) ? actions.get(0) : null;
    }

    public int getHashCode() {
        // Computed on the first call that has a handler with a non-empty feed source, then cached;
        // until then this returns 0.
        if ((hashCode == HASH_CODE_EMPTY) && canGetHashCode()) {
            hashCode = getHandler().getFeedSource().hashCode();
        }
        return hashCode;
    }

    public String getName() {
        return name;
    }

    public ImageSet.ImageSpec getOptimalImageSpecForWidth(int width) {
        ImageSet.ImageSpec imageSpec;
        if (images != null) {
            imageSpec = images.getOptimalImageSpecForWidth(width);
        } else {
            // Without an image set, a spec is built that carries only the thumbnail URL, which may
            // be null.
            imageSpec = new ImageSet.ImageSpec();
            imageSpec.url = thumbnailUrl;
        }

        return imageSpec;
    }

    public String getOptimalKeyForWidth(int width) {
        return images != null ? images.getOptimalKeyForWidth(width) : null;
    }

    public URL getOptimalUrlForWidth(int width) {
        return images != null ? images.getOptimalUrlForWidth(width) : thumbnailUrl;
    }

    public String getPosition() {
        return position;
    }

    public URL getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int intPosition() {
        return TextUtil.parseIntOrZero(position);
    }

    public void reuse() {
        name = null;
        alternative = null;
        actions = null;
        // Position resets to an empty string, not to its initial null; images and hashCode are not
        // reset.
        position = "";
        date = null;
        thumbnailUrl = null;
    }

    public void setAlternative(String alternative) {
        this.alternative = alternative;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setHandler(ActionHandler handler) {
        // Replaces the first action when there is one and creates the list when it is null, so [a,
        // b] becomes [h, b]. The list is changed in place, so a copy of this row sees the change
        // too.
        if (actions == null) {
            actions = new ArrayList<ActionHandler>();
        } else if (actions.size() > 0) {
            actions.remove(0);
        }

        actions.add(0, handler);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setThumbnailUrl(URL thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    @Override
    public String toString() {
        return name;
    }
}
