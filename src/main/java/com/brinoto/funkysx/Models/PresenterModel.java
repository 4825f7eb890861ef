package com.brinoto.funkysx.Models;

/**
 * One presenter of the presenter feed: the show's title, its subtitle and a thumbnail URL.
 */
public class PresenterModel {

    private String title;
    private String subTitle;
    private String image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
