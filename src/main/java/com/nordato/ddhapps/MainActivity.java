package com.nordato.ddhapps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.Arrays;

/**
 * Home screen after the permission gate: opens Kids Zone, Signature, and each drawing saved in the
 * Whiteboard folder, which is listed again whenever the screen comes back.
 */
public class MainActivity extends AppCompatActivity {

    String path = "/storage/emulated/0/Download/Whiteboard/";
    ListView files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.kids_zone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, KidsZoneActivity.class));
            }
        });
        findViewById(R.id.signature).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, Signature.class));
            }
        });
        files = findViewById(R.id.files);
        files.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, FullScreenImages.class);
                intent.putExtra("paths", path + parent.getItemAtPosition(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The folder is made by the first save, so until then there is nothing to list.
        String[] names = new File(path).list();
        if (names == null) {
            names = new String[0];
        }
        Arrays.sort(names);
        files.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
