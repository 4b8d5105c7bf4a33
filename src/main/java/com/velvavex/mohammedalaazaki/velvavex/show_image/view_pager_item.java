/*
 * Feeds a ViewPager with full-screen wallpaper pages and gives each page controls to save the
 * image or apply it as wallpaper. Entries come from a paged HTTP JSON feed chosen by the launching
 * intent's "db_frm" extra, from the local sqldb when db_frm is 4, or from previously saved JPEG
 * files when db_frm is 5. For remote entries (from_where 0), a page loads in three steps: a Glide
 * thumbnail into an overlay, then a Picasso small preview into the same overlay, then the medium
 * image into the main view, after which the overlay and progress view are removed. The list grows
 * as pages arrive, and limit holds the offset of the next page request. Button taps swap animated
 * rows of actions, and both saving and applying read the bitmap currently shown in the page's main
 * ImageView.
 */
package com.velvavex.mohammedalaazaki.velvavex.show_image;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.velvavex.mohammedalaazaki.velvavex.R;
import com.velvavex.mohammedalaazaki.velvavex.sqldb;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class view_pager_item extends PagerAdapter {
    /**
     * Used for the intent extras, string resources, permission requests and the application
     * context passed to WallpaperManager.
     */
    private Activity activity;
    /**
     * close_ac casts this to Activity, so callers must pass an Activity here or closing throws
     * ClassCastException.
     */
    private Context c;
    /**
     * Stored as given, not copied, so the caller's list and this adapter see the same appended
     * entries; for db_frm 4 the field is instead replaced with the database rows.
     */
    private List<link_id_single> list;
    private LayoutInflater layoutInflater ;
    /**
     * 0 means links are remote URLs built into size-specific image paths; any other value makes
     * instantiateItem treat the link as a local file path and hides the download row.
     */
    private int from_where;
    /**
     * Shared by many handlers and reassigned often; each handler attaches its listener to the
     * object it just loaded before the next reassignment, so later reassignments do not detach
     * earlier listeners.
     */
    private Animation animation;
    /**
     * One flag for the whole adapter, not one per page: each tap on any page's visibility button
     * runs the branch matching its current value and then flips it.
     */
    private boolean show = true ;
    /**
     * Appended as the "like" query parameter for the category and album endpoints; it stays null
     * when the six-argument constructor is used.
     */
    private String like=null;
    /**
     * Offset of the next page to request; starts at pos, getdata adds 15 before each request, and
     * failed requests subtract it back.
     */
    private int limit ;
    /**
     * Page to show first; the first successful load calls viewPager.setCurrentItem with it, once
     * enough entries exist to reach it.
     */
    private int pos ;
    private ViewPager viewPager;
    private sqldb sqldb;
    /**
     * Source selector read from the intent, 0 if absent: values 0 to 3 pick a server endpoint in
     * getdata, 4 reads the local database, 5 first adds saved files from storage.
     */
    private int db_frm ;
    /** One queue for every page load of this viewer; show_image stops it when it is destroyed. */
    RequestQueue requestQueue;

    /**
     * Requests pos + 15 entries from offset 0 so the first response already covers the starting
     * page. Example: pos 20 gives limit 20, then getdata raises limit to 35 and asks for 35
     * entries from offset 0; page 20 then exists and the pager jumps to it.
     */
    public view_pager_item(Activity activity, List<link_id_single> listt, Context context, int from_where , ViewPager viewPager , int pos) {
        this.activity = activity;
        this.list = listt;
        this.c=context;
        this.from_where = from_where;
        this.viewPager = viewPager ;
        this.pos = pos;
        sqldb = new sqldb(c) ;
        requestQueue = Volley.newRequestQueue(c);
        limit = pos;
        db_frm = activity.getIntent().getIntExtra("db_frm" , 0) ;
        // Saved files are appended before any network entries, so they occupy the first indexes of
        // the list.
        if(db_frm == 5){
            get_files();
        }
        // For every value but 4 the first page request is sent; with 4 the database rows replace
        // the list and no request is ever made.
        if(db_frm != 4) {
            getdata(pos + 15 , 0 , true);
        }else {
            list = sqldb.select_mof();
            // Needed so the ViewPager picks up the replaced list size; without it getCount would
            // change without the pager knowing.
            notifyDataSetChanged();
        }
    }

    /**
     * Same setup as the other constructor plus the like filter, but it does not branch on db_frm
     * for the local cases: it always sends the first request of pos + 15 entries.
     */
    public view_pager_item(Activity activity, List<link_id_single> listt, Context context, int from_where , ViewPager viewPager , int pos , String like) {
        this.activity = activity;
        this.list = listt;
        this.c=context;
        this.from_where = from_where;
        this.viewPager = viewPager ;
        this.pos = pos;
        this.like = like;
        sqldb = new sqldb(c) ;
        requestQueue = Volley.newRequestQueue(c);
        limit = pos;
        db_frm = activity.getIntent().getIntExtra("db_frm" , 0) ;
        getdata(pos + 15 , 0 , true);
    }

    @Override
    public int getCount() {
        // Grows as getdata appends pages; every change must be followed by notifyDataSetChanged,
        // which getdata does after each batch.
        return list.size();
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view itself as the key, so identity comparison
        // is enough.
        return view == object;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Each found file becomes an entry whose link is the file path and whose other fields are
     * zero; instantiateItem loads such links as files when from_where is not 0.
     */
    private void get_files() {
            File root = Environment.getExternalStorageDirectory();
            ArrayList<File> saved_wallpapers = find_saved_wallpapers(root);
            for (int i = 0; i < saved_wallpapers.size(); i++) {
                list.add(new link_id_single(0, saved_wallpapers.get(i).getPath(), 0, 0, 0, 0));
            }
    }
    // Recursively collects the wallpapers this app has saved to storage.
    private ArrayList<File> find_saved_wallpapers(File file){
        ArrayList<File> arrayList = new ArrayList<>();
        // listFiles returns null for a directory that cannot be read; iterating null then throws,
        // and the catch below turns that directory into an empty result instead of ending the
        // whole scan with an exception.
        File[]files = file.listFiles();
        try{
            for (File singlefile: files){
                // Hidden directories are not descended into; everything else that is not a visible
                // directory falls to the name test.
                if (singlefile.isDirectory() && !singlefile.isHidden()){
                    arrayList.addAll(find_saved_wallpapers(singlefile));
                }else {
                    // Matches the name dawnload writes: the prefix, the entry id, then "ch.jpeg".
                    // Example: an entry with id 42 is saved as "cole_wallpaper_h42ch.jpeg", which
                    // passes both tests.
                    if (singlefile.getName().endsWith("ch.jpeg")&&singlefile.getName().startsWith("cole_wallpaper_h")){
                        arrayList.add(singlefile);
                    }
                }
            }
        }catch (Exception e){
        }
        return arrayList;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflates one layout per page; the view is added to the container at the end and returned
        // as the page key.
        layoutInflater = (LayoutInflater)activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = layoutInflater.inflate(R.layout.pager , container , false);
        // Keeps this page's layout from mirroring under a right-to-left locale.
        ViewCompat.setLayoutDirection(view.findViewById(R.id.rel_s), ViewCompat.LAYOUT_DIRECTION_LTR);
        // Building the last page asks for 15 more entries starting at the current limit. Example:
        // with 35 entries, position 34 gives 35 >= 35, so getdata(15, 35, false) runs and limit
        // becomes 50. Skipped for db_frm 4, whose list is complete.
        if(position +1 >= list.size() && db_frm != 4) {
            getdata(15 , limit , false);
        }
        final RelativeLayout rel_s = view.findViewById(R.id.rel_s);
        LinearLayout lin_set_wallpaper_show = view.findViewById(R.id.lin_set_wallpaper_show);
        final LinearLayout lin_dawnloads_show = view.findViewById(R.id.lin_dawnloads_show);
        LinearLayout lin_kafil_show = view.findViewById(R.id.lin_kafil_show);
        LinearLayout lin_ra_show = view.findViewById(R.id.lin_ra_show);
        LinearLayout lin_ki_and_ra_show = view.findViewById(R.id.lin_ki_and_ra_show);
        ImageButton btn_more_s = view.findViewById(R.id.btn_more_s);
        ImageButton btn_more_s2 = view.findViewById(R.id.btn_more_s2);
        ImageButton btn_more_s3 = view.findViewById(R.id.btn_more_s3);
        final ImageButton img_vis_button = view.findViewById(R.id.img_vis);
        final ImageView img_show_wallpaper = view.findViewById(R.id.img_show_wallpaper) ;
        final ImageView img_for_invasable = view.findViewById(R.id.img_s) ;
        ImageView btn_set_main_screen = view.findViewById(R.id.btn_set_main_screen);
        ImageView lin_kafil_show_btn = view.findViewById(R.id.lin_kafil_show_btn);
        ImageView lin_ki_and_ra_show_btn = view.findViewById(R.id.lin_ki_and_ra_show_btn);
        ImageView lin_dawnloads_show_btn = view.findViewById(R.id.lin_dawnloads_show_btn);
        ImageView lin_set_wallpaper_show_btn = view.findViewById(R.id.lin_set_wallpaper_show_btn);
        // Wires every action button of this page; position and the page's own views are captured,
        // so each handler acts on this page only.
        onclicks(position, img_show_wallpaper, rel_s, lin_ra_show, lin_kafil_show, lin_ki_and_ra_show, lin_dawnloads_show, lin_set_wallpaper_show, btn_more_s, btn_more_s2, btn_more_s3, btn_set_main_screen , lin_kafil_show_btn, lin_ki_and_ra_show_btn, lin_dawnloads_show_btn, lin_set_wallpaper_show_btn);
        if(from_where == 0) {
            // The link's first 29 characters are the server base, the rest is the file name prefix.
            String url = list.get(position).getLink();
            // The link must be at least 29 characters or substring throws. Example: with B as the
            // first 29 characters, n as the rest and category 5, the path is B + "cars/168x300/" +
            // n + "168x300.jpg".
            String url_to_load = url.substring(0, 29) + get_cat(list.get(position).getCat()) + "/168x300/" + url.substring(29) + "168x300.jpg";
            // thumbnail(0.1f) first shows a tenth-size version while the full thumbnail loads into
            // the overlay image, not the main view.
            Glide.with(c).load(url_to_load).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Starts the Picasso steps only after the thumbnail is shown, so the larger
                    // images are requested one after another rather than all at once.
                    load_image(position, img_vis_button, view, rel_s, img_for_invasable, img_show_wallpaper);
                    // Returning false lets Glide still put the drawable into the target; true
                    // would leave the overlay empty.
                    return false;
                }
            }).thumbnail(0.1f).into(img_for_invasable);
        }else {
            img_vis_button.setVisibility(View.VISIBLE);
            view.findViewById(R.id.lin_buttons).setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the row's space, so the other buttons keep their
            // positions.
            lin_dawnloads_show.setVisibility(View.INVISIBLE);
            animation = AnimationUtils.loadAnimation(c, R.anim.move_to_up);
            view.findViewById(R.id.lin_btn_s).setAnimation(animation);
            File imgFile = new  File(list.get(position).getLink());

            Glide.with(c).load(imgFile).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    try{
                        // Removes the overlay and progress view so the loaded file shows; the try
                        // keeps an exception here from reaching the Glide callback.
                        rel_s.removeView(img_for_invasable);
                        rel_s.removeView(view.findViewById(R.id.avi_show_img));
                    }catch (Exception e){
                    }
                    return false;
                }
            }).into(img_show_wallpaper);
        }

        img_vis_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the controls: the button row (remote pages only) and back button run the
                // fade-out, and the eye button dims to 0.25 alpha with the crossed-out icon.
                if(show){
                    animation = AnimationUtils.loadAnimation(c, R.anim.invisable);
                    final Animation animation_alpha = AnimationUtils.loadAnimation(c, R.anim.invisable_nos);
                        final LinearLayout lin_buttons = view.findViewById(R.id.lin_buttons);
                        final ImageButton imageButton = view.findViewById(R.id.img_back);
                        if(from_where == 0){
                            lin_buttons.startAnimation(animation);
                        }
                        imageButton.startAnimation(animation);

                    img_vis_button.startAnimation(animation_alpha);
                    // The listener is attached after startAnimation and still receives the end,
                    // because the animation only advances on later frames.
                    animation_alpha.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {}
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            img_vis_button.setAlpha(0.25f);
                            img_vis_button.setImageResource(R.drawable.ic_visibility_off_black_24dp);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) { }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Visibility changes only at the end so the views stay drawn while
                            // they fade; the from_where test matches the one that started the
                            // row's animation.
                            if(from_where == 0) {
                                lin_buttons.setVisibility(View.INVISIBLE);
                            }
                            imageButton.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) { }
                    });
                    show = false;
                }else {
                    animation = AnimationUtils.loadAnimation(c, R.anim.visable);
                    final Animation animation_alpha = AnimationUtils.loadAnimation(c, R.anim.visable_nos);
                        final LinearLayout lin_buttons = view.findViewById(R.id.lin_buttons);
                        final ImageButton imageButton = view.findViewById(R.id.img_back);
                        if(from_where == 0){
                            lin_buttons.startAnimation(animation);
                        }
                        imageButton.startAnimation(animation);
                    img_vis_button.startAnimation(animation_alpha);
                    animation_alpha.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {}
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            img_vis_button.setAlpha(1.0f);
                            img_vis_button.setImageResource(R.drawable.ic_visibility_black_24dp);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) { }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if(from_where == 0) {
                                lin_buttons.setVisibility(View.VISIBLE);
                            }
                            imageButton.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) { }
                    });
                    show = true;
                }
            }
        });
        // The back button returns the current page index to the caller through close_ac.
        view.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { close_ac(); } });

        // The page must be added to the container here; ViewPager only tracks the returned key and
        // removes the same view in destroyItem.
        container.addView(view);
        return view;
    }

    /**
     * Loads the 1080x1920_small image into the overlay, bypassing Picasso's memory cache with
     * NO_STORE and NO_CACHE. Success or failure both go on to the medium image; only success
     * reveals the eye button.
     */
    private void load_image(int position, ImageView img_vis, View view2, RelativeLayout rel_s, ImageView img_for_invasable, ImageView img) {
        Picasso.with(c).load(list.get(position).getLink().substring(0 , 29) + get_cat(list.get(position).getCat())+"/1080x1920_small/"+list.get(position).getLink().substring(29)+"1080x1920_small.jpg").fit().memoryPolicy(MemoryPolicy.NO_STORE, MemoryPolicy.NO_CACHE).into(img_for_invasable, new Callback() {
            @Override
            public void onSuccess() {
                img_vis.setVisibility(View.VISIBLE);
                load_image_2(position, img_vis , view2, rel_s, img_for_invasable, img);
            }
            @Override
            public void onError() {
                load_image_2(position, img_vis , view2, rel_s, img_for_invasable, img);
            }
        });
    }
    /**
     * Loads the medium image into the main view; on success the button row appears and the overlay
     * and progress view are removed. On error nothing changes, so the overlay keeps the earlier
     * image and the main view has no drawable, which later makes save and apply fall into their
     * failure messages.
     */
    private void load_image_2(int position, ImageView img_vis, View view2, RelativeLayout rel_s, ImageView img_for_invasable, ImageView img) {
        Picasso.with(c).load(list.get(position).getLink().substring(0 , 29) + get_cat(list.get(position).getCat())+"/1080x1920_med/"+list.get(position).getLink().substring(29)+"1080x1920_meduim.jpg").fit().into(img, new Callback() {
            @Override
            public void onSuccess() {
                try{
                    view2.findViewById(R.id.lin_buttons).setVisibility(View.VISIBLE);
                    rel_s.removeView(view2.findViewById(R.id.avi_show_img));
                    img_for_invasable.setVisibility(View.GONE);
                    rel_s.removeView(img_for_invasable);
                }catch (Exception e){

                }

            }
            @Override
            public void onError() {
            }
        });
    }
    /**
     * Links each control to its action; the rows and their separate image buttons lead to the same
     * methods, btn_set_main_screen behaves like lin_ra_show, imageButton1 opens the save/set row,
     * imageButton2 closes it, and imageButton3 leaves the target choices.
     */
    private void onclicks(final int pos, final ImageView img, final RelativeLayout rel_s, LinearLayout lin_ra_show, LinearLayout lin_kafil_show, LinearLayout lin_ki_and_ra_show, final LinearLayout lin_dawnloads_show, final LinearLayout lin_set_wallpaper_show, final ImageButton imageButton1, final ImageButton imageButton2, final ImageButton imageButton3, ImageView btn_set_main_screen , ImageView lin_kafil_show_btn, ImageView lin_ki_and_ra_show_btn, ImageView lin_dawnloads_show_btn, ImageView lin_set_wallpaper_show_btn) {
        lin_ra_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_main_screen(rel_s, img , lin_ra_show, lin_kafil_show, lin_ki_and_ra_show, lin_dawnloads_show, lin_set_wallpaper_show, imageButton1, imageButton2, imageButton3);
            }
        });
        lin_kafil_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_lock(rel_s, img , lin_ra_show, lin_kafil_show, lin_ki_and_ra_show, lin_dawnloads_show, lin_set_wallpaper_show, imageButton1, imageButton2, imageButton3);
            }
        });
        lin_ki_and_ra_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_main_and_lock_screen(rel_s, img , lin_ra_show, lin_kafil_show, lin_ki_and_ra_show, lin_dawnloads_show, lin_set_wallpaper_show, imageButton1, imageButton2, imageButton3);
            }
        });
        lin_dawnloads_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dawnload_image(pos, img , rel_s, lin_ra_show, lin_kafil_show, lin_ki_and_ra_show, lin_dawnloads_show, lin_set_wallpaper_show, imageButton1, imageButton2, imageButton3);
            }
        });
        lin_set_wallpaper_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_wallpaper(pos, img , rel_s, lin_ra_show, lin_kafil_show, lin_ki_and_ra_show, lin_dawnloads_show, lin_set_wallpaper_show, imageButton1, imageButton2, imageButton3);
            }
        });
        imageButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                row_up(lin_dawnloads_show,  lin_set_wallpaper_show, imageButton1, imageButton2);
            }
        });
        imageButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                row_dawn(lin_dawnloads_show,  lin_set_wallpaper_show, imageButton1, imageButton2);
            }
        });
        imageButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                row_left( lin_ra_show, lin_kafil_show, lin_ki_and_ra_show, lin_dawnloads_show,  lin_set_wallpaper_show, imageButton2, imageButton3);
            }
        });

        lin_dawnloads_show_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dawnload_image(pos, img , rel_s, lin_ra_show, lin_kafil_show, lin_ki_and_ra_show, lin_dawnloads_show, lin_set_wallpaper_show, imageButton1, imageButton2, imageButton3);
            }
        });
        lin_kafil_show_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_lock(rel_s, img , lin_ra_show, lin_kafil_show, lin_ki_and_ra_show, lin_dawnloads_show, lin_set_wallpaper_show, imageButton1, imageButton2, imageButton3);
            }
        });
        lin_ki_and_ra_show_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_main_and_lock_screen(rel_s, img , lin_ra_show, lin_kafil_show, lin_ki_and_ra_show, lin_dawnloads_show, lin_set_wallpaper_show, imageButton1, imageButton2, imageButton3);
            }
        });
        lin_set_wallpaper_show_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_wallpaper(pos, img , rel_s, lin_ra_show, lin_kafil_show, lin_ki_and_ra_show, lin_dawnloads_show, lin_set_wallpaper_show, imageButton1, imageButton2, imageButton3);
            }
        });
        btn_set_main_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set_main_screen(rel_s, img , lin_ra_show, lin_kafil_show, lin_ki_and_ra_show, lin_dawnloads_show, lin_set_wallpaper_show, imageButton1, imageButton2, imageButton3);
            }
        });
    }

    /**
     * Sends the current page index back under "scroll" with RESULT_CANCELED, then finishes the
     * activity so the caller can scroll its own list to match.
     */
    public void close_ac(){
        Intent intent1 = new Intent();
        intent1.putExtra("scroll" , viewPager.getCurrentItem());
        ((Activity)c).setResult(Activity.RESULT_CANCELED , intent1);
        ((Activity)c).finish();
    }
    /**
     * On N and later, setting a wallpaper first swaps the save/set row for three target choices,
     * since separate home and lock targets need the flag form of setBitmap added in that release.
     * Earlier releases apply at once with code 3 and fold the row.
     */
    private void set_wallpaper(int position, ImageView img, RelativeLayout rel_s, LinearLayout lin_ra_show, LinearLayout lin_kafil_show, LinearLayout lin_ki_and_ra_show, LinearLayout lin_dawnloads_show, final LinearLayout lin_set_wallpaper_show, final ImageButton imageButton1, final ImageButton imageButton2, final ImageButton imageButton3) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            animation = AnimationUtils.loadAnimation(c , R.anim.anim_alpha_and_move_left);
            lin_set_wallpaper_show.startAnimation(animation);
            if(from_where == 0) {
                lin_dawnloads_show.startAnimation(animation);
            }
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Started when the row begins to slide out, so the chevron swap from
                    // imageButton2 to imageButton3 runs alongside it.
                    Animation anim_move_to_cenetr = AnimationUtils.loadAnimation(c, R.anim.anim_rotate3);
                    imageButton2.startAnimation(anim_move_to_cenetr);
                    anim_move_to_cenetr.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {}

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            imageButton2.setVisibility(View.INVISIBLE);
                            imageButton3.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) { }
                    });
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Both old rows become GONE and the three choices slide in from the right in
                    // their place.
                    lin_set_wallpaper_show.setVisibility(View.GONE);
                    lin_dawnloads_show.setVisibility(View.GONE);
                    lin_ki_and_ra_show.setVisibility(View.VISIBLE);
                    lin_ra_show.setVisibility(View.VISIBLE);
                    lin_kafil_show.setVisibility(View.VISIBLE);
                    Animation anim = AnimationUtils.loadAnimation(c, R.anim.anim_alpha_and_move_right);
                    lin_ki_and_ra_show.startAnimation(anim);
                    lin_ra_show.startAnimation(anim);
                    lin_kafil_show.startAnimation(anim);
                }
                @Override
                public void onAnimationRepeat(Animation animation) { }
            });
        }else {
            set_wallpaper_back(3, img, rel_s, lin_ra_show, lin_kafil_show, lin_ki_and_ra_show, lin_dawnloads_show, lin_set_wallpaper_show, imageButton2, imageButton3);
            rotate(true, lin_dawnloads_show, lin_set_wallpaper_show, imageButton1, imageButton2);
        }
    }
    /**
     * swap false opens the row: imageButton1 rotates then gives way to imageButton2, and the rows
     * are made visible and animated in. swap true closes it the opposite way, hiding the rows at
     * the end of their animation.
     */
    private void rotate(final boolean swap, final LinearLayout lin_dawnloads_show, final LinearLayout lin_set_wallpaper_show, final ImageButton imageButton1, final ImageButton imageButton2) {
        if (swap == false) {
            animation = AnimationUtils.loadAnimation(c, R.anim.anim_rotate);
            imageButton1.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) { }
                @Override
                public void onAnimationEnd(Animation animation) {
                    imageButton1.setVisibility(View.INVISIBLE);
                    imageButton2.setVisibility(View.VISIBLE);
                }
                @Override
                public void onAnimationRepeat(Animation animation) { }
            });
            // Reassigning the field here leaves the first listener on the rotation object it was
            // set on, which is still the one running on imageButton1.
            animation = AnimationUtils.loadAnimation(c, R.anim.for_show_image_btn);
            lin_set_wallpaper_show.setVisibility(View.VISIBLE);
            if(from_where == 0) {
                // The download row only appears for remote pages; local pages keep it hidden.
                lin_dawnloads_show.setVisibility(View.VISIBLE);
            }
            lin_set_wallpaper_show.startAnimation(animation);
            if(from_where == 0) {
                lin_dawnloads_show.startAnimation(animation);
            }
        } else {
            animation = AnimationUtils.loadAnimation(c, R.anim.anim_rotate2);
            imageButton2.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) { }
                @Override
                public void onAnimationEnd(Animation animation) {
                    imageButton2.setVisibility(View.INVISIBLE);
                    imageButton1.setVisibility(View.VISIBLE);
                }
                @Override
                public void onAnimationRepeat(Animation animation) { }
            });
            animation = AnimationUtils.loadAnimation(c, R.anim.for_show_image_btn2);
            lin_set_wallpaper_show.startAnimation(animation);
            if(from_where == 0) {
                lin_dawnloads_show.startAnimation(animation);
            }
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) { }
                @Override
                public void onAnimationEnd(Animation animation) {
                    lin_set_wallpaper_show.setVisibility(View.INVISIBLE);
                    // Both rows are hidden whatever from_where is; on local pages the download row
                    // was already invisible.
                    lin_dawnloads_show.setVisibility(View.INVISIBLE);
                }
                @Override
                public void onAnimationRepeat(Animation animation) { }
            });
        }
    }
    /**
     * Closes the save/set row; also used after saving and after applying on older releases.
     */
    private void row_dawn(LinearLayout lin_dawnloads_show, LinearLayout lin_set_wallpaper_show, ImageButton imageButton1, ImageButton imageButton2) {
        rotate(true , lin_dawnloads_show, lin_set_wallpaper_show, imageButton1, imageButton2);
    }
    private void row_up(LinearLayout lin_dawnloads_show, LinearLayout lin_set_wallpaper_show, ImageButton imageButton1, ImageButton imageButton2) {
        rotate(false , lin_dawnloads_show, lin_set_wallpaper_show, imageButton1, imageButton2);
    }

    /**
     * Reverse of the N branch of set_wallpaper: the three target choices slide out, the save/set
     * row slides back in, and imageButton3 gives way to imageButton2. Runs after a wallpaper is
     * applied with codes 0 to 2 and when imageButton3 is tapped.
     */
    private void row_left_m(final LinearLayout lin_ra_show, final LinearLayout lin_kafil_show, final LinearLayout lin_ki_and_ra_show, final LinearLayout lin_dawnloads_show, final LinearLayout lin_set_wallpaper_show, final ImageButton imageButton2, final ImageButton imageButton3) {
        animation = AnimationUtils.loadAnimation(c , R.anim.anim_rotate4);
        imageButton3.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageButton3.setVisibility(View.INVISIBLE);
                imageButton2.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        animation = AnimationUtils.loadAnimation(c , R.anim.anim_alpha_and_move_left);
        lin_ki_and_ra_show.startAnimation(animation);
        lin_ra_show.startAnimation(animation);
        lin_kafil_show.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                // lin_ki_and_ra_show keeps its space while the other two choices collapse.
                lin_ki_and_ra_show.setVisibility(View.INVISIBLE);
                lin_ra_show.setVisibility(View.GONE);
                lin_kafil_show.setVisibility(View.GONE);

                lin_set_wallpaper_show.setVisibility(View.VISIBLE);
                if(from_where == 0) {
                    lin_dawnloads_show.setVisibility(View.VISIBLE);
                }
                Animation anim = AnimationUtils.loadAnimation(c, R.anim.anim_alpha_and_move_right);
                lin_set_wallpaper_show.startAnimation(anim);
                if(from_where == 0) {
                    lin_dawnloads_show.startAnimation(anim);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
    }
    public void row_left( LinearLayout lin_ra_show, LinearLayout lin_kafil_show, LinearLayout lin_ki_and_ra_show, LinearLayout lin_dawnloads_show, LinearLayout lin_set_wallpaper_show, ImageButton imageButton2, ImageButton imageButton3) {
        row_left_m(lin_ra_show, lin_kafil_show, lin_ki_and_ra_show, lin_dawnloads_show, lin_set_wallpaper_show, imageButton2, imageButton3);
    }
    /**
     * Loads an interstitial ad and shows it once loaded, whether or not the save then works. On M
     * and later, without write permission the tap only asks for it and saves nothing; a later tap
     * after it is granted saves.
     */
    private void dawnload_image(final int pos, final ImageView img, final RelativeLayout rel_s, LinearLayout lin_ra_show, LinearLayout lin_kafil_show, LinearLayout lin_ki_and_ra_show, final LinearLayout lin_dawnloads_show, LinearLayout lin_set_wallpaper_show, final ImageButton imageButton1, final ImageButton imageButton2, final ImageButton imageButton3) {

        AdRequest adRequest = new AdRequest.Builder().build();
        final InterstitialAd interstitialAd = new InterstitialAd(c);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAd.show();
            }
        });
        // Below M, storage permission is granted at install, so the save goes ahead directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(c, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                checkper2();
            }else {
                filess();
                dawnload(img, rel_s, lin_dawnloads_show, lin_set_wallpaper_show, imageButton1, imageButton2);
            }
        }else {
            filess();
            dawnload(img, rel_s, lin_dawnloads_show, lin_set_wallpaper_show, imageButton1, imageButton2);
        }
    }

    /**
     * Writes the main view's bitmap as a quality-100 JPEG named after the current pager item's id,
     * not the tapped position, so saving the same entry again overwrites its file. Example: id 42
     * gives cole_wallpaper_h/cole_wallpaper_h42ch.jpeg under external storage.
     */
    protected void dawnload(ImageView img , RelativeLayout rel_s, final LinearLayout lin_dawnloads_show, final LinearLayout lin_set_wallpaper_show, final ImageButton imageButton1, final ImageButton imageButton2 ){
        try {
            // Throws if the view holds no bitmap drawable, such as when the medium image failed;
            // the catch then shows the not-saved message.
            Bitmap bitmap = ((BitmapDrawable) img.getDrawable()).getBitmap();
            File rootpath = Environment.getExternalStorageDirectory();
            File root = new File(rootpath.getAbsolutePath() + "/cole_wallpaper_h");
            root.mkdirs();
            String fname = "cole_wallpaper_h" + list.get(viewPager.getCurrentItem()).getId() + "ch.jpeg";
            File file = new File(root, fname);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // Registers the file with the media store so gallery apps can list it.
            ContentValues image = new ContentValues();
            image.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            image.put(MediaStore.MediaColumns.DATA, "/sdcard/cole_wallpaper_h/cole_wallpaper_h" + list.get(viewPager.getCurrentItem()).getId() + "ch.jpeg");
            c.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
            // Folds the row only after the file and media entry are written; on failure the row
            // stays open.
            rotate(true, lin_dawnloads_show, lin_set_wallpaper_show, imageButton1, imageButton2);
            Snackbar.make(rel_s, activity.getResources().getString(R.string.Saved), Snackbar.LENGTH_LONG).show();
        }catch (Exception e){
            Snackbar.make(rel_s, activity.getResources().getString(R.string.not_saved), Snackbar.LENGTH_LONG).show();
        }
    }
    protected void checkper2() {
        if (ActivityCompat.checkSelfPermission(c, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code 101; the answer arrives in the activity's
                // onRequestPermissionsResult, not in this adapter.
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
            }
        }
    }
    /**
     * Ensures both an app-private folder and the external folder exist; a failed mkdirs is only
     * logged, and dawnload then fails when opening the file and shows its failure message.
     */
    protected  void filess() {
        File directory = activity.getDir("cole_wallpaper_h", Context.MODE_PRIVATE);
        if (!directory.exists()){
            directory.mkdirs();
        }
        File prkDirectory = new File(Environment.getExternalStorageDirectory(), "cole_wallpaper_h");
        if (!prkDirectory.exists()) {
            if (!prkDirectory.mkdirs()) {
                Log.d("App", "failed to create directory");
            }
        }
    }
    /**
     * ans picks the target: 0 home screen and 1 lock screen, both with flags and only on N and
     * later, 2 the flagless setBitmap from the combined choice, 3 the flagless setBitmap from the
     * older-release path. An interstitial ad is loaded and shown on every call.
     */
    private void set_wallpaper_back(int ans, ImageView img , RelativeLayout rel_s, LinearLayout lin_ra_show, LinearLayout lin_kafil_show, LinearLayout lin_ki_and_ra_show, LinearLayout lin_dawnloads_show, LinearLayout lin_set_wallpaper_show, final ImageButton imageButton2, final ImageButton imageButton3) {
        AdRequest adRequest = new AdRequest.Builder().build();
        final InterstitialAd interstitialAd = new InterstitialAd(c);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAd.show();
            }
        });
        try {
                WallpaperManager wpm = WallpaperManager.getInstance(activity.getApplicationContext());
                Bitmap bitmap = ((BitmapDrawable) img.getDrawable()).getBitmap();
                // Below N, codes 0 and 1 change nothing and show no message; code 0 also shows no
                // message on N and later.
                if (ans == 0) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                        wpm.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                        row_left_m(lin_ra_show, lin_kafil_show, lin_ki_and_ra_show, lin_dawnloads_show, lin_set_wallpaper_show, imageButton2, imageButton3);
                    }
                } else {
                    if (ans == 1) {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            wpm.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                            row_left_m(lin_ra_show, lin_kafil_show, lin_ki_and_ra_show, lin_dawnloads_show, lin_set_wallpaper_show, imageButton2, imageButton3);
                            Snackbar.make(rel_s, activity.getResources().getString(R.string.applied2), Snackbar.LENGTH_LONG).show();
                        }
                    } else if(ans == 2) {
                            wpm.setBitmap(bitmap);
                            row_left_m(lin_ra_show, lin_kafil_show, lin_ki_and_ra_show, lin_dawnloads_show, lin_set_wallpaper_show, imageButton2, imageButton3);
                            Snackbar.make(rel_s, activity.getResources().getString(R.string.applied3), Snackbar.LENGTH_LONG).show();
                    } else if(ans == 3) {
                        // Code 3 does not fold any row itself; its caller set_wallpaper closes the
                        // row with rotate right after.
                        wpm.setBitmap(bitmap);
                        Snackbar.make(rel_s, activity.getResources().getString(R.string.applied4), Snackbar.LENGTH_LONG).show();
                    }
                }
        } catch (Exception e) {
            Snackbar.make(rel_s, activity.getResources().getString(R.string.not_applied), Snackbar.LENGTH_LONG).show();
        }
    }
    private void set_lock(RelativeLayout rel_s, ImageView img, LinearLayout lin_ra_show, LinearLayout lin_kafil_show, LinearLayout lin_ki_and_ra_show, LinearLayout lin_dawnloads_show, LinearLayout lin_set_wallpaper_show, ImageButton imageButton1, final ImageButton imageButton2, final ImageButton imageButton3) {
        set_wallpaper_back(1, img, rel_s, lin_ra_show, lin_kafil_show, lin_ki_and_ra_show, lin_dawnloads_show, lin_set_wallpaper_show, imageButton2, imageButton3);
    }
    private void set_main_screen(RelativeLayout rel_s, ImageView img, LinearLayout lin_ra_show, LinearLayout lin_kafil_show, LinearLayout lin_ki_and_ra_show, LinearLayout lin_dawnloads_show, LinearLayout lin_set_wallpaper_show, ImageButton imageButton1, final ImageButton imageButton2, final ImageButton imageButton3) {
        set_wallpaper_back(0, img, rel_s, lin_ra_show, lin_kafil_show, lin_ki_and_ra_show, lin_dawnloads_show, lin_set_wallpaper_show, imageButton2, imageButton3);
    }
    private void set_main_and_lock_screen(RelativeLayout rel_s, ImageView img, LinearLayout lin_ra_show, LinearLayout lin_kafil_show, LinearLayout lin_ki_and_ra_show, LinearLayout lin_dawnloads_show, LinearLayout lin_set_wallpaper_show, ImageButton imageButton1, final ImageButton imageButton2, final ImageButton imageButton3) {
        set_wallpaper_back(2, img, rel_s, lin_ra_show, lin_kafil_show, lin_ki_and_ra_show, lin_dawnloads_show, lin_set_wallpaper_show, imageButton2, imageButton3);
    }

    /**
     * numsub is how many entries to ask for and limi the offset they start at. The thread only
     * builds and enqueues the request; Volley delivers the listener calls on the main thread, so
     * the list and adapter are changed there.
     */
    private void getdata(final int numsub, final int limi, final boolean is_setCurrentItem){
        try {
            // Advanced here, on the caller's thread, so that the next call asks for the next page.
            limit+=15;
            Thread thread = new Thread(){
                @Override
                public void run() {
                    super.run();
                    try {
                        final String url;
                        // Values 0 to 3 choose the endpoint; value 2 chooses between two of them
                        // by from_where, and values 2 and 3 also pass like.
                        if (db_frm == 0) {
                            url = "http://wallpapers.example/php_last_v/get_photos_show_image.php?numsub=" + numsub + "&limit=" + limi;
                        } else if (db_frm == 1) {
                            url = "http://wallpapers.example/php_last_v/get_photos_top_show_image.php?numsub="+numsub+"&limit="+limi;
                        } else if(db_frm == 2) {
                            if(from_where == 0) {
                                url = "http://wallpapers.example/php_last_v/get_cat_show_image.php?numsub=" + numsub + "&limit=" + limi + "&like=" + like;
                            }else {
                                url = "http://wallpapers.example/php_last_v/get_photos_by_albume_show_image.php?numsub="+numsub+"&limit="+limi+"&like="+like;
                            }
                        }else if(db_frm == 3){
                            url = "http://wallpapers.example/php_last_v/get_photos_by_albume_show_image.php?numsub="+numsub+"&limit="+limi+"&like="+like;
                        }else {
                            url = "";
                        }

                        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // Expects an array whose first object holds "All_storys", an
                                    // array of objects with id, link, total_views and cat; entries
                                    // are appended in that order after the existing ones.
                                    JSONArray array = new JSONArray(response).getJSONObject(0).getJSONArray("All_storys");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject json = array.getJSONObject(i);
                                        list.add(new link_id_single(json.getInt("id"), json.getString("link"), json.getInt("total_views"), 0, json.getInt("cat"), 0));
                                    }
                                    notifyDataSetChanged();
                                    // Only the constructors' first request passes true, so later
                                    // pages never move the pager.
                                    if(is_setCurrentItem){
                                        viewPager.setCurrentItem(pos);
                                    }
                                } catch (JSONException e) {
                                    limit-=15;
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // the page did not come: the next call asks for it again
                                limit-=15;
                            }
                        });
                        // Disables Volley's cache so a repeated request for the same offset is
                        // fetched again rather than answered from an earlier response.
                        stringRequest.setShouldCache(false);
                        requestQueue.add(stringRequest);
                    } catch (Exception e) {
                    }
                }
            };
            thread.start();
        }catch (Exception e){
        }
    }

    // Maps a category id to its folder name on the server.
    private String get_cat(int i){
        // Any id not listed, including 0 and negatives, falls to "other", the same folder as id
        // 18.
        if(i == 1){
            return "3d";
        }else if(i == 2){
            return "animals";
        }else if(i == 3){
            return "anim";
        }else if(i == 5){
            return "cars";
        }else if(i == 4){
            return "dark";
        }else if(i == 6){
            return "city";
        }else if(i == 7){
            return "Fantasy";
        }else if(i == 9){
            return "food";
        }else if(i == 8){
            return "Flowers";
        }else if(i == 11){
            return "movies";
        }else if(i == 10){
            return "motorcycle";
        }else if(i == 13){
            return "nature";
        }else if(i == 12){
            return "Music";
        }else if(i == 15){
            return "love";
        }else if(i == 14){
            return "games";
        }else if(i == 17){
            return "technologies";
        }else if(i == 16){
            return "sport";
        }else if(i == 19){
            return "space";
        }else if(i == 18){
            return "other";
        }else{
            return "other";
        }
    }
}
