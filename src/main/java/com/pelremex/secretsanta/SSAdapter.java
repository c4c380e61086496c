/*
 * Backs a ListView with an in-memory list of strings and draws each row from item_layout_row as a
 * 1-based number followed by the text. addItem and deleteItem change the list and then call
 * notifyDataSetChanged so the attached view redraws.
 */
package com.pelremex.secretsanta;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter class for supporting ListView
 */

class SSAdapter extends BaseAdapter
{
    private Context ctx;
    private ArrayList<String> array;

    public SSAdapter(Context ctx)
    {
        super();
        this.ctx = ctx;
        array = new ArrayList<>();
    }

    public int getCount()
    {
        return array.size();
    }

    public Object getItem(int position)
    {
        return array.get(position);
    }

    public long getItemId(int position)
    {
        // The id is just the position, so after a delete the later rows get new ids.
        return position;
    }

    public void addItem(String s)
    {
        array.add(s);
        notifyDataSetChanged(); // will cause the list to update
    }

    public void deleteItem(int position)
    {
        // remove by index throws IndexOutOfBoundsException for a position outside 0..size-1.
        array.remove(position);
        notifyDataSetChanged(); // will cause the list to update
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {

        if (convertView == null)
        {
            // Inflates only when no recycled row is passed in, otherwise the old row is refilled.
            convertView = View.inflate(ctx, R.layout.item_layout_row, null);
        }

        String item = (String) getItem(position);

        TextView tvNumber = convertView.findViewById(R.id.item_numb);
        // Position 0 shows "1. ", position 4 shows "5. ".
        tvNumber.setText((position + 1) + ". ");

        TextView tvText = convertView.findViewById(R.id.item_text);
        tvText.setText(item);

        return convertView;
    }
}
