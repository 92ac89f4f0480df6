/*
 * Exposes a list of items whose element type is left open.
 */
package com.lanmetra.thechurchapp.api;

import java.util.List;

public interface ItemListProvider {
  public List<?> getItems();
}
