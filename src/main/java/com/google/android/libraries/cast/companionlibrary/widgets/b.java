/*
 * Runnable holding a MiniController and two ints; run sets the controller's p maximum to a, then
 * its progress to b.
 */
package com.google.android.libraries.cast.companionlibrary.widgets;

class b implements Runnable {

    final MiniController c;
    final int a;
    final int b;

    b(MiniController controller, int max, int progress) {
        this.c = controller;
        this.a = max;
        this.b = progress;
    }

    @Override
    public void run() {
        c.p.setMax(a);
        c.p.setProgress(b);
    }
}
