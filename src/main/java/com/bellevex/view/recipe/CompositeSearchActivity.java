/*
 * A search screen whose nav bar holds the query text; tapping the search icon opens
 * SearchInfoActivity with type 0 and that text as the key, and the nav bar's own button closes the
 * screen.
 */
package com.bellevex.view.recipe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bellevex.R;
import com.bellevex.manage.RecipeManager;
import com.bellevex.widget.NavBar;

public class CompositeSearchActivity extends Activity {
    private NavBar navBar;
    ImageView image_search;
    RecipeManager manager;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.composite_search);
        navBar = (NavBar) findViewById(R.id.navBar);
        image_search = (ImageView) findViewById(R.id.image_search);
        navBar.setBottomLineEnabled(true);
        navBar.setNavListener(new NavBar.OnShiClickListener() {

            public void ShiClick() {
                finish();
            }
        });

        image_search.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(CompositeSearchActivity.this, SearchInfoActivity.class);
                it.putExtra("type", 0);
                it.putExtra("key", navBar.getSearchText());
                // With CLEAR_TOP and SINGLE_TOP together, an existing SearchInfoActivity in the
                // task has the screens above it cleared and receives the new search in onNewIntent
                // instead of a second copy being stacked.
                it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
            }
        });
    }

    /**
     * Only defers to the default back handling, which finishes this screen just as the nav bar
     * listener does.
     */
    public void onBackPressed() {
        super.onBackPressed();
    }
}
