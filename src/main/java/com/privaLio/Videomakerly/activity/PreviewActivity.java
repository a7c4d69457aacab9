/*
 * Lays the shared selection out in a four-column grid built in code, with no layout file; tapping
 * any image opens ImageFilterActivity for a result, and an OK result redraws the grid from the
 * shared list, whose paths the editor may have changed.
 */
package com.privaLio.Videomakerly.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.privaLio.Videomakerly.adapters.FilterImageAdapter;

/**
 * Shows the selection as it stands; tapping an image opens the editor from here.
 */
public class PreviewActivity extends AppCompatActivity implements FilterImageAdapter.ImageClickCallback {

    private FilterImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView rvPreview = new RecyclerView(this);
        rvPreview.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new FilterImageAdapter(this, this);
        rvPreview.setAdapter(adapter);
        setContentView(rvPreview);
    }

    @Override
    public void onItemClicked(int position) {
        // 28 must match the check in onActivityResult, or the grid would not refresh after the
        // edit.
        startActivityForResult(new Intent(this, ImageFilterActivity.class).putExtra("extra_from_preview", true), 28);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 28 && resultCode == RESULT_OK)
            adapter.notifyDataSetChanged();
    }
}
