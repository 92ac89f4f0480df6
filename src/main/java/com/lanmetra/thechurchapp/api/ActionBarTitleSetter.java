package com.lanmetra.thechurchapp.api;

/**
 * Sets the title of the Action Bar at the top of the app
 * 
 */
public interface ActionBarTitleSetter {
  /**
   * Sets the action bar title to the given text.
   */
  public void setActionBarTitle(String title);
}
