package com.lanmetra.widgets;

/**
 * Advances one slide every 10 seconds. The first run only schedules, because the first bitmap is
 * already showing.
 */
class SlideShowTicker implements Runnable {
    final SlideShowImageView owner;

    SlideShowTicker(SlideShowImageView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.firstRun) owner.showSlide(true);
        owner.firstRun = false;
        // Reposts itself until the owner leaves the window.
        owner.handler.postDelayed(this, 10000L);
    }
}
