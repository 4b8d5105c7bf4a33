/*
 * Wraps the SQLite database "wallpaper.db" at version 1, which holds three tables. fav keeps
 * favourite rows of id, link, cat and views, while imgs and imgd keep bare ids. Each method gets
 * the database from the helper, runs one statement and, for queries, closes its cursor before
 * returning. The existence checks return true as soon as any row matches the id.
 */
package com.velvavex.mohammedalaazaki.velvavex;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvavex.mohammedalaazaki.velvavex.show_image.link_id_single;

import java.util.ArrayList;
import java.util.List;

public class sqldb extends SQLiteOpenHelper{
    private Context context;

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No table has a primary key or unique constraint. Repeated inserts of the same id add
        // duplicate rows, and delete_mof removes all of them at once.
        String que= "create table IF NOT EXISTS fav (id INTEGER,link TEXT,cat INTEGER,views INTEGER);";
        db.execSQL(que);
        que= "create table IF NOT EXISTS imgd (id INTEGER);";
        db.execSQL(que);
        que= "create table IF NOT EXISTS imgs (id INTEGER);";
        db.execSQL(que);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only when the version given to the constructor is higher than the one stored on the
        // device.
        String que= "drop table IF EXISTS links";
        db.execSQL(que);
        que= "drop table IF EXISTS imgd";
        db.execSQL(que);
        que= "drop table IF EXISTS imgs";
        db.execSQL(que);
    }

    public sqldb(Context context) {
        // The file is opened lazily on the first get*Database call, which is when onCreate creates
        // the tables.
        super(context, "wallpaper.db", null, 1);
        this.context=context;
    }


    public void insert_mof(int id,String link,int cat , int view){
        SQLiteDatabase db=this.getWritableDatabase();
        // Bound values follow the column order id, link, cat, views.
        db.execSQL("insert into fav values (?,?,?,?)", new Object[]{id, link, cat, view});
    }
    public void delete_mof(int id){
        SQLiteDatabase db=this.getWritableDatabase();
        db.execSQL("delete from fav where id = '"+id+"'");
    }
    public List<link_id_single> select_mof(){
        List<link_id_single> id_single = new ArrayList<>();
        SQLiteDatabase db=this.getReadableDatabase();
        String qur="select * from fav";
        Cursor cur= db.rawQuery(qur,null);
        for (cur.moveToFirst();!cur.isAfterLast();cur.moveToNext()){
            // Column 0 (id) and column 1 (link) go first, then column 3 (views) as the third
            // argument and column 2 (cat) as the fifth. The other two arguments are fixed at 0.
            id_single.add(new link_id_single(cur.getInt(0),cur.getString(1),cur.getInt(3),0,cur.getInt(2),0));
        }
        cur.close();
        return id_single;
    }
    /**
     * Returns false both when no row matches and when any exception occurs.
     */
    public Boolean selct_fav_is(int id){
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String qur = "select * from fav where id = '" + id + "'";
            Cursor cur = db.rawQuery(qur, null);
            // The body returns on the first row, so the loop acts as a single check for at least
            // one match.
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                cur.close();
                return true;
            }
            cur.close();
        }catch (Exception e){}
        return false;
    }
    public Integer select_count_fav(){
        SQLiteDatabase db=this.getReadableDatabase();
        String qur="select count(*) from fav";
        Cursor cur= db.rawQuery(qur,null);
        // count(*) always yields one row. The final return 0 is reached only if the cursor is
        // somehow empty.
        for (cur.moveToFirst();!cur.isAfterLast();cur.moveToNext()){
            int f=cur.getInt(0);
            cur.close();
            return f;
        }
        cur.close();
        return 0;
    }


    /**
     * Duplicates are not prevented, but select_show only tests for existence, so they do not
     * change its result.
     */
    public void insert_show(int id){
        SQLiteDatabase db=this.getWritableDatabase();
        db.execSQL("insert into imgs values ('"+id+"')");
    }
    public void insert_daw(int id){
        SQLiteDatabase db=this.getWritableDatabase();
        db.execSQL("insert into imgd values ('"+id+"')");
    }
    public Boolean select_show(int id){
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String qur = "select * from imgs where id = '" + id + "'";
            Cursor cur = db.rawQuery(qur, null);
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                cur.close();
                return true;
            }
            cur.close();
            return false;
        }
        catch (Exception e){
        }
        return false;
    }
    /**
     * Unlike select_show, there is no try block here, so database errors reach the caller.
     */
    public Boolean select_daw(int id){
        SQLiteDatabase db=this.getReadableDatabase();
        String qur="select * from imgd where id = '"+id+"'";
        Cursor cur= db.rawQuery(qur,null);
        for (cur.moveToFirst();!cur.isAfterLast();cur.moveToNext()){
            cur.close();
            return true;
        }
        cur.close();
        return false;
    }
}
