/*
 * Shows images in a full-screen ViewPager. onCreate works out a start index from the intent extras
 * and builds a view_pager_item adapter over a list that starts empty. It hands the adapter this
 * activity, the pager and that index. On back, the current page index goes to the caller as the
 * "scroll" extra. For permission request 101, a grant starts the adapter's download on the focused
 * page's views; a denial offers to ask again.
 */
package com.velvavex.mohammedalaazaki.velvavex.show_image;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.transition.Explode;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.MobileAds;
import com.velvavex.mohammedalaazaki.velvavex.R;

import java.util.ArrayList;
import java.util.List;

public class show_image extends AppCompatActivity{
    /**
     * Shared with the adapter. onBackPressed falls back to pos while this list is still empty.
     */
    private List<link_id_single> list = new ArrayList<>();
    private view_pager_item view_pager_item;
    private ViewPager viewPager;
    /**
     * Flat start index computed from the intent as pos*3 + from.
     */
    private int pos=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature must run before super.onCreate and setContentView add content, or the
        // window throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(android.view.Window.FEATURE_CONTENT_TRANSITIONS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Explode enterTransition = new Explode();
            enterTransition.setDuration(500);
            getWindow().setEnterTransition(enterTransition);
        }

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // Example: pos=2 and from=1 give a start index of 2*3+1 = 7. Missing extras default to 0.
        pos=getIntent().getIntExtra("pos",0)*3;
        pos=pos+getIntent().getIntExtra("from",0);
        viewPager=findViewById(R.id.pager);
        // Only db_frm values 2 and 3 also pass the "like" string extra. Every other value uses the
        // constructor without it.
        if(getIntent().getIntExtra("db_frm",0)==3 || getIntent().getIntExtra("db_frm",0)==2)
            view_pager_item = new view_pager_item(this,list,show_image.this,getIntent().getIntExtra("from_where",0),viewPager,pos,getIntent().getStringExtra("like"));
        else
            view_pager_item = new view_pager_item(this,list,show_image.this,getIntent().getIntExtra("from_where",0),viewPager,pos);
        viewPager.setAdapter(view_pager_item);
        // Only db_frm 4 or 5 move the pager to pos here. In every other case the adapter still
        // receives pos through its constructor.
        if(getIntent().getIntExtra("db_frm",0)==4 || getIntent().getIntExtra("db_frm",0)==5)
            viewPager.setCurrentItem(pos);

    }
    @Override
    protected void onDestroy() {
        // Stops the adapter's request queue before the activity is torn down.
        view_pager_item.requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // With an empty list the pager has no real page, so the computed start index is reported
        // instead of getCurrentItem().
        if (list.size()==0)
            intent.putExtra("scroll", pos);
        else
            intent.putExtra("scroll", viewPager.getCurrentItem());
        // The caller reads "scroll" without relying on RESULT_OK.
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode==101){
            try {
                // If the request was interrupted, grantResults can be empty. The index error then
                // lands in the catch, which asks again through checkper2.
                if (grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                    view_pager_item.filess();
                    // The focused pager child is taken as the visible page. If nothing has focus,
                    // the resulting NullPointerException is also caught and leads to checkper2.
                    View current= viewPager.getFocusedChild();
                    ImageView img_show = current.findViewById(R.id.img_show_wallpaper);
                    RelativeLayout show_dawnlode_p= current.findViewById(R.id.rel_s);
                    LinearLayout layout_dawnlode= current.findViewById(R.id.lin_dawnloads_show);
                    LinearLayout lin_like= current.findViewById(R.id.lin_set_wallpaper_show);
                    ImageButton btn_like= current.findViewById(R.id.btn_more_s);
                    ImageButton btn_dawnlode= current.findViewById(R.id.btn_more_s2);
                    view_pager_item.dawnload(img_show,show_dawnlode_p,layout_dawnlode,lin_like, btn_like,btn_dawnlode);
                }else {
                    AlertDialog.Builder builder=new AlertDialog.Builder(this);
                    builder.setTitle(getResources().getString(R.string.Sorry));
                    builder.setMessage(getResources().getString(R.string.permission));
                    builder.setPositiveButton(getResources().getString(R.string.Question_again), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            view_pager_item.checkper2();
                        }
                    });
                    // A null listener means Refusal only dismisses the dialog.
                    builder.setNegativeButton(getResources().getString(R.string.Refusal), null);
                    builder.show();
                }
            }catch (Exception e){
                view_pager_item.checkper2();
            }
        }
    }

}
