/*
 * Image load callback shared by every banner URL: the first completed load hides the logo loader
 * shown over the banner container.
 */
package com.lanmetra.thechurchapp.handlers.more;

import android.view.View;
import android.widget.ImageView;

import com.lanmetra.util.ImageLoader;
import com.lanmetra.util.LogoLoader;

class BannerImageLoadListener implements ImageLoader.ImageLoadListener {
    final MoreFragment fragment;
    final View bannerContainer;
    
    BannerImageLoadListener(MoreFragment fragment, View bannerContainer) {
    	this.fragment = fragment;
    	this.bannerContainer = bannerContainer;
    }

    @Override
    public void imageLoadComplete(ImageView view, boolean animate) {
    	LogoLoader.setLogoLoaderVisibility(this.bannerContainer, View.GONE);
    }

    /**
     * A failed download leaves the loader showing.
     */
    @Override
    public void imageDownloadFailed(ImageView view) {
    	
    }
}
