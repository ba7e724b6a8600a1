/*
 * Gives list rows shaded backgrounds on top of the standard ArrayAdapter text rows, recolouring
 * each row view every time it is drawn.
 */
package com.ixvetia.minimamusicplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class ClassAdapter extends ArrayAdapter<String> {
    public ClassAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int MyPosition, View MyView, ViewGroup MyParent){

        // The base adapter may hand back the recycled MyView, so every branch sets a colour or a
        // reused row would keep its old shade.
        View Row = super.getView(MyPosition, MyView, MyParent);
        // Row 0 and odd rows get light grey and other even rows white, so rows 0, 1, 2, 3 come out
        // grey, grey, white, grey.
        if(MyPosition == 0) {
            Row.setBackgroundColor(Color.parseColor("#F6F6F6"));
        } else if(MyPosition%2 == 1){
            Row.setBackgroundColor(Color.parseColor("#F6F6F6"));
        } else{
            Row.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        return Row;
    }
}
