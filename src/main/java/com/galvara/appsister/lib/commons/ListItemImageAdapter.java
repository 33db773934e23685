/*
 * Renders string-keyed row maps as list rows the way ListItemAdapter does, and can also load each
 * row's image with Picasso from the string under its LOGO key. It has no background colour, text
 * size or checked right icon, and its second line joins keys without labels. Setters configure it
 * before display; getView reads that configuration per position, and a right-icon click stores the
 * row index in this class's own static pos before running the callback.
 */
package com.galvara.appsister.lib.commons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.galvara.appsister.R;
import com.galvara.appsister.lib.components.EpTextView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class ListItemImageAdapter extends ArrayAdapter {

    private final Context context;
    /**
     * getItem and getView read rows from this list directly by position.
     */
    private final ArrayList<HashMap<String, String>> itens;

    private Callable<Void> callback = null;
    /**
     * Static and separate from ListItemAdapter.pos; shared by every ListItemImageAdapter and set
     * to the row's position just before the right-icon callback runs.
     */
    public static int pos = 0;
    /**
     * Inflated for every row and changed only by setLayout; the three-argument constructor passes
     * its layout to ArrayAdapter alone.
     */
    private int layout = R.layout._list_item;

    private boolean show_icon_left = true;
    private int drawable_icon_left = 0;
    private String item_icon_left = "";

    private boolean show_icon_right = false;
    private int drawable_icon_right = 0;
    private String item_icon_right = "";

    /**
     * Only when this is set does getView look up wrapImg and load the LOGO image, so the layout
     * needs wrapImg only in that case.
     */
    private boolean show_image_view = false;

    private String first_line = "";
    private ArrayList<String> compost_first_line = null;
    private String separator_compost_first_line = " | ";
    private ArrayList<String> compost_first_line_label = new ArrayList<>();

    private boolean show_sec_line = true;
    private String second_line = "";
    private ArrayList<String> compost_second_line = null;
    /**
     * Second-line keys are joined without labels, unlike the first line, which can take
     * compost_first_line_label prefixes.
     */
    private String separator_compost_second_line = " -> ";

    public ListItemImageAdapter(Context context, ArrayList<HashMap<String, String>> itens) {
        super(context, R.layout._list_item, itens);
        this.context = context;
        this.itens = itens;
    }

    public ListItemImageAdapter(Context context, ArrayList<HashMap<String, String>> itens, int layout) {
        super(context, layout, itens);
        this.context = context;
        this.itens = itens;
    }

    public void setCallback(Callable<Void> callback) {
        this.callback = callback;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void setDrawableIconLeft(int drawable_icon_left) {
        this.drawable_icon_left = drawable_icon_left;
    }

    public void setShowIconLeft(boolean show_icon_left) {
        this.show_icon_left = show_icon_left;
    }

    public void setItemIconLeft(String item_icon_left) {
        this.item_icon_left = item_icon_left;
    }

    public void setDrawableIconRight(int drawable_icon_right) {
        this.drawable_icon_right = drawable_icon_right;
    }

    public void setShowIconRight(boolean show_icon_right) {
        this.show_icon_right = show_icon_right;
    }

    public void setItemIconRight(String item_icon_right) {
        this.item_icon_right = item_icon_right;
    }

    public void setShowImageView(boolean show_image_view) {
        this.show_image_view = show_image_view;
    }

    public void setFirstLine(String first_line) {
        this.first_line = first_line;
    }

    public void setCompostFirstLine(ArrayList<String> compost_first_line) {
        this.compost_first_line = compost_first_line;
    }

    public void setSeparatorCompostFirstLine(String separtaor) {
        this.separator_compost_first_line = separtaor;
    }

    public void setCompostFirstLineLabels(ArrayList<String> compost_first_line_label) {
        this.compost_first_line_label = compost_first_line_label;
    }

    public void setShowSecondLine(boolean show_sec_line) {
        this.show_sec_line = show_sec_line;
    }

    public void setSecondLine(String second_line) {
        this.second_line = second_line;
    }

    public void setCompostSecondLine(ArrayList<String> compost_second_line) {
        this.compost_second_line = compost_second_line;
    }

    public void setSeparatorCompostSecondLine(String separator_compost_second_line) {
        this.separator_compost_second_line = separator_compost_second_line;
    }

    /**
     * Returns the row map itself, typed as Object, so callers cast it back to HashMap<String,
     * String>.
     */
    @Override
    public Object getItem(int position) {
        return itens.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not used, so settings from an
        // earlier row never carry over.
        View rowView = inflater.inflate(this.layout, parent, false);

        HashMap<String, String> item = itens.get(position);

        if(show_image_view){
            final ImageView iv = (ImageView) rowView.findViewById(R.id.wrapImg);
            // Picasso loads in the background: the placeholder shows until the load ends, the
            // error drawable replaces it on failure, and fit() sizes the image to the ImageView,
            // waiting until the view has been measured.
            Picasso.get() .load(item.get("LOGO"))
                    .placeholder(R.drawable.icone_photo)
                    .error(R.drawable.about_sel)
                    .fit() .into(iv, new Callback() {
                        @Override
                        public void onSuccess() {
                            // Both callbacks only print to standard output; neither changes the
                            // row.
                            System.out.println("IMG: " + item.get("LOGO"));
                        }

                        @Override
                        public void onError( Exception e ) {
                            System.out.println(item.get("LOGO"));
                            System.out.println(e.getMessage());
                        }
            } );
        }

        if (show_icon_left){
            // A drawable above zero wins; otherwise the icon shows the row's text under
            // item_icon_left.
            if (drawable_icon_left > 0)
                ((EpTextView)rowView.findViewById(R.id.iconLeft)).setCompoundDrawablesWithIntrinsicBounds(drawable_icon_left, 0, 0, 0);
            else
                ((EpTextView)rowView.findViewById(R.id.iconLeft)).setText( item.get(this.item_icon_left) );
        }else{
            ((EpTextView)rowView.findViewById(R.id.iconLeft)).setVisibility(View.GONE);
        }

        if (show_icon_right){
            // A drawable above zero wins; otherwise the icon shows the row's text under
            // item_icon_right.
            if (drawable_icon_right > 0)
                ((EpTextView)rowView.findViewById(R.id.iconRight)).setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable_icon_right, 0);
            else
                ((EpTextView)rowView.findViewById(R.id.iconRight)).setText( item.get(this.item_icon_right) );

            ((EpTextView)rowView.findViewById(R.id.iconRight)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // pos is set before call() so the callback sees the tapped row; any
                        // exception from the callback is caught and printed here.
                        pos = position;
                        callback.call();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }else{
            ((EpTextView)rowView.findViewById(R.id.iconRight)).setVisibility(View.GONE);
        }

        String fline = "";
        if (this.compost_first_line != null && this.compost_first_line.size() > 0){
            int i = 0;
            for (String key : this.compost_first_line) {
                // Labels apply only when their count equals the key count and the label is
                // non-empty: keys [A, B] with labels [Id, ""] give "Id: 12 | xy" for A=12 and
                // B=xy.
                fline += (((this.compost_first_line_label.size() == this.compost_first_line.size() && !this.compost_first_line_label.get(i).equals("")?this.compost_first_line_label.get(i)+": " : "")) + item.get(key));
                if (i < this.compost_first_line.size()-1)
                    fline += this.separator_compost_first_line;
                i++;
            }
        }else{
            // item.get returns null when first_line is not a key of the row.
            fline = item.get(this.first_line);
        }

        ((EpTextView)rowView.findViewById(R.id.firstLine)).setText(fline);
        ((EpTextView)rowView.findViewById(R.id.firstLine)).setTextColor(context.getResources().getColor(R.color.colorPrimary));

        if(show_sec_line) {
            String temp = "";
            if (this.compost_second_line != null && this.compost_second_line.size() > 0){
                int i = 0;
                for (String key : this.compost_second_line) {
                    // Example: keys [A, B] with the default separator give "12 -> xy"; a missing
                    // key appends the text null.
                    temp += item.get(key);
                    if (i < this.compost_second_line.size()-1)
                        temp += this.separator_compost_second_line;
                    i++;
                }
            }else{
                // item.get returns null when second_line is not a key of the row.
                temp = item.get(this.second_line);
            }
            ((EpTextView)rowView.findViewById(R.id.secondLine)).setText(temp);
            ((EpTextView)rowView.findViewById(R.id.secondLine)).setTextColor(context.getResources().getColor(R.color.colorDetail));
        }else{
            ((EpTextView)rowView.findViewById(R.id.secondLine)).setVisibility(View.GONE);
        }

        return rowView;
    }
}
