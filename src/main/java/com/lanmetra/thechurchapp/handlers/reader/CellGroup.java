package com.lanmetra.thechurchapp.handlers.reader;

/**
 * One list row of a ReaderAdapter: a layout holding cellCount cell frames (R.id.cell_frame_1,
 * ...), with the row height given by a dimension resource.
 */
public class CellGroup {
    public final int layoutResourceId;
    /**
     * Must be at least 1 and no more than the cell frame ids ReaderAdapter knows.
     */
    public final int cellCount;
    /**
     * A dimension resource id, not pixels; ReaderAdapter resolves it into the row height.
     */
    public final int heightResourceId;

    public CellGroup(int layoutResourceId, int cellCount, int heightResourceId) {
        this.layoutResourceId = layoutResourceId;
        this.cellCount = cellCount;
        this.heightResourceId = heightResourceId;
    }
}
