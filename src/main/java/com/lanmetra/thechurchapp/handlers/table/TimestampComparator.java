package com.lanmetra.thechurchapp.handlers.table;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders rows by date, newest first (as TableRow.compareTo puts the highest position first). Rows
 * without a date come after all dated rows.
 */
class TimestampComparator implements Comparator<TableRow> {

    @Override
    public int compare(TableRow lhs, TableRow rhs) {
        Date lhsDate = lhs.getDate();
        Date rhsDate = rhs.getDate();

        if (lhsDate == null || rhsDate == null) {
            // Both null gives 0. Only lhs null gives 1 - 0 = 1, so lhs sorts after. Only rhs null
            // gives -1.
            return (lhsDate == null ? 1 : 0) - (rhsDate == null ? 1 : 0);
        }

        // The arguments are swapped so later dates sort first.
        return rhsDate.compareTo(lhsDate);
    }
}
