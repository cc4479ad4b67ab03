/*
 * Getters for a banner entry's image address, link address and caption text.
 */
package com.syberia.dreamway.views;

public interface BannerItem {
    String getImgUrl();
    String getLinkUrl();
    String getDescription();
}
