/*
 * Contract for turning downloaded response text into a list of items.
 */
package com.lanmetra.thechurchapp.handlers.bible;

import java.util.List;

public interface ItemParser<TItem> {
	List<TItem> parse(String jsonText);
}
