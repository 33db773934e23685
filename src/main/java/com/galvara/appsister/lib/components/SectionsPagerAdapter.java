/*
 * Holds an ordered list of titled fragments for a support ViewPager and serves pages, page count
 * and tab titles by position. Titles that also have a drawable registered through AddIcon are
 * shown as an image instead of text, with the icon matched to its page by title string. Because
 * getItemPosition reports every page as gone, the pager rebuilds its pages whenever the data set
 * is reported changed.
 */
package com.galvara.appsister.lib.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.HashMap;

public class SectionsPagerAdapter extends FragmentPagerAdapter
{
    private FragmentManager fm;
    private Context context;
    private ArrayList<FragmentItem> itens = new ArrayList<FragmentItem>();
    /**
     * Keyed by page title; calling AddIcon again with the same title replaces the earlier
     * drawable.
     */
    private HashMap<String,Drawable> icons = new HashMap<String, Drawable>();

    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
    }

    public void SetContext(Context cntx)
    {
        this.context = cntx;
    }

    /**
     * The order of calls fixes page positions: the first fragment added is position 0.
     */
    public void AddFragment(String titulo,AsyncFragment fragment)
    {
        this.itens.add(new FragmentItem(titulo,fragment));
    }

    public void AddIcon(String titulo,Drawable icon)
    {
        this.icons.put(titulo,icon);
    }

    @Override
    public Fragment getItem(int position) {

        if(this.itens.get(position) == null)
        {
            return null;
        }

        return this.itens.get(position).getFragment();
    }

    @Override
    public int getCount() {

        return this.itens.size();
    }

    @Override
    public int getItemPosition(Object object)
    {
        // POSITION_NONE tells the ViewPager that no existing page keeps its place, so all pages
        // are recreated on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        String titulo =  this.itens.get(position).getTitle();

        if(this.itens.get(position) == null)
        {
            return null;
        }
        else if(this.icons.containsKey(titulo))
        {
            // The single space is a placeholder character that the image span covers from index 0
            // to 1.
            SpannableStringBuilder sb = new SpannableStringBuilder(" ");
            Drawable myDrawable = this.icons.get(titulo);
            try
            {
                // The top bound is pushed down 15 px, so a 48x48 icon gets bounds (0,15,48,48) and
                // draws 33 px tall.
                myDrawable.setBounds(0, 15, myDrawable.getIntrinsicWidth(), myDrawable.getIntrinsicHeight());
                ImageSpan span = new ImageSpan(myDrawable, ImageSpan.ALIGN_BASELINE);
                sb.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            catch (Exception e){}

            return sb;
        }
        else
        {
            return this.itens.get(position).getTitle();
        }
    }
}
