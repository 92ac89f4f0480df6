package com.lanmetra.thechurchapp.handlers.bible;

/**
 * A text or audio source offered for a language. The language list JSON carries none, so a
 * language's source list stays empty.
 */
public class BibleSource {
}
