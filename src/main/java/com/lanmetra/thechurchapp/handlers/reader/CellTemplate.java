package com.lanmetra.thechurchapp.handlers.reader;

/**
 * A cell layout of a ReaderAdapter, put into each cell frame of a group. With several templates,
 * the list rows use them in proportion to their weights.
 */
public class CellTemplate {
    public final int layoutResourceId;
    /**
     * This template's share of rows. If all weights add up to zero, every row uses the first
     * template.
     */
    public final int weight;

    public CellTemplate(int layoutResourceId, int weight) {
        this.layoutResourceId = layoutResourceId;
        this.weight = weight;
    }
}
