package com.lanmetra.thechurchapp.handlers.browser;

import com.lanmetra.thechurchapp.FragmentHostActivity;

/**
 * Hosts the BrowserFragment of an internal browser handler (see BrowserHandler.getIntent).
 */
public class BrowserActivity extends FragmentHostActivity {
}
