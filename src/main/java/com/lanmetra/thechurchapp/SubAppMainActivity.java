package com.lanmetra.thechurchapp;

/**
 * Main activity launched when this is a sub-app.
 * 
 */
public class SubAppMainActivity extends MainActivity {
}
