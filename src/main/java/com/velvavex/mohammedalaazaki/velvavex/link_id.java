package com.velvavex.mohammedalaazaki.velvavex;

/**
 * One row of the main list: up to three wallpapers side by side (id, link, views and cat at
 * indexes 0 to 2; a null link marks an empty slot), and the row's type (0 wallpapers, other ads).
 */
public class link_id {
    private int[] id;
    private String[] link;
    private int[] views;
    private int type;
    private int[] cat;

    public link_id(int[] id, String[] link, int[] views, int type, int[] cat) {
        this.id = id;
        this.link = link;
        this.views = views;
        this.type = type;
        this.cat = cat;
    }

    public int[] getId() {
        return id;
    }

    public String[] getLink() {
        return link;
    }

    public int getType() {
        return type;
    }

    public int[] getCat() {
        return cat;
    }
}
