package com.lanmetra.util;

import android.view.View;
import android.widget.ImageView;

import com.lanmetra.thechurchapp.s_HW88SF.R;

/**
 * Utility methods for sizing the logo loader inside the appropriate view,
 * plus additional utility methods for showing and hiding the loader.
 */
public class LogoLoader {
	
	/**
	 * Uses the smaller side when both are known and the known one when only one is positive.
	 * Example: 200x100 at 0.7 gives 70.
	 */
	private static int computeLoaderSize(int width, int height, float scale) {
		int minLength;
		if (width > 0 && height > 0) {
			minLength = Math.min(width, height);
		} else {
			minLength = Math.max(width, height);
		}
		return (int) (minLength * scale);
	}
	
	public static View showLogoLoader(View contentView, int contentWidth, int contentHeight) {
        return showLogoLoaderWithColor(contentView, contentWidth, contentHeight, R.color.logo_loader_foreground);
	}

	public static View showLogoLoaderWithColor(View contentView, int contentWidth, int contentHeight, int foregroundColor) {
        return showLogoLoaderWithScale(contentView, contentWidth, contentHeight, foregroundColor, 0.7f);
	}
	
	public static View showLogoLoaderWithScale(View contentView, int contentWidth, int contentHeight, int foregroundColor, float scale) {
        return showLogoLoaderFull(contentView, contentWidth, contentHeight, foregroundColor, scale, true);
	}
	
	/**
	 * Returns the container when present, otherwise the loader image, or null when contentView is
	 * null.
	 */
	public static View showLogoLoaderFull(View contentView, int contentWidth, int contentHeight, int foregroundColor, float scale, boolean setViewSizes) {
        // Get the container view
        View container = (contentView == null) ? null : contentView.findViewById(R.id.logo_loader_container);
        
        if (setViewSizes) {
        	ViewUtil.setViewSize(container, contentWidth, contentHeight);
        }
        
        ImageView logoLoader = null;
        
        // Attempt to set the logo loader size as well
        if (contentView != null) {
        	logoLoader = (ImageView) contentView.findViewById(R.id.logo_loader);
        }
        
        if (logoLoader != null) {
        	// Compute the loader size
        	int loaderSize = computeLoaderSize(contentWidth, contentHeight, scale);
        	ViewUtil.setViewSize(logoLoader, loaderSize, loaderSize);
        	ImageLoader.displayImage(logoLoader, loaderSize, foregroundColor, "logo_loader");
        }
        
        return (container != null) ? container : logoLoader;
	}
	
	/**
	 * Shows or hides the logo loader inside the content view;
	 */
	public static void setLogoLoaderVisibility(View sourceView, int visibility) {
		
		// Visibility is set on the container when it exists so the loader and its container change
		// together.
		if (sourceView == null) {
			return;
		}
		
		// Get the container and set the visibility on it
		View container = sourceView.findViewById(R.id.logo_loader_container);
		if (container != null) {
			container.setVisibility(visibility);
			
		// If no container was found then we need to get the inner view and set the visibility on it
		} else {
			View logoLoader = sourceView.findViewById(R.id.logo_loader);
			if (logoLoader != null) {
				logoLoader.setVisibility(visibility);
			}
		}
	}
}
