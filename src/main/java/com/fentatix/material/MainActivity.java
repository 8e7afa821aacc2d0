/*
 * Shows the wallpapers as a grid of images fetched over HTTP and, on a tap, opens ActivityTwo to
 * show the chosen one. onCreate backs the grid with an ArrayAdapter over mThumbIdsFullSize, and
 * its getView has Glide load each cell's URL into an ImageView. The activity is the grid's click
 * listener, so onItemClick receives the tapped index and passes it on in the Intent.
 */
package com.fentatix.material;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    // Full-size wallpapers by grid index, without a scheme; ActivityTwo prepends "http://".
    public static String[] mThumbIdsFullSize = {
            "localhost:8000/wallpaper1.jpg",
            "localhost:8000/wallpaper2.jpg",
            "localhost:8000/wallpaper3.jpg",
            "localhost:8000/wallpaper4.jpg"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        GridView gridView = findViewById(R.id.gridView);
        // The layout resource is 0 because getView is overridden and builds its own views, so the
        // adapter never inflates one.
        gridView.setAdapter(new ArrayAdapter<String>(this, 0, mThumbIdsFullSize) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is a cell from an earlier call being recycled, and the cast holds
                // because every view this adapter returns is an ImageView.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(MainActivity.this);
                    // Layout params are set only on new cells, since recycled ones keep theirs:
                    // full column width and a fixed 480 pixels high.
                    imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 480));
                }
                // The placeholder shows until the download finishes, and calling into on a
                // recycled view replaces the request it held before.
                Glide.with(MainActivity.this)
                        .load("http://" + getItem(position))
                        .placeholder(R.drawable.placeholder)
                        .into(imageView);
                return imageView;
            }
        });
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ActivityTwo.class);
        // The extra is an index into mThumbIdsFullSize, so tapping the second cell sends 1.
        intent.putExtra("position", position);
        startActivity(intent);
    }
}
