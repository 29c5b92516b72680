/*
 * Lists food items under a category in a tabbed pager and hosts the dialogs and navigation started
 * from those lists. The "item_category" extra chooses the tab set: BF, LC or DN get Combo, Regular
 * and PartyPack, and any other value gets the three meal tabs. The title, category and type from
 * the launching intent are kept in public static fields, and the latest instance is reachable
 * through getInstance. foodItemSlides shows an image slideshow dialog, and foodItemInfo opens
 * FoodItemInfoActivity with the item's map. Cart and notification badges are rebuilt from the
 * database whenever the menu is invalidated.
 */
package com.renritor.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.renritor.R;
import com.renritor.adapters.ViewPagerAdapter;
import com.renritor.fragments.BreakFastFragment;
import com.renritor.fragments.ComboFragment;
import com.renritor.fragments.DinnerFragment;
import com.renritor.fragments.LunchFragment;
import com.renritor.fragments.PartyPackFragment;
import com.renritor.fragments.RegularFragment;
import com.renritor.utils.BadgeHelper;
import com.renritor.utils.Constants;
import com.renritor.utils.DBHelper;
import com.renritor.utils.FontHelper;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.HashMap;

public class FoodItemsActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;
    private TabLayout tabLayout;
    /**
     * Static, so there is one value for the whole process, overwritten by each onCreate from the
     * launching intent.
     */
    public static String title="",item_category="",item_type="";
    private Intent intent;
    private BadgeHelper badgeHelper;
    private DBHelper dbHelper;
    private FontHelper fontHelper;
    /**
     * Static counters: count holds the last cart item count read for the badge, and range is the
     * slide index of the open slideshow dialog.
     */
    private static int count=0,range=0;
    /**
     * Set in onCreate to the most recently created instance and returned by getInstance.
     */
    private static FoodItemsActivity activity;
    Button btn_add_more,btn_buy_now;
    private static String[] primaryFragments;

    private IntentFilter intentFilter=new IntentFilter();
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(Constants.NOTIFICATION)) {

                invalidateOptionsMenu();

            }
        }
    };

    public ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_items);

        activity=this;
        actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        intent=getIntent();

        badgeHelper =new BadgeHelper(this);
        dbHelper =new DBHelper(this);

        fontHelper=new FontHelper(this);

        intentFilter.addAction(Constants.NOTIFICATION);
        registerReceiver(receiver,intentFilter);

        viewPagerAdapter=new ViewPagerAdapter(getSupportFragmentManager());

        primaryFragments=new String[] {"BF","LC","DN"};

        viewPager=(ViewPager)findViewById(R.id.viewpager);

        title=intent.getStringExtra("title");
        item_category=intent.getStringExtra("item_category");
        item_type=intent.getStringExtra("item_type");

        actionBar.setTitle(title);

        // Categories listed in primaryFragments get the Combo, Regular and PartyPack tabs;
        // anything else, including a missing category, gets BreakFast, Lunch and Dinner.
        if(Arrays.asList(primaryFragments).contains(item_category)){

            setupViewPagerOne(viewPager);

        }
        else{

            setupViewPagerTwo(viewPager);

        }

        tabLayout=(TabLayout)findViewById(R.id.tabs);
        // Must come after the pager has its adapter, because the tabs are built from the adapter's
        // page titles.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        btn_add_more=(Button)findViewById(R.id.btn_add_more_items);
        btn_buy_now=(Button)findViewById(R.id.btn_buy_now);

        fontHelper.setCustomFont(new Button[]{btn_buy_now,btn_add_more},null,"Roboto");

        btn_add_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                goBack();

            }
        });

        // Works like the cart menu item: closes this screen and the current MainActivity, then
        // opens a new MainActivity on tab "2".
        btn_buy_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
                MainActivity.getInstance().finish();
                Intent cart = new Intent(getApplicationContext(), MainActivity.class);
                cart.putExtra("open_tab","2");
                startActivity(cart);

            }
        });

    }

    private void setupViewPagerOne(ViewPager viewPager){

        viewPagerAdapter.addFragment(new ComboFragment(),"Combo");
        viewPagerAdapter.addFragment(new RegularFragment(),"Regular");
        viewPagerAdapter.addFragment(new PartyPackFragment(),"PartyPack");

        viewPager.setAdapter(viewPagerAdapter);

    }

    private void setupViewPagerTwo(ViewPager viewPager){

        viewPagerAdapter.addFragment(new BreakFastFragment(),"BreakFast");
        viewPagerAdapter.addFragment(new LunchFragment(),"Lunch");
        viewPagerAdapter.addFragment(new DinnerFragment(),"Dinner");

        viewPager.setAdapter(viewPagerAdapter);

    }

    /**
     * Opens a slideshow dialog for one item that starts at slide 0. It moves back while the index
     * is above 0 and forward while it is below limit, so limit is the highest index shown. The
     * index is the static range, so it is shared with any other use of that field.
     */
    public void foodItemSlides(final String item_id, final String limit){

        AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(this);
        View promptView=getLayoutInflater().inflate(R.layout.abc_prompt_image_slides,null);
        dialogBuilder.setView(promptView);

        range=0;

        final ImageView btn_prev,btn_next,img_thumb;

        btn_prev=(ImageView)promptView.findViewById(R.id.btn_prev);
        btn_next=(ImageView)promptView.findViewById(R.id.btn_next);
        img_thumb=(ImageView)promptView.findViewById(R.id.thumb_image);

        Picasso.with(activity).load(Constants.FOOD_ITEM_SLIDES+"/"+item_id+"/"+range).into(img_thumb);

        btn_prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(range>0){

                    range=range-1;
                    Picasso.with(activity).load(Constants.FOOD_ITEM_SLIDES+"/"+item_id+"/"+range).into(img_thumb);

                }

            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(range<Integer.parseInt(limit)){

                    range=range+1;
                    Picasso.with(activity).load(Constants.FOOD_ITEM_SLIDES+"/"+item_id+"/"+range).into(img_thumb);

                }

            }
        });

        AlertDialog alertDialog=dialogBuilder.create();
        alertDialog.show();

    }

    /**
     * FoodItemInfoActivity casts this extra to HashMap<String,String>, so the map must hold string
     * keys and values, including "item_id", "item_type" and "item_price".
     */
    public void foodItemInfo(HashMap hashMap){

        Intent info=new Intent(getApplicationContext(),FoodItemInfoActivity.class);
        info.putExtra("info",hashMap);
        startActivity(info);
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);

    }

    public void goBack(){

        finish();
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);

    }

    @Override
    public void onResume() {

        super.onResume();
        updateMenu();
        registerReceiver(receiver,intentFilter);

    }

    @Override
    public void onPause() {

        super.onPause();
        unregisterReceiver(receiver);

    }

    /**
     * Public so other code can ask this screen to rebuild its badges.
     */
    public void updateMenu(){

        invalidateOptionsMenu();

    }

    @Override
    public void onBackPressed() {

        goBack();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_cart, menu);

        // The cart count is also kept in the static count field.
        count =dbHelper.numOfItems();
        int unRead=dbHelper.totalUnread();
        badgeHelper.updateBadge(menu, count,R.id.action_cart);
        badgeHelper.updateBadge(menu,unRead,R.id.action_notification);

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id=item.getItemId();
        switch(id) {

            case android.R.id.home:

                goBack();

                break;

            case R.id.action_cart:

                finish();
                MainActivity.getInstance().finish();
                Intent cart = new Intent(this, MainActivity.class);
                cart.putExtra("open_tab","2");
                startActivity(cart);

                break;

            case R.id.action_notification:

                Intent intent=new Intent(FoodItemsActivity.this,OffersActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);

                break;

        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Returns the instance stored by the latest onCreate, or null before any has been created.
     */
    public static FoodItemsActivity getInstance(){

        return activity;

    }

}
