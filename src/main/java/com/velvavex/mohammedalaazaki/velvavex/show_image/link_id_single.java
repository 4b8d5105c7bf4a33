package com.velvavex.mohammedalaazaki.velvavex.show_image;

/**
 * One wallpaper of the viewer's list: its id, its link (a server link, or a file path for saved
 * wallpapers), views and category.
 */
public class link_id_single {
    private int id;
    private String link;
    private int views;
    private int type;
    private int cat;
    private int flag;

    public link_id_single(int id, String link, int views, int type, int cat, int flag) {
        this.id = id;
        this.link = link;
        this.views = views;
        this.type = type;
        this.cat = cat;
        this.flag = flag;
    }

    public int getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public int getCat() {
        return cat;
    }
}
