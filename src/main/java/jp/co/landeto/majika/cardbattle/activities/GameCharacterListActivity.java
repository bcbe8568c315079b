/*
 * Pages through the master list of characters with a ViewPager, one image per page, starting on
 * the character currently chosen. Left and right arrows move one page, and a row of three
 * indicator images marks the current page. Tapping a character opens GameCharacterActivity with
 * request code 1. When that screen returns result code 2 after a confirmed choice, this screen
 * moves on to the advert screen if it was opened from the profile, or to the game top screen
 * otherwise.
 */
package jp.co.landeto.majika.cardbattle.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.kick9.k1000000016.c1101000045.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.landeto.majika.cardbattle.BaseActivity;
import jp.co.landeto.majika.cardbattle.dto.CharacterMstDto;
import jp.co.landeto.majika.cardbattle.service.GameService;

public class GameCharacterListActivity extends BaseActivity {
    /**
     * Boolean extra. When true, the back button is hidden and a confirmed choice leads to
     * AdvertiseActivity instead of GameTopActivity.
     */
    protected static final String EXT_FROM_PROFILE = "FROM_PROFILE";

    public GameCharacterListActivity() {
        backable = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_character_list);
        Intent i = getIntent();
        if (i.getBooleanExtra(EXT_FROM_PROFILE, false)) {
            // Must be set before the back button is wired below, because that step reads it to
            // show or hide the button.
            backable = false;
        }
        GameService gs = GameService.getInstance(getApplicationContext());
        ArrayList<CharacterMstDto> list = gs.getCharacterMst();
        PagerAdapter pagerAdapter = new CharacterPagerAdapter(this, list);
        CharacterMstDto c = gs.getCharacter();
        // The page index is the character id minus one, so ids are taken to start at 1 and follow
        // list order; for example, id 2 opens on page 1.
        int position = c.getId()-1;
        PageChangeListener listener = new PageChangeListener();
        ViewPager viewPager = (ViewPager)findViewById(R.id.pager);
        // The listener is attached before the first page is set, so later swipes update the
        // indicators.
        viewPager.setOnPageChangeListener(listener);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);
        // ViewPager reports a selection only when the item changes, so page 0 would get no
        // callback; calling it directly sets the indicators and arrows for the starting page in
        // every case.
        listener.onPageSelected(position);

        ImageButton btn;
        btn = (ImageButton)findViewById(R.id.btnLeft);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewPager viewPager = (ViewPager)findViewById(R.id.pager);
                int position = viewPager.getCurrentItem();
                // On the first page this arrow is hidden, and ViewPager clamps the index anyway,
                // so a page before 0 is never requested.
                viewPager.setCurrentItem(position - 1);
            }
        });
        btn = (ImageButton)findViewById(R.id.btnRight);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewPager viewPager = (ViewPager)findViewById(R.id.pager);
                int position = viewPager.getCurrentItem();
                viewPager.setCurrentItem(position + 1);
            }
        });

        btn = (ImageButton)findViewById(R.id.btnBack);
        if (backable) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        else {
            btn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the detail screen opened by a character tap, and result 2 is what it
        // returns after btn_ok; any other result, such as a plain back, keeps this list open.
        if (requestCode == 1 && resultCode == 2) {
            Intent i = getIntent();
            if (i.getBooleanExtra(EXT_FROM_PROFILE, false)) {
                i = new Intent(this, AdvertiseActivity.class);
                startActivityAsync(i);
            }
            else {
                i = new Intent(this, GameTopActivity.class);
                i.putExtra(GameTopActivity.EXT_FROM_CHARACTER, true);
                startActivityAsync(i);
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.game_character_list, menu);
        return true;
    }

    //
    // Inner class for character page handling
    //
    class CharacterPagerAdapter extends PagerAdapter {
        /**
         * Builds one page per list entry. Each page's view is itself the key object that ViewPager
         * tracks, which isViewFromObject and destroyItem rely on.
         */
        LayoutInflater inflater = null;
        List<CharacterMstDto> list;

        public CharacterPagerAdapter(Context context, List<CharacterMstDto> list) {
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.list = list;
        }

        @Override
        public int getCount() {
            return(list.size());
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the inflated layout as the key, so a page matches its key
            // only when both are the same view.
            return(view.equals(obj));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View layout = inflater.inflate(R.layout.list_item_character, null);
            CharacterMstDto character = list.get(position);
            // Picks the image by id minus one from a three-entry table, so ids 1, 2 and 3 map to
            // the first, second and third drawable.
            int id = character.getId()-1;
            final int[] resid = {R.drawable.list_hina, R.drawable.list_aisa, R.drawable.list_airi};

            ImageView characterView = (ImageView)layout.findViewById(R.id.character);
            characterView.setImageResource(resid[id]);
            // The character rides on the view as its tag, and the click handler reads it back to
            // know which page was tapped.
            characterView.setTag(character);
            characterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CharacterMstDto character = (CharacterMstDto) v.getTag();
                    // try to go char details
                    Intent i = new Intent(GameCharacterListActivity.this, GameCharacterActivity.class);
                    // Sent as a string because GameCharacterActivity parses it back with
                    // Integer.parseInt.
                    i.putExtra(GameCharacterActivity.EXT_CHARAID, String.format("%d", character.getId()));
                    // Request code 1 is the one onActivityResult checks for.
                    startActivityForResult(i, 1);
                }
            });

            container.addView(layout);
            return(layout);
        }

        /**
         * Removes the view added in instantiateItem; the key object passed in is that same view.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager)container).removeView((View) object);
        }
    }

    //
    // Inner class for page change listener
    //
    class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        /**
         * One indicator view per page, in page order. Its length of three also sets which page
         * counts as last for the right arrow.
         */
        final int[] id = { R.id.imgChara1, R.id.imgChara2, R.id.imgChara3 };

        @Override
        public void onPageSelected(int position) {
            // page selection
            for (int i = 0; i < id.length; i++) {
                ImageView charaView = (ImageView) findViewById(id[i]);
                // Exactly one indicator, the one at the selected index, gets the selected image;
                // the rest get the plain one.
                charaView.setImageResource(i == position ? R.drawable.character_selected : R.drawable.character_not_selected);
            }
            // hide left button on first page
            ImageButton leftButton = (ImageButton)findViewById(R.id.btnLeft);
            leftButton.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            // hide right button on last page
            ImageButton rightButton = (ImageButton)findViewById(R.id.btnRight);
            // The last page is taken as index id.length-1, which is 2, so on page 2 the right
            // arrow is hidden.
            rightButton.setVisibility(position != id.length-1 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
