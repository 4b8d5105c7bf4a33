/*
 * Feeds a RecyclerView from a list of link_id rows. Each row is either a strip of up to three
 * wallpaper thumbnails or a banner ad, chosen by the row's getType value. onCreateViewHolder
 * inflates the layout for that type. onBindViewHolder builds each thumbnail URL from the stored
 * link plus a category folder from get_cat, loads it with Glide and hides empty slots. A tap on a
 * thumbnail goes through show_image_intent, which consults sqldb and starts show_image with the
 * adapter's db_frm, like and from_where values.
 */
package com.velvavex.mohammedalaazaki.velvavex;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velvavex.mohammedalaazaki.velvavex.show_image.show_image;

import java.util.List;

public class RecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Each element is one adapter row; its type, links, ids and categories are read again on every
     * bind.
     */
    private List<link_id> list;
    private int db_frm;
    private Activity activity;
    /**
     * Stays null with the two-argument-shorter constructor and is forwarded unchanged as the
     * "like" extra.
     */
    private String like = null;
    private sqldb sqldb;
    /**
     * Remains 0 unless the five-argument constructor is used.
     */
    private int from_where;

    /**
     * Leaves like null and from_where 0; every constructor opens its own sqldb on the activity.
     */
    public RecycleViewAdapter(List<link_id> list, Activity activity, int db_frm) {
        this.context = activity;
        this.list = list;
        this.activity = activity;
        this.db_frm = db_frm;
        this.sqldb = new sqldb(activity);
    }

    public RecycleViewAdapter(List<link_id> link, Activity activity, int db_frm, String like) {
        this.context = activity;
        this.list = link;
        this.activity = activity;
        this.db_frm = db_frm;
        this.like = like;
        this.sqldb = new sqldb(activity);
    }

    public RecycleViewAdapter(List<link_id> link, Activity activity, int db_frm, String like, int from_all) {
        this.context = activity;
        this.list = link;
        this.activity = activity;
        this.db_frm = db_frm;
        this.like = like;
        this.from_where = from_all;
        this.sqldb = new sqldb(activity);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 selects the thumbnail row layout; onCreateViewHolder treats any other value as an
        // ad row.
        return list.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {//item or menu
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_frag_recent, parent, false);
            return new MenuitemViewHolder(view);
        } else { //ads
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ads, parent, false);
            return new item_ads(view);
        }
    }

    /**
     * Only the second and third cards are looked up, because those are the slots onBindViewHolder
     * hides when a row has fewer links.
     */
    private class MenuitemViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView1, imageView2, imageView3;
        private CardView ca1, ca2, ca3;

        private MenuitemViewHolder(View itemView) {
            super(itemView);
            imageView1 = itemView.findViewById(R.id.row_frag_img_1);
            imageView2 = itemView.findViewById(R.id.row_frag_img_2);
            imageView3 = itemView.findViewById(R.id.row_frag_img_3);
            ca2 = itemView.findViewById(R.id.row_c2);
            ca3 = itemView.findViewById(R.id.row_c3);
        }
    }

    /**
     * The ad request is built once when the holder is created, not on bind, so a recycled ad row
     * keeps the ad it already loaded.
     */
    private class item_ads extends RecyclerView.ViewHolder {
        private AdView mAdView;

        private item_ads(View itemView) {
            super(itemView);
            mAdView = itemView.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    // show image intent
    private void show_image_intent(int pos1, int pos, int from, int cat) {
        // When select_show returns false for the tapped id, every row is redrawn before the viewer
        // opens.
        if (!sqldb.select_show(pos1))
            notifyDataSetChanged();
        Intent intent = new Intent(context, show_image.class);
        // The later put of from_where replaces this 0, so the viewer receives the adapter's
        // from_where value.
        intent.putExtra("from_where", 0);
        intent.putExtra("cat", cat);
        intent.putExtra("pos", pos);
        intent.putExtra("from", from);
        intent.putExtra("db_frm", db_frm);
        intent.putExtra("like", like);
        intent.putExtra("from_where", from_where);
        //animation for Api Greater 20 LOLLIPOP
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity);
                activity.startActivityForResult(intent, 0, options.toBundle());
            } catch (Exception e) {
                activity.startActivityForResult(intent, 0); //Disable Animation
            }
        } else
            activity.startActivityForResult(intent, 0); //Disable Animation
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Only type-0 rows carry links. Ad rows need no binding because their holder loaded the ad
        // on creation.
        if (holder.getItemViewType() == 0) {//Menu
            final MenuitemViewHolder holder1 = (RecycleViewAdapter.MenuitemViewHolder) holder;
            String[] link = list.get(position).getLink();
            final int[] id = list.get(position).getId();
            final int[] cat = list.get(position).getCat();
            String category1 = get_cat(cat[0]);
            // The URL splits the link at character 29 and inserts the folder and size. For
            // example, with cat 5 a link of 29 prefix characters followed by "abc" becomes the
            // prefix + "cars/168x300/abc168x300.jpg". A link shorter than 29 characters makes
            // substring throw. thumbnail(0.1f) shows a tenth-size preview while the full image
            // loads.
            Glide.with(context).load(link[0].substring(0, 29) + category1 + "/168x300/" + link[0].substring(29)+ "168x300.jpg")
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                                       Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                            return false;
                        }

                    }).thumbnail(0.1f).into(holder1.imageView1);
            // Visibility is set in both branches because holders are recycled; a card hidden for a
            // short row must become visible again for a full one. INVISIBLE keeps the slot's space
            // so the row keeps its three-column layout.
            if (link[1] == null)
                holder1.ca2.setVisibility(View.INVISIBLE);
            else {
                    String category2 = get_cat(cat[1]);
                    Glide.with(context).load(link[1].substring(0, 29) + category2 + "/168x300/" + link[1].substring(29)+ "168x300.jpg")
                            .thumbnail(0.1f).into(holder1.imageView2);
                holder1.ca2.setVisibility(View.VISIBLE);
            }
            if (link[2] == null)
                holder1.ca3.setVisibility(View.INVISIBLE);
            else {
                    String category3 = get_cat(cat[2]);
                    Glide.with(context).load(link[2].substring(0, 29) + category3 + "/168x300/" + link[2].substring(29)+ "168x300.jpg")
                            .thumbnail(0.1f).into(holder1.imageView3);
                holder1.ca3.setVisibility(View.VISIBLE);
            }

            // Each listener captures this row's id and cat arrays and passes its slot index 0, 1
            // or 2 as "from".
            holder1.imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show_image_intent(id[0], position, 0, cat[0]);
                }
            });
            holder1.imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show_image_intent(id[1], position, 1, cat[1]);
                }
            });
            holder1.imageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show_image_intent(id[2], position, 2, cat[2]);
                }
            });
        } else {//Ads

        }
    }


    @Override
    public int getItemCount() {
        // A null list is shown as an empty list rather than throwing.
        return list != null ? list.size() : 0;
    }

    /**
     * Maps category numbers 1 to 19 to URL folder names. Each test is an exact match, so the order
     * of the chain does not matter. 18, 0 and any other unlisted value give "other". The capitals
     * in "Fantasy", "Flowers" and "Music" go into the URL as written.
     */
    private String get_cat(int cat) {
        if (cat == 1)
            return "3d";
        else if (cat == 2)
            return "animals";
        else if (cat == 3)
            return "anim";
        else if (cat == 5)
            return "cars";
        else if (cat == 4)
            return "dark";
        else if (cat == 6)
            return "city";
        else if (cat == 7)
            return "Fantasy";
        else if (cat == 9)
            return "food";
        else if (cat == 8)
            return "Flowers";
        else if (cat == 11)
            return "movies";
        else if (cat == 10)
            return "motorcycle";
        else if (cat == 13)
            return "nature";
        else if (cat == 12)
            return "Music";
        else if (cat == 15)
            return "love";
        else if (cat == 14)
            return "games";
        else if (cat == 17)
            return "technologies";
        else if (cat == 16)
            return "sport";
        else if (cat == 19)
            return "space";
        else if (cat == 18)
            return "other";
        else
            return "other";

    }
}
